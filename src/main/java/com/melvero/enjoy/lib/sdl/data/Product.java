package com.melvero.enjoy.lib.sdl.data;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.melvero.enjoy.lib.R;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.data.type.AccessReasonType;
import com.melvero.enjoy.lib.sdl.data.type.ImageType;
import com.melvero.enjoy.lib.sdl.data.type.ListableType;
import com.melvero.enjoy.lib.sdl.data.type.PaidType;
import com.melvero.enjoy.lib.sdl.data.type.ProductStatusType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.QualityType;
import com.melvero.enjoy.lib.sdl.data.type.QueueType;
import com.melvero.enjoy.lib.sdl.data.type.RecommendedType;
import com.melvero.enjoy.lib.sdl.data.type.RecurrenceType;
import com.melvero.enjoy.lib.utils.image.ImageUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

/**
 * Base class for catalogue items. It holds the display data, images, purchase state and
 * availability, and parcels them in one fixed order. Two products are equal when their id and type
 * match.
 */
public abstract class Product implements Parcelable, Listable {
	private String id;
	private String name;		// Full Product Name ("Movies Channel", "Scent of a woman")
	private String parentName;	// Parent product name ("Scent of a woman - Season 01 - Chapter 2") 
	private String description;
	private String shortDescription;
	private int duration;	// In minutes
	// Cover and Thumbnails related properties
	private ArrayList<Image> images;	// Raw images
	private ArrayList<Image> covers;	// Cover images
	private ArrayList<Image> thumbs;	// Thumbnails
	private Image smallCover; 	// API, small size
	private Image bigCover; 	// API, big size
	private Image smallThumb; 	// API, small size
	private Image bigThumb; 	// API, big size
	private ProductType type;
	private boolean isNew;
	private boolean isFree;
	private boolean isRented; // This property is not the same that availability.isRented()!
	private boolean isBuyed;
	private boolean canRent;
	private boolean haveVoDAccess;	// Independent of isRented and isBuyed.
	private boolean canPlay;
	private boolean askParentalPINForViewDetail;
	private boolean askParentalPINForPurchase;
	private boolean askPurchasePINForPurchase;
	private AgeRating ageRating;
	private ArrayList<Price> prices;	// All of them...
	private Price defaultPrice;		// The default one.
	private ArrayList<Genre> genres;
	private Availability availability;
	private String packId; 				// Id of the pack product that gives access to this product
	private ProductType packType;
	private double ratingStars;
	private double userRatingStars;
	private int views;
	private ArrayList<Person> staff;		// Append actors and directors
	private ArrayList<Person> actors;				
	private ArrayList<Person> directors;
	private boolean isFavorite;
	private boolean isRecommended;
	private RecommendedType recommendedType;
	private QueueType queueType;
	private ProductStatusType productStatus;
	private Date creationDate;
	private long timeStamp;

    public static final Comparator<Product> CREATION_DATE_DESCENDANT = 
    		new Comparator<Product>() {
				@Override
				public int compare(Product p1, Product p2) {
					// Arguments are reversed so the newest creation date comes first.
					return p2.getCreationDate().compareTo(p1.getCreationDate());
				}
			};
	
	/**
	 * Creates a new instance of {@link Product} class.
	 */
	public Product() {
		id = "";
		name = "";
		parentName = "";
		description = "";
		shortDescription = "";
		isFree = false;
		isRented = false;
		isBuyed = false;
		canRent = false;
		// VoD access defaults to true and asking for the purchase PIN on purchase also defaults to
		// true; all other permission flags start false.
		haveVoDAccess = true;
		canPlay = false;
		askParentalPINForViewDetail = false;
		askParentalPINForPurchase = false;
		askPurchasePINForPurchase = true;
		ageRating = new AgeRating();
		prices = new ArrayList<Price>();
		defaultPrice = new Price();
		genres = new ArrayList<Genre>();
		images = new ArrayList<Image>();
		covers = new ArrayList<Image>();
		thumbs = new ArrayList<Image>();
		bigCover = new Image();
		smallCover = new Image();
		bigThumb = new Image();
		smallThumb = new Image();
		packId = "";
		packType = ProductType.Unknown;
		type = ProductType.Unknown;
		ratingStars = 0;
		// Starts at -1, while ratingStars starts at 0. setUserRatingStars stores any value, so -1
		// remains until a value is set.
		setUserRatingStars(-1);
		views = 0;
		isFavorite = false;
		availability = new Availability();
		// setStaff creates fresh staff, actors and directors lists; the two lines below replace
		// actors and directors with new empty lists again.
		setStaff(new ArrayList<Person>());
		actors = new ArrayList<Person>();
		directors = new ArrayList<Person>();
		isRecommended = false;
		recommendedType = RecommendedType.Unknown;
		queueType = QueueType.Unknown;
		productStatus = ProductStatusType.Unknown;
		// Epoch 0 marks an unset date. setCreationDate refuses time 0, so once a real date is
		// stored it cannot be reset through the setter, and unset products sort last under
		// CREATION_DATE_DESCENDANT.
		creationDate = new Date(0);
		this.setTimeStamp(0);
	}
	
	/**
	 * Updates a product
	 * @param newP the new Product object
	 */
	public void update(Product newP){
		// The id is adopted only when this product has none (null or "") and newP has a non-empty
		// one; once set, update never changes it.
		if (id == null || (id.equals("") && newP.getId() != null && !newP.getId().equals(""))) {
			this.setId(newP.getId());
		}
		// Most setters used below skip empty strings, null objects, non-positive ratings, lower
		// view counts, age ratings with id 0 and epoch dates, so update merges newP into this
		// product rather than copying it. Type, duration, staff, haveVoDAccess, recommendation,
		// queue and status are not copied.
		this.setName(newP.getName());
		this.setParentName(newP.getParentName());
		this.setDescription(newP.getDescription());
		this.setShortDescription(newP.getShortDescription());
		
		this.setImages(newP.getImages());
		this.setNew(newP.isNew());
		this.setFree(newP.isFree());
		this.setRented(newP.isRented());
		this.setBuyed(newP.isBuyed());
		this.setCanRent(newP.canRent());
		this.setCanPlay(newP.canPlay());
		this.setAskParentalPINForViewDetail(newP.askParentalPINForViewDetail());
		this.setAskParentalPINForPurchase(newP.askParentalPINForPurchase());
		this.setAskPurchasePINForPurchase(newP.askPurchasePINForPurchase());
		this.setAgeRating(newP.getAgeRating());
		this.setPrices(newP.getPrices());
		this.setDefaultPrice(newP.getDefaultPrice());
		this.setGenres(newP.getGenres());
		// Called after setPrices, setFree, setRented and setCanPlay, so the prices, free, rented
		// and canPlay values derived from the new availability win over the ones copied above.
		// setPackId and setPackType come next, so the pack of newP overrides any pack derived
		// here.
		this.setAvailability(newP.getAvailability());
		this.setPackId(newP.getPackId());
		this.setPackType(newP.getPackType());
		this.setRatingStars(newP.getRatingStars());
		this.setUserRatingStars(newP.getUserRatingStars());
		this.setViews(newP.getViews());
		this.setFavorite(newP.isFavorite());
		this.setCreationDate(newP.getCreationDate());
		this.setTimeStamp(newP.getTimeStamp());
	}
	
	/**
	 * Clears the genre, image, cover and thumbnail lists of the product
	 */
	public void clear(){
		// Staff, actors, directors, prices and the chosen cover and thumbnail images are left
		// untouched.
		if (genres != null && !genres.isEmpty())
			genres.clear();
		
		if (images != null && !images.isEmpty())
			images.clear();
		
		if (covers != null && !covers.isEmpty())
			covers.clear();
		
		if (thumbs != null && !thumbs.isEmpty())
			thumbs.clear();
	}
	
	/**
	 * Returns the ID of the Product.
	 * @return the ID of the Product.
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * Sets the ID of the Product.
	 * @param id - the Id of the Product.
	 */
	public void setId(String id) {
		if (id != null)
			this.id = id;
	}

	/**
	 * Returns the Name of the Product.
	 * @return the Name of the Product.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of the Product.
	 * @param name - the name of the Product.
	 */
	public void setName(String name) {
		if (name != null && name.length() > 0)
			this.name = name;
	}

	/**
	 * Returns the parent name of the Product.
	 * @return the parent name of the Product.
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * Sets the parent name of the Product
	 * @param parentName - the parent name of the Product
	 */
	public void setParentName(String parentName) {
		if (parentName != null && parentName.length() > 0)
			this.parentName = parentName;
	}

	/**
	 * Returns the description of the Product.
	 * @return the description of the the Product.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of the Product.
	 * @param description - the decription of the Product.
	 */
	public void setDescription(String description) {
		if (description != null && description.length() > 0)
			this.description = description;
	}

	/**
	 * Returns the short description of the Product
	 * @return the short description of the Product
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * Sets the shortdescription of the Product.
	 * @param shortDescription - the short description.
	 */
	public void setShortDescription(String shortDescription) {
		if (shortDescription != null && shortDescription.length() > 0)
			this.shortDescription = shortDescription;
	}

	/**
	 * Sets the duration, in minutes, of the Product.
	 * @param duration - the duration of the Product.
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Returns the duration, in minutes, of the Product.
	 * @return the duration, in minutes, of the Product.
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * Returns the actors of this Product.
	 * @return the {@link ArrayList} of {@link Person} with all actors of this product.
	 */
	public ArrayList<Person> getActors() {
		return actors;
	}

	/**
	 * Sets the actors of this product.
	 * @param actors - the {@link ArrayList} of {@link Person} with all actors of this product.
	 */
	public void setActors(ArrayList<Person> actors) {
		if (actors != null)
			this.actors = actors;
	}

	/**
	 * Returns the directors of this Product.
	 * @return the {@link ArrayList} of {@link Person} with all directors of this product.
	 */
	public ArrayList<Person> getDirectors() {
		return directors;
	}

	/**
	 * Sets the directors of this Product.
	 * @param directors - the {@link ArrayList} of {@link Person} with all directors of this product.
	 */
	public void setDirectors(ArrayList<Person> directors) {
		if (directors != null)
			this.directors = directors;
	}
	
	/**
	 * Adds an actor to the actors list of this product.
	 * @param actor - the {@link Person} with the actor that will be added to the product.
	 */
	public void addActor(Person actor){
		if (actor != null)
			this.actors.add(actor);
	}
	
	/**
	 * Adds a director to the directors list of this product.
	 * @param director - the {@link Person} with the director that will be added to the product.
	 */
	public void addDirector(Person director){
		if (director != null)
			this.directors.add(director);
	}

	/**
	 * Sets the staff of this Product; actors and directors.
	 * @param staff - the {@link ArrayList} of {@link Person} with all the staff of this product (actors and directors)
	 */
	public void setStaff(ArrayList<Person> staff) {
		if (staff != null) {
			// Fresh lists, so addStaff does not modify the list being iterated nor add to the old actors and directors
			this.staff = new ArrayList<Person>();
			this.actors = new ArrayList<Person>();
			this.directors = new ArrayList<Person>();
			for (Person p : staff) {
				this.addStaff(p);
			}
		}
	}

	/**
	 * Returns an ArrayList with the staff of the actor (actors and directors).
	 * @return an ArrayList with the staff of the actor.
	 */
	public ArrayList<Person> getStaff() {
		return staff;
	}
	
	/**
	 * Adds a staff member to this product.
	 * @param staffMember - the {@link Person} object with the staff member that will be added to the product.
	 */
	public void addStaff(Person staffMember){
		if (this.staff == null)
			this.staff = new ArrayList<Person>();
		
		if (staffMember != null) {
			this.staff.add(staffMember);
			// Every member goes into staff; only Actor and Director roles are also added to their
			// own list, and other roles stay in staff alone.
			switch (staffMember.getRole()) {
				case Actor:
					this.addActor(staffMember);
					break;
				case Director:
					this.addDirector(staffMember);
					break;
			}
		}
	}

	/**
	 * Return the value of flag "IsNew", which indicates that the product is relatively new.
	 * @return the value of flag "IsNew", which indicates that the product is relatively new.
	 */
	public boolean isNew() {
		return isNew;
	}

	/**
	 * Sets the flag isNew, which indicates that the product is relatively new.
	 * @param isNew - the "new" value to be set.
	 */
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * Return the value of flag "IsFree", which indicates that the product is free.
	 * @return the value of flag "IsFree", which indicates that the product is free.
	 */
	public boolean isFree() {
		return isFree;
	}

	/**
	 * Sets the flag IsFree.
	 * @param isFree - the "free" value to be set.
	 */
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	/**
	 * Returns the "IsRented" flag. It is different to availability.isRented()
	 * @return the value of flag "IsRented". This is NOT the same that Availability.isRented()!.
	 */
	public boolean isRented() {
		return isRented;
	}

	/**
	 * Sets the "IsRented" flag.
	 * @param isRented - the flag with the "rented" value to be set in the product.
	 */
	public void setRented(boolean isRented) {
		this.isRented = isRented;
	}

	/**
	 * Indicates if the product is already buyed.
	 * @return the value of flag "IsBuyed", which indicates that Product IS already buyed.
	 */
	public boolean isBuyed() {
		return isBuyed;
	}

	/**
	 * Set the value for the flag IsBuyed, which indicates that the product is already buyed.
	 * @param isBuyed - the flag with the "buyed" value to be set in the product.
	 */
	public void setBuyed(boolean isBuyed) {
		this.isBuyed = isBuyed;
	}

	/**
	 * Return the value of flag "CanRent", which indicates that the product can be rented.
	 * @return the value of flag "CanRent", which indicates that the product can be rented.
	 */
	public boolean canRent() {
		return canRent;
	}
	
	/**
	 * Sets the flag "CanRent"
	 * @param canRent - the flag with the value of "CanRent" to be set in the product.
	 */
	public void setCanRent(boolean canRent) {
		this.canRent = canRent;
	}
	
	/**
	 * Sets the value of "HaveVoDAccess"
	 * @param haveVoDAccess - the flag with the HaveVoD access value
	 */
	public void setHaveVoDAccess(boolean haveVoDAccess){
		this.haveVoDAccess = haveVoDAccess;
	}

	/**
	 * Indicates that user has access to VoD.
	 * @return a flag that indicates the access to VoD by the user.
	 */
	public boolean haveVoDAccess(){
		return this.haveVoDAccess;
	}
	
	/**
	 * Indicates that the product can be played.
	 * @return a flag that indicated if it can be played.
	 */
	public boolean canPlay() {
		return canPlay;
	}

	/**
	 * Sets the flag "CanPlay" in the product.
	 * @param canPlay - the flag to be stored.
	 */
	public void setCanPlay(boolean canPlay) {
		this.canPlay = canPlay;
	}

	/**
	 * Retuns the askParentalPINForViewDetail flag value. If true, a parental PIN will be asked to user for viewing product detail.
	 * @return askParentalPINForViewDetail flag value.
	 */
	public boolean askParentalPINForViewDetail() {
		return askParentalPINForViewDetail;
	}

	/**
	 * Sets the Ask Parental PIN For Viewing Product Detail flag.
	 * @param askParentalPINForViewDetail - the flag to be stored.
	 */
	public void setAskParentalPINForViewDetail(boolean askParentalPINForViewDetail) {
		this.askParentalPINForViewDetail = askParentalPINForViewDetail;
	}

	/**
	 * Returns the Ask Parental PIN For Purchase flag.
	 * @return the Ask Parental PIN For Purchase flag.
	 */
	public boolean askParentalPINForPurchase() {
		return askParentalPINForPurchase;
	}

	/**
	 * Sets the Ask Parental PIN For Purchase flag.
	 * @param askParentalPINForPurchase - the flag to be stored.
	 */
	public void setAskParentalPINForPurchase(boolean askParentalPINForPurchase) {
		this.askParentalPINForPurchase = askParentalPINForPurchase;
	}

	/**
	 * Indicates if the application must ask for Purchase PIN for purchasing this product.
	 * @return if the application must ask for Purchase PIN for purchasing this product
	 */
	public boolean askPurchasePINForPurchase() {
		return askPurchasePINForPurchase;
	}

	/**
	 * Sets the askPurchasePINForPurchase flag value.
	 * @param askPurchasePINForPurchase - the askPurchasePINForPurchase flag value to be stored.
	 */
	public void setAskPurchasePINForPurchase(boolean askPurchasePINForPurchase) {
		this.askPurchasePINForPurchase = askPurchasePINForPurchase;
	}

	/**
	 * Return the Age Rating of this product.
	 * @return the Age Rated of this product.
	 */
	public AgeRating getAgeRating() {
		return ageRating;
	}

	/**
	 * Sets the Age Rating of this product.
	 * @param ageRating - the {@link AgeRating} object to be stored.
	 */
	public void setAgeRating(AgeRating ageRating) {
		// Rules for updating
		if (this.ageRating == null) {
			this.ageRating = ageRating;
		} else if ((ageRating != null) && (ageRating.getId() != 0)) {
			this.ageRating = ageRating;
		}
	}

	/**
	 * Returns an ArrayList of {@link Price} with ALL product prices. 
	 * @return an ArrayList of {@link Price} with ALL product prices. 
	 */
	public ArrayList<Price> getPrices() {
		return prices;
	} 

	/**
	 * Sets the ArrayList of {@link Price} with ALL product prices.
	 * @param prices - the {@link ArrayList} of {@link Price} objects to be stored.
	 */
	public void setPrices(ArrayList<Price> prices) {
		if (prices != null)
			this.prices = prices;
	}

	/**
	 * Returns the Default Price of the product.
	 * @return the {@link Price} object with the Default Price of the product.
	 */
	public Price getDefaultPrice() {
		return defaultPrice;
	}

	/**
	 * Sets the Default Price of the product.
	 * @param defaultPrice - the {@link Price} object with the Default Price of the product.
	 */
	public void setDefaultPrice(Price defaultPrice) {
		if (defaultPrice != null)
			this.defaultPrice = defaultPrice;
	}

	/**
	 * Returns the price description of a product (24h, one week, one month, quarter...)
	 * @param myPrices - the ArrayList of {@link Price} with the product prices. If not provided, will be used the product prices.
	 * @param position - the selected item position in list
	 * @return the price description.
	 */
	public String getRecurrenceDescription(ArrayList<Price> myPrices, int position) {
		// A negative position is treated as 0, and a position past the end of the chosen list also
		// falls back to 0. When myPrices is null or empty the product prices are used, and "" is
		// returned if neither list has entries.
		Price selectedPrice = null;
		String recurrenceDescription = "";
		
		if (position < 0) {
			position = 0;
		}
		
		if (myPrices == null || myPrices.isEmpty()) {
			if (getPrices() != null && !getPrices().isEmpty()) {
				if (position >= getPrices().size()) {
					position = 0;
				}
				selectedPrice = getPrices().get(position);
			}
		} else {
			if (position >= myPrices.size()) {
				position = 0;
			}
			selectedPrice = myPrices.get(position);
		}

		if (selectedPrice != null) {
			Application app = AppSettings.getApplication();
			RecurrenceType recurrenceType = RecurrenceType.Unknown;
			if (selectedPrice != null && selectedPrice.getRecurrence() != null) {
				recurrenceType = selectedPrice.getRecurrence();
			}
			
			// Recurring prices get a periodic label and one-off prices a fixed span. For example,
			// a Quarter price reads as the "each" label plus "3" and the months label when
			// recurring, and just "3" plus the months label otherwise. Daily, TwoDays and
			// ThreeDays one-off spans are the literal "24h", "48h" and "72h".
			switch (recurrenceType) {
				case Daily:
					recurrenceDescription = selectedPrice.isRecurring() ? app.getString(R.string.lbl_daily) : "24h";
					break;
				case Weekly:
					recurrenceDescription = (selectedPrice.isRecurring()) ? app.getString(R.string.lbl_weekly) : "1 " + AppSettings.getApplication().getString(R.string.lbl_week);
					break;
				case TwoDays:
					recurrenceDescription = (selectedPrice.isRecurring()) ? app.getString(R.string.lbl_each) + " 2 " + app.getString(R.string.lbl_days) : "48h";
					break;
				case ThreeDays:
					recurrenceDescription = (selectedPrice.isRecurring()) ? app.getString(R.string.lbl_each) + " 3 " + app.getString(R.string.lbl_days) : "72h";
					break;
				case FourDays:
					recurrenceDescription = selectedPrice.isRecurring() ? app.getString(R.string.lbl_each) + " " : "";
					recurrenceDescription += "4 " + app.getString(R.string.lbl_days);
					break;
				case FiveDays:
					recurrenceDescription = selectedPrice.isRecurring() ? app.getString(R.string.lbl_each) + " " : "";
					recurrenceDescription += "5 " + AppSettings.getApplication().getString(R.string.lbl_days);
					break;
				case SixDays:
					recurrenceDescription = selectedPrice.isRecurring() ? app.getString(R.string.lbl_each) + " " : "";
					recurrenceDescription += "6 " + AppSettings.getApplication().getString(R.string.lbl_days);
					break;
				case Monthly:
					recurrenceDescription = (selectedPrice.isRecurring()) ? app.getString(R.string.lbl_monthly) : "1 " + AppSettings.getApplication().getString(R.string.lbl_month);
					break;
				case Quarter:
					recurrenceDescription = selectedPrice.isRecurring() ? app.getString(R.string.lbl_each) + " " : "";
					recurrenceDescription += "3 " + AppSettings.getApplication().getString(R.string.lbl_months);
					break;
				case Half:
					recurrenceDescription = selectedPrice.isRecurring() ? app.getString(R.string.lbl_each) + " " : "";
					recurrenceDescription += "6 " + AppSettings.getApplication().getString(R.string.lbl_months);
					break;
				case Yearly:
					recurrenceDescription = (selectedPrice.isRecurring()) ? app.getString(R.string.lbl_yearly) : "1 " + AppSettings.getApplication().getString(R.string.lbl_year);
					break;
				default:
					recurrenceDescription ="";
			}
		}
		
		return recurrenceDescription;
	}

	/**
	 * Returns an ArrayList<Genre> with the genres of the product.
	 * @return ArrayList<Genre> with the genres of the product.
	 */
	public ArrayList<Genre> getGenres() {
		return genres;
	}

	/**
	 * Set the Genres of the product.
	 * @param genres - the {@link ArrayList} of {@link Genre} to be stored.
	 */
	public void setGenres(ArrayList<Genre> genres) {
		if (genres != null) 
			this.genres = genres;
	}

	/**
	 * Set the Product type, such as Movie, Channel, ChannelEPG, etc.
	 * @param type - the type of product.
	 */
	public void setType(ProductType type) {
		this.type = type;
	}

	/**
	 * Returns the Product type, such as Movie, Channel, ChannelEPG, etc.
	 * @return the type of product.
	 */
	public ProductType getType() {
		return type;
	}

	/**
	 * Sets the Availability information for this product.
	 * @param availability - the {@link Availability} object with the availability indo for this product.
	 */
	public void setAvailability(Availability availability) {
		this.availability = availability;
		
		// After setting availability, the pack, free, rented and "CanPlay" properties are derived from it

		switch (this.availability.getSourceProductType()) {
			case Bundle:
			case Season:
			case Subscription:
			case Playlist:
				// Set product pack
				this.setPackId(this.availability.getSourceProductId());
				this.setPackType(this.availability.getSourceProductType());
				break;
			default:
				break;
		}

		// Only ever sets the free flag; a non-free access reason leaves an earlier true value in
		// place.
		if (this.availability.getAccessReason() == AccessReasonType.Free) {
			this.setFree(true);
		}

		switch (this.availability.getAccessReason()) {
			case Free:
				this.setCanPlay(true);
				this.setRented(false);
				break;
			case Subscription:
				this.setCanPlay(true);
				this.setRented(true);
				break;
			case Purchase:
				this.setCanPlay(true);
				this.setRented(true);
				break;
			case Rental:
				this.setCanPlay(true);
				this.setRented(true);
				break;
			case Playlist:
				this.setCanPlay(true);
				this.setRented(true);
				break;
			default: // NotAllowed and other
				this.setCanPlay(false);
				this.setRented(false);
				break;
		}
		
		// Checked after the switch, so remaining rental hours make the product playable even when
		// the access reason is NotAllowed.
		if (this.availability.getRentalHoursLeft() > 0) {
			this.setCanPlay(true);
		}
		// Replaces the prices with those from availability, unless that list is null.
		setPrices(this.availability.getPrices());
	}

	/**
	 * Returns the availability information of this product.
	 * @return the availability information of this product.
	 */
	public Availability getAvailability() {
		return availability;
	}
	
	/**
	 * Sets the packId to this product.
	 * @param packId - the packId to be stored.
	 */
	public void setPackId(String packId){
		this.packId = packId;
	}

	/**
	 * Returns the packId to this product.
	 * @return the packId to this product.
	 */
	public String getPackId(){
		return this.packId;
	}

	/**
	 * Sets the pack type of this product. It is the type of the main product, such as Subscription, Season, Bundle...
	 * @param packType - the packType to be set.
	 */
	public void setPackType(ProductType packType){
		if (packType != null)
			this.packType = packType;
	}

	/**
	 * Returns the pack type of this product. It is the type of the main product, such as Subscription, Season, Bundle...
	 * @return the pack type of this product. It is the type of the main product, such as Subscription, Season, Bundle...
	 */
	public ProductType getPackType() {
		return this.packType;
	}

	/**
	 * Returns the rating stars of the product.
	 * @return the rating stars of the product.
	 */
	public double getRatingStars() {
		return ratingStars;
	}
	
	/**
	 * Sets the rating stars of the product.
	 * @param ratingStars - the rating stars to be stored.
	 */
	public void setRatingStars(double ratingStars) {
		// Zero or negative values are ignored, so a stored rating cannot be reset to 0 through
		// this setter.
		if (ratingStars > 0)
			this.ratingStars = ratingStars;
	}

	/**
	 * Returns the User rating stars of the product. Stars rated by the user in the application.
	 * @return the rating stars of the product.
	 */
	public double getUserRatingStars() {
		return userRatingStars;
	}
	
	/**
	 * Sets the user rating stars.
	 * @param userRatingStars - the rating stars to be stored.
	 */
	public void setUserRatingStars(double userRatingStars) {
		this.userRatingStars = userRatingStars;
	}
	
	/**
	 * Returns an integer with views of this product.
	 * @return an integer with views of this product.
	 */
	public int getViews() {
		return views;
	}

	/**
	 * Sets the total views of this product.
	 * @param views - the total views of this product.
	 */
	public void setViews(int views) {
		// Views only grow; for example, with 10 stored, setting 5 keeps 10.
		if (views > this.views)
			this.views = views;
	}

	/**
	 * Returns a flag that indicates that this item is favorite.
	 * @return a flag that indicates that this item is favorite.
	 */
	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * Sets the isFavorite flag for this product.
	 * @param isFavorite - the isFavorite flag.
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	
	/**
	 * Toggle the isFavorite flag value from false to true ande from true to false
	 */
	public void toggleFavorite(){
		if (this.isFavorite){
			this.isFavorite = false;
		}
		else{
			this.isFavorite = true;
		}
	}
	
    /**
     * Indicates if the product is a recommended product.
     * @return if the product is a recommended product.
     */
	public boolean isRecommended() {
		return isRecommended;
	}
	
    /**
     * Sets the Recommended flag for this product.
     * @param isRecommended - the flag with the value to be stored.
     */
	public void setRecommended(boolean isRecommended) {
		this.isRecommended = isRecommended;
	}

    /**
     * Sets the Recommended Type property.
     * @param type - the type to be stored.
     */
	public void setRecommendedType(RecommendedType type){
        this.recommendedType = type;
    }

	/**
	 * Returns the Recommended Type property.
	 * @return the Recommended Type property.
	 */
	public RecommendedType getRecommendedType(){
        return this.recommendedType;
    }

    /**
     * Sets the Queue Type.
     * @param type - the type to be stored.
     */
    public void setQueueType(QueueType type){ this.queueType = type; }

    /**
     * Returns the Queue Type.
     * @return the Queue Type.
     */
    public QueueType getQueueType(){ return this.queueType; }

    /**
     * Sets the ProductStatusType object.
     * @param status - the product status.
     */
    public void setProductStatus(ProductStatusType status){ this.productStatus = status; }

    /**
     * Returns the ProductStatusType object.
     * @return the ProductStatusType object.
     */
    public ProductStatusType getProductStatus(){ return this.productStatus; }
    
    /**
     * Sets the {@link ArrayList} of {@link Image} with product images... The rest of images (covers and thumbnails) will be catalog,
     * and prepared to show them.
     * 
     * @param images - the {@link ArrayList} of {@link Image} with product images.
     */
    public void setImages(ArrayList<Image> images){
    	// covers and thumbs end up as the same list object as images. An empty or null list is
    	// ignored, so the previous images stay.
    	if ((images != null) && (images.size() > 0)) {
    		this.setCovers(images);
    		this.setThumbs(images);
    		this.images = images;
    	}
    }
    
    /**
     * Returns an ArrayList with the raw images of this product.
     * @return an ArrayList with the raw images of this product.
     */
    public ArrayList<Image> getImages(){
    	return this.images;
    }
    
    /**
     * Adds the raw  image to the ArrayList of this product
	 * @param image - the {@link Image} object to be added to the product
	 */
	public void addImage(Image image){
		if (image != null) {
			// Does not recatalog; catalogImages must be called afterwards for covers and
			// thumbnails to reflect the new image.
			this.images.add(image);
		}
	}
	
	/**
	 * Catalogs the images, adding covers and thumbnails to the product using Image
	 */
	public void catalogImages(){
		this.setCovers(this.images);
		this.setThumbs(this.images);
	}

    /**
     * Returns an ArrayList of {@link Image} objects with Covers.
     * @return an ArrayList of {@link Image} objects with Covers.
     */
    public ArrayList<Image> getCovers(){
    	return this.covers;
    }

    /**
     * Returns the small Image Cover.
     * @return the small Image Cover.
     */
    public Image getSmallCover(){
    	// If missing, use the image whose width is closest to 70
		if (this.smallCover == null || this.smallCover.getUrl().equals("")){
			Image mImage = this.getCoverByWidth(70, false);
			// Accepts the closest image only if its width is strictly between 0 and 140, e.g. 100
			// passes (|100 - 70| = 30) but 140 does not. The result is cached in smallCover.
			if (mImage != null && Math.abs(mImage.getWidth() - 70) < 70) {
				this.smallCover = mImage;
			}
		}
    	
    	return this.smallCover;
    }
    
    /**
     * Returns the big Image Cover.
     * @return the big Image Cover.
     */
    public Image getBigCover(){
    	if (this.bigCover == null || this.bigCover.getUrl().equals("")){
			// Unlike the small cover, any width is accepted here, as long as at least one raw
			// image exists.
			Image mImage = this.getCoverByWidth(160, false);
			if (mImage != null){
				this.bigCover = mImage;
			}
		}
    	
    	return this.bigCover;
    }

    /**
     * Returns the cover image closest to the specified width.
     * @param width - the width
     * @param onlyEvenWidth - if we must use only even width images or not.
     * @return the closest image, or null if none was found.
     */
    public Image getCoverByWidth(int width, boolean onlyEvenWidth){
    	// Searches the raw images, not the catalogued covers. Because the comparison is strict,
    	// the first image wins a tie; for width 70, images of 60 and 80 return the 60 one. Returns
    	// null when there are no images or, with onlyEvenWidth, no even-width image.
    	Image mImage = null;
    	
		if (this.images != null){
			for (int i = 0; i < this.images.size(); i++){
				Image current = this.images.get(i);
				if (!onlyEvenWidth || (onlyEvenWidth && ((current.getWidth() % 2) == 0)))
					if (Math.abs(current.getWidth() - width) >= 0) {
						if ((mImage == null) || (Math.abs(current.getWidth() - width) < Math.abs(mImage.getWidth() - width))) {
							mImage = current;
						}
					}
			}
		}
		
		return mImage;
    }

	/**
	 * Sets the big Image Thumbnail.
	 * @param bigThumb - the {@link Image} of the big Thumb to be set.
	 */
	public void setBigThumb(Image bigThumb) {
		if (bigThumb != null) 
			this.bigThumb = bigThumb;
	}

	/**
	 * Sets the big Image Cover.
	 * @param bigCover - the {@link Image} of the big Cover to be set.
	 */
	public void setBigCover(Image bigCover) {
		if (bigCover != null) 
			this.bigCover = bigCover;
	}

	/**
	 * Returns an ArrayList of {@link Image} objects with Thumbnails.
	 * @return an ArrayList of {@link Image} objects with Thumbnailss.
	 */
	public ArrayList<Image> getThumbs() {
		return thumbs;
	}

	/**
     * Returns the big Image Thumbnail.
     * @return the big Image Thumbnail.
     */
	public Image getBigThumb() {
		return bigThumb;
	}

	/**
     * Returns the small Image Thumbnail.
     * @return the small Image Thumbnail.
     */
	public Image getSmallThumb() {
		return smallThumb;
	}
	
	/**
	 * Sets the {@link ArrayList} of {@link Image} objects with the thumbnails of this product, to use them in GUI.
	 */
	private void setThumbs(ArrayList<Image> thumbs) {
		if ((thumbs != null && !thumbs.isEmpty())) {
			// An image replaces the stored big or small thumbnail only when ImageUtils finds one;
			// the list itself is stored either way.
			Image mImage = ImageUtils.getImage(ImageType.Banner, true, thumbs);
			if (mImage != null){
				this.setBigThumb(mImage);
			}
	
			mImage = ImageUtils.getImage(ImageType.Banner, false, thumbs);
			if (mImage != null){
				this.setSmallThumb(mImage);
			}
	
			this.thumbs = thumbs;
		}
	}

	/**
	 * Sets the {@link ArrayList} of {@link Image} objects with the covers of this product, to use them in GUI.
	 */
	private void setCovers(ArrayList<Image> covers) {
		if ((covers != null & !covers.isEmpty())) {
			// As with thumbnails, a cover is replaced only when ImageUtils returns an image for
			// it.
			Image mImage = ImageUtils.getImage(ImageType.Cover, true, covers);
			if (mImage != null){
				this.setBigCover(mImage);
			}

			mImage = ImageUtils.getImage(ImageType.Cover, false, covers);
			if (mImage != null){
				this.setSmallCover(mImage);
			}

			this.covers = covers;
		}
	}

	/**
	 * Sets the small {@link Image} cover of this product.
	 * @param smallCover - the {@link Image} object with the small cover to be stored.
	 */
	private void setSmallCover(Image smallCover) {
		if(smallCover != null)
			this.smallCover = smallCover;
	}

	/**
	 * Sets the small {@link Image} thumbnail of this product.
	 * @param smallThumb - the {@link Image} object with the small thumb to be stored.
	 */
	private void setSmallThumb(Image smallThumb) {
		if (smallThumb != null) 
			this.smallThumb = smallThumb;
	}

	/**
	 * Indicates if the product is expiring. This property is vaid for products that has a limited time availability, 
	 * and user can play them whithin a range of Availability. 
	 * @return a flag that indicates if the product is expiring.
	 */
	public boolean isExpiring(){
		int hoursLeft = this.availability.getRentalHoursLeft();
		// True only with 1 to 24 rental hours left; 0 hours or none count as not expiring.
		if (hoursLeft > 0 && hoursLeft <= 24)
			return true;
		else
			return false;
	}
	
	/**
	 * Indicates if the product rental has expired. This property is valid for products that has a limited time availability, 
	 * and user can play them whithin a range of Availability. 
	 * @return a flag that indicates if the product rental has expired.
	 */
	public boolean isExpiredRental(){
		Date today = new Date();
		Date expDate = this.getAvailability().getExpirationDate();
		// An expiration time equal to now already counts as expired.
		if (today.getTime() >= expDate.getTime()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns the Creation Date, which is the date of creation assigned to this product.
	 * @return the Creation Date, which is the date of creation assigned to this product.
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * Sets the Creation Date, which is the date of creation assigned to this product.
	 * @param creationDate - ithe Creation Date, which is the date of creation assigned to this product.
	 */
	public void setCreationDate(Date creationDate) {
		if (creationDate.getTime() != 0)
			this.creationDate = creationDate;
	}
	
	/**
	 * Indicates if this product is a PACK
	 * @return a flag that indicates if this product is a PACK
	 */
	public boolean isPack(){
		// Serie counts as a pack here, although getPaidType does not treat it as a pack source.
		if (getType() == ProductType.Subscription || getType() == ProductType.Bundle || getType() == ProductType.Season || getType() == ProductType.Serie) {
			return true;
		} else {
			return false;
		}
	}

	/**
     * Returns the Time Stamp, which is the time of response from the server for this object.
     * @return the Time Stamp, which is the time of response from the server for this object.
     */
	public long getTimeStamp() {
		return timeStamp;
	}

    /**
     * Sets the Time Stamp, which is the time of response from the server for this object.
     * @param timeStamp - the Time Stamp, which is the time of response from the server for this object.
     */
	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Returns the maximum playable quality of this product. If the selected quality is FHD/HD, SD is returned;
	 * otherwise the selected quality is returned.
	 * @param qualitySelectedByUser - the quality selected by user.
	 * @return the maximum playable quality of this product.
	 */
	public QualityType getMaxPlayableQuality(QualityType qualitySelectedByUser){
		QualityType type = qualitySelectedByUser;
		
		// Playback is capped at SD: FullHD and HD map to SD, and any other quality is returned
		// unchanged.
		if (qualitySelectedByUser == QualityType.FullHD || qualitySelectedByUser == QualityType.HD){
			type = QualityType.SD;
		}
		
		return type;
	}

    /**
     * Returns the PaidType which is the main reason to own this product.
     * @return the PaidType which is the main reason to own this product.
     */
    public PaidType getPaidType(){
        PaidType type = PaidType.Unknown;

        Availability availability = this.getAvailability();
        // Owned if it has an expiration date, rental hours left or is free
        if (((availability.getExpirationDate().getTime() > 0)
                || (availability.getRentalHoursLeft() > 0)
                || (availability.getAccessReason() == AccessReasonType.Free))) {
            // Pack...
            if (this.isPack()) {
                // If pack is acomplished with another pack, assign as AnotherPack
                if (((availability.getSourceProductType() == ProductType.Subscription)
                        || (availability.getSourceProductType() == ProductType.Bundle)
                        || (availability.getSourceProductType() == ProductType.Season))
                        && (availability.getSourceProductType() != this.getType())) {
                    type = PaidType.OtherFromPack;
                } else {
                    type = PaidType.Packs;
                }
            } else {
                // For non-pack products, expiring within a day takes precedence over being
                // obtained from a pack. A Playlist source falls through to Other.
                if (isExpiring()) {
                    type = PaidType.Expiring;
                } else {
                    // If pack is acomplished with another pack, assign as AnotherPack
                    if (((availability.getSourceProductType() == ProductType.Subscription)
                            || (availability.getSourceProductType() == ProductType.Bundle)
                            || (availability.getSourceProductType() == ProductType.Season))) {
                        type = PaidType.OtherFromPack;
                    } else {
                        type = PaidType.Other;
                    }
                }
            }
        }

        return type;
    }

	/**
	 * Returns the subscriptionId that will be reported to events after product playback request.
	 * @return the subscriptionId that will be reported to events after product playback request.
	 */
	public String getSubscriptionIdForEventPlayback(){
		// "0" is reported when the product was not reached through a Subscription or Playlist.
		String subsId = "0";
        Availability availability = this.getAvailability();

        if ((availability.getSourceProductType() == ProductType.Subscription)
        		|| (availability.getSourceProductType() == ProductType.Playlist)) {
        	subsId = availability.getSourceProductId();
        }
        
        return subsId;
	}

	/**
	 * Writes the {@link Product} object to the specified {@link Parcel} object.
	 * @param dest - the {@link Parcel} where content will be written. 
	 * @param flags - using in Parcelable implementation.
	 */
	protected void writeProductToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in Product(Parcel) field for field,
		// including isFavorite coming before isBuyed. Booleans travel as 1 or 0 and enums as their
		// int value.
		int booleanToInteger;
		dest.writeString(this.getId());
		dest.writeString(this.getName());
		dest.writeString(this.getParentName());
		dest.writeString(this.getDescription());
		dest.writeString(this.getShortDescription());
		dest.writeInt(this.getDuration());
		dest.writeTypedList(this.getImages());
		dest.writeTypedList(this.getCovers());
		dest.writeTypedList(this.getThumbs());
		// Written through getSmallCover and getBigCover, which may first fill the cover from the
		// raw images, so the parcel can carry a cover the fields did not hold yet.
		dest.writeParcelable(this.getSmallCover(), 0);
		dest.writeParcelable(this.getBigCover(), 0);
		dest.writeParcelable(this.getSmallThumb(), 0);
		dest.writeParcelable(this.getBigThumb(), 0);
		dest.writeInt(this.getType().value());
		booleanToInteger = this.isNew() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.isFree() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.isRented() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.isFavorite() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.isBuyed() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.canRent() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.canPlay() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.haveVoDAccess() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.isRecommended() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.askParentalPINForViewDetail() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.askParentalPINForPurchase() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        booleanToInteger = this.askPurchasePINForPurchase() ? 1 : 0;
        dest.writeInt(booleanToInteger);
        dest.writeParcelable(this.getAgeRating(), 0);
        dest.writeTypedList(this.getPrices());
        dest.writeParcelable(this.getDefaultPrice(), 0);
        dest.writeTypedList(this.getGenres());
        dest.writeParcelable(this.getAvailability(), 0);
        dest.writeString(this.getPackId());
        dest.writeInt(this.getPackType().value());
        dest.writeDouble(this.getRatingStars());
        dest.writeDouble(this.getUserRatingStars());
        dest.writeInt(this.getViews());
        dest.writeTypedList(this.getStaff());
        dest.writeTypedList(this.getActors());
        dest.writeTypedList(this.getDirectors());
        dest.writeInt(this.recommendedType.value());
        dest.writeInt(this.queueType.value());
        dest.writeInt(this.productStatus.value());
        dest.writeLong(this.creationDate != null ? this.creationDate.getTime() : 0);
        dest.writeLong(this.timeStamp);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeProductToParcel(dest,flags);
	}

	/***
	 * Creates a new {@link Product} object from data included in the specified {@link Parcel} object. 
	 * @param in - the {@link Parcel} object with the Product data to be added to this object.
	 */
	public Product(Parcel in) {
		// This constructor does not chain to Product(), so every field starts as null, 0 or false.
		// Setters that skip empty or non-positive values leave those defaults; for example, an
		// empty name read here leaves name null, not "".
		this.setId(in.readString());
		this.setName(in.readString());
		this.setParentName(in.readString());
		this.setDescription(in.readString());
		this.setShortDescription(in.readString());
		this.setDuration(in.readInt());
		if (this.images == null)
			this.images = new ArrayList<Image>();
		in.readTypedList(this.images, Image.CREATOR);
		if (this.covers == null)
			this.covers = new ArrayList<Image>();
		in.readTypedList(this.covers, Image.CREATOR);
		if (this.thumbs == null)
			this.thumbs = new ArrayList<Image>();
		in.readTypedList(this.thumbs, Image.CREATOR);
		this.setSmallCover(in.<Image>readParcelable(Image.class.getClassLoader()));
		this.setBigCover(in.<Image>readParcelable(Image.class.getClassLoader()));
		this.setSmallThumb(in.<Image>readParcelable(Image.class.getClassLoader()));
		this.setBigThumb(in.<Image>readParcelable(Image.class.getClassLoader()));
		this.setType(ProductType.fromInt(in.readInt()));
		this.setNew(in.readInt() == 1);
		this.setFree(in.readInt() == 1);
		this.setRented(in.readInt() == 1);
		this.setFavorite(in.readInt() == 1);
		this.setBuyed(in.readInt() == 1);
		this.setCanRent(in.readInt() == 1);
		this.setCanPlay(in.readInt() == 1);
		this.setHaveVoDAccess(in.readInt() == 1);
		this.setRecommended(in.readInt() == 1);
		this.setAskParentalPINForViewDetail(in.readInt() == 1);
		this.setAskParentalPINForPurchase(in.readInt() == 1);
		this.setAskPurchasePINForPurchase(in.readInt() == 1);
		this.setAgeRating((AgeRating)in.readParcelable(com.melvero.enjoy.lib.sdl.data.AgeRating.class.getClassLoader()));
		// Prices
		if (this.prices == null)
			this.prices = new ArrayList<Price>();
		in.readTypedList(this.prices, Price.CREATOR);
		this.setDefaultPrice((Price)in.readParcelable(Price.class.getClassLoader()));
		if (this.genres == null)
			this.genres = new ArrayList<Genre>();
		in.readTypedList(this.genres, Genre.CREATOR);
		// Placed after the flags, prices and pack fields have been read, so the values derived
		// here replace the canPlay, rented and free flags and the prices read above. The packId
		// and packType read next then override any pack taken from availability.
		this.setAvailability((Availability)in.readParcelable(Availability.class.getClassLoader()));
		this.setPackId(in.readString());
		this.setPackType(ProductType.fromInt(in.readInt()));
		this.setRatingStars(in.readDouble());
		this.setUserRatingStars(in.readDouble());
		this.setViews(in.readInt());
		if (this.getStaff() == null)
			this.setStaff(new ArrayList<Person>());
		in.readTypedList(this.getStaff(), Person.CREATOR);
		if (this.getActors() == null)
			this.setActors(new ArrayList<Person>());
		in.readTypedList(this.getActors(), Person.CREATOR);
		if (this.getDirectors() == null)
			this.setDirectors(new ArrayList<Person>());
		in.readTypedList(this.getDirectors(), Person.CREATOR);
        this.setRecommendedType(RecommendedType.fromInt(in.readInt()));
        this.setQueueType(QueueType.fromInt(in.readInt()));
        this.setProductStatus(ProductStatusType.fromInt(in.readInt()));
		// Assigned directly rather than through setCreationDate, so an epoch value of 0 written
		// for a missing date survives the round trip instead of being filtered out.
		this.creationDate = new Date(in.readLong());
        this.setTimeStamp(in.readLong());
	}
	
	@Override
	public boolean isFinalProduct(){
		// A product is never a final product and always counts as one item in a list.
		return false;
	}
	
	@Override
	public int getNumProducts(){
		return 1;
	}
	
	@Override
	public ListableType getListType(){
		return ListableType.NonFinalProduct;
	}
	
	@Override 
	public boolean equals(Object o) { 
		if (this == o) {
			return true; 
		}
 
		if (!(o instanceof Product)) {
			return false; 
		}
		Product lhs = (Product) o;

		// Products of different subclasses are equal when both id and type match, since only
		// instanceof Product is checked.
		return (id==null? lhs.id==null: id.equals(lhs.id)) && (type==null? lhs.type==null: type == lhs.type);
	}

}
