package com.melvero.enjoy.lib.sdl;

import com.melvero.enjoy.lib.MBMVApp;
import com.melvero.enjoy.lib.net.NetService;
import com.melvero.enjoy.lib.sdl.data.Availability;
import com.melvero.enjoy.lib.sdl.data.Bundle;
import com.melvero.enjoy.lib.sdl.data.Category;
import com.melvero.enjoy.lib.sdl.data.Country;
import com.melvero.enjoy.lib.sdl.data.Credit;
import com.melvero.enjoy.lib.sdl.data.Device;
import com.melvero.enjoy.lib.sdl.data.InstancePaymentSettings;
import com.melvero.enjoy.lib.sdl.data.InstanceSettings;
import com.melvero.enjoy.lib.sdl.data.Language;
import com.melvero.enjoy.lib.sdl.data.LiveChannel;
import com.melvero.enjoy.lib.sdl.data.LiveSchedule;
import com.melvero.enjoy.lib.sdl.data.LiveStream;
import com.melvero.enjoy.lib.sdl.data.PaymentMethod;
import com.melvero.enjoy.lib.sdl.data.Playlist;
import com.melvero.enjoy.lib.sdl.data.Price;
import com.melvero.enjoy.lib.sdl.data.Product;
import com.melvero.enjoy.lib.sdl.data.Purchase;
import com.melvero.enjoy.lib.sdl.data.Queue;
import com.melvero.enjoy.lib.sdl.data.RegistrationField;
import com.melvero.enjoy.lib.sdl.data.ResumeData;
import com.melvero.enjoy.lib.sdl.data.Subscription;
import com.melvero.enjoy.lib.sdl.data.SubtitleJSONFile;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.data.UserDevices;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.data.type.Environment;
import com.melvero.enjoy.lib.sdl.data.type.HighlightType;
import com.melvero.enjoy.lib.sdl.data.type.LoginType;
import com.melvero.enjoy.lib.sdl.data.type.MovieSortType;
import com.melvero.enjoy.lib.sdl.data.type.MovieType;
import com.melvero.enjoy.lib.sdl.data.type.PaymentType;
import com.melvero.enjoy.lib.sdl.data.type.PinType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.QueueType;
import com.melvero.enjoy.lib.sdl.data.type.TagType;
import com.melvero.enjoy.lib.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.NameValuePair;

/**
 * The SDL Service interface.
 * These are the methods needed to consume any SDL service.
 * A service is the connection with an SDL backend.
 * Every action or data needed must be retrieved through an SDL service implementation.
 */
public abstract class Service
{
	/**
	 * Log tag used by every message this class writes.
	 */
	public static final String Tag = "Service";
	
	/** Remember parental level "really" expires before it is notified */
	public static final int ExpiringHours = 24;
	
	/** Status response meaning that the last request has been succeful. */
	public static final int STATUS_OK = 0;

	/**Status response meaning that there was an error in the emulator for Live TV corporate */
	public static final int STATUS_ERROR_EMULATOR = -1500;

	/** Status response meaning that there was some internal error processing the request. That implies the logic has failed and something must be fixed programatically. */
	public static final int STATUS_INTERNAL_ERROR = -10000;

	/** Number of subproducts to consult per page */
	public static final int SubproductsPerPage = 15;

	/** Number of products to consult per page */
	public static final int ProductsPerPage = 15;
	/** Number of total products to consult per page, used in navigator Mobile */
	public static final int TotalProductsPerPage = 100;

	/** Default types for subproducts of the series/season/bundle/playlist etc */
	public static final String DefaultSubproductsTypeFilter = "";
    /** Default product type */
    public static final String DefaultCategoryTypeFilter = String.valueOf(MovieType.Movie.value());
    /** Default search product type. Global search (gvp) */
    public static final String DefaultSearchTypeFilter = "";
    /** Default movie type filter */
    public static final String DefaultMovieTypeFilter = String.valueOf(MovieType.Movie.value());
    /** Default GVP movie type filter if Series are not needed */
    public static final String DefaultGVPMovieNoSeriesTypeFilter = MovieType.Movie.value() + "," + MovieType.Season.value() + "," + MovieType.Episode.value();
    /** Movie and episode type filter */
    public static final String DefaultMovieEpisodeTypeFilter = MovieType.Movie.value() + "," + MovieType.Episode.value();
    /** Default global movie search type filter */
    public static final String DefaultAllGVPMovieTypeFilter = MovieType.Movie.value() + "," +MovieType.Episode.value() + "," + MovieType.Season.value() + "," +  MovieType.Series.value();
    
    
	
	/** This service user */
	protected static User user;
	
	/** Session expiration time, in seconds */
	private static String expiration;
	
	/** Reference to the MBMV application interface */
	protected static MBMVApp _application;
	

	/** Flag indicating if the last optional request has been completed successfully or not.
	 * This must be set without synchronization because it will be used only by optional requests. */
	protected boolean requestCompleted = true;

	/** This service catalog */
	protected HashMap<String, Category> catalog;
	
	/** The current method used to make the request */
	protected NetService.RequestMethod requestMethod;
	
	/** The navigation tree for this service */
	protected Category navigationTree;
	
	/** Cached instance settings for this service */
	protected static InstanceSettings instanceSettings;
	
	/**
	 * Shared by all services. getLanguageId returns null while this is unset.
	 */
	protected static ArrayList<Language> availableLanguages;
	
	/** Cached subscriptions for this service */
	protected static HashMap<String, Subscription> subscriptions;

	/**
	 * When this is Anonymous, getUser always returns null and marks the application as not logged.
	 */
	protected static LoginType loginMode;
	
	/** current language */
	protected String langId; 
	
	/**
	 * Held per instance, unlike the static availableLanguages list.
	 */
	protected Language defaultLanguage;

	/** Playback environment, for now we don't check this, only used for intra-environment playback */
	protected Environment environment = Environment.Development;
	
	/** Global internal clock to use wherever is needed */
	private static InternalClockThread clock;

	/**
	 * Protected constructor to avoid direct instantiation.
	 */
	protected Service()
	{
		// Every service starts with an empty catalog and GET requests. langId stays null until
		// setLangId is called.
		catalog = new HashMap<String, Category>();
		setRequestMethod(NetService.RequestMethod.GET);
		langId = null;	// current language
	}
	
	/**
	 * The static application interface. */
	public static MBMVApp getApplication() { return _application; }

	/** The calling application interface has to be set on service creation, externally.
	 * Though singleton pattern is maintained to avoid using the context library anywhere. */
	public static void setApplication(MBMVApp application) { Service._application = application; }
	
	/**
	 * Gets the current environment
	 */
	public Environment getEnvironment() { return environment; }
	
	/**
	 * Sets the current environment
	 * @param env the current playback environment
	 */
	public void setEnvironment(Environment env) { environment = env; }
	
	/** Gets the current language */
	public String getLangId() { return langId; }
	
	/** Sets the language as a parameter */
	public void setLangId(String l) { langId = l; }
	
	/**
	 * Null until setDefaultLanguage is called, because the constructor does not set it.
	 */
	public Language getDefaultLanguage() { return defaultLanguage; }

	public void setDefaultLanguage(Language defaultLanguage)
	{
		// The log line reads the code and the ID first. A null language therefore throws
		// NullPointerException here, and the previous default is kept.
		Log.d(Tag, "Setting default language as " + defaultLanguage.getCode() + "[" + defaultLanguage.getId() + "]");
		this.defaultLanguage = defaultLanguage;
	}
	
	/**
	 * Sets the request as pending of completition.
	 * For optional requests, when completed successfully is when they should be cleared.
	 * Usually DB clear + DB fill, but there's some cases where clear is not needed. 
	 */
	public void setPendingRequest()
	{
		// requestCompleted starts as true, so a new service reports its last request as completed.
		// Nothing in this class sets it back to true.
		requestCompleted = false;
	}
	
	/**
	 * Gets the current flag for the request last made.
	 * Mainly used for optional requests: if the previous request has not been completed or terminated successfully, response should not be handled because it probably
	 * corresponds to zero products, something must have failed because we have a response and but with no data.
	 */
	public boolean isRequestCompleted()
	{
		return requestCompleted;
	}

	/** Set all private static instance settings */
	public void setInstanceSettings(InstanceSettings instanceSettings)
	{
		// The target field is static, so setting it from any instance changes the settings seen by
		// every service.
		Service.instanceSettings = instanceSettings;
	}

	/**
	 * Retrieves the current user authenticated in the service.
	 * If the user has not been retrieved yet, the user profile is requested to the service to get the user object.
	 */
	public User getUser()
	{
		// Returns null and marks the application as logged out in three cases: no application is
		// set, the application reports it is not logged, or the login mode is Anonymous. The null
		// test comes first so isLogged is never called on a null application. A call in anonymous
		// mode therefore also clears the application's logged flag.
		if (_application == null || // something went really bad 
			!_application.isLogged() || // our application knows we are no more logged (session could still be valid but we don't care..)
			loginMode == LoginType.Anonymous) // anonymous user shouldn't have user object
		{
			if (_application != null) _application.setLogged(false);
			Log.w(Tag, "getUser() not logged");

			return null;
		}
		else if(user == null && hasSession())
		{
			// The profile is only requested when no user is cached and a session exists. Its
			// return value is ignored, because this method returns the static user field.
			// getUserProfile has to store the user there, or the result stays null.
			getUserProfile();
		}

		// This can still be null when there is no session or the profile request did not set a
		// user.
		return user;
	}

	/**
	 * Clears current user if applicationDestroy
	 */
	public void clearUser()
	{
		if(user != null)
		{
			// Products are cleared on the object itself before the reference is dropped. Any code
			// still holding this User sees it emptied too.
			user.clearUserProducts();
		}
		user = null;
	}

	public void setUser(User u)
	{
		// The first user, or a null, is stored as given. Otherwise the cached object is updated in
		// place from u, so references already handed out keep pointing at the current user.
		if (Service.user == null || u == null)
			Service.user = u;
		else
		{
			// After the update, the passed object's products are cleared. Callers should not rely
			// on u's product list after calling setUser.
			Service.user.update(u);
			u.clearUserProducts();
		}
	}
	
	/**
	 * Gets this service catalog.
	 * @return a HashMap with every node in the catalog (category tree).
	 */
	public HashMap<String, Category> getCatalog() { return catalog; }
	
	/** Gets all languages available for UI transactions */
	public abstract ArrayList<Language> getAvailableLanguages();

	/**
	 * Looks for a subscription in the cached subscriptions map using its unique ID.
	 * @param sId the subscription ID
	 * @return the subscription object instance mapped to this subscription ID, or null if it's not cached
	 */
	public static Subscription getCachedSubscriptionById(String sId)
	{
		Subscription s = null;

		// A null ID, an unset cache or an empty cache all return null without a lookup.
		if (sId != null && subscriptions != null && !subscriptions.isEmpty())
			s = subscriptions.get(sId);
		
		return s;
	}
	
	/**
	 * Updates the local cached subscription.
	 */
	public static void updateCachedSubscription(Subscription sub)
	{
		// Only replaces a subscription already cached under the same ID. It never adds one, and it
		// does nothing when the cache is unset or empty. sub is only dereferenced when the cache
		// has entries, and at that point it must not be null.
		if (Service.subscriptions != null && !Service.subscriptions.isEmpty() && Service.subscriptions.containsKey(sub.getId()))
			Service.subscriptions.put(sub.getId(), sub);
	}

	/**
	 * Replaces the list that getLanguageId searches, for every service instance at once.
	 */
	public static void setAvailableLanguages(ArrayList<Language> availableLanguages)
	{
		Service.availableLanguages = availableLanguages;
	}
	
	/**
	 * Sets the current method used to make the request.
	 * @param method the type of the method.
	 */
	public void setRequestMethod(NetService.RequestMethod method) { requestMethod = method; }
	
	/**
	 * Gets the type of the method used for the current request.
	 * @return the method used to make a request (POST or GET, mainly)
	 */
	public NetService.RequestMethod getRequestMethod() { return requestMethod; }
	
	/**
	 * Gets the response of the last request performed in this service.
	 * @return the response code of the last consumed service or internal operation
	 */
	public abstract int getStatusCode();
	
	/**
	 * Gets the message of the response of the last request performed in this service.
	 * @return the response message of the last consumed service or internal operation
	 */
	public abstract String getStatusMessage();

	/**
	 * Checks if the response received is valid looking for certain tags and variables.
	 * @param response the response string to check if it holds certain tags with certain variables
	 * @return true if the response had the variables that were needed after parsing this or false otherwise
	 */
	public abstract boolean isResponseValid(String response);
	
	
	/** Get a server time SYNCRONOUSLY. ( Server time, in secs )
	 * getTime (true) will force to ask for the server time not returning previous server time + delta used cases:
	 * 1 - Login successfully.
	 * 2 - TTL expires
	 * 3 - Background - foreground transition. ( OnServicesChanged )
	 * @param forceUpdate true to ask the server for the time again
	 * @return server time in secs.
	 */
	public long getTime(boolean forceUpdate)
	{
		// The server is only asked on the first call or when forceUpdate is true. A server time of
		// 0 or less counts as a failure. In that case no clock is created, and on a forced update
		// the running clock keeps its previous time.
		if(clock == null || forceUpdate)
		{
			long serverTime = getServerTime();
			if(serverTime > 0)
			{
				// The clock is static, so one thread serves every Service instance. It is created
				// and started once; later forced updates only reset its value.
				if(clock == null)
				{
					clock = new InternalClockThread(serverTime);
					clock.start();
				}
				else
				{
					Log.d(Tag,"Force update!!!");
					clock.setTime(serverTime);
				}
			}
		}

		// Until a server time has been obtained once, the device clock is returned instead. It is
		// converted from milliseconds to seconds to match the server value.
		if(clock != null)
			return clock.getTime();
		else
			return System.currentTimeMillis() / 1000; // In case is unable to retrieve the server time and the session
	}

	/**
	 * Keeps an estimate of server time in seconds by adding TickSecs after each sleep. Readers
	 * therefore see the time move in 2-second steps. It can trail the real value by up to one tick
	 * plus any sleep overrun, and the overrun accumulates until setTime resets it. As an inner
	 * class it holds a reference to the Service that created it.
	 */
	protected class InternalClockThread extends Thread
	{
		/**
		 * Tick length in seconds. It sets both the sleep duration and the amount added to
		 * currentSec.
		 */
		private final int TickSecs = 2;

		private long currentSec;

		public InternalClockThread(long serverTime)
		{
			currentSec = serverTime;
		}

		public long getTime()
		{
			// The ticking thread updates currentSec while other threads read it. Locking on this
			// thread object keeps every read consistent, because long reads and writes are not
			// guaranteed atomic without it.
			synchronized(this)
			{
				return currentSec;
			}
		}

		public void setTime(long currentSec)
		{
			synchronized(this)
			{
				this.currentSec = currentSec;
			}
		}

		@Override
		public void run()
		{
			// The loop has no exit condition, so once started the thread keeps ticking while the
			// process runs.
			while(true)
			{
				// An interrupt ends the current sleep early. That tick is then not counted, and
				// the loop carries on.
				try
				{
					sleep(TickSecs * 1000);
					// This is the same lock that setTime uses. A setTime that happens during a
					// tick therefore lands either before or after the add, never in the middle of
					// it.
					synchronized(this)
					{
						currentSec += TickSecs;
					}
				}
				catch(InterruptedException e)
				{
				}
			}
		}
	}

	/** Get current UTC server time synchronously
	 * @return epoch time in UTC.
	 */
	public abstract long getServerTime();

	/**
	 * Performs the login request to the service using the deviceID parameter.
	 * Although having stored properties, no other variables are retrieved imlying that normally user is still null.
	 * @param deviceID the device id to use as login
	 * @param remember a flag to indicate if these credentials should be stored (if they are properly authorized)
	 * @return the response code or internal error specific.
	 */
	public abstract int loginDevice(String deviceID, boolean remember);
	public abstract int loginDevice(String deviceID, boolean remember, boolean mirror);

	/**
	 * Performs the login request to the service using the user and pass parameters.
	 * Although having stored properties, no other variables are retrieved imlying that normally user is still null.
	 * @param u the username to use as login
	 * @param p the passwd to use as login
	 * @param remember a flag to indicate if these credentials should be stored (if they are properly authorized)
	 * @return the response code or internal error specific.
	 */
	public abstract int login(String u, String p);
	public abstract int login(String u, String p, boolean remember);
	
	public abstract int loginAnonymous(boolean remember);
	public abstract int loginAnonymous(boolean remember, boolean mirror);

	public abstract int linkDevice(String deviceId, String linkKey);
	
	/** Indicates whether the current service is logged into the service */
	public abstract boolean hasSession();
	
	/** Renews the service session only if the valid period (expiration) is close (determine interval) */
	public abstract int renewSession();

	/**
	 * Gets the user profile data calling the corresponding web service.
	 * If the user doesn't exist (therefore no user parameters), a new one is created (stored in the local user variable).
	 * Notice that the user login operation should have called this method to create the object internally.
	 */
	public abstract User getUserProfile();
	
	/**
	 * Gets the service instance settings calling the service.
	 */
	public abstract InstanceSettings getInstanceSettings();
	
	/**
	 * Gets the corresponding type for the device name.
	 * @param deviceDesc the device description
	 * @return the device type or empty string if it doesn't belong
	 */
	public abstract String getDeviceType(String deviceDesc);
	
	/**
	 * Gets the navigation category (tree) from the service.
	 * This has to be cached locally and can be empty if no structure could be retrieved.
	 */
	public abstract Category getNavigationTree();
	
	public abstract Category getNavigationTreeWithProducts();
	
	/**
	 * Retrieves a category tree or table with the category children.
	 */
	public abstract ArrayList<Category> getSubcategories(String catId);
	
	/**
	 * Gets the category corresponding to the specified ID.
	 * @param catId the category ID or GUID
	 * @return the reference to the category
	 */
	public abstract Category getCategory(String catId);
	
	/** 
	 * Gets all the products belonging to this category.
	 * If we already have the category data cached, then we can just return this products and avoid the service call.
	 * Otherwise, we have to make a request to get them.
	 * @param catId the category to retrieve the movies from
	 * @param subcats false to include only products till the movie level, includes the subcategories folder and products for each contained folder.
	 * 					  Otherwise, getMovies no matter the depth of the categories, returns every subcategory movie.
	 * @return the movies present at the specified category
	 */
	public abstract Vector<Product> getCategoryProducts(String catId, boolean subcats, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly);
	
	/**
	 * Gets the products matching any of the specified terms. 
	 * @param terms the words parsed to search the products
	 * @param pageNumber the page request to get the products from the search
	 * @param wholeWordsOnly if the search must be performed matching the whole words or not
	 * @return the products matching the provided terms
	 */
	public abstract Vector<Product> searchProducts(String[] terms, int pageNumber, boolean wholeWordsOnly);
	
	/**
	 * Gets a user playlist.
	 * @param pId the playlist's unique id/code
	 * @return the specific playlist corresponding to the ID
	 */
	public abstract Vector<Product> getPlaylistMovies(String pId, boolean availableOnly);
	
	public abstract Vector<Product> getPlaylistMovies(String pId, Availability availability, boolean availableOnly);
	
	/**
	 * Gets the subscriptions and its related movies on demand.
	 * For global search purposes.
	 * @param subscriptionid the subscription id.
	 * @return the specific subscription movies corresponding to the ID
	 */
	public abstract Vector<Product> getSubscriptionMovies(String subscriptionid, String categoryId, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly);
	
	public abstract Vector<Product> getSubscriptionMovies(String subscriptionid, Availability availability, String categoryId, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly);

	/**
	 * Gets the bundles and its related movies on demand.
	 * For global search purposes.
	 * @param bundleid the bundle id.
	 * @return the specific bundle movies corresponding to the ID
	 */
	public abstract Vector<Product> getBundleMovies(String bundleid, String categoryId, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly);
	
	public abstract Vector<Product> getBundleMovies(String bundleid, Availability availability, String categoryId, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly);
	
	/** 
	 * Gets the movie seasons of the specified series only on demand.
	 * @param series the series for the request
	 * @return the seasons belonging to the specified series
	 */
	public abstract Vector<Product> getSeriesSeasons(String series);
	
	public abstract Vector<Product> getSeriesSeasons(String series, Availability availability);

	/** Gets every series season episode read summary.
	 * @param season the season to request data from
	 * @return the movie episodes for every season
	 */
	public abstract Vector<Product> getSeasonEpisodes(String season, boolean availableOnly);
	
	public abstract Vector<Product> getSeasonEpisodes(String season, Availability availability, boolean availableOnly);
	
	/** 
	 * Gets the full movie info, reading every item in the request filling every product field.
	 * This call gets further data than getMovieSummary().
	 * @param movie the movie to request data from
	 * @param categoryId the movie category id just in case the service needs it
	 * @return the movie info and associated data
	 */
	public abstract Product getMovie(String movie, String categoryId);
	public abstract Product getMovie(String movie);
	
	/** 
	 * Gets the full movie info, reading every call except season episodes (related) 
	 * This call gets further data than getMovieSummary().
	 * @param movieId the movie to request data from
	 * @return the movie info and associated data
	 */
	public abstract Product getMovieWithoutChildren( String movieId );
	
	/** 
	 * Gets the full subscription info, and every product related data but only DVD/Rentals.
	 * This call gets further data than getSubscription() has to be called probably only once when this movie is going to be launched but requires a rental or just purchased.
	 * @param subscriptionId the movie to request data from
	 * @return the movie info and associated data
	 */
	public abstract Subscription getSubscription( String subscriptionId );

	/** 
	 * Gets the subscription reference (summary).
	 * @param subscriptionId the movie to request data from
	 * @return the movie info and associated data
	 */
	public abstract Subscription getSubscriptionWithoutChildren( String subscriptionId );

	/** 
	 * Gets the full bundle data.
	 * @param bundleId the bundle to request data from
	 * @return the bundle info and associated data
	 */
	public abstract Bundle getBundle( String bundleId );

	/** 
	 * Gets the bundle reference (summary).
	 * @param bundleId the bundle to request data from
	 * @return the bundle info and associated data
	 */
	public abstract Bundle getBundleWithoutChildren( String bundleId );

	/**
	 * Gets all the bundles for a certain movie id.
	 * @param movieId the movie id to request bundles from
	 * @return the bundles belonging to the movie specified
	 */
	public abstract Vector<Bundle> getMovieBundles(String movieId);
	
	/**
	 * Gets the list of subscriptions including a certain movie id.
	 * @param movieId the movie id to request bundles from
	 * @return the bundles including the movie specified
	 */
	public abstract Vector<Subscription> getMovieSubscriptions(String movieId);
	
	/** 
	 * Gets every product associated to this certain movie, including rental, subscriptions, bundles and purchases.
	 * @param movieId the movie to request data from
	 * @return the list of prodcuts released to every platform.
	 */
	public abstract HashMap<ProductType, Vector<Product>> getMovieProducts(String movieId);
	
	/** Gets the subscription containing all the user playlists (not a real structure, only for the navigator) */
	public abstract Subscription getPlaylistsSubscription();
	
	/** Gets all subscriptions references in only one call (summary).
	 * @return the references to every subscription
	 */
	public abstract Vector<Subscription> getAllSubscriptions();
	
	/** Gets all the user playlists references in the service (summary).
	 * @param availableOnly true to get available products only (MW), false otherwise
	 * @return the references to every playlist
	 */
	public abstract Vector<Playlist> getAllPlaylists(boolean availableOnly);
	
	/** Deprecated, Gets specific highlights or movies tagged inside the specified category */
	@Deprecated
	public abstract Vector<Product> getCategoryHighlights(String categoryId, HighlightType type);
	
	public abstract Vector<Product> getCategoryRecommendations(String categoryID, HighlightType type, int startIndex, int rowCount, int minRating, int maxRating);
		
	/**
	 * Get category highlights for a category ID and returns two categories, one for popular and one for whats hot
	 * \param startIndex and endIndex should apply to both categories bu this is not the current behaviour to be reviewed, should it be one per category?
	 * 
	 **/
	public abstract HashMap<String, Vector<Product>> getCategoryRecommendationsWithPopulars(String categoryID, HighlightType type, int startIndex, int endIndex, int minRating, int maxRating);

	/**
	 * Applies certain business logic determining the corresponding product type for that product.
	 * This is performed to set the business type we are going to use on the connector based on the
	 * @param product the product to determine its business type
	 * @return the corresponding ProductType
	 */
	public abstract ProductType getServiceProductType(Product product);

	/** Get the list of payment methods available.
	 * @param prodType the type of product to be retrieved (e.g rental, purchase, bundle...)
	 * @param prodId the product id
	 * @return the list of available payment methods for the specified product type
	 */
	public abstract ArrayList<PaymentMethod> getPaymentMethods(ProductType prodType, String prodId);
	
	/** Get the list of prices available.
	 * @param prodId the product id
	 * @param prodType the type of product to be retrieved (e.g rental, purchase, bundle...)
	 * @return the list of available prices for the specified product
	 */
	public abstract ArrayList<Price> getPrices(String prodId, ProductType prodType);
	
	/** 
	 * Tells the service that the user has selected this payment method to do the purchase order.
	 * @param index the index of the payment method within the global array
	 * @return true if payment method could be registered, false otherwise
	 */
	public abstract boolean selectPaymentMethod(int index);
	
	/**
	 * Tells the services that the preselected payment method must be confirmed because the purchase or rent must be performed.
	 * @return true if the purchase is ready to be done, false otherwise
	 */
	public abstract boolean confirmPurchase();
	
	/**
	 * Gets the intance settings for payment calling the service.
	 */
	public abstract InstancePaymentSettings getPaymentSettings();
	
	/** 
	 * Rent the specified product using the payment method preconfigured before this call.
	 * @param productId the product ID to be processed
	 * @param productType the payment method selected
	 * @param paymentType the payment type selected 
	 * @param field1 value. Can be empty if not needed
	 * @param field2 value. Can be empty if not needed
	 * @param field3 value. Can be empty if not needed
	 * @param field4 value. Can be empty if not needed
	 * @return the response code (0 if everything was OK, otherwise is service or application specific)
	 */
	public abstract Purchase rentProduct(String productId, ProductType productType, PaymentType paymentType, String field1, String field2, String field3, String field4);
	
	/**
	 * Tells the service to initiate the process to cancel a rent id.
	 * @param rentId the rent session id to be cancelled
	 * @return the response code for the cancel operation
	 */
	public abstract int cancelRent(String rentId);
	
	/**
	 * Tells the service to cancel a paid product.
	 * @param productId the product ID to be refunded
	 * @param productType the product type to be refunded
	 * @param comment the comment or reason for the cancellation, can be empty
	 * @return the response code for the refund operation
	 */
	public abstract int cancelProduct(String productId, ProductType productType, String comment);
	
	/**
	 * Checks that the user password or pin provided matches the one stored in the service.
	 * If the pin does not match, we should notify the user the error immediately.
	 * @param type the type of the pin to check
	 * @param pin the pin to be validated
	 * @return the validation result
	 */
	public abstract int checkPin(PinType type, String pin);
	
	/**
	 * Registers a user in the service using their credentials in the provided fields.
	 * @param user the proposed user registration fields and their values
	 * @return the new user GUID/ID
	 */
	public abstract int registerUser(ArrayList<NameValuePair> user);
	
	/**
	 * Modifies the user personal data.
	 * @param user the proposed user data change
	 * @return the response code
	 */
	public abstract int modifyUser(ArrayList<NameValuePair> user);
	
	/**
	 * Unregisters and removes all the user data from the service backend system.
	 * This implies WatchedHistory, elements from Queue, playlists, etc
	 * @return the response code for the removal
	 */
	public abstract int removeUser();
	
	/**
	 * Performs a device registration in the service.
	 * @param deviceName the device name (friendly name) to assign to the device
	 * @param deviceType the device type we are registering
	 * @param deviceId the device unique id
	 * @return the response code to the device registration operation
	 */
	public abstract int registerDevice(String deviceName, String deviceType, String deviceId);
	
	/**
	 * Sends a confirmation email to the user specified.
	 * @param email the email address to send the confirmation email to.
	 * @return the response code for the operation
	 */
	public abstract int sendConfirmationEmail(String email);
	
	/**
	 * Sets the user parental level from the service.
	 * @param level the new parental level for this user
	 * @param password the current user password, needed to change the parental level.
	 */
	public abstract int setParentalLevel(int level, String password);
	
	/**
	 * Changes the stored password for the user credentials in the service.
	 * @param oldPassword the old password
	 * @param newPassword the new password
	 * @return the response code for the password change
	 */
	public abstract int changePassword(String oldPassword, String newPassword);

	/**
	 * Gets the registration fields required by the service to register an user
	 * @param includeExtraFields true to include extra fields like addresses, false to return only the basic fields
	 * @return the fields known with data if any to register a user
	 */
	public abstract ArrayList<RegistrationField> getRegistrationFields(boolean includeExtraFields);
	
	/**
	 * Changes the pin for this type at first login.
	 * @param pinType the type of the pin to change
	 * @param confirmed the confirmation flag for this user
	 * @return the response code for the password change first use
	 */
	public abstract int changePinFirstUse(PinType pinType, boolean confirmed);
	
	/**
	 * Requests the service to perform a password recover to the specified email address.
	 * @param email the email address to send the email recover to.
	 * @return the response code for the confirmation email.
	 */
	public abstract int recoverPassword(String email);
	
	/** Disables the device specified immediatelly from the HD users.
	 * @param d the device to disable
	 * @return disable device
	 */
	public abstract int disableDevice(Device d);
	
	/** Gets the current device from the list of registered devices. which is the current running instance.
	 * @param devices 
	 * @return device
	 */
	public abstract Device getCurrentDevice(ArrayList<Device> devices);

	/** Unregisters the current device from the service
	 *  (After launched to remove it from the registered devices list)
	 */
	public abstract void unregisterDevice();
	
	/** Gets every user device for this account.
	 * @return the list of refs to the registered user devices
	 */
	public abstract UserDevices getUserDevices();
	
	/** Gets every user product from their account.
	 * @return the list of refs to the purchased products owned
	 */
	public abstract Vector<Product> getUserProducts();

	/** Tags the specified product.
	 * @param tagType the type of tag, either Favorite or WatchLater
	 * @param tag the tag to apply
	 * @param product the product data to be tagged.
	 * @return true if the list was successfully modified or false otherwise
	 */
	public abstract boolean tagProduct(TagType tagType, String tag, Product product);

	/** Gets the user Favorites/Wishlist only ahead in the future with the favorites added by them.
	 * @param onlyAvailable, true if only the MobileDevices available products should be returned, false otherwise
	 * @return the references to the user favorites, including sorting and everything else
	 */
	public abstract Vector<Product> getUserFavorites(boolean onlyAvailable);
	
	/** Gets the user subscriptions only.
	 * @param onlyAvailable, true if only the MobileDevices available products should be returned, false otherwise
	 * @return the references to the user subscriptions, including sorting and everything else
	 */
	public abstract Vector<Subscription> getUserSubscriptions(boolean onlyAvailable);
	
	/** Gets the user queue by its corresponding type
	 * @param queueType the queue type to get from the service
	 * @return the user queue ordered with the service rules and sort type selected
	 */
	public abstract Queue getUserQueue(QueueType queueType);
	
	/** Gets the user playlists ahead in the future, with all product refs and the entire data for the playlists.
	 * @param onlyAvailable, true if only the MobileDevices available products should be returned, false otherwise
	 * @param getContent if the user playlist products not are uploaded
	 * @return the references to the user playlists, including sorting and everything else
	 */
	public abstract Vector<Playlist> getUserPlaylists( boolean onlyAvailable, boolean getContent);
	
	/** Gets the user watched history.
	 * @return the references to the user watched history, including sorting and everything else
	 */
	public abstract Vector<Product> getUserWatchHistory();

	/** Enables login (parental level)
	 * @param password
	 * @param confirmedPassword
	 * @return pin correct enable
	 */
	public abstract int enablePin( String password, String confirmedPassword );
	
	/** Disables login (parental level)
	 * @param password
	 * @param confirmedPassword
	 * @return pin correct disable 
	 */
	public abstract int disablePin( String password, String confirmedPassword );
	
	/** Changes login pin code
	 * @param oldPassword
	 * @param newPassword
	 * @param newPasswordConfirmed
	 * @return pin correct change
	 */
	public abstract int changePin( String oldPassword, String newPassword, String newPasswordConfirmed);
	
	/** Get the products rented for the user.
	 * @param categoryId the category to filter the products from
	 * @param sort type of sorting
	 * @return the list of rented products
	 */
	public abstract Vector<Product> getUserRentals(String categoryId, MovieSortType sort, AdultFilterType hasAdult);
	
	/** Get the series/bundle/playlists when user has purchased them
	 * @return the list of series/bundles/playlists purchased for the user
	 */
	@Deprecated
	public abstract Vector<Bundle> getUserBundles();

	/** Get user subscribed series purchased
	 * @return the list season purchased for the user
	 */
	@Deprecated
	public abstract Vector<Product> getUserSeasons();
	
	/** Indicates if the user profile, subscriptions and/or tagged movies have had their modification date updated (UTC)
	 * @param forceCallback if we should return true because subscriptions have been updated, just in case we still have not retrieved those or we forced this method to call (no running timer)
	 * @return a boolean indicating if any of these collections has any modification date more recent that the one stored
	 */
	public abstract boolean hasUserStuffChanged(boolean forceCallback);
	
	/** Indicates if the user profile, subscriptions and/or tagged movies have had their modification date updated (UTC)
	 * @param lastUpdatedUTC the last time we updated these submodules in the area
	 * @param forceCallback if we should return true because subscriptions have been updated, just in case we still have not retrieved those or we forced this method to call (no running timer)
	 * @return a boolean indicating if any of these collections has any modification date more recent that the one stored
	 */
	public abstract boolean hasUserStuffChanged(long lastUpdatedUTC, boolean forceCallback);
	
	/** Gets a VOD url that can be sent directly to the player to play the requested movie.
	 * @param movieId the movie id to request data from
	 * @param category the service category ( tipe of stream to use )
	 * @param resolution the movie video resolution ex: 720x478(1 mega)
	 * @return the corresponding URL to send to the MediaPlayer
	 */
	public abstract String getVideoUrl(String movieId, String category, String resolution);

	/** Sets the resume data in the service for the specified user and movie.
	 * This process is needed to sync the movie positions between different services (SoD, BeeTV, etc)
	 * @param movieID to update the resume position
	 * @param pos the new position for that resume data
	 * @param profileId the LVC profile id the user had when the movie was played (needed only for LVC)
	 * @param deviceId the LVC device id that was playing the movie (needed only for LVC)
	 * @return the result of the set operation
	 */
	public abstract int setResumeData(String movieId, int pos, String profileId, String deviceId);
	
	/** Retrieves the resume data from the service.
	 * @param movieId the product id to get the resume data from
	 * @return the resume data retrieved from the service for this product and user
	 */
	public abstract ResumeData getResumeData(String movieId);
	
	/**
	 * Gets the each user Credit tied to "Moneybox" to allow user buy movies.
	 */
	public abstract ArrayList<Credit> getAvailableCredits();
	
	/** Gets the URL string to purchase only one product 
	 * @param prodId the guid to produce to
	 * @param price the price selected
	 * @param qty the quantity to purchase
	 * @param prodType the product type
	 * @param payType the payment method selected
	 * @param okUrl the OK url
	 * @param koUrl the KO url
	 * @param lang the user lang
	 */
	public abstract String getPaymentPurchaseUrl(String prodId, Price price, int qty, ProductType prodType, PaymentType payType, String okUrl, String koUrl, String lang);
	
	/** Gets the current stored transactionId
	 * @return the current transaction id.
	 */
	public abstract String getCurrentTransactionId();
	
	/**
	 * Stores the session expiration as epoch seconds in text form. The field is static, so the
	 * value is shared by every Service instance and read by isSessionExpiring.
	 */
	public static void setExpiration(String exp)
	{
		Service.expiration = exp;
	}
	
	/**
	 * Null until setExpiration is called. isSessionExpiring treats null as no expiration.
	 */
	public static String getExpiration()
	{
		return expiration;
	}
	
	/**
	 * Tells whether the stored session expiration falls within interval from now. interval is in
	 * milliseconds, while the expiration and the clock are in seconds. A null expiration is read
	 * as 0, and an expiration of 0 or less never counts as expiring.
	 */
	public static boolean isSessionExpiring(int interval)
	{
		boolean isExpiring = false;
		String expiration = Service.getExpiration();
		// A missing expiration becomes "0", which the exp > 0 check below turns into "not
		// expiring" rather than a parse failure.
		if (expiration == null)
			expiration = "0";

		// Long.valueOf throws NumberFormatException when the stored expiration is not a decimal
		// integer. So setExpiration must only receive numeric strings or null.
		long exp = Long.valueOf(expiration);
		// This is the device clock, not the server-synchronised getTime(). A device clock that is
		// off from the server shifts the moment expiry is detected.
		long now = new Date().getTime() / 1000;
		
		// Worked example: now = 1000 s and interval = 600000 ms give (1000 + 600) / 60 = 26, while
		// exp = 1500 gives 1500 / 60 = 25. Since 26 > 25, the session counts as expiring. Both
		// sides are cut down to whole minutes. So an expiration earlier in the same minute as now
		// + interval is not reported yet, and an interval under 1000 ms adds nothing.
		if (exp > 0)
		{
			Log.i(Tag, "currentTime + interval = " + String.valueOf((now + interval / 1000) / 60) + " > expTime = " + String.valueOf(exp / 60) + ". Caduca en " + ((exp - now) / 60) + " mins...");
			
			// Get current time plus interval in seconds because "exp" is also in seconds
			if ((now + interval / 1000) / 60 > exp / 60)
				isExpiring = true;
		}

		return isExpiring;
	}

	/*** AUX FUNCTIONS ***/

	protected String getLanguageId(String langCode, String countryCode)
	{
		 // Resolves a language ID from langCode and countryCode using the shared
		 // availableLanguages cache. The order of preference is: first an entry starting with
		 // langCode + "-" and ending with countryCode, then an entry equal to langCode ignoring
		 // case, then the last entry starting with langCode + "-". Example: with codes "es",
		 // "es-ES" and "es-MX", the input ("es", "MX") gives the ID of "es-MX", and ("es", "AR")
		 // gives the ID of "es". Returns null when the languages are not cached or nothing
		 // matches.
		 String result = null;

		 if(Service.availableLanguages != null)
		 {
			 Language l, l_n_country, partial_l;
			 l = l_n_country = partial_l = null;

			 // The loop stops at the first language-plus-country match, so later entries are never
			 // examined. The exact and partial candidates keep the last one seen before that
			 // point.
			 for(int i=0; l_n_country == null && i < Service.availableLanguages.size(); i++)
			 {
				 // Every cached Language must have a non-null code, or the comparisons below
				 // throw.
				 String code = Service.availableLanguages.get(i).getCode();
				 
				 // Only this exact test ignores case. The prefix and country tests are
				 // case-sensitive, so "ES-mx" matches neither "es" nor "MX".
				 if(code.equalsIgnoreCase(langCode))
				 {
					 l = Service.availableLanguages.get(i);
				 }
				 else if(code.startsWith(langCode + "-"))
				 {
					 partial_l = Service.availableLanguages.get(i);
					 
					 // countryCode must not be null once a prefix match is found, because
					 // String.endsWith throws NullPointerException on null. Only the suffix is
					 // compared, so the country must be the tail of the code.
					 if(code.endsWith(countryCode))
					 {
						 l_n_country = partial_l;
					 }
				 }
			 }
			 
			 if(l_n_country != null)
			 {
				 result = l_n_country.getId();
			 }
			 else if(l != null)
			 {
				 result = l.getId();
			 }
			 else if(partial_l != null)
			 {
				 result = partial_l.getId();
			 }
		 }

		 return result;
	}
	
	/**
	 * Retrieves the media country of the user (or current service location).
	 * @return the country retrieved or null otherwise
	 */
	public abstract Country getCountry();
	
	/**
	 * Retrieves any stored value for the user retrieved.
	 * @param key the key to get its value
	 * @return the retrieved value or empty string
	 */
	public abstract int getUserPreference(String key);

	/**
	 * Sets a user preference key-value
	 * @param key the key to set its value
	 * @param value the new value to be set
	 * @return the result of the operation, otherwise NOK
	 */
	public abstract int setUserPreference(String key, String value);
	
	/**
	 * Gets the user's default audio track preferences
	 * @return the language corresponding to what the user has set as the default audio language (usually shown under Settings section of the user profile)
	 */
	public abstract Language getUserAudioDefault();
	
	/**
	 * Sets the user default audio language
	 * @param languageId the user language ID to be set
	 * @return the result of the operation, otherwise NOK
	 */
	public abstract int setUserAudioDefault(String languageId);

	/**
	 * Gets the URL link for the subtitle of the specified product and language (TTML)
	 * @param productId the product ID to retrieve the URL from
	 * @param contentLanguage the subtitle file language needed
	 * @return the URL of the product holding the subtitle language specified
	 */
	public abstract SubtitleJSONFile getSubtitleJSONFile(String productId, String contentLanguage);
	
	/**
	 * Add an event that will be sent to the server as a new event + allows sharing in different channels. 
	 * @param productId the product ID that triggers the event
	 * @param action the action that performed the product
	 * @param parameters the parameters of the action, depending on the action it will be empty
	 */
	public abstract int addEventPlayback(String productId, String action, String parameters);
	
	//## ENJOY LIVE ####
	public abstract Vector<Product> getActiveLiveChannels();
	
	public abstract ArrayList<LiveSchedule> getLiveChannelsSchedule(String channelId, String date1, String date2);

	public abstract ArrayList<ArrayList<String>> getPersonalLiveChannels();

	public abstract ArrayList<LiveStream> getLiveChannelUrlList(String channelId);

	public abstract LiveChannel getLiveChannel(String channelURN);

	public abstract boolean playbackHeartBeatLive(String channelId, String sessionId, String streamUrn, String providerUrn, String playerStatus, String playerUrn, String deviceId, String profileId);

	public abstract boolean playbackHeartBeatVod(String productUrn, String sessionId, String playerStatus, String currentPosition);

	public abstract ArrayList<LiveStream> getUserAvailableStreams(ArrayList<String> streamIdsList, String deviceType);


}
