/*
 * Wraps the server's "User" API for the signed-in account: each public method builds name/value
 * parameters, sends them through helpers inherited from APIService (getMovies, getProducts,
 * getPacks, getCode, getRecommendations), and turns the JSON reply into DTOs with JsonToDto.
 * Paging is shared across methods: offset comes from the caller, while limit comes from the
 * inherited p_limit field, so a change to that field affects later requests. getUserProducts has
 * two modes chosen by AppSettings.EnableUserProducts: one calls a single endpoint, the other takes
 * rentals and expands packs and seasons into their items through getSubproducts. Several methods
 * also update the User held by gvpService, such as favourites, the playlist subscription and
 * timestamps.
 */
package com.melvero.enjoy.lib.sdl.gvp.services;

import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Bundle;
import com.melvero.enjoy.lib.sdl.data.Language;
import com.melvero.enjoy.lib.sdl.data.Playlist;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.Queue;
import com.melvero.enjoy.lib.sdl.data.Subscription;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.data.type.HighlightType;
import com.melvero.enjoy.lib.sdl.data.type.MovieSortType;
import com.melvero.enjoy.lib.sdl.data.type.PinType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.QueueType;
import com.melvero.enjoy.lib.sdl.data.type.RecommendedType;
import com.melvero.enjoy.lib.sdl.data.type.SubscriptionType;
import com.melvero.enjoy.lib.sdl.data.type.TagType;
import com.melvero.enjoy.lib.sdl.gvp.JsonToDto;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends APIService {

	/**
	 * apiServiceName is the service name that every executeRequest and helper call in this class
	 * sends; Tag prefixes the log lines.
	 */
	public UserService(Service srv) {
		super(srv);
		apiServiceName = "User";
		Tag = "UserService";
	}

	/**
	 * Returns null on any failure: a missing reply, a status other than STATUS_OK, or an exception
	 * thrown while parsing, which is logged and not rethrown.
	 */
	public User getUser() {
		try {
			JSONObject result = gvpService.executeRequest(apiServiceName,
					"GetUser", true, null, false);
			if (result == null || gvpService.getStatusCode() != Service.STATUS_OK)
				return null;
			// Procesar el resultado
			return JsonToDto.initializeUser(result);
		} catch (Exception e) {
			Log.e(Tag, "Algo ha ido mal en getUser: " + e.getLocalizedMessage());
		}
		return null;
	}

	/**
	 * Passes no parameters, so only the offset handed to getMovies controls paging here.
	 */
	public Vector<Product> getUserWatchHistory(int offset) {
		return getMovies("GetUserWatchHistory", null, false, offset);
	}

	public Vector<Product> getUserSearchHistory(int offset) {
		return getMovies("GetUserSearchHistory", null, false, offset);
	}

	@Deprecated
	public Vector<Product> getUserRentedSimpleMovies(String p_typeFilter,
			MovieSortType p_sort, AdultFilterType p_adultFilter, int p_offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		// Offset and limit are sent only when positive, so an offset of 0 leaves the parameter
		// out.
		if (p_offset > 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		// p_typeFilter must not be null, because equalsIgnoreCase is called on it; an empty string
		// means no type filter.
		if (!p_typeFilter.equalsIgnoreCase(""))
			params.add(new BasicNameValuePair("typeFilter", p_typeFilter));
		if (p_adultFilter != AdultFilterType.Unknown)
			params.add(new BasicNameValuePair("adultFilter", String
					.valueOf(p_adultFilter.value())));
		if (p_sort != MovieSortType.Unknown)
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));

		return getMovies("GetUserRentedSimpleMovies", params, false, p_offset);
	}

	public Vector<Product> getUserRentedProducts(String p_productTypeFilter,
			MovieSortType p_sort, AdultFilterType p_adultFilter, int p_offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		if (p_offset > 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		// An empty filter is not left out: the else branch sends every ProductType except the
		// first one in declaration order.
		if (!p_productTypeFilter.equalsIgnoreCase(""))
			params.add(new BasicNameValuePair("productTypeFilter", p_productTypeFilter));
		else {
			// Sin filtro: todos los tipos salvo el primero
			ProductType productTypeValues[] = ProductType.values();
			String paramValue = "";
			// Builds a comma-separated list of values starting at index 1, with a comma before
			// every entry after the first; with values [X, Y, Z] the result is
			// "Y.value(),Z.value()".
			for (int i = 1; i < productTypeValues.length; i++) {
				if (i != 1)
					paramValue += ",";
				paramValue += productTypeValues[i].value();
			}
			params.add(new BasicNameValuePair("productFilter", paramValue));
		}
		if (p_adultFilter != AdultFilterType.Unknown)
			params.add(new BasicNameValuePair("adultFilter", String.valueOf(p_adultFilter.value())));
		if (p_sort != MovieSortType.Unknown)
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));

		// Goes through getProducts rather than getMovies, so the reply is read as generic products
		// rather than simple movies.
		return getProducts("GetUserRentedProducts", params, p_offset);
	}

	@Deprecated
	public Vector<Product> getUserSeasons(int p_offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		if (p_offset > 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));

		return getMovies("GetUserSeasons", params, false, p_offset);
	}

	@Deprecated
	public Vector<Product> getUserTaggedSimpleMovies(int p_tagCode,
			boolean p_tagValue, String p_typeFilter, MovieSortType p_sort,
			AdultFilterType p_adultFilter, int p_offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("tag", String.valueOf(p_tagCode)));
		params.add(new BasicNameValuePair("tagValue", String.valueOf(p_tagValue)));
		// Unlike the other list methods, this one checks for values above -1, so an offset or
		// limit of 0 is still sent.
		if (p_offset > -1)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > -1)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		if (!p_typeFilter.equals(""))
			params.add(new BasicNameValuePair("typeFilter", p_typeFilter));
		if (p_adultFilter != AdultFilterType.Unknown)
			params.add(new BasicNameValuePair("adultFilter", String.valueOf(p_adultFilter.value())));
		if (p_sort != MovieSortType.Unknown)
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));

		return getMovies("GetUserTaggedSimpleMovies", params, false, p_offset);
	}

	public Vector<Product> getUserTaggedProducts(int p_tagCode,
			boolean p_tagValue, String p_typeFilter, MovieSortType p_sort,
			AdultFilterType p_adultFilter, ProductType p_productFilter, int p_offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("tag", String.valueOf(p_tagCode)));
		params.add(new BasicNameValuePair("tagValue", String.valueOf(p_tagValue)));
		// A first page (offset 0) writes 15 into the inherited p_limit field rather than into a
		// local variable, so later requests from this instance that read p_limit also send 15.
		if (p_offset == 0)
			p_limit = 15;
		if (p_offset > -1)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > -1)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));
		if (!p_typeFilter.equals(""))
			params.add(new BasicNameValuePair("typeFilter", p_typeFilter));
		if (p_adultFilter != AdultFilterType.Unknown)
			params.add(new BasicNameValuePair("adultFilter", String.valueOf(p_adultFilter.value())));
		if (p_sort != MovieSortType.Unknown)
			params.add(new BasicNameValuePair("sort", String.valueOf(p_sort.value())));
		// Only a known product type adds productFilter; ProductType.Unknown leaves the request
		// without it.
		if (p_productFilter != ProductType.Unknown)
			params.add(new BasicNameValuePair("productFilter", String.valueOf(p_productFilter.value())));

		return getProducts("GetUserTaggedProducts", params, p_offset);
	}

	public Vector<Subscription> getUserSubscriptions(int p_offset, boolean p_addPlaylist) {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (p_offset > 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));

		// The unchecked cast depends on getPacks building Subscription elements when it is given
		// ProductType.Subscription.
		return (Vector<Subscription>) getPacks("GetUserSubscriptions", params,
				ProductType.Subscription, p_offset);
	}

	public Vector<Playlist> getUserPlaylists(boolean p_subscriptions, int p_offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		// The subscriptions flag is always sent, even when false, while paging parameters are sent
		// only when positive.
		params.add(new BasicNameValuePair("subscriptions", String
				.valueOf(p_subscriptions)));
		if (p_offset > 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));

		return getPlaylists("GetUserPlaylists", params, p_offset);
	}

	/**
	 * Returns the items inside a pack or season, or null for any other product type or for a pack
	 * with 100 or more children, which are then not loaded at all.
	 */
	private Vector<Product> getSubproducts(Product p) {
		// Si es un pack o season tendremos que cargar los productos que contenga
		Vector<Product> subproducts = null;
		boolean mayContainSeasons = false;
		// Recuperar los subproductos
		switch (p.getType()) {
			case Subscription:
				// Cargaremos los items de la subscripción
				if (((Subscription) p).getChildrenCount() < 100) {
					subproducts = gvpService.getSubscriptionMovies(p.getId(),
							p.getAvailability(),
							Service.DefaultAllGVPMovieTypeFilter, MovieSortType.Title,
							AdultFilterType.NonAdultOnly, false);
					mayContainSeasons = true;
				}
				break;
			case Bundle:
				// Cargaremos los items del bundle en este caso
				if (((Bundle) p).getChildrenCount() < 100) {
					subproducts = gvpService.getBundleMovies(p.getId(),
							p.getAvailability(),
							Service.DefaultAllGVPMovieTypeFilter, MovieSortType.Title,
							AdultFilterType.NonAdultOnly, false);
					mayContainSeasons = true;
				}
				break;
			// Season children are episodes, so mayContainSeasons stays false and no second
			// expansion pass runs.
			case Season:
				// Cargaremos los episodios de la temporada
				subproducts = gvpService.getSeasonEpisodes(p.getId(),
						p.getAvailability(), false);
				break;
			default:
				break;
		}

		// Tendremos que reprocesar algunos subproductos, concretamente las
		// temporadas
		Vector<Product> episodes = null;
		// Each Season inside a subscription or bundle is replaced by a further request for its
		// episodes, using the parent pack's availability. Episodes are collected separately and
		// appended after the loop, because adding to subproducts while iterating over it would
		// break the for-each loop.
		if (mayContainSeasons) {
			for (Product sp : subproducts) {
				if (sp.getType() == ProductType.Season) {
					Vector<Product> episodesTmp = gvpService.getSeasonEpisodes(
							sp.getId(), p.getAvailability(), false);
					// Añadir al resultado
					if (episodes != null)
						episodes.addAll(episodesTmp);
					else
						episodes = episodesTmp;
				}
			}
		}

		// Añadir los episodios en el caso de que los hubiese
		if ((episodes != null) && (!episodes.isEmpty()))
			subproducts.addAll(episodes);

		return subproducts;
	}

	/**
	 * Primero recupera los packs del usuario y despues recupera todos los
	 * productos que lo conforman
	 */
	public Vector<Product> getUserProducts() {
		// Starts empty, so when the request fails or the reply cannot be read the caller gets an
		// empty vector rather than null.
		Vector<Product> products = new Vector<Product>();
		// Recuperar los packs del usuario
		if (!AppSettings.EnableUserProducts) {
			// The copy-on-write list lets the loop below iterate over a snapshot while subproducts
			// are added to the list, so items added in one pass are not expanded again in the same
			// loop.
			final CopyOnWriteArrayList<Product> cowProducts = new CopyOnWriteArrayList<Product>();
			Vector<Product> tmpProducts = gvpService.getUserRentals("",
					MovieSortType.ExpirationDate, AdultFilterType.NonAdultOnly);
			if ((tmpProducts != null) && (tmpProducts.size() > 0))
				cowProducts.addAll(tmpProducts);

			// Recorrer de nuevo analizando los packs
			gvpService.setPendingRequest();
			User u = gvpService.getUser();
			// Packs that the user already owns as a user product are not expanded, so only their
			// own entry is kept.
			for (Product p : cowProducts) {
				// Si es un pack o season tendremos que cargar los productos que
				// contenga
				if (p.isPack() && !u.isUserProduct(p.getId(), p.getType())) {
					Vector<Product> subproducts = getSubproducts(p);

					// Si no están en el User Rental, Añadirlos a la lista de
					// final
					if (subproducts != null && subproducts.size() > 0)
						for (Product sp : subproducts) {
							// Respetar la fecha original
							sp.setAvailability(p.getAvailability());
							// addIfAbsent compares with equals, so an item already present,
							// whether rented directly or found in an earlier pack, is not added
							// twice; the item's availability has first been replaced with the
							// pack's date.
							cowProducts.addIfAbsent(sp); // Comprobar que no
															// exista el mismo
															// id
						}
				}
			}
			products.addAll(cowProducts);
		} else {

			
			// Server-side mode: one request returns the full product list together with a
			// timestamp.
			JSONObject result = gvpService.executeRequest(apiServiceName,
					"GetUserProducts", true, null,false);
			if (result != null)
			{
				try{
					// The timestamp is saved on the user held by AppSettings' service; a missing
					// or unreadable TimeStamp is logged and the products are still parsed.
					Long timeStamp = result.getLong("TimeStamp");					
					if(AppSettings.getService().getUser() != null)
					{
						AppSettings.getService().getUser().setTimestamp(timeStamp);
					}
				} catch (JSONException e2) {
					Log.e(Tag, "Error getting user products timestamp", e2);
				}
				products = new Vector<Product>();
				try{
					JSONArray list = result.getJSONArray("UserProducts");				
					// Each product takes its timestamp from the user returned by
					// gvpService.getUser(), so products are left without one when that user is
					// null.
					User u = gvpService.getUser();
					for(int i = 0; i < list.length(); i++)
					{						
						// A failure on one entry is logged and skipped, so the rest of the list is
						// still returned; a missing UserProducts array leaves the vector empty.
						try {
							Product product = JsonToDto.initializeUserProduct(list.getJSONObject(i));							
							if (product != null) {							
								if (u != null)
									product.setTimeStamp(u.getTimestamp());
					
								products.add(product);
							}
							
						} catch (JSONException e) {
							Log.e(Tag, "Error parsing user products", e);
						}
					}
				} catch(JSONException e1)
				{
					Log.e(Tag,"Error parsing json in user products", e1);
				}
			}			
		}

		return products;
	}	
	

	/**
	 * getCode returns the service status code for the request, and callers compare it with
	 * constants such as Service.STATUS_OK.
	 */
	public int enablePin(String p_pinType, String p_pinValue) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("pinType", p_pinType));
		params.add(new BasicNameValuePair("pin", p_pinValue));

		return getCode("EnablePin", params, true);
	}

	public int disablePin(String p_pinType, String p_pinValue) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("pinType", p_pinType));
		params.add(new BasicNameValuePair("pin", p_pinValue));

		return getCode("DisablePin", params, true);
	}

	public int changePin(String p_pinType, String p_oldPin, String p_newPin) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("pinType", p_pinType));
		params.add(new BasicNameValuePair("pin", p_oldPin));
		params.add(new BasicNameValuePair("newPin", p_newPin));

		return getCode("ChangePin", params, true);
	}

	public int changePinFirstUse(PinType p_pinType, boolean p_value) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

		// The PIN type is sent as its numeric value, whereas enablePin, disablePin and changePin
		// take the pinType string as given.
		params.add(new BasicNameValuePair("pinType", String.valueOf(p_pinType.value())));
		params.add(new BasicNameValuePair("value", String.valueOf(p_value)));

		return getCode("ChangePinFirstUse", params, true);
	}

	/**
	 * 
	 * @param p_tag
	 * @param p_tagValue
	 * @param pr
	 * @return true si todo ha ido bien
	 */
	public boolean tagProduct(int p_tag, String p_tagValue, Product pr) {
		// Parameters:
		// "tagType"
		// "tagValue" true or false
		// "productType"
		// "productId"

		boolean result = false;
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Product Type
		int prType = pr.getType().value();
		// Si es una temporada o un episodio
		if (pr.getType() == ProductType.Season || pr.getType() == ProductType.Episode)
			prType = ProductType.Movie.value();

		// Seasons and episodes are tagged as Movie, and pr keeps that changed type after the call,
		// so callers see Movie on the same object afterwards.
		pr.setType(ProductType.fromInt(prType));
		params.add(new BasicNameValuePair("productType", String.valueOf(prType)));
		params.add(new BasicNameValuePair("productId", pr.getId()));
		params.add(new BasicNameValuePair("tagType", String.valueOf(p_tag)));
		params.add(new BasicNameValuePair("tagValue", p_tagValue));

		// Returns true for any tag the server accepts; only the Favorite tag also updates local
		// state.
		int status = getCode("tagProduct", params, true);
		if (status == Service.STATUS_OK) {
			// Todo ha ido bien
			result = true;
			switch (TagType.fromInt(p_tag)) {
				case Favorite:
					// Only the exact text "true" (in any case) counts as adding a favourite; any
					// other value removes the product from the user's favourites and clears its
					// flag.
					if (p_tagValue.equalsIgnoreCase("true")) {
						// Recuperar el usuario del service
						gvpService.getUser().addFavorite(pr);
						if (pr != null)
							pr.setFavorite(true);

					} else {
						gvpService.getUser().deleteFavorite(pr);
						if (pr != null)
							pr.setFavorite(false);
					}
					break;

				default:
					break;
			}
		}
		return result;
	}

	public Queue getUserQueue(QueueType p_type) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", String.valueOf(p_type.value())));
		// Always asks for the first 100 items, so this method does no paging.
		params.add(new BasicNameValuePair("offset", "0"));
		params.add(new BasicNameValuePair("limit", "100"));
		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetUserQueue", true, params, false);

		// Returns null when there is no reply or the reply has no List object, and a Queue in
		// every other case.
		if ((result == null) || (!result.has("List"))) {
			return null;
		}
		// A leer el resultado
		Queue queue = new Queue();
		try {
			JSONObject List = result.getJSONObject("List");
			// Each counter is optional and keeps the Queue's default when its key is missing.
			if (List.has("All"))
				queue.setAll(List.getInt("All"));

			if (List.has("LastViewed"))
				queue.setLastViewed(List.getInt("LastViewed"));
			if (List.has("LastChance"))
				queue.setLastChance(List.getInt("LastChance"));
			if (List.has("Rented"))
				queue.setRented(List.getInt("Rented"));
			if (List.has("Favorites"))
				queue.setFavorites(List.getInt("Favorites"));

			if (List.has("QueueItems")) {
				JSONArray queueItems = List.getJSONArray("QueueItems");
				// Conversión
				User u = gvpService.getUser();
				for (int i = 0; i < queueItems.length(); i++) {
					Product pr = null;
					// An item holds either a Product or a Movie object, and each is parsed with
					// its own JsonToDto method.
					if (queueItems.getJSONObject(i).has("Product")) {
						JSONObject movie = queueItems.getJSONObject(i).getJSONObject(
								"Product");
						pr = JsonToDto.initializeSimpleProduct(movie);
						// The subscription that covers all playlists is stored on the service, and
						// its rented flag marks whether the user is subscribed to playlists.
						if ((pr != null) && (pr.getType() == ProductType.Subscription)) {
							// Si es la de all playlist
							if (((Subscription) pr).getSubsType() == SubscriptionType.AllPlaylists) {
								// Guardar en service
								gvpService.setPlaylistSubscription(((Subscription) pr));
								// y en usuario
								gvpService.getUser().setPlaylistsSubscribed(pr.isRented());
							}
						}

					} else {
						JSONObject movie = queueItems.getJSONObject(i).getJSONObject(
								"Movie");
						pr = JsonToDto.initializeSimpleMovie(movie);
					}

					// An item that cannot be parsed lowers All by one so the total matches the
					// listed items: All=10 with two unparseable items gives 8.
					if (pr != null) {
						if (u != null)
							pr.setTimeStamp(u.getTimestamp());
						pr.setQueueType(QueueType.fromInt(queueItems.getJSONObject(i)
								.getInt("Type")));
						queue.addSummaryItem(pr);
					} else {
						// Descontar del total si no añadimos
						queue.setAll(queue.getAll() - 1);
					}
				}
			}
		} catch (JSONException e) {
			// A parse error stops the loop, and the queue is returned with whatever was read up to
			// that point.
			Log.e(Tag, "Error parsing json user queue", e);
		}

		return queue;
	}

	public int checkPin(PinType p_pinType, String p_pin) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pinType", String.valueOf(p_pinType.value())));
		params.add(new BasicNameValuePair("pin", p_pin));

		return getCode("CheckPin", params, true);

	}
	
	/**
	 * Returns null when the reply is missing, has a null Content, or Content cannot be read as a
	 * long.
	 */
	public Long getUserTimeStamp()
	{
		Long timeStamp = null;
		JSONObject result = gvpService.executeRequest(apiServiceName,
				"getUserTimeStamp", true, null, true);
		
		if ((result != null) && !result.isNull("Content")) {
			try {
				timeStamp = result.getLong("Content");
				
			} catch (JSONException e) {
				Log.d(Tag, "error reading the user timestamp", e);
			}
		}

		return timeStamp;
	}
	

	/**
	 * Returns -1 when there is no reply or Content is null; a JSON error is printed and also gives
	 * -1.
	 */
	public int getUserPreference(String p_name) {
		int preference = -1;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", p_name));
		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetUserPreference", true, params, true);
		if ((result != null) && !result.isNull("Content")) {
			try {
				// Content is read as a string and converted, so a non-numeric value throws
				// NumberFormatException, which this method does not catch.
				preference = Integer.valueOf(result.getString("Content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return preference;
	}

	public int setUserPreference(String p_name, String p_value) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", p_name));
		params.add(new BasicNameValuePair("value", p_value));

		return getCode("SetUserPreference", params, true);

	}

	/**
	 * Changes only the locally held user; no request is sent to the server.
	 */
	public void updateMinimumAgeRating(int ageRating) {
		// Recuperar el usuario del service
		gvpService.getUser().setMinimumAgeRating(ageRating);
	}

	public HashMap<RecommendedType, Vector<Product>> getUserRecomendations(String p_channelId,
			HighlightType p_highlightType, int p_mostViewed, int p_bestRated,
			int p_personal, int p_editorial, int p_offset) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("channelId", p_channelId));
		params.add(new BasicNameValuePair("highlightType", String.valueOf(p_highlightType
				.value())));
		// Número de recomendaciones de cada tipo
		params.add(new BasicNameValuePair("mostView", String.valueOf(p_mostViewed)));
		params.add(new BasicNameValuePair("bestRated", String.valueOf(p_bestRated)));
		params.add(new BasicNameValuePair("personalUser", String.valueOf(p_personal)));
		params.add(new BasicNameValuePair("editorial", String.valueOf(p_editorial)));
		// minRecommendations is the sum of the four counts: 2 most viewed, 3 best rated, 0
		// personal and 5 editorial send 10.
		params.add(new BasicNameValuePair("minRecommendations",String.valueOf(p_mostViewed + p_bestRated
						+ p_personal + p_editorial)));
		if (p_offset > 0)
			params.add(new BasicNameValuePair("offset", String.valueOf(p_offset)));
		if (p_limit > 0)
			params.add(new BasicNameValuePair("limit", String.valueOf(p_limit)));

		return getRecommendations("GetUserRecommendations", params);
	}

	public Vector<Bundle> getUserBundles(int offset) {
		// Sends no filter parameters; the unchecked cast depends on getPacks building Bundle
		// elements for ProductType.Bundle.
		return (Vector<Bundle>) getPacks("GetUserBundles", null, ProductType.Bundle,
				offset);
	}
	
	/**
	 * Returns null when there is no reply, Content is null, or Content is not a JSON object.
	 */
	public Language getUserAudioDefault() {
		Language languaje = null;
		JSONObject result = gvpService.executeRequest(apiServiceName,
				"GetUserAudioDefault", true, null, true);
		if ((result != null) && !result.isNull("Content")) {
			try {
				languaje =  JsonToDto.initializeLanguage(result.getJSONObject("Content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return languaje;
	}
	
	/**
	 * The id is sent as languageId and the status code of the request is returned.
	 */
	public int setUserAudioDefault(String id)
	{
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("languageId", id));

		return getCode("SetUserAudioDefault", params, true);
	}

}
