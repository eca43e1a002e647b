/*
 * Implements the library's Service operations for the GVP backend by forwarding most calls to
 * per-area helpers built in the constructor, sometimes chaining a second call to fill children or
 * update caches. executeRequest is the shared transport: it builds the URL from the static
 * baseUrl, adds the static token when asked, sends GET or POST through a NetService, unwraps the
 * JSON envelope and records its status on this instance. baseUrl, token and instanceId are static
 * and shared by every instance, so a URL constructor must run before anything is sent. Several
 * lookups are cached lazily, and purchases need getPaymentMethods before selectPaymentMethod and
 * confirmPurchase.
 */
package com.melvero.enjoy.lib.sdl.gvp;

import com.melvero.enjoy.lib.MBMVApp;
import com.melvero.enjoy.lib.cache.CacheMode;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.net.NetService;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Availability;
import com.melvero.enjoy.lib.sdl.data.Bundle;
import com.melvero.enjoy.lib.sdl.data.Category;
import com.melvero.enjoy.lib.sdl.data.Country;
import com.melvero.enjoy.lib.sdl.data.Credit;
import com.melvero.enjoy.lib.sdl.data.Device;
import com.melvero.enjoy.lib.sdl.data.InstancePaymentSettings;
import com.melvero.enjoy.lib.sdl.data.InstanceSettings;
import com.melvero.enjoy.lib.sdl.data.Language;
import com.melvero.enjoy.lib.sdl.data.Listable;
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
import com.melvero.enjoy.lib.sdl.data.Season;
import com.melvero.enjoy.lib.sdl.data.Serie;
import com.melvero.enjoy.lib.sdl.data.Subscription;
import com.melvero.enjoy.lib.sdl.data.SubtitleJSONFile;
import com.melvero.enjoy.lib.sdl.data.User;
import com.melvero.enjoy.lib.sdl.data.UserDevices;
import com.melvero.enjoy.lib.sdl.data.type.AdultFilterType;
import com.melvero.enjoy.lib.sdl.data.type.Currency;
import com.melvero.enjoy.lib.sdl.data.type.DeviceType;
import com.melvero.enjoy.lib.sdl.data.type.HighlightType;
import com.melvero.enjoy.lib.sdl.data.type.LoginType;
import com.melvero.enjoy.lib.sdl.data.type.MovieSortType;
import com.melvero.enjoy.lib.sdl.data.type.PaymentType;
import com.melvero.enjoy.lib.sdl.data.type.PinType;
import com.melvero.enjoy.lib.sdl.data.type.ProductType;
import com.melvero.enjoy.lib.sdl.data.type.QueueType;
import com.melvero.enjoy.lib.sdl.data.type.RecommendedType;
import com.melvero.enjoy.lib.sdl.data.type.TagType;
import com.melvero.enjoy.lib.sdl.gvp.services.AuthenticationService;
import com.melvero.enjoy.lib.sdl.gvp.services.BundleService;
import com.melvero.enjoy.lib.sdl.gvp.services.ChannelService;
import com.melvero.enjoy.lib.sdl.gvp.services.ConfigurationService;
import com.melvero.enjoy.lib.sdl.gvp.services.EventService;
import com.melvero.enjoy.lib.sdl.gvp.services.GenreService;
import com.melvero.enjoy.lib.sdl.gvp.services.LiveService;
import com.melvero.enjoy.lib.sdl.gvp.services.MovieService;
import com.melvero.enjoy.lib.sdl.gvp.services.PaymentService;
import com.melvero.enjoy.lib.sdl.gvp.services.PlaybackService;
import com.melvero.enjoy.lib.sdl.gvp.services.PlaylistService;
import com.melvero.enjoy.lib.sdl.gvp.services.PurchaseService;
import com.melvero.enjoy.lib.sdl.gvp.services.RecommendationService;
import com.melvero.enjoy.lib.sdl.gvp.services.RegistrationService;
import com.melvero.enjoy.lib.sdl.gvp.services.SubscriptionService;
import com.melvero.enjoy.lib.sdl.gvp.services.TimeService;
import com.melvero.enjoy.lib.sdl.gvp.services.UserService;
import com.melvero.enjoy.lib.utils.Log;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The GVP implementation of the SDL Service.
 * Every request goes through executeRequest to baseUrl + "/" + serviceName + "/" + method.
 */
public class GVPService extends Service
{
	/**
	 * Log tag used by the warning and error entries that executeRequest writes.
	 */
	private static final String Tag = "GVPService";

	/** Base URL of the last full configuration, without trailing slash */
	private static String baseUrl;

	/** Session token of the last successful login or renew */
	private static String token;

	/** Instance id, set by the library's caller */
	private static String instanceId;

	/**
	 * One helper per backend area, each created in the constructor with this instance; most public
	 * methods below forward to one of them and return its result unchanged.
	 */
	private AuthenticationService authenticationService;
	private BundleService bundleService;
	private ChannelService channelService;
	private ConfigurationService configurationService;
	private EventService eventService;
	private GenreService genreService;
	private LiveService liveService;
	private MovieService movieService;
	private PaymentService paymentService;
	private PlaybackService playbackService;
	private PlaylistService playlistService;
	private PurchaseService purchaseService;
	private RecommendationService recommendationService;
	private RegistrationService registrationService;
	private SubscriptionService subscriptionService;
	private TimeService timeService;
	private UserService userService;

	/** Status of the last request */
	private int statusCode;
	/**
	 * Paired with statusCode. It is reset to an empty string at the start of each executeRequest
	 * and set to the exception text when a request throws.
	 */
	private String statusMessage;

	/**
	 * Purchase flow state: the transaction supplies the id and the PayPal token for
	 * confirmPurchase, and the list stored by getPaymentMethods is what selectPaymentMethod
	 * indexes into.
	 */
	private Purchase currentTransaction;
	private ArrayList<PaymentMethod> paymentMethods;
	private PaymentMethod selectedPaymentMethod;
	/**
	 * Lazily filled: paymentSettings by getPaymentSettings and country by getCountry.
	 * playlistSubscription is only set through setPlaylistSubscription.
	 */
	private InstancePaymentSettings paymentSettings;
	private Subscription playlistSubscription;
	private Country country;

	/**
	 * Binds the helpers without configuring a base URL, so executeRequest returns null until a URL
	 * constructor has run on some instance, because baseUrl is static. A null application leaves
	 * the Service-wide application as it was.
	 */
	public GVPService(MBMVApp application)
	{
		super();
		if (application != null)
			Service.setApplication(application);

		// Each helper is handed this instance at construction, so every new GVPService gets its
		// own fresh set of helpers.
		authenticationService = new AuthenticationService(this);
		bundleService = new BundleService(this);
		channelService = new ChannelService(this);
		configurationService = new ConfigurationService(this);
		eventService = new EventService(this);
		genreService = new GenreService(this);
		liveService = new LiveService(this);
		movieService = new MovieService(this);
		paymentService = new PaymentService(this);
		playbackService = new PlaybackService(this);
		playlistService = new PlaylistService(this);
		purchaseService = new PurchaseService(this);
		recommendationService = new RecommendationService(this);
		registrationService = new RegistrationService(this);
		subscriptionService = new SubscriptionService(this);
		timeService = new TimeService(this);
		userService = new UserService(this);
	}

	/**
	 * Runs the plain constructor first, then derives the shared base URL from url.
	 */
	public GVPService(MBMVApp application, String url, String pDirectDomain, boolean isSSL,
			String consumerKey, String consumerSecret, String clientName)
	{
		this(application);
		String base = url.contains("://") ? url : (isSSL ? "https://" : "http://") + url;
		while (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		// The field is static, so constructing any GVPService with a URL repoints every existing
		// instance to the new server.
		baseUrl = base;
	}

	public static String getInstanceId()
	{
		return instanceId;
	}

	/**
	 * Static, and read by getInstanceSettings and confirmPurchase, so it must be set before those
	 * calls.
	 */
	public static void setInstanceId(String id)
	{
		instanceId = id;
	}

	public String getToken()
	{
		return token;
	}

	/**
	 * Replaces the static token shared by all instances. Passing null ends the session as
	 * hasSession sees it and stops executeRequest from appending a token.
	 */
	public void setToken(String t)
	{
		token = t;
	}

	/**
	 * Stores the mode in the inherited field. When an application is registered it is flagged as
	 * logged in for every mode except Anonymous.
	 */
	public void setLoginMode(LoginType mode)
	{
		loginMode = mode;
		if (getApplication() != null)
			getApplication().setLogged(mode != LoginType.Anonymous);
	}

	/**
	 * Rebuilds the map from a fresh request, keyed by subscription id. A later entry with a
	 * duplicate id replaces an earlier one, and a failed request leaves the map empty instead of
	 * keeping old entries.
	 */
	public void initializeAllSubscriptions()
	{
		Vector<Subscription> v = subscriptionService.getAllSubscriptions("", 0);
		subscriptions = new HashMap<String, Subscription>();
		if (v != null)
			for (Subscription s : v)
				subscriptions.put(s.getId(), s);
	}

	public void setCurrentTransaction(Purchase purchase)
	{
		currentTransaction = purchase;
	}

	public void setPlaylistSubscription(Subscription subscription)
	{
		playlistSubscription = subscription;
	}

	/**
	 * Shorthand for the full form with restarting set to false.
	 */
	public JSONObject executeRequest(String serviceName, String method, boolean useToken,
			ArrayList<NameValuePair> params, boolean returnEnvelope)
	{
		return executeRequest(serviceName, method, useToken, params, returnEnvelope, false);
	}

	/**
	 * Sends one call to baseUrl/serviceName/method and returns the parsed JSON, or null on any
	 * failure. For example, params id=7 with useToken and token "t" over GET give the query
	 * "id=7&token=t", while onlyParams stays "id=7". StatusCode and StatusMessage are stored
	 * before the content is unwrapped, so getStatusCode reflects the last call made through this
	 * instance.
	 */
	public JSONObject executeRequest(String serviceName, String method, boolean useToken,
			ArrayList<NameValuePair> params, boolean returnEnvelope, boolean restarting)
	{
		// Pessimistic defaults: every early return or exception leaves statusCode at
		// STATUS_INTERNAL_ERROR unless a reply envelope is actually parsed.
		statusCode = STATUS_INTERNAL_ERROR;
		statusMessage = "";
		// No URL has been configured on any instance yet, so nothing is sent.
		if (baseUrl == null)
		{
			Log.w(Tag, "executeRequest " + serviceName + "/" + method + " without base url");
			return null;
		}
		try
		{
			// own list: NetService.setParams/clearParams clear the list they hold
			ArrayList<NameValuePair> sent = new ArrayList<NameValuePair>();
			if (params != null)
				sent.addAll(params);
			// Encoded before the token is appended, so the token never appears in the onlyParams
			// string handed to NetService.
			String onlyParams = URLEncodedUtils.format(sent, "UTF-8");
			// The token is added only when the caller asks for it and a session exists; otherwise
			// the request goes out without one.
			if (useToken && token != null)
				sent.add(new BasicNameValuePair("token", token));
			String url = baseUrl + "/" + serviceName + "/" + method;
			NetService.RequestMethod m = getRequestMethod();
			// GET carries every parameter, token included, in the query string. POST sends an
			// empty query and passes the list as body parameters below.
			String query = (m == NetService.RequestMethod.GET) ? URLEncodedUtils.format(sent, "UTF-8") : "";
			// NetService builds the request after taking a pooled slot and frees it only in execute:
			// an invalid URI must fail here, before the slot is taken
			URI.create(m == NetService.RequestMethod.GET ? url + "?" + query : url);

			NetService net = NetService.getAvailableService(getApplication(), baseUrl, false);
			// Headers and parameters are cleared first so values set for an earlier request on the
			// same NetService are not sent again.
			net.clearHeaderAndParams();
			if (m == NetService.RequestMethod.POST)
				net.setParams(sent);
			// Responses for these calls are never served from the cache. A null body means the
			// transport failed, and statusCode stays at the internal-error default.
			String body = net.execute(m, url, query, CacheMode.Disabled, onlyParams, this);
			if (body == null)
				return null;

			// A body that is not a JSON object throws here and is reported as null through the
			// catch block.
			JSONObject envelope = new JSONObject(body);
			// A missing StatusCode counts as an internal error, not as success.
			statusCode = envelope.optInt("StatusCode", STATUS_INTERNAL_ERROR);
			statusMessage = envelope.optString("StatusMessage", "");
			if (returnEnvelope)
				return envelope;
			// Callers normally get the Content object. When Content is absent or is not a JSON
			// object, for example an array, the whole envelope comes back instead, so callers must
			// handle both shapes.
			Object content = envelope.opt("Content");
			return (content instanceof JSONObject) ? (JSONObject) content : envelope;
		}
		catch (Exception e)
		{
			// Every exception, including an invalid URI from the pre-check, is logged and becomes
			// a null result, with the exception text as the status message.
			Log.e(Tag, "executeRequest " + serviceName + "/" + method, e);
			statusMessage = e.toString();
			return null;
		}
	}

	@Override
	public ArrayList<Language> getAvailableLanguages()
	{
		// Languages are fetched lazily. An empty or failed result is not stored, so the next call
		// asks the server again.
		if (availableLanguages == null)
		{
			ArrayList<Language> l = configurationService.getLanguages();
			if (l != null && !l.isEmpty())
				setAvailableLanguages(l);
		}
		// The default is looked up only once languages are known and no default is set yet, and
		// the list just loaded is passed to the helper.
		if (availableLanguages != null && getDefaultLanguage() == null)
		{
			Language d = configurationService.getInstanceLanguage(availableLanguages);
			if (d != null)
				setDefaultLanguage(d);
		}
		return availableLanguages;
	}

	@Override
	public int getStatusCode()
	{
		return statusCode;
	}

	@Override
	public String getStatusMessage()
	{
		return statusMessage;
	}

	@Override
	public boolean isResponseValid(String response)
	{
		try
		{
			// Valid means the envelope's StatusCode equals STATUS_OK. Unparsable text or a missing
			// or non-numeric StatusCode yields false.
			return new JSONObject(response).getInt("StatusCode") == STATUS_OK;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	@Override
	public long getServerTime()
	{
		return timeService.GetTime();
	}

	@Override
	public int loginDevice(String deviceID, boolean remember)
	{
		return loginDevice(deviceID, remember, false);
	}

	@Override
	public int loginDevice(String deviceID, boolean remember, boolean mirror)
	{
		// Device login goes through the trusted-device helper. On success getTime(true) runs
		// before the status is returned; a failure status is returned untouched and triggers no
		// further request.
		int r = authenticationService.loginTrustedDevice(deviceID, false, mirror);
		if (r == STATUS_OK)
			getTime(true);
		return r;
	}

	@Override
	public int login(String u, String p)
	{
		return login(u, p, false);
	}

	@Override
	public int login(String u, String p, boolean remember)
	{
		// Same pattern as device login: the helper's status is returned as is, with getTime(true)
		// called only on STATUS_OK.
		int r = authenticationService.loginUserPassword(u, p);
		if (r == STATUS_OK)
			getTime(true);
		return r;
	}

	@Override
	public int loginAnonymous(boolean remember)
	{
		return loginAnonymous(remember, false);
	}

	@Override
	public int loginAnonymous(boolean remember, boolean mirror)
	{
		// Anonymous login follows the same order as the other login paths: the helper call first,
		// then getTime(true) only on success.
		int r = authenticationService.loginAnonymous(false, mirror);
		if (r == STATUS_OK)
			getTime(true);
		return r;
	}

	@Override
	public int linkDevice(String deviceId, String linkKey)
	{
		// Linking is two steps in a fixed order: log in with the link key, then register this
		// device as trusted with the type derived for "Code". If the login fails, its status is
		// returned and no registration is attempted; otherwise the registration status is the
		// result.
		int r = authenticationService.loginUserCode(linkKey);
		if (r != STATUS_OK)
			return r;
		getTime(true);
		return registrationService.registerTrustedDevice(deviceId, getDeviceType("Code"), AppSettings.getDeviceDesc());
	}

	@Override
	public boolean hasSession()
	{
		// A session is just a non-null static token, so it is shared by every instance and says
		// nothing about whether the server still accepts it.
		return token != null;
	}

	@Override
	public int renewSession()
	{
		// Without a token no request is made and STATUS_INTERNAL_ERROR is returned.
		return hasSession() ? authenticationService.renew() : STATUS_INTERNAL_ERROR;
	}

	@Override
	public User getUserProfile()
	{
		// A failed fetch keeps the previously stored user, so the result may be stale or null.
		User u = userService.getUser();
		if (u != null)
			setUser(u);
		return user;
	}

	@Override
	public InstanceSettings getInstanceSettings()
	{
		// Cached after the first success. A failed fetch returns a new empty InstanceSettings that
		// is not cached, so callers still get an object and the next call retries.
		if (instanceSettings == null)
		{
			InstanceSettings s = configurationService.getInstanceSettings(getInstanceId());
			if (s == null)
				return new InstanceSettings();
			setInstanceSettings(s);
		}
		return instanceSettings;
	}

	@Override
	public String getDeviceType(String deviceDesc)
	{
		// Only the exact string "Code" maps to a type: the numeric value of DeviceType.sphAndroid,
		// as text. Any other description, null included, gives an empty string.
		return "Code".equals(deviceDesc) ? String.valueOf(DeviceType.sphAndroid.value()) : "";
	}

	@Override
	public Category getNavigationTree()
	{
		// Built once and then reused. The root id comes from getInstanceSettings, which yields
		// empty settings on failure, and a null tree is requested again on the next call.
		if (navigationTree == null)
			navigationTree = channelService.getDetailedChannelTree(getInstanceSettings().getRootChannelId(),
					MovieSortType.Unknown, AdultFilterType.NonAdultOnly, DefaultCategoryTypeFilter, 0);
		return navigationTree;
	}

	@Override
	public Category getNavigationTreeWithProducts()
	{
		// Unlike getNavigationTree this is never cached: each call requests the whole tree, with
		// ProductsPerPage as the last argument.
		return channelService.getDetailedChannelTreeWithProducts(getInstanceSettings().getRootChannelId(),
				MovieSortType.Unknown, AdultFilterType.NonAdultOnly, DefaultCategoryTypeFilter, ProductsPerPage);
	}

	@Override
	public ArrayList<Category> getSubcategories(String catId)
	{
		// Returns an empty list, not null, when the category cannot be loaded. Each child is cast
		// to Category, so this level of the tree is expected to hold only categories.
		ArrayList<Category> subcategories = new ArrayList<Category>();
		Category cat = getCategory(catId);
		if (cat != null)
			for (Listable child : cat.getChildren())
				subcategories.add((Category) child);
		return subcategories;
	}

	@Override
	public Category getCategory(String catId)
	{
		return channelService.getChannel(catId);
	}

	@Override
	public Vector<Product> getCategoryProducts(String catId, boolean subcats, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly)
	{
		// The subcats flag travels as the text "true" or "false".
		return channelService.getChannelSimpleProducts(catId, String.valueOf(subcats), DefaultCategoryTypeFilter, sort, hasAdult, 0);
	}

	@Override
	public Vector<Product> searchProducts(String[] terms, int pageNumber, boolean wholeWordsOnly)
	{
		// Paging becomes an offset: page 0 passes 0 and page 3 passes 3 × ProductsPerPage. The
		// second argument is always 0.
		return movieService.searchSimpleMovies(terms, 0, pageNumber * ProductsPerPage);
	}

	@Override
	public Vector<Product> getPlaylistMovies(String pId, boolean availableOnly)
	{
		return getPlaylistMovies(pId, null, availableOnly);
	}

	@Override
	public Vector<Product> getPlaylistMovies(String pId, Availability availability, boolean availableOnly)
	{
		// Uses fixed non-adult filtering and the default sub-product type filter.
		return playlistService.getPlaylistMovies(pId, availability, AdultFilterType.NonAdultOnly, DefaultSubproductsTypeFilter, 0);
	}

	@Override
	public Vector<Product> getSubscriptionMovies(String subscriptionid, String categoryId, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly)
	{
		return getSubscriptionMovies(subscriptionid, null, categoryId, sort, hasAdult, availableOnly);
	}

	@Override
	public Vector<Product> getSubscriptionMovies(String subscriptionid, Availability availability, String categoryId, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly)
	{
		return subscriptionService.getSubscriptionMovies(subscriptionid, availability, hasAdult, categoryId, sort, 0);
	}

	@Override
	public Vector<Product> getBundleMovies(String bundleid, String categoryId, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly)
	{
		return getBundleMovies(bundleid, null, categoryId, sort, hasAdult, availableOnly);
	}

	@Override
	public Vector<Product> getBundleMovies(String bundleid, Availability availability, String categoryId, MovieSortType sort, AdultFilterType hasAdult, boolean availableOnly)
	{
		return bundleService.getBundleMovies(bundleid, availability, categoryId, sort, hasAdult, 0);
	}

	@Override
	public Vector<Product> getSeriesSeasons(String series)
	{
		return movieService.getSeriesSeasonSimpleMovies(series);
	}

	@Override
	public Vector<Product> getSeriesSeasons(String series, Availability availability)
	{
		return movieService.getSeriesSeasonSimpleMovies(series, availability);
	}

	@Override
	public Vector<Product> getSeasonEpisodes(String season, boolean availableOnly)
	{
		return movieService.getSeasonEpisodeSimpleMovies(season);
	}

	@Override
	public Vector<Product> getSeasonEpisodes(String season, Availability availability, boolean availableOnly)
	{
		return movieService.getSeasonEpisodeSimpleMovies(season, availability, 0);
	}

	@Override
	public Product getMovie(String movie, String categoryId)
	{
		return getMovie(movie);
	}

	@Override
	public Product getMovie(String movie)
	{
		// Children are loaded after the product itself. A Serie gets its seasons, with only
		// entries that are Season objects added; a Season gets its episodes; any other product, or
		// null, is returned as fetched. Both follow-up requests reuse the parent's availability.
		Product p = movieService.getMovie(movie);
		if (p instanceof Serie)
		{
			for (Product season : getSeriesSeasons(movie, p.getAvailability()))
				if (season instanceof Season)
					((Serie) p).addSeason((Season) season);
		}
		else if (p instanceof Season)
		{
			((Season) p).setMovies(getSeasonEpisodes(movie, p.getAvailability(), false));
		}
		return p;
	}

	@Override
	public Product getMovieWithoutChildren(String movieId)
	{
		// Single request, with no season or episode loading, unlike getMovie.
		return movieService.getMovie(movieId);
	}

	@Override
	public Subscription getSubscription(String subscriptionId)
	{
		// The subscription is fetched, filled with its movies by a second request, then written to
		// the cache. A null result skips both and leaves the cache unchanged.
		Subscription s = subscriptionService.getSubscription(subscriptionId);
		if (s != null)
		{
			s.setMovies(getSubscriptionMovies(subscriptionId, s.getAvailability(), DefaultSubproductsTypeFilter,
					MovieSortType.Unknown, AdultFilterType.NonAdultOnly, false));
			updateCachedSubscription(s);
		}
		return s;
	}

	@Override
	public Subscription getSubscriptionWithoutChildren(String subscriptionId)
	{
		// Cache first: the server is asked only on a miss, and the copy fetched then is not added
		// to the cache.
		Subscription s = getCachedSubscriptionById(subscriptionId);
		if (s == null)
			s = subscriptionService.getSubscription(subscriptionId);
		return s;
	}

	@Override
	public Bundle getBundle(String bundleId)
	{
		// Same two-request shape as getSubscription, but without any caching.
		Bundle b = bundleService.getBundle(bundleId);
		if (b != null)
			b.setMovies(getBundleMovies(bundleId, b.getAvailability(), DefaultSubproductsTypeFilter,
					MovieSortType.Unknown, AdultFilterType.NonAdultOnly, false));
		return b;
	}

	@Override
	public Bundle getBundleWithoutChildren(String bundleId)
	{
		return bundleService.getBundle(bundleId);
	}

	@Override
	public Vector<Bundle> getMovieBundles(String movieId)
	{
		return bundleService.getMovieBundles(movieId, 0);
	}

	@Override
	public Vector<Subscription> getMovieSubscriptions(String movieId)
	{
		return subscriptionService.getMovieSubscriptions(movieId, 0);
	}

	@Override
	public HashMap<ProductType, Vector<Product>> getMovieProducts(String movieId)
	{
		return movieService.getMovieCommercialOffers(movieId);
	}

	@Override
	public Subscription getPlaylistsSubscription()
	{
		// No request: returns whatever was last passed to setPlaylistSubscription, or null.
		return playlistSubscription;
	}

	@Override
	public Vector<Subscription> getAllSubscriptions()
	{
		return subscriptionService.getAllSubscriptions("", 0);
	}

	@Override
	public Vector<Playlist> getAllPlaylists(boolean availableOnly)
	{
		return playlistService.getAllPlaylists(0);
	}

	@Override
	@Deprecated
	public Vector<Product> getCategoryHighlights(String categoryId, HighlightType type)
	{
		return channelService.getChannelHighlights(categoryId, type, -1);
	}

	@Override
	public Vector<Product> getCategoryRecommendations(String categoryID, HighlightType type, int startIndex, int rowCount, int minRating, int maxRating)
	{
		return recommendationService.getChannelRecommendations(categoryID, type.value());
	}

	@Override
	public HashMap<String, Vector<Product>> getCategoryRecommendationsWithPopulars(String categoryID, HighlightType type, int startIndex, int endIndex, int minRating, int maxRating)
	{
		// The window size comes from the indices: startIndex 10 and endIndex 30 give n = 20, which
		// is passed as both counts, with startIndex as the last argument.
		int n = endIndex - startIndex;
		HashMap<RecommendedType, Vector<Product>> recommendations = userService.getUserRecomendations(categoryID, type, n, n, 0, 0, startIndex);
		HashMap<String, Vector<Product>> result = new HashMap<String, Vector<Product>>();
		// The enum keys become their constant names, so the returned map is keyed by String.
		for (Map.Entry<RecommendedType, Vector<Product>> entry : recommendations.entrySet())
			result.put(entry.getKey().name(), entry.getValue());
		return result;
	}

	@Override
	public ProductType getServiceProductType(Product product)
	{
		// Seasons and episodes are treated as movies by the service; every other type passes
		// through unchanged. The product must not be null.
		if (product.getType() == ProductType.Season || product.getType() == ProductType.Episode)
			return ProductType.Movie;
		return product.getType();
	}

	@Override
	public ArrayList<PaymentMethod> getPaymentMethods(ProductType prodType, String prodId)
	{
		// The list is kept so selectPaymentMethod can index into it, so this must run first in a
		// purchase flow.
		paymentMethods = purchaseService.getAvailablePaymentMethods(prodType, prodId);
		return paymentMethods;
	}

	@Override
	public ArrayList<Price> getPrices(String prodId, ProductType prodType)
	{
		return purchaseService.getAvailablePricingModels(prodType.value(), prodId);
	}

	@Override
	public boolean selectPaymentMethod(int index)
	{
		// Rejects a missing list or an out-of-range index. With three methods, index 3 or -1
		// returns false and leaves the previous selection in place.
		if (paymentMethods == null || index < 0 || index >= paymentMethods.size())
			return false;
		selectedPaymentMethod = paymentMethods.get(index);
		// A method flagged as the user's default is also saved on the server, and that call's
		// result is returned; any other method is selected locally and yields true.
		if (selectedPaymentMethod.isUserDefaultMethod())
			return purchaseService.setUserDefaultPayment(selectedPaymentMethod.getPaymentType().value());
		return true;
	}

	@Override
	public boolean confirmPurchase()
	{
		// The PayPal token is sent only when PayPal is selected and the current transaction has a
		// redirect URL; otherwise an empty string goes out. The transaction id is null when no
		// transaction is set.
		String paypalToken = "";
		if (selectedPaymentMethod != null && selectedPaymentMethod.getPaymentType() == PaymentType.PayPal
				&& currentTransaction != null && currentTransaction.getRedirectURL() != null)
			paypalToken = currentTransaction.getPurchaseToken();
		return purchaseService.confirmPurchase(DeviceType.sphAndroid, getInstanceId(), getCurrentTransactionId(), paypalToken);
	}

	@Override
	public InstancePaymentSettings getPaymentSettings()
	{
		// Fetched once. A null result is not kept, so later calls retry.
		if (paymentSettings == null)
			paymentSettings = paymentService.GetPaymentSettings();
		return paymentSettings;
	}

	@Override
	public Purchase rentProduct(String productId, ProductType productType, PaymentType paymentType, String field1, String field2, String field3, String field4)
	{
		return purchaseService.createPurchase(productId, productType, paymentType, field1, field2, field3, field4);
	}

	@Override
	public int cancelRent(String rentId)
	{
		return purchaseService.cancelPurchase(rentId);
	}

	@Override
	public int cancelProduct(String productId, ProductType productType, String comment)
	{
		return purchaseService.cancelProduct(productId, productType, comment);
	}

	@Override
	public int checkPin(PinType type, String pin)
	{
		return userService.checkPin(type, pin);
	}

	@Override
	public int registerUser(ArrayList<NameValuePair> user)
	{
		return registrationService.registerUser(user);
	}

	@Override
	public int modifyUser(ArrayList<NameValuePair> user)
	{
		return registrationService.modifyUser(user);
	}

	@Override
	public int removeUser()
	{
		return registrationService.removeUser();
	}

	@Override
	public int registerDevice(String deviceName, String deviceType, String deviceId)
	{
		return registrationService.registerTrustedDevice(deviceId, deviceType, deviceName);
	}

	@Override
	public int sendConfirmationEmail(String email)
	{
		return registrationService.sendConfirmationEmail(email);
	}

	@Override
	public int setParentalLevel(int level, String password)
	{
		// userService.updateMinimumAgeRating runs only after the server accepts the new level and
		// a user is loaded.
		int r = registrationService.setMinimumAgeRating(level, password);
		if (r == STATUS_OK && getUser() != null)
			userService.updateMinimumAgeRating(level);
		return r;
	}

	@Override
	public int changePassword(String oldPassword, String newPassword)
	{
		return registrationService.changePassword(oldPassword, newPassword);
	}

	@Override
	public ArrayList<RegistrationField> getRegistrationFields(boolean includeExtraFields)
	{
		return registrationService.getRegistrationFields(includeExtraFields);
	}

	@Override
	public int changePinFirstUse(PinType pinType, boolean confirmed)
	{
		return userService.changePinFirstUse(pinType, confirmed);
	}

	@Override
	public int recoverPassword(String email)
	{
		return authenticationService.recoverPassword(email);
	}

	@Override
	public int disableDevice(Device d)
	{
		// Disabling is a modify call that re-sends the device id, the type id as text and the
		// friendly name, with the flag "false".
		return registrationService.modifyTrustedDevice(d.getDeviceId(), String.valueOf(d.getDeviceTypeId()), d.getFriendlyName(), "false");
	}

	@Override
	public Device getCurrentDevice(ArrayList<Device> devices)
	{
		// Only a null list triggers a fetch of the user's devices. An empty list is searched as
		// given and yields null.
		if (devices == null)
		{
			UserDevices userDevices = getUserDevices();
			if (userDevices != null)
				devices = userDevices.getDevices();
		}
		if (devices != null)
		{
			// Matches by exact device id against AppSettings.getDeviceId(). The first match wins,
			// and null means this device is not in the list.
			String deviceId = AppSettings.getDeviceId();
			for (Device d : devices)
				if (d.getDeviceId().equals(deviceId))
					return d;
		}
		return null;
	}

	@Override
	public void unregisterDevice()
	{
		registrationService.removeTrustedDevice();
	}

	@Override
	public UserDevices getUserDevices()
	{
		return registrationService.getAllTrustedDevices();
	}

	@Override
	public Vector<Product> getUserProducts()
	{
		try
		{
			// The user's product list is cleared before the request and then replaced with
			// whatever the helper returned, possibly null.
			User u = getUser();
			if (u != null)
				u.clearUserProducts();
			Vector<Product> v = userService.getUserProducts();
			if (u != null)
				u.setUserProducts(v);
			return v;
		}
		finally
		{
			// Set in finally so requestCompleted becomes true even when the fetch throws.
			requestCompleted = true;
		}
	}

	@Override
	public boolean tagProduct(TagType tagType, String tag, Product product)
	{
		return userService.tagProduct(tagType.value(), tag, product);
	}

	@Override
	public Vector<Product> getUserFavorites(boolean onlyAvailable)
	{
		return userService.getUserTaggedProducts(TagType.Favorite.value(), true, DefaultSubproductsTypeFilter,
				MovieSortType.Unknown, AdultFilterType.NonAdultOnly, ProductType.Unknown, 0);
	}

	@Override
	public Vector<Subscription> getUserSubscriptions(boolean onlyAvailable)
	{
		return userService.getUserSubscriptions(0, false);
	}

	@Override
	public Queue getUserQueue(QueueType queueType)
	{
		return userService.getUserQueue(queueType);
	}

	@Override
	public Vector<Playlist> getUserPlaylists(boolean onlyAvailable, boolean getContent)
	{
		Vector<Playlist> v = userService.getUserPlaylists(true, 0);
		// With getContent, one extra request per playlist loads its movies, using that playlist's
		// own availability.
		if (getContent)
			for (Playlist p : v)
				p.setMovies(getPlaylistMovies(p.getId(), p.getAvailability(), onlyAvailable));
		return v;
	}

	@Override
	public Vector<Product> getUserWatchHistory()
	{
		return userService.getUserWatchHistory(0);
	}

	@Override
	public int enablePin(String password, String confirmedPassword)
	{
		// A mismatched confirmation fails locally with STATUS_INTERNAL_ERROR and sends nothing.
		// Both strings must be non-null.
		if (!password.equals(confirmedPassword))
			return STATUS_INTERNAL_ERROR;
		// The PIN type is always parental control, sent as its numeric value in text form.
		return userService.enablePin(String.valueOf(PinType.ParentalControl.value()), password);
	}

	@Override
	public int disablePin(String password, String confirmedPassword)
	{
		if (!password.equals(confirmedPassword))
			return STATUS_INTERNAL_ERROR;
		return userService.disablePin(String.valueOf(PinType.ParentalControl.value()), password);
	}

	@Override
	public int changePin(String oldPassword, String newPassword, String newPasswordConfirmed)
	{
		// Only the new PIN and its confirmation are compared here; the old one is passed through
		// unchecked.
		if (!newPassword.equals(newPasswordConfirmed))
			return STATUS_INTERNAL_ERROR;
		return userService.changePin(String.valueOf(PinType.ParentalControl.value()), oldPassword, newPassword);
	}

	@Override
	public Vector<Product> getUserRentals(String categoryId, MovieSortType sort, AdultFilterType hasAdult)
	{
		return userService.getUserRentedProducts(categoryId, sort, hasAdult, 0);
	}

	@Override
	@Deprecated
	public Vector<Bundle> getUserBundles()
	{
		return userService.getUserBundles(0);
	}

	@Override
	@Deprecated
	public Vector<Product> getUserSeasons()
	{
		return userService.getUserSeasons(0);
	}

	@Override
	public boolean hasUserStuffChanged(boolean forceCallback)
	{
		// Without a user the threshold is -1, so any server timestamp counts as a change.
		return hasUserStuffChanged(user != null ? user.getTimestamp() : -1, forceCallback);
	}

	@Override
	public boolean hasUserStuffChanged(long lastUpdatedUTC, boolean forceCallback)
	{
		Long ts = userService.getUserTimeStamp();
		// Changed when the server timestamp is newer (1000 against 900 is true, 900 against 900 is
		// false), or when forceCallback is set and no subscriptions are loaded yet. A null
		// timestamp counts as unchanged.
		return (ts != null && ts > lastUpdatedUTC) || (forceCallback && (subscriptions == null || subscriptions.isEmpty()));
	}

	@Override
	public String getVideoUrl(String movieId, String category, String resolution)
	{
		return playbackService.getVideoUrl(movieId, category, resolution);
	}

	@Override
	public int setResumeData(String movieId, int pos, String profileId, String deviceId)
	{
		return playbackService.setResumeData(movieId, pos, profileId, deviceId);
	}

	@Override
	public ResumeData getResumeData(String movieId)
	{
		return playbackService.getResumeData(movieId);
	}

	@Override
	public ArrayList<Credit> getAvailableCredits()
	{
		return paymentService.getInstanceCredits();
	}

	@Override
	public String getPaymentPurchaseUrl(String prodId, Price price, int qty, ProductType prodType, PaymentType payType, String okUrl, String koUrl, String lang)
	{
		return paymentService.getPaymentPurchaseUrl(prodId, price, qty, prodType, payType, "", okUrl, koUrl);
	}

	@Override
	public String getCurrentTransactionId()
	{
		// Null when no transaction has been set.
		return currentTransaction != null ? currentTransaction.getTransactionId() : null;
	}

	@Override
	public Country getCountry()
	{
		// The country is built from the PayPal currency of the payment settings. Codes other than
		// the five handled below give Currency.Unknown.
		if (country != null)
			return country;

		InstancePaymentSettings s = getPaymentSettings();
		Currency currency = Currency.Unknown;
		if (s != null)
		{
			String code = s.getPayPalCurrency();
			if ("EUR".equals(code))
				currency = Currency.Euro;
			else if ("USD".equals(code))
				currency = Currency.Dolar;
			else if ("BRL".equals(code))
				currency = Currency.RealBrasileiro;
			else if ("CLP".equals(code))
				currency = Currency.PesoChileno;
			else if ("ARS".equals(code))
				currency = Currency.PesoArgentino;
		}

		Country c = new Country();
		c.setCurrency(currency);
		// Cached only when payment settings were available. A failed lookup still returns a
		// Country with Unknown currency and is retried on the next call.
		if (s != null)
			country = c;
		return c;
	}

	@Override
	public int getUserPreference(String key)
	{
		return userService.getUserPreference(key);
	}

	@Override
	public int setUserPreference(String key, String value)
	{
		return userService.setUserPreference(key, value);
	}

	@Override
	public Language getUserAudioDefault()
	{
		return userService.getUserAudioDefault();
	}

	@Override
	public int setUserAudioDefault(String languageId)
	{
		return userService.setUserAudioDefault(languageId);
	}

	@Override
	public SubtitleJSONFile getSubtitleJSONFile(String productId, String contentLanguage)
	{
		return movieService.getSubtitleJSONFile(productId, contentLanguage);
	}

	@Override
	public int addEventPlayback(String productId, String action, String parameters)
	{
		// Events that the instance settings disallow are reported as STATUS_OK without contacting
		// the server.
		if (getInstanceSettings().isDisallowedEvent(action))
			return STATUS_OK;
		return eventService.addEventPlayback(action, productId, parameters);
	}

	@Override
	public Vector<Product> getActiveLiveChannels()
	{
		return liveService.getActiveLiveChannels();
	}

	@Override
	public ArrayList<LiveSchedule> getLiveChannelsSchedule(String channelId, String date1, String date2)
	{
		return liveService.getLiveChannelsSchedule(channelId, date1, date2);
	}

	@Override
	public ArrayList<ArrayList<String>> getPersonalLiveChannels()
	{
		return liveService.getPersonalLiveChannels();
	}

	@Override
	public ArrayList<LiveStream> getLiveChannelUrlList(String channelId)
	{
		return liveService.getLiveChannelUrlList(channelId);
	}

	@Override
	public LiveChannel getLiveChannel(String channelURN)
	{
		return liveService.getLiveChannel(channelURN);
	}

	@Override
	public boolean playbackHeartBeatLive(String channelId, String sessionId, String streamUrn, String providerUrn, String playerStatus, String playerUrn, String deviceId, String profileId)
	{
		return playbackService.playbackHeartBeatLive(channelId, sessionId, streamUrn, providerUrn, playerStatus, playerUrn, deviceId, profileId);
	}

	@Override
	public boolean playbackHeartBeatVod(String productUrn, String sessionId, String playerStatus, String currentPosition)
	{
		return playbackService.playbackHeartBeatVod(productUrn, sessionId, playerStatus, currentPosition);
	}

	@Override
	public ArrayList<LiveStream> getUserAvailableStreams(ArrayList<String> streamIdsList, String deviceType)
	{
		return liveService.getUserAvailableStreams(streamIdsList, deviceType);
	}
}
