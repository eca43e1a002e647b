/*
 * Turns JSON objects from the content service into the app's data objects, with one static factory
 * per data type. Top-level factories such as initializeTreeNode, initializeSimpleProduct and
 * initializeProductRecommendation read a numeric type field, pick a concrete class, and call
 * smaller factories for images, genres, age ratings, availability and prices. Most factories catch
 * parsing errors, log them, and return whatever was filled in before the failure, so a missing key
 * leaves the later fields at their defaults instead of reaching the caller. Some factories return
 * null for hidden, inactive or unsupported items. Shared state goes through AppSettings: tree
 * nodes are stored in the service catalog, and movies with a numeric AgeRating look it up in
 * instance settings that must already be loaded.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.data.AgeRating;
import com.melvero.enjoy.lib.sdl.data.Audio;
import com.melvero.enjoy.lib.sdl.data.Availability;
import com.melvero.enjoy.lib.sdl.data.Bundle;
import com.melvero.enjoy.lib.sdl.data.Category;
import com.melvero.enjoy.lib.sdl.data.Credit;
import com.melvero.enjoy.lib.sdl.data.Device;
import com.melvero.enjoy.lib.sdl.data.Genre;
import com.melvero.enjoy.lib.sdl.data.Image;
import com.melvero.enjoy.lib.sdl.data.InstancePaymentSettings;
import com.melvero.enjoy.lib.sdl.data.InstanceSettings;
import com.melvero.enjoy.lib.sdl.data.Language;
import com.melvero.enjoy.lib.sdl.data.LegalConditions;
import com.melvero.enjoy.lib.sdl.data.LiveChannel;
import com.melvero.enjoy.lib.sdl.data.LiveSchedule;
import com.melvero.enjoy.lib.sdl.data.LiveStream;
import com.melvero.enjoy.lib.sdl.data.Movie;
import com.melvero.enjoy.lib.sdl.data.PaymentMethod;
import com.melvero.enjoy.lib.sdl.data.Person;
import com.melvero.enjoy.lib.sdl.data.PinStatus;
import com.melvero.enjoy.lib.sdl.data.Playlist;
import com.melvero.enjoy.lib.sdl.data.Price;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.Purchase;
import com.melvero.enjoy.lib.sdl.data.RegistrationField;
import com.melvero.enjoy.lib.sdl.data.RegistrationFieldParent;
import com.melvero.enjoy.lib.sdl.data.ResumeData;
import com.melvero.enjoy.lib.sdl.data.Season;
import com.melvero.enjoy.lib.sdl.data.Serie;
import com.melvero.enjoy.lib.sdl.data.Subscription;
import com.melvero.enjoy.lib.sdl.data.Subtitle;
import com.melvero.enjoy.lib.sdl.data.SubtitleJSONFile;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.data.UserDevices;
import com.melvero.enjoy.lib.sdl.data.VideoFile;
import com.melvero.enjoy.lib.sdl.data.type.AccessReasonType;
import com.melvero.enjoy.lib.sdl.data.type.DeviceType;
import com.melvero.enjoy.lib.sdl.data.type.DrmType;
import com.melvero.enjoy.lib.sdl.data.type.ImageType;
import com.melvero.enjoy.lib.sdl.data.type.MediaType;
import com.melvero.enjoy.lib.sdl.data.type.MovieType;
import com.melvero.enjoy.lib.sdl.data.type.PackStatusType;
import com.melvero.enjoy.lib.sdl.data.type.PinType;
import com.melvero.enjoy.lib.sdl.data.type.PlaybackRightType;
import com.melvero.enjoy.lib.sdl.data.type.ProductStatusType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.QualityType;
import com.melvero.enjoy.lib.sdl.data.type.RecommendedType;
import com.melvero.enjoy.lib.sdl.data.type.RecurrenceType;
import com.melvero.enjoy.lib.sdl.data.type.RegistrationReqFieldType;
import com.melvero.enjoy.lib.sdl.data.type.RoleType;
import com.melvero.enjoy.lib.sdl.data.type.StreamType;
import com.melvero.enjoy.lib.sdl.data.type.SubscriptionPurchaseType;
import com.melvero.enjoy.lib.sdl.data.type.SubscriptionType;
import com.melvero.enjoy.lib.sdl.data.type.TagType;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static factory methods; the only state it touches outside its arguments is
 * the catalog and instance settings reached through AppSettings.getService().
 */
public class JsonToDto {
	
	/**
	 * Log tag passed to every Log call in this class.
	 */
	private static String Tag =  "JsonToDto";
	
	public static User initializeUser(JSONObject p_user){
		
		User user = new User();
		
		try {
			// ID is read with getInt and no fallback, so a user object without ID logs an error
			// and comes back with every field unset.
			user.setId(p_user.getInt("ID"));
			user.setFirstName(JsonToDto.initializeString(p_user, "FirstName"));
			user.setLastName(JsonToDto.initializeString(p_user, "LastName"));
			user.setEmail(JsonToDto.initializeString(p_user, "Email"));
			user.setMobileNumber(JsonToDto.initializeString(p_user, "MobileNumber"));
			
			// BirthDate is optional and given in seconds; 0 or absent means no birth date is set.
			// For example 86400 becomes a Date of 86,400,000 ms. bd is a long, so the
			// multiplication cannot overflow int.
			long bd = 0;
			if (p_user.has("BirthDate"))
				bd = p_user.getLong("BirthDate");
			if (bd != 0) user.setBirthDate(new Date(bd*1000));
			// Gender, PinStatus, Status, EWallet, MinimumAgeRating, CustomFields, Type and
			// TimeStamp are required; the first missing one throws and all later fields, including
			// the audio preference, stay unset.
			user.setGender(p_user.getInt("Gender"));
			
			JSONArray pins = p_user.getJSONArray("PinStatus");
			if (pins.length() > 0)
			{
				for (int x=0 ; x<pins.length() ; x++)
				{
					PinType pinType = PinType.fromInt(pins.getJSONObject(x).getInt("Type"));
					// FirstUse outranks Enabled: an entry with FirstUse true is reported as
					// FirstUse whatever Enabled says. If several entries share a type, the last
					// one wins. Pin types other than purchase and parental are ignored.
					switch (pinType)
					{
					case PurchaseControl:
						if (pins.getJSONObject(x).getBoolean("FirstUse"))
							user.setPurchasePinStatus(PinStatus.FirstUse);
						else if (pins.getJSONObject(x).getBoolean("Enabled"))
							user.setPurchasePinStatus(PinStatus.Enabled);
						else
							user.setPurchasePinStatus(PinStatus.Disabled);
						break;
					case ParentalControl:
						if (pins.getJSONObject(x).getBoolean("FirstUse"))
							user.setParentalPinStatus(PinStatus.FirstUse);
						else if (pins.getJSONObject(x).getBoolean("Enabled"))
							user.setParentalPinStatus(PinStatus.Enabled);
						else
							user.setParentalPinStatus(PinStatus.Disabled);
						break;
					default:
						break;
					}
				}
			}
			user.setStatus(p_user.getInt("Status"));
			user.seteWallet(p_user.getDouble("EWallet"));
			user.setMinimumAgeRating(p_user.getInt("MinimumAgeRating"));
			
			JSONArray customFields = p_user.getJSONArray("CustomFields");
			for (int x=0 ; x<customFields.length() ; x++)
			{
				JSONObject cur = customFields.getJSONObject(x);
				String Key = JsonToDto.initializeString(cur, "Key");
				String Value = JsonToDto.initializeString(cur, "Value");
				// Missing Key or Value strings become empty strings through initializeString, so a
				// custom field is added even when both are absent.
				user.addCustomField(Key, Value); //ADD, no setter
			}
			
			user.setType(p_user.getInt("Type"));
			
			user.setTimestamp(p_user.getLong("TimeStamp"));
		
			// DefaultAudioId is optional and falls back to an empty string.
			user.setAudioLanguagePreference(JsonToDto.initializeString(p_user, "DefaultAudioId"));
		
		}catch (JSONException e){
			Log.e(Tag, "Algo ha ido mal en _initializeUser: ", e);
		}
		
		return user;
	}
	
	public static Category initializeCategory (JSONObject p_channel){
		
		Category channel = new Category();
		JSONArray list;
		
		try{	
			channel.setId(JsonToDto.initializeString(p_channel, "ID"));
			channel.setName(JsonToDto.initializeString(p_channel, "Title"));
			channel.setParentId(JsonToDto.initializeString(p_channel, "ParentChannelId"));
			// The three Has flags and RequiresPin are required booleans; a missing one stops
			// parsing before Images, leaving the covers unset. RequiresPin is stored as the adult
			// flag.
			channel.setHasChildren(p_channel.getBoolean("HasChildren"));
			channel.setHasMovies(p_channel.getBoolean("HasMovies"));
			channel.setHasFeaturedMovies(p_channel.getBoolean("HasFeaturedMovies"));
			channel.setAdult(p_channel.getBoolean("RequiresPin"));
			
			// IMAGES: an Array of structs consisting of 'Url', 'Width', 'Height' and 'Type'
			ArrayList<Image> images = new ArrayList<Image>();
			list = p_channel.getJSONArray("Images");
			for ( int i=0 ; i < list.length() ; i++ ){
				images.add( JsonToDto.initializeImage(list.getJSONObject(i)) );
			}
			channel.setCovers(images);
			
		}
		catch(JSONException e){
			Log.e(Tag,"Algo ha ido mal en _initChannel:",e);
		}
		
		return channel;
	}
	
	//Es la funcion para parsear del JSON de inicializacion el arbol
	public static Category initializeTreeNode(JSONObject p_node){
		Category cat = null;
		try {
			if (p_node.has("Channel")){
				cat = JsonToDto.initializeCategory(p_node.getJSONObject("Channel"));
				// MOTOR OF PARSING OF PRODUCTS INFO AFTER INITIALIZATION
				if (p_node.has("ProductCount") && p_node.has("Products")){
					cat.setNumProducts(p_node.getInt("ProductCount"));
					JSONArray list = p_node.getJSONArray("Products");
					for (int i = 0 ; i<list.length() ; i++){
						cat.addProduct(JsonToDto.initializeSimpleProduct(list.getJSONObject(i)));
					}		
					// per-type counts, read from "<TypeName>Count"
					for  ( int i=2 ; i<ProductType.values().length ; i++ ) {
						ProductType pt = ProductType.fromInt(i);
						cat.setProductCount( pt , p_node.getInt(pt.name()+"Count") );
					}
					
				}
				// When MovieCount is present it overwrites the count taken from ProductCount.
				if (p_node.has("MovieCount")){
					cat.setNumProducts(p_node.getInt("MovieCount"));
				}
				Log.d(Tag, "CHANNEL [" + cat.getId() + "," + cat.getName() + "," + cat.getNumProducts() + "]");
				// END OF PRODUCT PARSING
				if (cat.hasChildren() && p_node.has("Children")){
					JSONArray list = p_node.getJSONArray("Children");
					for (int i = 0 ; i<list.length() ; i++){
						cat.addChildren(JsonToDto.initializeTreeNode(list.getJSONObject(i)));
					}
				}
				
			}
		}
		catch(JSONException e){
			Log.e(Tag,"Exception processing category node",e);
		}
		if( cat != null ) {
			HashMap<String,Category> catalog = AppSettings.getService().getCatalog();
			catalog.put(String.valueOf(cat.getId()), cat);
		}
		return cat;
		
	}
	
	
	
	public static InstanceSettings initializeInstanceSettings (JSONObject p_settings){
		
		InstanceSettings settings = new InstanceSettings();
		JSONArray AgeRatings;
		JSONArray disallowedEvents;
		
		try{
		
			settings.setName(JsonToDto.initializeString(p_settings, "Title"));
			settings.setRootChannelId(JsonToDto.initializeString(p_settings, "RootChannelId"));
			// Each optXxx call and each initializeString call with a fallback supplies a default,
			// so those keys may be absent. The getJSONArray and getInt calls (DisallowedEvents,
			// AgeRatings, SupportedUserTypes) are required, and a missing one stops everything
			// after it.
			settings.setHeartbeatFrequency(p_settings.optInt("HeartbeatFrequency", 0));
		
			settings.setPcClientUrl(JsonToDto.initializeString(p_settings, "DeviceRegistrationUrl", "https://registration.example/"));
			
			disallowedEvents = p_settings.getJSONArray("DisallowedEvents");
			for (int i=0 ; i<disallowedEvents.length() ; i++)
				settings.addDisallowedEvent(JsonToDto.initializeString(disallowedEvents, i));
		
			AgeRatings = p_settings.getJSONArray("AgeRatings");
			for (int i=0 ; i<AgeRatings.length() ; i++){
				// These age ratings are the ones initializeSimpleMovie later looks up when a movie
				// gives its AgeRating as a plain number.
				settings.addAgeRating(JsonToDto.initializeAgeRating(AgeRatings.getJSONObject(i)));
			}
		
			settings.setCurrencyFormat(JsonToDto.initializeString(p_settings, "CurrencyFormat", "$%1"));
			settings.setSupportedUserTypes(p_settings.getInt("SupportedUserTypes"));
			settings.setMandatoryPackageId(p_settings.optInt("MandatorySubscriptionId",0));
			settings.setMandatoryPackageMessage(JsonToDto.initializeString(p_settings, "MandatorySubscriptionMessage", ""));
			settings.setUseCallCenter(p_settings.optBoolean("UseCallCenterForTefUserRegistration", false));
			settings.setPlaylistsEnabled(p_settings.optBoolean("EnablePlaylists", true));
			settings.setRegistrationPhone(JsonToDto.initializeString(p_settings, "RegistrationPhone", "5550100"));
			
			//RegistrationImages is an array of image objects
			if( p_settings.has("RegistrationImages") ) {
				JSONArray imgs = p_settings.getJSONArray("RegistrationImages");
				for( int i=0; i<imgs.length() ; i++ ) {
					settings.addRegistrationImage(JsonToDto.initializeImage(imgs.getJSONObject(i)));
				}
			}
			
			settings.setCustomizationCssPath(JsonToDto.initializeString(p_settings, "CustomizationCssPath", ""));
			
			if( p_settings.has("LegalConditions") ) {
				settings.setLegalConditions(JsonToDto.initializeLegalConditions(p_settings.getJSONObject("LegalConditions")));
			}
			
			settings.setLiveOttEnabled(p_settings.optBoolean("EnableLiveOtt", false));
			settings.setPlaybackHeartbeatInterval(p_settings.optInt("PlaybackHeartbeatInterval", 0));		
			
		}catch (JSONException e){
			Log.e(Tag, "Algo ha ido mal en _initializeInstanceSettings", e);
		}
		
		return settings;
	
	}
	
	
	public static Image initializeImage(JSONObject p_image){
		
		Image image = new Image();
		
		try{
		// Fields are set in order Url, Width, Height, Type; if one is missing the later ones keep
		// the Image defaults, and the partly filled image is still returned.
		image.setUrl(JsonToDto.initializeString(p_image, "Url"));
		image.setWidth(p_image.getInt("Width"));
		image.setHeight(p_image.getInt("Height"));
		image.setType ( ImageType.fromInt(p_image.getInt("Type")));
		}catch (JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializeImage", e);
		}
		
		return image;
	
	}
	
	/**
	 * Converts every element in order; a non-object element throws, ends the loop, and returns the
	 * images gathered before it.
	 */
	public static ArrayList<Image> initializeImages(JSONArray p_images){
		ArrayList<Image> images = new ArrayList<Image>();
		
		try{
			for(int i = 0  ;i < p_images.length() ; i ++ ) {
				images.add(initializeImage(p_images.getJSONObject(i)));
			}
		}catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializeImages", e);
		}
		
		return images;
	}
	
	
	public static RegistrationFieldParent initializeRegistrationFieldParent( JSONObject rfp ) {

		// Only a failure in the constructor leaves the result null; a JSON error after that
		// returns the object filled so far. Exception is caught, so runtime errors are logged too.
		RegistrationFieldParent result = null;
		
		try {
			result = new RegistrationFieldParent();
			result.setId(JsonToDto.initializeString(rfp,"ParentID"));
			result.setVisibility(rfp.getBoolean("Visible"));
			result.setMandatory(rfp.getBoolean("Mandatory"));
		}catch(Exception e ) {
			Log.e(Tag, "Algo ha ido mal en initializeRegistrationFieldParent", e);
		}
		
		return result;
		
	}
	
	public static RegistrationField initializeRegistrationField( JSONObject rf ) {
		
		// As with the parent factory, a JSON error returns the partly filled field rather than
		// null; null comes back only if the constructor itself throws.
		RegistrationField result = null;
		
		try {
			result = new RegistrationField();
			
			result.setId(rf.getInt("ID"));
			result.setName(JsonToDto.initializeString(rf,"Title"));
			result.setType(rf.getInt("Type"));
			
			JSONArray valuesJSON = rf.getJSONArray("Values");
			// Each element of Values adds a pair of its Value string and its Title string.
			for( int j=0  ; j<valuesJSON.length() ; j++ ) {
				JSONObject valueItem = valuesJSON.getJSONObject(j);
				result.addValue(JsonToDto.initializeString(valueItem,"Value"),JsonToDto.initializeString(valueItem, "Title"));
			}
			
			result.setRequired(rf.getBoolean("Required"));
			result.setValidationRegex(JsonToDto.initializeString(rf,"ValidationRegex"));
			// Field is optional and defaults to type code 0 through optInt.
			result.setField(RegistrationReqFieldType.fromInt(rf.optInt("Field", 0)));
			result.setPosition(rf.getInt("Position"));

			result.setValidationMask(JsonToDto.initializeString(rf,"ValidationMask"));
			String mask = result.getValidationMask();
			// without a regex, derive one from the mask ('9' stands for a digit)
			if( result.getValidationRegex().equalsIgnoreCase("") && !mask.equalsIgnoreCase("")) {
				result.setValidationRegex(mask.replace("9", "[0-9]"));
			}
			
			// User-related setters
			result.setCustomFieldKey(JsonToDto.initializeString(rf,"CustomFieldKey"));
			result.setCanModify(rf.getBoolean("CanModify"));
			
						
			// OPTIONALS WITH PARENT STUFF
			
			if( rf.has("Parent")) {
				Log.d(Tag,"refield("+result.getName()+ ") has parent & is: " + JsonToDto.initializeString(rf,"Parent"));
				result.setDescriptionParent(rf.getString("DescriptionParent"));
				result.setIsBlocking(rf.getBoolean("IsBlocking"));
				result.setBlockingMessage(JsonToDto.initializeString(rf,"IsBlockingMessage"));
				
				result.setParent(JsonToDto.initializeRegistrationFieldParent(rf.getJSONObject("Parent")));
			}
			
			// ShowKeyboard is read last and is required. When an earlier key is missing,
			// ShowKeyboard also stays unset.
			result.setShowKeyboard(rf.getBoolean("ShowKeyboard"));

			
		} catch( JSONException ex ) {
			Log.e(Tag, "Algo ha ido mal en initializeRegistrationField",ex);
		}
		
		
		return result;
		
	}
	
	public static Genre initializeGenre(JSONObject p_genre){
		
		Genre genre = new Genre();
		
		try{
		genre.setId(p_genre.getInt("ID"));
		genre.setName(JsonToDto.initializeString(p_genre, "Title"));
		}catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializeGenre: ", e);
		}
		
		return genre;
	}
	
	/**
	 * Converts every element in order. An element that is not an object ends the loop, and the
	 * genres gathered up to that point are returned.
	 */
	public static ArrayList<Genre> initializeGenres(JSONArray p_genres){
		ArrayList<Genre> genres = new ArrayList<Genre>();
		
		try{
			for(int i = 0  ;i < p_genres.length() ; i ++ ) {
				genres.add(initializeGenre(p_genres.getJSONObject(i)));
			}
		}catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializeGenres", e);
		}
		
		return genres;
	}
	
	/**
	 * Returns a Price only when the price applies to this device: GrantAllDevices is true, or
	 * DevicesType lists an ID equal to DeviceType.sphAndroid. Otherwise it returns null, and also
	 * when DevicesType or GrantAllDevices is missing or anything else fails, because the object is
	 * created only after those checks.
	 */
	public static Price initializePrice(JSONObject p_price){
		
		Price price = null;
		
		try{
			JSONArray dType = p_price.getJSONArray("DevicesType");
			boolean hasMyDT = false;
			if ( dType != null ) {
				if (dType.length() > 0) {
					// Devicetypes is an JSONArray of
					// structs 'ID' (DTID), 'Title', 'Description' (useless)
					// we search for our own device type
					for ( int i = 0 ; (i<dType.length() && !hasMyDT) ; i ++ ) {
						int dtId = (dType.getJSONObject(i)).getInt("ID");
						hasMyDT  = (dtId == DeviceType.sphAndroid.value());
					}
				}
			}
			// GrantAllDevices is read even when a matching device type was found. Because it comes
			// first in the OR, a missing GrantAllDevices key throws and the method returns null.
			if( p_price.getBoolean("GrantAllDevices") || hasMyDT ) {
				if( hasMyDT ) {
					Log.v(Tag,"specific price for my DT!! ");
				}
				
				price = new Price();
				
				price.setId( JsonToDto.initializeString(p_price, "ID") );
				price.setName( JsonToDto.initializeString(p_price, "Title"));
				price.setValue( p_price.getDouble("Price"));
				price.setRecurrence ( RecurrenceType.fromInt(p_price.getInt("RecurrenceType")));
				
				// The key is spelled "Isrecurring" and is optional, defaulting to false.
				price.setRecurring(p_price.optBoolean("Isrecurring", false));
				price.setQuality ( QualityType.fromInt(p_price.getInt("Quality")) );
			}
		}catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializePrice: " + e.getLocalizedMessage());
		}
		
		return price;
	}
	
	public static Person initializePerson(JSONObject p_person){
		
		Person person = new Person();
		
		try{
		person.setId(p_person.getInt("ID"));
		person.setName(JsonToDto.initializeString(p_person, "Title"));
		}catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializePerson: ", e);
		}
		
		return person;
	}
	
	public static AgeRating initializeAgeRating(JSONObject p_ageRating){
		
		AgeRating ageRating = new AgeRating();
		// A null input, for example from optJSONObject on an absent key, returns an empty
		// AgeRating instead of null.
		if (p_ageRating != null)
		{
			try{
				ageRating.setId(p_ageRating.getInt("ID"));
				ageRating.setName(JsonToDto.initializeString(p_ageRating, "Name"));
				ageRating.setText(JsonToDto.initializeString(p_ageRating, "Title"));
				// Icon is required; a missing Icon stops parsing before order and age are set.
				ageRating.setIcon(JsonToDto.initializeImage(p_ageRating.getJSONObject("Icon")));
				// Rating is optional: its exception is ignored, and the finally block still sets
				// age. Age defaults to the order, so Rating 3 with no Age gives age 3. Without
				// Rating, age takes whatever getOrder returns by default.
				try{
					ageRating.setOrder(p_ageRating.getInt("Rating"));
				}catch(JSONException e){}
				finally{
					ageRating.setAge(p_ageRating.optInt("Age", ageRating.getOrder()));
				}
			}catch(JSONException e){
				Log.e(Tag, "Algo ha ido mal en initializeAgeRating: ", e);
			}
		}
		
		return ageRating;
	}
	
	public static Subtitle initializeSubtitle(JSONObject p_subtitle){
		
		Subtitle subtitle = new Subtitle();
		
		try{
		subtitle.setId(p_subtitle.getInt("ID"));
		// Language is a nested object that initializeLanguage parses; a missing Language key
		// throws here and leaves file and type unset.
		subtitle.setLanguage( JsonToDto.initializeLanguage( p_subtitle.getJSONObject("Language") ) );
		subtitle.setFile(JsonToDto.initializeString(p_subtitle, "URL"));
		subtitle.setType(JsonToDto.initializeString(p_subtitle, "Extension"));
		}catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializeSubtitle: ", e);
		}
		
		return subtitle;
	}
	
	/**
	 * Builds the list-level view of a movie-like product, chosen by MovieType: Season, Serie, or
	 * Movie for all other types, with Episode also marked as ProductType.Episode. Returns null
	 * when RequiresPin marks the item as hidden, or when a JSON error happens before the object is
	 * created.
	 */
	public static Product initializeSimpleMovie(JSONObject p_movie){
		Product movie = null;
		
		try{
			MovieType mType = MovieType.fromInt(p_movie.getInt("Type"));
			boolean isEpisode = false;
			
			switch (mType){
					case Season:
						movie = new Season();
						movie.setId(JsonToDto.initializeString(p_movie, "ID"));
						((Season)movie).setYear(p_movie.getInt("Year"));
						((Season)movie).setSerieId(JsonToDto.initializeString(p_movie, "SeriesId"));
						((Season)movie).setSeasonId(JsonToDto.initializeString(p_movie, "SeasonId"));
						((Season)movie).setDuration(p_movie.getInt("Duration"));
						if (p_movie.has("ChildrenCount")){
							((Season)movie).setChildrenCount(p_movie.getInt("ChildrenCount"));
						}
						if (p_movie.has("Views")){
							((Season)movie).setViews(p_movie.getInt("Views"));
						}
						break;
						
					case Series:
						movie = new Serie();
						movie.setId(JsonToDto.initializeString(p_movie, "ID"));
						((Serie)movie).setSerieId(JsonToDto.initializeString(p_movie, "SeriesId"));
						if (p_movie.has("ChildrenCount")){
							((Serie)movie).setChildrenCount(p_movie.getInt("ChildrenCount"));
						}
						break;
						
					// Episode falls through to default on purpose; the flag is the only thing that
					// separates an episode from other movie types in the shared branch.
					case Episode:
						isEpisode = true;
					default:
						movie = new Movie();
						if (isEpisode) movie.setType(ProductType.Episode);
						movie.setId(JsonToDto.initializeString(p_movie, "ID"));
						((Movie)movie).setMovieType(mType);
						((Movie)movie).setDuration(p_movie.getInt("Duration"));
						((Movie)movie).setYear(p_movie.getInt("Year"));
						((Movie)movie).setAskParentalPINForPlay(p_movie.getBoolean("RequiresPin"));
						((Movie)movie).setPlayAccess(PlaybackRightType.fromInt(p_movie.optInt("PlaybackAccess", PlaybackRightType.SD.value())));
						break;
			}
				// One RequiresPin value drives the play, purchase and view-detail PIN flags.
				movie.setAskParentalPINForPurchase(p_movie.getBoolean("RequiresPin"));
				movie.setAskParentalPINForViewDetail(p_movie.getBoolean("RequiresPin"));
				
				movie.setName(JsonToDto.initializeString(p_movie, "Title"));
				
				// Items that need a PIN just to view their details are dropped here, so callers
				// get null and never see them in listings.
				if (movie.askParentalPINForViewDetail()) {
					Log.d(Tag, movie.getType().name() + " [" + movie.getId() + "," + movie.getName() + "] HIDDEN");
					movie = null;
					
				}
				
				if (movie != null){
				
					// AgeRating can be either an object or a plain id. When getJSONObject fails,
					// the id is looked up in the instance settings age ratings, so instance
					// settings must be loaded before such movies are parsed. If AgeRating is
					// missing in both forms, the inner getInt throws and parsing stops.
					try{
						movie.setAgeRating( initializeAgeRating(p_movie.getJSONObject("AgeRating")) );
					}catch(JSONException ex){
						movie.setAgeRating( AppSettings.getService().getInstanceSettings().getAgeRating(p_movie.getInt("AgeRating")) );
					}
					movie.setRatingStars(p_movie.getDouble("Stars"));
					movie.setViews(p_movie.getInt("Views"));
					movie.setShortDescription(JsonToDto.initializeString(p_movie, "ShortDescription"));
					
					movie.setGenres(JsonToDto.initializeGenres(p_movie.getJSONArray("Genres")));
					
					// INITIALIZATION OF IMAGES
					
					HashMap<ImageType,ArrayList<Image>> tmpImages = new HashMap<ImageType, ArrayList<Image>>();
					
					for( ImageType it: ImageType.values() ) {
						tmpImages.put(it, new ArrayList<Image>());
					}
					Image tmpImg =null;
					// Each image is added to the product one at a time, and catalogImages is
					// called once after all of them are in.
					for(int i =0; i<p_movie.getJSONArray("Images").length() ; i ++ ) {
						tmpImg = JsonToDto.initializeImage(p_movie.getJSONArray("Images").getJSONObject(i));
						(tmpImages.get(tmpImg.getType())).add(tmpImg);
						movie.addImage(tmpImg);
					}
					movie.catalogImages();
					// The product is marked as simple only when every field above was read; after
					// an error it is returned without a status.
					movie.setProductStatus(ProductStatusType.Simple);
					Log.d(Tag, movie.getType().name() + " [" + movie.getId() + "," + movie.getName() + "]");
					
					
				}
			}
		catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializeSimpleMovie", e);
		}	
		
		return movie;
	}
	
	
	/**
	 * Starts from initializeSimpleMovie and adds detail fields, so it returns null in the same
	 * cases. A JSON error part way through returns the product with the fields read so far and
	 * without Detail status.
	 */
	public static Product initializeDetailMovie(JSONObject p_movie){

		Product movie = initializeSimpleMovie(p_movie);
		
		try{
		
			if (movie != null)
			{
				if (p_movie.has("Description"))
					movie.setDescription(JsonToDto.initializeString(p_movie, "Description"));
				
				if (p_movie.has("Staff")){
					JSONArray staff = p_movie.getJSONArray("Staff");
					for (int i=0 ; i<staff.length() ; i++)
					{
						// Each staff entry pairs a Role number with a nested Person, and the role
						// is set on that person before it is added.
						RoleType role = RoleType.fromInt(staff.getJSONObject(i).getInt("Role"));
						Person current = JsonToDto.initializePerson(staff.getJSONObject(i).getJSONObject("Person"));
						current.setRole(role);
						movie.addStaff(current);
					}
				}
			
				// subs has to be initialized before medias
				// to make the cross-mapping between media and subtitle objects
				ArrayList<Subtitle> subs = new ArrayList<Subtitle>();
				// Seasons and series never receive subtitles. Every other type is cast to Movie
				// here, which relies on initializeSimpleMovie having built a Movie for those
				// types.
				if (p_movie.has("Subtitles") && movie.getType() != ProductType.Season && movie.getType() != ProductType.Serie ) {
					for (int i=0 ; i<p_movie.getJSONArray("Subtitles").length() ; i ++ )
					{
						subs.add(JsonToDto.initializeSubtitle(p_movie.getJSONArray("Subtitles").getJSONObject(i)));
					}
					((Movie)movie).setSubtitles(subs);
				}
				
				// Media are attached only to Movie and Episode products. initializeVideoFile
				// returns null for unsupported media types, and those are skipped.
				if (p_movie.has("Medias") && (movie.getType() == ProductType.Movie || movie.getType() == ProductType.Episode)){
					VideoFile media = null;
					JSONArray list = p_movie.getJSONArray("Medias");
					for (int i = 0 ; i<list.length() ; i++ ){
						media = JsonToDto.initializeVideoFile(list.getJSONObject(i));
						if( media != null ) {
							switch(media.getType()){
								case Movie:
									// Feature media share the same subtitle list object built
									// above. Unknown media are also added as features but get no
									// subtitles, and trailers get none either.
									media.setSubtitles(subs);
									((Movie)movie).addMovie(media);
									break;
								case Trailer:
									((Movie)movie).addTrailer(media);
									break;
								case Unknown:
									((Movie)movie).addMovie(media);
									break;
								default:
									break;
							}
						}
					}
				}
				
				// PROCESSING OF TAGS STUFF
				if (p_movie.has("Tags")){
					JSONArray tags = p_movie.getJSONArray("Tags");
					for ( int i=0 ; i<tags.length() ; i ++ ) {
						JSONObject elem = tags.getJSONObject(i);
						TagType curType = TagType.fromInt(elem.getInt("Type"));
						switch(curType) {
						case Favorite:
							movie.setFavorite( elem.getBoolean("Value")); 
							break;
						case Stars:
							movie.setUserRatingStars( elem.getInt("Value"));
							break;
						default:
							break;
						}
					}
				}
				// Seasons and series require ChildrenCount here even though the simple parser
				// treated it as optional; a missing key ends detail parsing before CanAcquire and
				// the availability fields.
				switch(movie.getType()){
				case Season:
					Season ss = ((Season)movie); 
					ss.setChildrenCount(p_movie.getInt("ChildrenCount"));
					ss.setDuration(p_movie.getInt("Duration"));
					break;
				case Serie:
					((Serie)movie).setChildrenCount(p_movie.getInt("ChildrenCount"));
					break;
				default:
					break;
				}
				
				if( p_movie.has("CanAcquire"))
					movie.setCanRent( p_movie.getBoolean("CanAcquire") );
				if( p_movie.has("CanWatch"))
					movie.setAvailability( JsonToDto.initializeAvailability( p_movie.getJSONObject("CanWatch")) );
				// ReleaseDate is read as an int of seconds and multiplied by 1000L, so the product
				// is a long. For example 1,500,000,000 s becomes 1,500,000,000,000 ms, which would
				// overflow an int. The value is set on the current availability, whether it came
				// from CanWatch or is the product's default.
				if (p_movie.has("ReleaseDate"))
					movie.getAvailability().setReleaseStart(new Date(p_movie.getInt("ReleaseDate")*1000L));
				if( p_movie.has("HaveVoDAccess"))
					movie.setHaveVoDAccess(p_movie.getBoolean("HaveVoDAccess"));
				
				movie.setProductStatus(ProductStatusType.Detail);
			}		
		}catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializeDetailMovie: ", e);
		}
		
		return movie;
	
	}
	
	/**
	 * Returns a VideoFile only for Trailer, Movie and Unknown media, and null for other media
	 * types or on any JSON error.
	 */
	public static VideoFile initializeVideoFile(JSONObject p_media){
		
		VideoFile media = null;
		
		try{
			
			// Type, DRM, Quality and Extension are all read before the type check, so a missing
			// DRM or Quality returns null even for a supported media type.
			MediaType curVideoType = MediaType.fromInt(p_media.getInt("Type"));
			DrmType curDrmType = DrmType.fromInt(p_media.getInt("DRM")); 
			QualityType curQuality = QualityType.fromInt(p_media.getInt("Quality"));
			String extension = JsonToDto.initializeString(p_media, "Extension");

			if (( curVideoType == MediaType.Trailer) ||
				( curVideoType == MediaType.Movie) || 
				( curVideoType == MediaType.Unknown )){
				media = new VideoFile();
				media.setId(p_media.getInt("ID"));
				media.setExtension(extension);
				media.setDrmType(curDrmType);
				media.setQualityType(curQuality);
				media.setType(curVideoType);
				// Languages is optional; each entry becomes one Audio track carrying its language.
				if (p_media.has("Languages")){
					ArrayList<Audio> audios = new ArrayList<Audio>();
					for (int i=0 ; i<p_media.getJSONArray("Languages").length() ; i++){
							Audio cur = new Audio();
							cur.setLanguage(JsonToDto.initializeLanguage(p_media.getJSONArray("Languages").getJSONObject(i)));
							audios.add(cur);
					}
					media.setAudios(audios);
				}
			}
		}catch(JSONException e){
			Log.e(Tag, "Algo ha ido mal en initializeMedia: ", e);
		}	
		
		return media;
	}
	
	public static Language initializeLanguage(JSONObject p_language){
		Language language = new Language();
		
		try{
		// The numeric ID is stored as a string. Exception is caught, so the partly filled language
		// is returned after any failure.
		language.setId(String.valueOf(p_language.getInt("ID")));
		language.setName(JsonToDto.initializeString(p_language, "Title"));
		language.setCode(JsonToDto.initializeString(p_language, "Code"));
		}catch(Exception e){
			Log.e(Tag, "Algo ha ido mal en initializeLanguage: ", e);
		}
		
		return language;
	}
	
	public static Availability initializeAvailability(JSONObject p_canWatch){
		
		Availability canWatch = new Availability();

		try
		{
			// RentalHoursLeft, SourceProductId, SourceProductType, ExpirationDate,
			// MovieAccessReason and PricingModel are required. ExpirationDate is in seconds and
			// goes through a long, so 1,700,000,000 becomes 1,700,000,000,000 ms.
			canWatch.setRentalHoursLeft(p_canWatch.getInt("RentalHoursLeft"));
			canWatch.setSourceProductId(JsonToDto.initializeString(p_canWatch, "SourceProductId"));
			canWatch.setSourceProductType( ProductType.fromInt(p_canWatch.getInt("SourceProductType")) );
			canWatch.setExpirationDate(new Date(p_canWatch.getLong("ExpirationDate")*1000));
			canWatch.setAccessReason(AccessReasonType.fromInt(p_canWatch.getInt("MovieAccessReason")));
			
			// initializePrice returns null when the price does not apply to this device or fails
			// to parse, and addPrice receives that null.
			canWatch.addPrice( initializePrice(p_canWatch.getJSONObject("PricingModel")) );
			//mandatory package stuff
			if( p_canWatch.has("HaveMandatorySubscription")) {
				canWatch.setHaveMandatorySubscription( p_canWatch.getBoolean("HaveMandatorySubscription"));
				canWatch.setMandatorySubscriptionId( JsonToDto.initializeString(p_canWatch, "MandatorySubscriptionId") );
				canWatch.setMandatorySubscriptionMessage(JsonToDto.initializeString(p_canWatch, "MandatorySubscriptionMessage"));
			}
		}catch (Exception e)
		{
			Log.e(Tag, "Algo ha ido mal en initializeCanWatch: ", e);
		}
		return canWatch;
	}
	
	/**
	 * Builds the user-specific state of a product (favorite, stars, availability, rent right) as
	 * an object of the class its type calls for, with status User. Returns null when the type
	 * cannot be worked out, and a partly filled product after a later failure.
	 */
	public static Product initializeUserProduct(JSONObject p_userProduct){
		
		Product userProduct = null;
		
		try{
			// The type comes from CanWatch.ProductTypeId, falling back to the top-level Type. The
			// fallback argument is evaluated first, so a missing top-level Type throws and returns
			// null even when ProductTypeId is present, and a missing CanWatch does the same.
			ProductType type = ProductType.fromInt(p_userProduct.getJSONObject("CanWatch").optInt("ProductTypeId", p_userProduct.getInt("Type")));
			switch (type )  {
				case Season:
					userProduct = new Season();
					break;
				case Serie:
					userProduct = new Serie();
					break;
				case Episode:
				// Episodes, movies and any type not listed below all become a Movie object.
				case Movie:
					userProduct = new Movie();
					break;
				case Bundle:
					userProduct = new Bundle();
					break;
				case Playlist:
					userProduct = new Playlist();
					break;
				case Subscription:
					userProduct = new Subscription();
					break;
				default:
					userProduct = new Movie();
					break;
			}
			
			userProduct.setId(JsonToDto.initializeString(p_userProduct, "ID"));
			
			userProduct.setFavorite(p_userProduct.getBoolean("Favorite"));
			userProduct.setUserRatingStars(p_userProduct.getInt("Stars"));
			userProduct.setAvailability(initializeAvailability(p_userProduct.getJSONObject("CanWatch")));
			userProduct.setCanRent(p_userProduct.getBoolean("CanAcquire"));
			userProduct.setProductStatus(ProductStatusType.User);
			
		}catch (Exception e){
			Log.e(Tag,"Algo ha ido mal en initializeUserProduct: ", e);
		}
		
		return userProduct;
		
	}

	/**
	 * Unwraps a product entry: the ProductType number picks which nested key (Bundle, Playlist,
	 * Subscription or Movie) holds the real object. Every other type goes to
	 * initializeDetailMovie, so these entries get Detail status in spite of the method name, and a
	 * null result means the item is hidden or inactive.
	 */
	public static Product initializeSimpleProduct(JSONObject simpleProduct) {
		Product product = null;
		
		try {
			ProductType pt = ProductType.fromInt( simpleProduct.getInt("ProductType") );
			
			switch(pt) {
			case Bundle:
				product = initializeBundle(simpleProduct.getJSONObject("Bundle"));
				break;
			case Playlist:
				product = initializePlaylist(simpleProduct.getJSONObject("Playlist"));
				break;
			case Subscription:
				product = initializeSubscription(simpleProduct.getJSONObject("Subscription"));
				break;
			default:
				product = JsonToDto.initializeDetailMovie(simpleProduct.getJSONObject("Movie"));
				break;
			}
		} catch(JSONException e) {
			Log.e(Tag,"Error in initializeSimpleProduct",e);
		}
		
		return product;
	}

	/**
	 * Returns null for inactive bundles and for bundles whose IsOtt is false; otherwise returns a
	 * Detail bundle, or a partly filled one after an error. Exception is caught, so runtime errors
	 * are also logged and swallowed.
	 */
	public static Bundle initializeBundle( JSONObject p_bundle ) {
		Bundle bundle = new Bundle();
		boolean availableForBrowsing;
		
		try {
			bundle.setId(initializeString(p_bundle,"ID"));
			bundle.setStatus( PackStatusType.fromInt(p_bundle.getInt("Status")));
			availableForBrowsing = true;
			// IsOtt is optional: a missing or non-boolean value leaves availableForBrowsing at
			// true.
			try { availableForBrowsing = p_bundle.getBoolean("IsOtt"); } catch (Exception e) {  }
			if (bundle.getStatus() == PackStatusType.Inactive)
			{
				Log.w(Tag, "inactive product [" + bundle.getId() + "," + bundle.getType() + "]");
				// clear() is called before the reference is dropped, and null goes back to the
				// caller.
				bundle.clear();
				bundle = null;
			}
			else if( !availableForBrowsing )
			{
				Log.w(Tag, "not visible product [" + bundle.getId() + "," + bundle.getType() + "]");
				bundle.clear();
				bundle = null;
			}
			else {
				bundle.setName(initializeString(p_bundle,"Title"));
				bundle.setDescription(initializeString(p_bundle,"Description"));
				bundle.setShortDescription(initializeString(p_bundle,"ShortDescription"));
				bundle.setRatingStars(p_bundle.getDouble("Stars"));
				bundle.setPackType(ProductType.Bundle);
				bundle.setChildrenCount(p_bundle.getInt("ChildCount"));
				
				// Images are optional; catalogImages runs only when the Images key is present.
				if( p_bundle.has("Images") ) {
					JSONArray list = p_bundle.getJSONArray("Images");
					int length = list.length();
					for ( int i = 0 ; i < length  ; i ++ ) {
						bundle.addImage(initializeImage(list.getJSONObject(i)));
					}				
					bundle.catalogImages();
				}
				bundle.setCanRent(p_bundle.getBoolean("CanAcquire"));
				
				// Availability comes from CanWatch, and then its release window is overwritten
				// from PublishStart and PublishEnd, which are seconds multiplied into milliseconds
				// through longs. DateIns becomes the creation date the same way.
				bundle.setAvailability(initializeAvailability(p_bundle.getJSONObject("CanWatch")));
				bundle.getAvailability().setReleaseStart(new Date(p_bundle.getLong("PublishStart") * 1000));
				bundle.getAvailability().setReleaseEnd(new Date(p_bundle.getLong("PublishEnd") * 1000));
				bundle.setCreationDate(new Date(p_bundle.getLong("DateIns") * 1000));
				bundle.setProductStatus(ProductStatusType.Detail);
				
				// The bundle's rating key is Rating and is optional; when it is absent,
				// initializeAgeRating gets null and returns an empty rating.
				bundle.setAgeRating( initializeAgeRating( p_bundle.optJSONObject("Rating"))  );
						
				Log.d(Tag, bundle.getType().name() + " [" + bundle.getId() + "," + bundle.getName() + "]");
				if( p_bundle.has("Tags") ) {
					JSONArray tags = p_bundle.getJSONArray("Tags");
					for ( int i=0 ; i<tags.length() ; i ++ ) {
						JSONObject elem = tags.getJSONObject(i);
						TagType curType = TagType.fromInt(elem.getInt("Type"));
						switch(curType) {
						case Favorite:
							bundle.setFavorite( elem.getBoolean("Value")); 
							break;
						case Stars:
							bundle.setUserRatingStars( elem.getInt("Value"));
							break;
						default:
							break;
						}
					}
				}
				
			}
		}catch(Exception e) {
			Log.e(Tag,"Algo ha ido mal en initializeBundle",e);
		}
		
		
		return bundle;
	}

	/**
	 * Unlike bundles and subscriptions, playlists have no IsOtt check: only an inactive status
	 * makes the method return null.
	 */
	public static Playlist initializePlaylist( JSONObject p_playlist ) {
		Playlist playlist = new Playlist();
		
		try {
			playlist.setId(initializeString(p_playlist,"ID"));
			playlist.setStatus(PackStatusType.fromInt(p_playlist.getInt("Status") ));
			
			if (playlist.getStatus() == PackStatusType.Inactive)
			{
				Log.w(Tag, "inactive product [" + playlist.getId() + "," + playlist.getType() + "]");
				playlist.clear();
				playlist = null;
			}
			else
			{
				// RemoteChannelNumber is required; a missing key stops parsing before name and
				// description, and the partly filled playlist is returned.
				playlist.setChannelNumber(p_playlist.getInt("RemoteChannelNumber"));
				playlist.setName(initializeString(p_playlist,"Title"));
				playlist.setDescription(initializeString(p_playlist,"Description"));
				playlist.setShortDescription(initializeString(p_playlist,"ShortDescription"));
				playlist.setRatingStars(p_playlist.getDouble("Stars"));

				playlist.setAgeRating( initializeAgeRating( p_playlist.optJSONObject("Rating"))  );
						
				
				playlist.setPackType(ProductType.Playlist);
				
				
				// Images if Playlist has
				if( p_playlist.has("Images")) {
					JSONArray list = p_playlist.getJSONArray("Images");
					int length = list.length();
					for ( int i = 0 ; i < length  ; i ++ ) {
						playlist.addImage(initializeImage(list.getJSONObject(i)));
					}				
					playlist.catalogImages();
				}
				
				// The release window is set on the playlist's own availability object, since there
				// is no CanWatch here. PublishStart and PublishEnd are ints of seconds, multiplied
				// by 1000L to stay in long range.
				playlist.getAvailability().setReleaseStart(new Date(p_playlist.getInt("PublishStart") * 1000L));
				playlist.getAvailability().setReleaseEnd(new Date(p_playlist.getInt("PublishEnd") * 1000L));
				
				Log.d(Tag, playlist.getType().name() + " [" + playlist.getId() + "," + playlist.getName() + "]");
				
				playlist.setProductStatus(ProductStatusType.Detail);
			}
			
		} catch( Exception e ) {
			Log.e(Tag,"Algo ha ido mal en _initializePlaylist",e);
		}
		
		return playlist;
	}

	/**
	 * Follows the same null rules as bundles: inactive, or IsOtt false, returns null, and IsOtt
	 * defaults to true when missing.
	 */
	public static Subscription initializeSubscription(
			JSONObject p_subscription) {
		
		Subscription subs = new Subscription();
		boolean availableForBrowsing;
		
		try {
			subs.setId(initializeString(p_subscription,"ID"));
			subs.setStatus(PackStatusType.fromInt(p_subscription.getInt("Status")));
			availableForBrowsing = true;
			try { availableForBrowsing = p_subscription.getBoolean("IsOtt"); } catch (Exception e) {  }
			
			if (subs.getStatus() == PackStatusType.Inactive) {
				
				Log.w(Tag, "inactive product [" + subs.getId() + "," + subs.getType() + "]");
				subs.clear();
				subs = null;
			
			} else if( !availableForBrowsing ) {
				
				Log.w(Tag, "not visible product [" + subs.getId() + "," + subs.getType() + "]");
				subs.clear();
				subs = null;
			
			} else {
				subs.setName(initializeString(p_subscription,"Title"));
				subs.setDescription(initializeString(p_subscription,"Description"));
				subs.setShortDescription(initializeString(p_subscription,"ShortDescription"));
				// Recurrence is always Monthly, whatever the JSON says.
				subs.setRecurrence(RecurrenceType.Monthly);
				subs.setPackType(ProductType.Subscription);
				subs.setRatingStars(p_subscription.getDouble("Stars"));
				
				// COVER AND THUMBNAIL APPEAR IN SUBSCRIPTION!!
				// Images if Subscription has
				if( p_subscription.has("Icon")) {
					subs.setBigCover(initializeImage(p_subscription.getJSONObject("Icon")));
				}
				if( p_subscription.has("Banner")) {
					subs.setBigThumb(initializeImage(p_subscription.getJSONObject("Banner")));
				}
				if( p_subscription.has("Images") ) {
					JSONArray list = p_subscription.getJSONArray("Images");
					int length = list.length();
					for ( int i = 0 ; i < length  ; i ++ ) {
						subs.addImage(initializeImage(list.getJSONObject(i)));
					}				
					subs.catalogImages();
				}
				
				subs.setChildrenCount(p_subscription.getInt("ChildCount"));
				subs.setSubsType(SubscriptionType.fromInt(p_subscription.getInt("Type")));
				subs.setPurchaseType(SubscriptionPurchaseType.fromInt(p_subscription.getInt("PurchaseType")));
				subs.setCanRent(p_subscription.getBoolean("CanAcquire"));
				
				subs.setAvailability(initializeAvailability(p_subscription.getJSONObject("CanWatch")));
				
				// DateStart and DateEnd, both in seconds, overwrite the release window taken from
				// CanWatch. DateIns becomes the creation date.
				subs.getAvailability().setReleaseStart(new Date(p_subscription.getLong("DateStart")*1000));
				subs.getAvailability().setReleaseEnd(new Date(p_subscription.getLong("DateEnd")*1000));
				subs.setCreationDate(new Date(p_subscription.getLong("DateIns")*1000));
						
				// Subscriptions take their rating from AgeRating, whereas bundles and playlists
				// use Rating; an absent key gives an empty rating.
				subs.setAgeRating( initializeAgeRating( p_subscription.optJSONObject("AgeRating"))  );
				subs.setProductStatus(ProductStatusType.Detail);
				
				Log.d(Tag, subs.getType().name() + " [" + subs.getId() + "," + subs.getName() + "]");
				
				if( p_subscription.has("Tags") ) {
					JSONArray tags = p_subscription.getJSONArray("Tags");
					for ( int i=0 ; i<tags.length() ; i ++ ) {
						JSONObject elem = tags.getJSONObject(i);
						TagType curType = TagType.fromInt(elem.getInt("Type"));
						switch(curType) {
						case Favorite:
							subs.setFavorite( elem.getBoolean("Value")); 
							break;
						case Stars:
							subs.setUserRatingStars( elem.getInt("Value"));
							break;
						default:
							break;
						}
					}
				}
			}
		
		} catch( Exception e ) {
			Log.e(Tag, "Algo ha ido mal en _initializeSubscription",e);
		}
		
		return subs;
	}

	/**
	 * Unwraps a recommended product by its ProductType and flags it as recommended, with the
	 * RecommendedType that type maps to. Returns null for unlisted types, for hidden or inactive
	 * items, or on error.
	 */
	public static Product initializeProductRecommendation(
			JSONObject p_recom, int type) {
		
		Product recom = null;
		
		try{
			ProductType pt = ProductType.fromInt( p_recom.getInt("ProductType"));
			
			switch( pt ) {
			case Season:
			case Serie:
			case Movie:
			case Episode:
				recom = JsonToDto.initializeDetailMovie(p_recom.getJSONObject("Movie"));
				break;
			case Bundle:
				recom = JsonToDto.initializeBundle(p_recom.getJSONObject("Bundle"));
				break;
			case Playlist:
				recom = JsonToDto.initializePlaylist(p_recom.getJSONObject("Playlist"));
				break;
			case Subscription:
				recom = JsonToDto.initializeSubscription(p_recom.getJSONObject("Subscription"));
				break;
			default:
				break;
			}
			
			if( recom != null ) {
				recom.setRecommended(true);
				recom.setRecommendedType(RecommendedType.fromInt(type));
			}
			
		} catch ( Exception e ) {
			Log.e(Tag, "Algo ha ido mal en _initializeProductRecommendation:", e);
		}
		return recom;
	}
	
	public static UserDevices initializeUserDevices(JSONObject p_userDevices){
		
		UserDevices userDevices = new UserDevices();
		
		try {
			// List is optional and each entry becomes a Device. Maximum and Current are required,
			// and a missing one still keeps the devices already added.
			if (p_userDevices.has("List")){
				for (int i=0 ; i<p_userDevices.getJSONArray("List").length() ; i ++)
					userDevices.addDevice(JsonToDto.initializeDevice(p_userDevices.getJSONArray("List").getJSONObject(i)));
			}
			
			userDevices.setMaximum(p_userDevices.getInt("Maximum"));
			userDevices.setCurrent(p_userDevices.getInt("Current"));
		}catch( Exception e ) {
			Log.e(Tag, "Algo ha ido mal en _initializeUserDevices:", e);
		}
		
		return userDevices;
		
	}
	//DEVICE
	
	public static Device initializeDevice(JSONObject p_device){
		
		Device device = new Device();
		
		try{
			device.setId(p_device.getInt("ID"));
			// Enabled is an int: only 1 means enabled, and any other value means disabled.
			device.setEnabled(p_device.getInt("Enabled") == 1);
			device.setDeviceId(JsonToDto.initializeString(p_device, "DeviceId"));
			device.setFriendlyName(JsonToDto.initializeString(p_device, "FriendlyName"));
			device.setDeviceTypeId(p_device.getInt("DeviceTypeId"));
		} catch( Exception e ) {
			Log.e(Tag, "Algo ha ido mal en _initializeDevice:", e);
		}
		
		return device;
	}

	/**
	 * Has no try block because each call is initializeString with a fallback, and that method
	 * catches its own errors; an absent key gives the default shown.
	 */
	public static InstancePaymentSettings initializeInstancePaymentSettings(
			JSONObject p_settings) {
		
		InstancePaymentSettings settings = new InstancePaymentSettings();
		
		settings.setPaypalCurrency(JsonToDto.initializeString(p_settings, "PaypalCurrency", "USD"));
		settings.setPaypalBusinessEmail(JsonToDto.initializeString(p_settings, "PaypalBusinessEmail", "seller@payments.example"));
		settings.setWorldpayCurrency(JsonToDto.initializeString(p_settings, "WorldpayCurrency", "USD"));
		settings.setWorldpayMerchantCode(JsonToDto.initializeString(p_settings, "WorldpayMerchantCode", "MERCHANT"));
		
		return settings;
	}

	public static Credit initializeCredit(JSONObject p_credit) {
		Credit credit = new Credit();
		
		try{
			credit.setID(p_credit.getInt("ID"));
			credit.setTitle(JsonToDto.initializeString(p_credit, "Title"));
			credit.setValue(p_credit.getInt("Value"));
		}catch( Exception e) {
			Log.e(Tag,"Algo ha ido mal en initializeCredit: ",e);
		}
		
		return credit;
	}
	
	/**
	 * Converts every element in order. An element that is not an object ends the loop, and the
	 * credits gathered before it are returned.
	 */
	public static ArrayList<Credit> initializeCredits(JSONArray p_credits) {
		ArrayList<Credit> credits = new ArrayList<Credit>();
		
		try {
			for( int i=0 ; i<p_credits.length() ; i++  ) {
				credits.add(initializeCredit(p_credits.getJSONObject(i)));
			}
		} catch ( Exception e ) {
			Log.e(Tag,"Algo ha ido mal en initializeCredits: ",e);
		}
		
		return credits;
	}

	public static PaymentMethod initializePaymentMethods(JSONObject p_method) {

		PaymentMethod method = new PaymentMethod();
		
		try {
			method.setName(JsonToDto.initializeString(p_method,"Title"));
			method.setId(p_method.getInt("ID"));
			method.setIsNew(p_method.getBoolean("IsNew"));
			method.setPaymentType(p_method.getInt("PaymentType"));
			method.setUserDefault(p_method.getBoolean("UserDefault"));
		
		} catch( JSONException e ) {
			Log.e(Tag,"Algo ha ido mal en initialize PaymentMethod ",e);
		}
		
		return method;
	}

	public static ResumeData initializeResumeData(JSONObject p_resumeData) {
		
		ResumeData resumeData = new ResumeData();
		
		try {
			resumeData.setResumeTime(p_resumeData.getInt("Position"));
			// Only the subtitle's ID is known here, so a Subtitle is built from that ID alone. Its
			// language and file stay unset.
			resumeData.setSubtitle(new Subtitle(p_resumeData.getInt("SubtitleId")));
		} catch( JSONException e ) {
			Log.e(Tag,"Algo ha ido mal en initializeInstanceResumeData: ",e);
		}
		
		return resumeData;
	}

	public static Purchase initializePurchase(JSONObject p_purchase) {
		
		Purchase purchase = new Purchase();
		
		try {
			purchase.setTransactionId( JsonToDto.initializeString(p_purchase,"TransactionID"));
			purchase.setTransactionStatus( p_purchase.getInt("TransactionStatus"));
			purchase.setRedirectURL( JsonToDto.initializeString( p_purchase,"RedirectURL") );
		} catch( JSONException e ) {
			Log.e(Tag,"Algo ha ido mal en initializePurchase: ",e);
		}
		return purchase;
	}

	public static LegalConditions initializeLegalConditions(JSONObject p_legal) {
		
		LegalConditions legal = new LegalConditions();
		
		try {
			legal.setId(initializeString(p_legal,"ID"));
			legal.setName(initializeString(p_legal,"Name"));
			legal.setSource(p_legal.getInt("Source"));
			legal.setSubject(initializeString(p_legal,"Subject"));
			legal.setLanguageId(p_legal.getInt("Language"));
			legal.setHtml(initializeString(p_legal,"Html"));
			
		} catch( JSONException e ) {
			Log.e(Tag,"Algo ha ido mal en initializeLegalConditions: ",e);
		}
		
		return legal;
	}	
	
	/**
	 * The only factory here that returns null on a JSON error instead of a partly filled object.
	 * Subtitles holds two parallel arrays: Start holds the start times and Txt holds the texts at
	 * the same index.
	 */
	public static SubtitleJSONFile initializeSubtitleJSONFile(JSONObject p_subtitle){
		SubtitleJSONFile subtitles = new SubtitleJSONFile();
		
		try {
			subtitles.setId(initializeString(p_subtitle,"ID"));
			subtitles.setLanguage(initializeString(p_subtitle,"Language"));
			subtitles.setName(initializeString(p_subtitle,"Name"));
			JSONArray startJSONArray = p_subtitle.getJSONObject("Subtitles").getJSONArray("Start");
			ArrayList<Integer> startList = new ArrayList<Integer>();
			for (int i=0 ; i<startJSONArray.length() ; i ++) {
				startList.add(startJSONArray.getInt(i));
			}
			subtitles.setSubtitlesStartTime(startList);
			JSONArray textJSONArray = p_subtitle.getJSONObject("Subtitles").getJSONArray("Txt");
			ArrayList<String> textList = new ArrayList<String>();
			for (int i=0 ; i<textJSONArray.length() ; i ++) {
				// Text entries go through the array version of initializeString, so an entry that
				// cannot be read becomes an empty string and does not stop the loop.
				textList.add(initializeString(textJSONArray, i));
			}
			subtitles.setSubtitlesText(textList);
		} 
		catch (JSONException e) {
			Log.e(Tag,"Algo ha ido mal en initializeSubtitleJSONFile: ",e);
			subtitles = null;
		}
		
		return subtitles;
	}
	
	/**
	 * Returns fallback when the key is absent, or when reading it throws. The exception is logged,
	 * not passed on. The value is encoded to bytes and decoded back with the platform default
	 * charset.
	 */
	public static String initializeString(JSONObject p_object, String key, String fallback)   {
		String value = fallback;
		try {
			if ( p_object.has(key) )
			{
				value = new String( p_object.getString(key).getBytes());
			}
		}catch(Exception e){
			Log.e(Tag,"Algo ha ido mal en getString(JSONObject): ",e);
		}
		return value;
	}
	
	/**
	 * Shortcut that uses an empty string as the fallback; most optional string fields in this
	 * class go through it, which is why emptiness is tested with comparisons to "".
	 */
	public static String initializeString(JSONObject p_object, String key) {
		return initializeString(p_object,key,"");
	}
	
	/**
	 * Returns an empty string when the index is out of range or the element cannot be read as a
	 * string, and logs the error.
	 */
	public static String initializeString(JSONArray p_array, int index){
		String value = "";
		
		try{
			value = new String( p_array.getString(index).getBytes() );
		}catch(Exception e){
			Log.e(Tag,"Algo ha ido mal en getString(JSONArray): ",e);
		}
		
		return value;
	}
	

	public static LiveChannel initializeLiveChannel(JSONObject p_live) {
		LiveChannel live = new LiveChannel();
		
		try{
			// Every key is read with getString, getBoolean or getJSONArray and has no fallback, so
			// the first missing key leaves all later fields unset. Exception is caught and the
			// partly filled channel is returned.
			live.setId(p_live.getString("ID"));
			live.setName(p_live.getString("Name"));
			live.setDescription(p_live.getString("Description"));
			live.setActive(p_live.getBoolean("Active"));
			live.setPpv(p_live.getBoolean("Ppv"));
			live.setDvr(p_live.getBoolean("Dvr"));
			live.setRequiresPin(p_live.getBoolean("RequiresPin"));
			live.setCallLetter(p_live.getString("CallLetter"));
			live.setChannelNumber(p_live.getString("ChannelNumber"));
			live.setEpgId(p_live.getString("EpgLiveChannelReferenceId"));
			live.setGenres(initializeGenres(p_live.getJSONArray("Genres")));
			live.setImages(initializeImages(p_live.getJSONArray("Icons")));
		} catch (Exception e) {
			Log.e(Tag,"Algo ha ido mal en initializeLiveChannel: ",e);
		}
		
		return live;
	}

	public static LiveSchedule initializeLiveChannelSchedule(JSONObject p_schedule) {
		LiveSchedule schedule = new LiveSchedule();
		
		try{
			schedule.setChannelId(p_schedule.getString("LiveChannelId"));
			schedule.setProgramId(p_schedule.getString("ID"));
			schedule.setProgramName(p_schedule.getString("ProgramName"));
			// StartTime and EndTime are stored as the raw longs from the JSON, not converted to
			// Date as the product factories do.
			schedule.setStartTime(p_schedule.getLong("StartTime"));
			schedule.setEndTime(p_schedule.getLong("EndTime"));
			// The age rating comes from the nested LiveProgram.Details object; a missing level
			// stops parsing, but the fields read before it remain.
			JSONObject program = p_schedule.getJSONObject("LiveProgram");
			JSONObject details = program.getJSONObject("Details");
			schedule.setAgeRating(details.getString("InstanceAgeRating"));
		} catch (Exception e) {
			Log.e(Tag,"Algo ha ido mal en initializeLiveChannelSchedule: ",e);
		}
		
		return schedule;
	}

	public static LiveStream initializeLiveChannelStream(JSONObject p_stream) {
		LiveStream stream = new LiveStream();
		
		try{
			stream.setId(p_stream.getString("ID"));
			stream.setUrl(p_stream.getString("Url"));
			// Quality and StreamingType are numeric codes mapped through fromInt. The partly
			// filled stream is returned if either is missing.
			stream.setQuality(QualityType.fromInt(p_stream.getInt("Quality")));
			stream.setType(StreamType.fromInt(p_stream.getInt("StreamingType")));
		} catch (Exception e) {
			Log.e(Tag,"Algo ha ido mal en initializeLiveStream: ",e);
		}
		
		return stream;
	}
}
