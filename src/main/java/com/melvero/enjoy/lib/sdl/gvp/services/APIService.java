/*
 * Defines the shared request-and-parse base for API service wrappers; each method sends one named
 * method call through the owning GVPService and turns the JSON reply into data objects. List
 * methods read a "Count" and a "List" array, convert each entry through JsonToDto, stamp it with
 * the current user's timestamp and count entries that fail to convert. That count feeds a final
 * capacity trim. Some methods also write shared state held by the GVPService: the user's products,
 * the category catalog, the playlist subscription and the current transaction. Callers read the
 * outcome of the most recent request from the GVPService status code and message.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Availability;
import com.melvero.enjoy.lib.sdl.data.Category;
import com.melvero.enjoy.lib.sdl.data.Credit;
import com.melvero.enjoy.lib.sdl.data.InstancePaymentSettings;
import com.melvero.enjoy.lib.sdl.data.Pack;
import com.melvero.enjoy.lib.sdl.data.Playlist;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.Purchase;
import com.melvero.enjoy.lib.sdl.data.Season;
import com.melvero.enjoy.lib.sdl.data.Subscription;
import com.melvero.enjoy.lib.sdl.data.SubtitleJSONFile;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.data.UserDevices;
import com.melvero.enjoy.lib.sdl.data.type.AccessReasonType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.RecommendedType;
import com.melvero.enjoy.lib.sdl.data.type.SubscriptionType;
import com.melvero.enjoy.lib.sdl.gvp.GVPService;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Basic API Service. 
 *
 */
public abstract class APIService {
	/**
	 * Log tag used by every log call in this class.
	 */
	protected String Tag = "APIService";
	/**
	 * The API Service Name of the Service.
	 */
	protected String apiServiceName;
	/**
	 * The status code of the last call.
	 */
	protected int statusCode;
	/**
	 * The status message of the last call.
	 */
	protected String statusMessage;

	/**
	 * The GVPService that invoked the Service.
	 */
	protected GVPService gvpService;

	/**
	 * The cast throws ClassCastException unless the service passed in is a GVPService; every
	 * request below depends on this reference.
	 */
	protected APIService(Service service) {
		this.gvpService = (GVPService) service;
	}
	
	static int p_limit = 100;
	
	/**
	 * Fetches playlists, accepting the array either at List.Playlists or directly at List. Entries
	 * that fail to convert are skipped and counted rather than ending the loop. A JSON error
	 * leaves whatever was collected so far and logs it.
	 */
	protected Vector<Playlist> getPlaylists(String method, ArrayList<NameValuePair> params, int offset) {
		Vector<Playlist> playlists = new Vector<Playlist>();

		// apiServiceName is sent as the service name, so whatever value it holds decides which API
		// service receives every request made by this class.
		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);

		if (result != null) {
			JSONArray list;
			try {
				// A missing Count throws JSONException, which skips the whole list and returns the
				// empty vector made above.
				int totalCount = result.getInt("Count");
				
				if(offset > 0) {
					// Count is the server total, so the offset is removed to size the vector for
					// the remaining items; clamping at 0 keeps the Vector constructor from
					// rejecting a negative capacity, e.g. Count 10 and offset 15 gives 0.
					totalCount = Math.max(totalCount - offset, 0);
				}
				
				try {
					// When List is a plain array, getJSONObject throws and the catch reads List as
					// the array itself.
					list = result.getJSONObject("List").getJSONArray("Playlists");
				} catch (Exception e) {
					list = result.getJSONArray("List");
				}	

				playlists = new Vector<Playlist>(totalCount);
				User u = gvpService.getUser();
				
				int nullProducts = 0;
				for (int i = 0; i < list.length(); i++) {
					Playlist p = JsonToDto.initializePlaylist(list.getJSONObject(i));
					if(p != null){
						if (u != null){				
							p.setTimeStamp(u.getTimestamp());
							// For a user subscribed to playlists, each playlist's access reason is
							// overwritten to Subscription, whatever the JSON said.
							if (u.isPlaylistsSubscribed()) {
								p.getAvailability().setAccessReason(AccessReasonType.Subscription);
							}
						}
						playlists.add(p);
					}
					else{
						nullProducts++;
					}
				}
				// Trims only when converted plus skipped entries equal the remaining count,
				// meaning the reply held every remaining item; e.g. Count 50, offset 20 gives 30,
				// and 28 playlists plus 2 skipped trims. A shorter page keeps the capacity
				// reserved above.
				if(playlists.size() + nullProducts == totalCount){
					playlists.trimToSize();
				}
			} catch (JSONException e) {
				Log.e(Tag, "error getting playlists", e);
			}
		}
		return playlists;
	}
	
	
	/**
	 * Gets the product
	 * @param method
	 * @param params
	 * @param detailed
	 * @return
	 */
	protected Product getProduct(String method, ArrayList<NameValuePair> params, boolean detailed) {
		Product movie = null;

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);
		
		// The reply is parsed only when the status code of this request is OK, so an error body is
		// never converted into a product.
		if (gvpService.getStatusCode() == Service.STATUS_OK) {			
			if (result != null) {
				if(detailed){
					movie = JsonToDto.initializeDetailMovie(result);
				}else{
					movie = JsonToDto.initializeSimpleMovie(result);
				}
			}
		}		

		User u = gvpService.getUser();
		if (u != null && movie != null) {
			movie.setTimeStamp(u.getTimestamp());
		}			
			
		return movie;
	}

	/**
	 * Gets a userProduct
	 * @param method
	 * @param params
	 * @param delete -> delete on cms and local user product
	 * @return
	 */
	protected Product getUserProduct(String method, ArrayList<NameValuePair> params, boolean delete) {
		// Converts the reply into a user product and, on an OK status, mirrors the change in the
		// local user: it removes the product when delete is true and adds it otherwise. The local
		// change happens only after the server call succeeds.
		Product pr = null;

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);

		if (result != null) {
			pr = JsonToDto.initializeUserProduct(result);
		}
		
		if (pr != null && gvpService.getStatusCode() == Service.STATUS_OK) {
			if (delete) {
				gvpService.getUser().deleteUserProduct(pr);
			} else {
				gvpService.getUser().addUserProduct(pr);
			}
		}
		
		return pr;
	}
	
	/**
	 * Gets the userProduct
	 * @param method
	 * @param params
	 * @return
	 */
	protected Product getUserProduct(String method, ArrayList<NameValuePair> params) {
		// Defaults to adding the product to the local user.
		return getUserProduct(method, params, false);
	}
	
	/**
	 * Gets a Vector of Movies
	 * @param method
	 * @param params
	 * @return
	 */
	protected Vector<Product> getMovies(String method, ArrayList<NameValuePair> params, boolean detailed, int offset) {
		return getMovies(method, null, params, detailed, offset);
	}
	
	/**
	 * Gets a Vector of Movies
	 * @param method
	 * @param params
	 * @return
	 */
	protected Vector<Product> getMovies(String method, Availability av, ArrayList<NameValuePair> params, boolean detailed, int offset) {
		Vector<Product> movies = new Vector<Product>();

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);
		
		if (result != null) {
			try {
				int totalCount = result.getInt("Count");
				
				if(offset > 0) {
					totalCount -= offset;
				}
				JSONArray list = result.getJSONArray("List");
				try{
					movies = new Vector<Product>(totalCount);
				}catch(Exception ex){
					movies = new Vector<Product>(list.length());
				}
				
				User u = gvpService.getUser();
				Product movie = null;
				int nullProducts = 0;
				for (int i = 0; i < list.length(); i++) {
					try{
						movie = null;
						if(detailed){
							movie = JsonToDto.initializeDetailMovie(list.getJSONObject(i));
						}else{
							movie = JsonToDto.initializeSimpleMovie(list.getJSONObject(i));						
						}
						
						if(movie != null){
							if (u != null){
	
								movie.setTimeStamp(u.getTimestamp());
								
								// The given availability replaces each movie's own only when a
								// user is present, because this check is nested inside the user
								// check.
								if (av != null) {
									movie.setAvailability(av);
								}
							}
							movies.add(movie);
						}
						else{
							nullProducts++;
						}
					}
					catch(Exception e){
						Log.d(Tag,"error reading a movie", e);
						nullProducts++;						
					}
				}
				
				if(movies.size() + nullProducts == totalCount){
					movies.trimToSize();
				}
			} catch (JSONException e) {
				Log.d(Tag,"error reading the list of movies", e);
			}
		}
		
		return movies;
	}

	/**
	 * Gets the products
	 * @param method
	 * @param params
	 */
	protected Vector<Product> getProducts(String method, ArrayList<NameValuePair> params, int offset) {
		Vector<Product> products = new Vector<Product>();

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);
		
		if (result != null) {
			try {
				int totalCount = result.getInt("Count");
				
				if(offset > 0) {
					totalCount = Math.max(totalCount - offset, 0);
				}
				JSONArray list = result.getJSONArray("List");
				
				products = new Vector<Product>(totalCount);
				
				User u = gvpService.getUser();
				
				int nullProducts = 0;
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					try{
						ProductType type =  ProductType.fromInt(item.getInt("ProductType"));
						Product product = null;
						// Switching on a null type throws, and the per-item catch counts it as
						// skipped; types not listed here leave product null and are counted the
						// same way.
						switch(type){
							case Bundle:
								product = JsonToDto.initializeBundle(item.getJSONObject("Bundle"));
								break;
							case Movie:
							case Serie:
							case Season:
								product = JsonToDto.initializeDetailMovie(item.getJSONObject("Movie"));
								break;
							case Subscription:
								product =JsonToDto.initializeSubscription(item.getJSONObject("Subscription"));
								break;
							case Playlist:
								product = JsonToDto.initializePlaylist(item.getJSONObject("Playlist"));
								break;
						}
						
						if(product != null){
							// The outer ProductId and Stars override what the nested parser set;
							// if either field is missing, the entry throws and is counted as
							// skipped.
							product.setId(item.getString("ProductId"));
							product.setRatingStars(item.getDouble("Stars"));
							if(u != null){
								product.setTimeStamp(u.getTimestamp());
							}
							products.add(product);
						}
						else{
							nullProducts++;
						}
					}
					catch(Exception e){
						Log.d(Tag,"error reading a product", e);
						nullProducts++;						
					}
				}
				
				if(products.size() + nullProducts == totalCount){
					products.trimToSize();
				}
			} catch (JSONException e) {
				Log.d(Tag,"error reading the list of products", e);
			}
		}
		
		return products;
	}
	
	/**
	 * Gets the recommendations for a product
	 * @param method
	 * @param params
	 * @return
	 */
	protected HashMap<RecommendedType, Vector<Product>> getRecommendations(String method, ArrayList<NameValuePair> params) {
		HashMap<RecommendedType, Vector<Product>> recommendations = new HashMap<RecommendedType, Vector<Product>>();

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);

		if (result != null) {
			try {
				JSONArray list = result.getJSONArray("List");
				
				for(int i = 0; i < list.length(); i++){					
					// The try wraps the whole inner loop, so an error on one product drops the
					// rest of that group, while products already added stay in the map.
					try{	
						JSONArray products = list.getJSONObject(i).getJSONArray("Product");
						for(int j = 0; j < products.length(); j++){
							Product recommendation = null;
							recommendation = JsonToDto.initializeProductRecommendation(products.getJSONObject(j),list.getJSONObject(i).getInt("Type"));
							
							if ( recommendation != null) {
								Vector<Product> aux = recommendations.get(recommendation.getRecommendedType());
								if (aux == null) {
									aux = new Vector<Product>();
								}
								aux.add(recommendation);
								
								// Putting the vector back is needed only the first time a type
								// appears; afterwards it re-stores the same vector.
								recommendations.put(recommendation.getRecommendedType(), aux);
							}
						}					
					} catch (Exception e) {
						Log.d(Tag,"error reading a recommendation", e);
					}
				}			
			} catch (JSONException e) {
				Log.d(Tag,"error reading the list of recommendations", e);
			}
		}		
		return recommendations;
	}	
	
	/**
	 * Gets a pack
	 * @param method
	 * @param params
	 * @param packType
	 * @return
	 */
	protected Pack getPack(String method, ArrayList<NameValuePair> params, ProductType packType) {
		// A non-null packType decides the parser; otherwise the type is read from the reply. Any
		// type other than Bundle, Playlist or Subscription returns null.
		Pack pack = null;

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);
			
		if (result != null) {
			ProductType type = packType;
			if (type == null) {
				type = getType(result);
			}						
			
			if (type == ProductType.Bundle) {
				pack = JsonToDto.initializeBundle(result);
			} 
			else if (type == ProductType.Playlist) {
				pack = JsonToDto.initializePlaylist(result);
			} 
			else if (type == ProductType.Subscription) {
				pack = JsonToDto.initializeSubscription(result);		
			}
		}

		if (pack != null) {
			User u = gvpService.getUser();
			if (u != null){				
				pack.setTimeStamp(u.getTimestamp());
			}
		}
		
		return pack;
	}
	
	/**
	 * Tries the Type field first and then ProductType, the field used by unified product replies;
	 * returns null when neither can be read as an int.
	 */
	private ProductType getType(JSONObject res) {
		try {
			return ProductType.fromInt(res.getInt("Type"));
		} catch (JSONException e) {
			Log.i(Tag, "error getting product type.. trying unified products");
		
			try {
			 return ProductType.fromInt(res.getInt("ProductType"));			
			} catch(JSONException ee) {
				Log.e(Tag, "Error getting the product type", ee);				
			}
		}
		return null;
	}

	/**
	 * Gets a vector of packs
	 * @param method
	 * @param params
	 * @param packType
	 */
	protected Vector<? extends Pack> getPacks(String method, ArrayList<NameValuePair> params, ProductType packType, int offset) {
		Vector<Pack> packs = null;
		
		if (params == null) {
			// Replaces null params with an empty list, so executeRequest always receives a list
			// here.
			params = new ArrayList<NameValuePair>();
		}

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);
		
		if (result != null) {
			int nullProducts = 0;
			int totalCount = 0;
			try {
				totalCount = result.getInt("Count");
				if(offset > 0) {
					totalCount = Math.max(totalCount - offset, 0);
				}
				JSONArray list = result.getJSONArray("List");
				
				packs = new Vector<Pack>(totalCount);
				
				User u = gvpService.getUser();
				
				for (int i = 0; i < list.length(); i++) {
					Pack p = null;
					if (packType == ProductType.Bundle) {
						p = JsonToDto.initializeBundle(list.getJSONObject(i));
					}
					else if (packType == ProductType.Subscription) {
						p =JsonToDto.initializeSubscription(list.getJSONObject(i));
						if(p != null && ((Subscription)p).getSubsType() == SubscriptionType.AllPlaylists){
							// A subscription covering all playlists is registered with the
							// GVPService while the list is parsed, as a side effect of fetching
							// packs.
							gvpService.setPlaylistSubscription((Subscription)p);
						}
					} 
					else if (packType == ProductType.Season) {
						// The cast assumes the simple movie parser returns a Season for these
						// entries; any other Product subtype throws ClassCastException, which this
						// method does not catch.
						p = (Season) JsonToDto.initializeSimpleMovie(list.getJSONObject(i));
					}		
					
					if(p != null){
						
						if (u != null){
							p.setTimeStamp(u.getTimestamp());
						}			
						packs.add(p);
					}
					else{
						nullProducts++;
					}
				}
			} catch (JSONException e) {
				Log.d(Tag,"error reading the list of packs", e);
				// A JSON error mid-loop keeps the packs parsed so far and counts one more skipped
				// entry before the trim check.
				nullProducts++;
			}
			
			if(packs != null && packs.size()+nullProducts == totalCount){
				packs.trimToSize();
			}
		}
		
		return packs;
	}

	/**
	 * Gets the products
	 * @param method
	 * @param params
	 * @param detailed
	 */
	protected Vector<Product> getUnifiedProducts(String method, ArrayList<NameValuePair> params, boolean detailed, int offset) {
		Vector<Product> products = new Vector<Product>();

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);
		
		if (result != null) {
			int totalCount = 0;
			int nullProducts = 0;
			try {
				totalCount = result.getInt("Count");
				if(offset > 0) {
					totalCount = Math.max(totalCount - offset, 0);
				}
				JSONArray list = result.getJSONArray("List");
				
				products = new Vector<Product>(totalCount);
				
				User u = gvpService.getUser();
				
				for (int i = 0; i < list.length(); i++) {
					// Uses the simple product parser for every entry; the detailed flag does not
					// affect parsing here.
					Product p = JsonToDto.initializeSimpleProduct(list.getJSONObject(i));						
		
					if (u != null && p != null){
						p.setTimeStamp(u.getTimestamp());
					}	
					if (p != null) {
						products.add(p);
					}
					else{
						nullProducts++;
					}
				}
			} catch (JSONException e) {
				Log.d(Tag,"error reading the list of products", e);
				nullProducts++;

			}
			if(products.size()+nullProducts == totalCount){
				products.trimToSize();
			}
		}
		
		return products;
	}
	
	/**
	 * Adds each category in the reply to the catalog shared through the GVPService and returns the
	 * root category. Children are linked to a parent only when that parent is already in the
	 * catalog, so the order of the list decides which links are made.
	 */
	protected Category getCategoryList(String method, ArrayList<NameValuePair> params, boolean productsOriented) {
		Category cat = null;
		Category root = null;

		// Get catalog and add response to catalog		
		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);

		if (result != null) {
			try {
				JSONArray list = result.getJSONArray("List");
				HashMap<String, Category> catalog = gvpService.getCatalog();

				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					// Reading ID for the log throws if the field is missing, and that ends the
					// whole loop through the outer catch.
					Log.v(Tag,"iteracion = "+String.valueOf(i)+"con ID = "+item.getInt("ID"));
					cat = JsonToDto.initializeCategory(item);
					
					String parentId = cat.getParentId();
					// A category whose parent id equals the instance's root channel id is marked
					// as the root. If several match, the last one is returned.
					if (cat.getParentId().equals(gvpService.getInstanceSettings().getRootChannelId())) {
						// root node update
						cat.setRootNode(true);
						root = cat;
					} else {
						Category parent = catalog.get(parentId); 
						if (parent != null) {
							cat.setParent(parent);							
							parent.addChildren(cat);
						}
					}

					// Keys are the string form of the id, which is the form that later parentId
					// lookups and channel ids use.
					catalog.put(String.valueOf(cat.getId()), cat);
				}
			} catch (JSONException e) {
				Log.d(Tag, "Error processing the catalog", e);
			}
		}
		return root;
	}
	
	protected Category getCategoryTree(String method, ArrayList<NameValuePair> params, boolean hasProducts) {
		Category	cat = null;
		
		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);

		if (result != null) {
			
			// The reply is parsed as one tree node, and a non-null result is flagged as the root.
			cat = JsonToDto.initializeTreeNode(result);		

			if(cat != null){
				cat.setRootNode(true);
			}		
		}
		return cat;
	}	
	
	/**
	 * Gets the product count per channel Id.
	 * @param channelIds.
	 * @param idsList where the channelIds will be stored to preserve the order
	 * @param typeFilter
	 * @param adultFilter
	 * @param productsOriented
	 */
	@Deprecated
	public void getChannelsProductsCount(String channelIds, ArrayList<String> idsList, String typeFilter, int adultFilter, boolean productsOriented){
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channelIds",  channelIds));
		params.add(new BasicNameValuePair("includeChildMovies",  "true"));
		// An empty typeFilter sends no filter, and adultFilter is sent only when it is positive.
		if (!typeFilter.equalsIgnoreCase("")) {
			params.add(new BasicNameValuePair("typeFilter",  String.valueOf(typeFilter)));
		}
		if (adultFilter > 0) {
			params.add(new BasicNameValuePair("adultFilter",  String.valueOf(adultFilter)));
		}
		
		String method;
		if (productsOriented) {
			method = "GetChannelSimpleProductsCount";
		} else {
			method = "GetChannelSimpleMoviesCount";
		}

		JSONObject result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);

		if (result != null) {
			try {
				JSONArray list = result.getJSONArray("Content");
				for (int i=0; i <list.length(); i++) {
					JSONObject elem = list.getJSONObject(i);
					
					String curChannel = elem.getString("ChannelId");
					int curCount = elem.getInt("Count");
					Category cat = gvpService.getCatalog().get(curChannel);
					cat.setNumProducts(curCount);	
				}
			} catch (JSONException e) {
				Log.d(Tag, "Error processing the catalog count", e);
			}
		}
	}
	
	/**
	 * Gets the status code of the last call.
	 * @param method
	 * @param params
	 * @param useToken
	 * @return the status code
	 */
	protected int getCode(String method,ArrayList<NameValuePair> params, boolean useToken){
		// Returns -1 when the request throws; otherwise it returns the GVPService status code of
		// this request, even when the reply body is null.
		int statusCode = -1;

		try{
			// Unlike the list methods, this passes the caller's useToken and true as the last
			// argument.
			gvpService.executeRequest(this.apiServiceName, method, useToken, params, true);		
			statusCode = gvpService.getStatusCode();
		}catch(Exception e){
			Log.e(Tag, "Exception in : "+method,e);

		}		
		return statusCode;
	}
	
	/**
	 * Gets the status message of the last call.
	 * @param method
	 * @param params
	 * @param useToken
	 * @return the status message
	 */
	protected String getMessage(String method,ArrayList<NameValuePair> params, boolean useToken){
		// Returns an empty string when the request throws; otherwise it returns the GVPService
		// status message of this request.
		String statusMessage = "";

		try{
			gvpService.executeRequest(this.apiServiceName, method, useToken, params, true);		
            statusMessage = gvpService.getStatusMessage();
		}catch(Exception e){
			Log.e(Tag, "Exception in : "+method,e);
		}		
		return statusMessage;
	}
	
	/**
	 * Returns the UserDevice object.
	 * @param method
	 * @param params
	 * @return UserDevice object
	 */
	protected UserDevices getUserDevices(String method,ArrayList<NameValuePair> params){
		JSONObject result = null;
		JSONObject content = null;
		UserDevices userDevices = null;
		
		result = gvpService.executeRequest(this.apiServiceName, method, true, params, true);
		
		if(result != null){
			try {
				// org.json throws JSONException when Content is missing or is not an object; that
				// is logged and null is returned.
				content = result.getJSONObject("Content");
				if(content != null){
					userDevices = JsonToDto.initializeUserDevices(content);
				}
			} catch (JSONException e) {
				android.util.Log.e(Tag, "Exception in : "+method,e);
			}
		}

		return userDevices;
	}
	
	/**
	 * Gets the available credits of the current instance.
	 * @param method
	 * @param params
	 * @return list of credits
	 */
	protected ArrayList<Credit> getAvailableCredits(String method, ArrayList<NameValuePair> params){
		
		JSONObject result = null;
		JSONArray content = null;
		
		result = gvpService.executeRequest(this.apiServiceName, method, true, params, true);
		
		if(result != null){
			try {
				// A missing or non-array Content throws and is logged, so null is returned rather
				// than an empty list.
				content = result.getJSONArray("Content");
				if(content != null){
					return JsonToDto.initializeCredits(content);
				}
			} catch (JSONException e) {
				Log.d(Tag, "Error processing the credits", e);
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the payment settings of the current instance.
	 * @param method
	 * @param params
	 * @return InstancePaymentSettings object
	 */
	protected InstancePaymentSettings getPaymentSettings(String method, ArrayList<NameValuePair> params){
				
		JSONObject result = null;
		JSONObject content = null;
		
		result = gvpService.executeRequest(this.apiServiceName, method, true, params, true);		
		if(result != null){
			try {
				// A missing Content object is logged, and the method returns null.
				content = result.getJSONObject("Content");
				if(content != null){
					// Initialize the InstancePaymentSettings					
					return JsonToDto.initializeInstancePaymentSettings(content);
				}
			} catch (JSONException e) {
				Log.d(Tag, "Error processing the payment settings", e);
			}
		}
		return null;
	}
	
	/**
	 * Creates a pending purchase and sets it as the current transaction.
	 * @param method
	 * @param params
	 * @return The data for the pending purchase created in cms or null if invalid.
	 */
	protected Purchase createPurchase(String method, ArrayList<NameValuePair> params){
		JSONObject result = null;
		Purchase pur = null;
		
		// Any failure leaves pur null, and the unconditional call below then sets the current
		// transaction to null, so a failed purchase clears the previous transaction.
		result = gvpService.executeRequest(this.apiServiceName, method, true, params, true);
		
		if(result != null){
			try {
				if(result.getJSONObject("Content") != null){
					pur = JsonToDto.initializePurchase(result.getJSONObject("Content"));
					if(pur != null){
						gvpService.setCurrentTransaction(pur);
					}					
				}

			} catch (JSONException e) {
				Log.d(Tag, "error in purchase",e );
			}
		}
		gvpService.setCurrentTransaction(pur);				
		return pur;
	}
	
	protected SubtitleJSONFile getSubtitleJSONFile(String method,ArrayList<NameValuePair> params){
		JSONObject result = null;
		
		// Returns null only when there is no reply; otherwise the parser's result is returned as
		// it is.
		result = gvpService.executeRequest(this.apiServiceName, method, true, params, false);
		if(result != null){
			return JsonToDto.initializeSubtitleJSONFile(result);
		}
		return null;
	}
}
