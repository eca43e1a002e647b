/*
 * Static, process-wide configuration: fixed flags and paths, the application reference, the
 * Service instance, the device id, a font cache and a time-limited root Category. getService() and
 * getDeviceId() build their objects from the stored application, so setApplication should run
 * first. setDbVersion must be called before setApplication for its value to reach
 * CacheSQLite.Init. Objects are created on first use and then kept.
 */
package com.melvero.enjoy.lib.configuration;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;

import com.melvero.enjoy.lib.MBMVApp;
import com.melvero.enjoy.lib.cache.CacheSQLite;
import com.melvero.enjoy.lib.sdl.Service;
import com.melvero.enjoy.lib.sdl.data.Category;
import com.melvero.enjoy.lib.sdl.gvp.GVPService;
import com.melvero.enjoy.lib.utils.Log;

import java.util.Date;
import java.util.HashMap;

public class AppSettings {
	private static String Tag = "AppSettings";
	private static Category rootChannel = null;
	private static long rootChannelTimestamp = 0;
	/**
	 * 1000 × 60 × 15 = 900000 ms, which is 15 minutes.
	 */
	private static long ROOT_CHANNEL_TIMESTAMP_RENEW = 1000 * 60 * 15;

	public static boolean ShowMainProductCount = false;
	public static boolean ShowSubtitles = true;

	public static final boolean ShowAdult = false;

	public static final int PIN_LENGHT = 4;
	public static final boolean AllowMultiLanguage = false;
	public static boolean EnableUserProducts = false;
	public static final String IMAGE_PATH = ".Mediabox/Images/";

	public static final String DRM_PATH = ".Mediabox/WV/";

	public static final String TAG_LOG = "MBMV";
	public static final String FONT_BASE = "fonts/";
	public static final String MOVISTAR_HEADLINE = FONT_BASE + "movistar_headline_regular.ttf";
	public static final String MOVISTAR_TEXT = FONT_BASE + "movistar_text_regular.ttf";

	public static int pinRetry = 0;
	public static DisplayMetrics metrics;

	private static MBMVApp _application;
	private static int dbVersion = 0;
	private static Service service;
	private static DeviceUuidFactory duuid;
	private static HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	/**
	 * initialize without passing context to class where parameters are added
	 * globally
	 */
	public static Service getService() {
		// The service is created from whatever application is stored at the time, which is null if
		// setApplication has not yet run.
		if (service == null)
			service = new GVPService(_application);
		return service;
	}

	public static Service getService(MBMVApp application, String url, String pDirectDomain, boolean isSSL, String consumerKey, String consumerSecret, String clientName, boolean forceNewService) {
		// Unless forceNewService is true, the arguments are ignored once a service exists.
		if (service == null || forceNewService)
			service = new GVPService(application, url, pDirectDomain, isSSL, consumerKey, consumerSecret, clientName);
		return service;
	}

	public static void setApplication(MBMVApp application) {
		// Se forza el uso de esta variable para que la base de datos se
		// inicialice con versión
		CacheSQLite.Init(application, dbVersion);
		_application = application;

	}

	public static MBMVApp getApplication() {
		return _application;
	}

	@Deprecated
	public AppSettings(MBMVApp application) {
		// Creating an instance overwrites the shared application and device id factory.
		_application = application;
		duuid = new DeviceUuidFactory(_application);
	}

	public static Typeface getFont(Context cnt, String font) {
		Typeface typeface = fonts.get(font);
		// Each asset path is loaded only once, and only a non-null typeface is cached.
		if (typeface == null) {
			typeface = Typeface.createFromAsset(cnt.getAssets(), font);
			if (typeface != null)
				fonts.put(font, typeface);
		}
		return typeface;
	}

	public static String getDeviceId() {

		if (duuid == null) {
			duuid = new DeviceUuidFactory(_application);
		}

		return duuid.getDeviceUuid();
	}

	public static String getDeviceDesc() {
		// The trailing space matters. With manufacturer ACME and model ACME X1, the model is
		// returned as is; with model X1 the result is ACME X1, and with model ACMEX1 it is ACME
		// ACMEX1.
		String fabricante = Build.MANUFACTURER.toUpperCase() + " ";
		String modelo = Build.MODEL.toUpperCase();

		if (modelo.indexOf(fabricante) != -1)
			return modelo;
		else
			return fabricante + modelo;
	}

	public static void setDbVersion(int version) {
		dbVersion = version;
	}

	public static int getDbVersion() {
		return dbVersion;
	}
	
	public static void setRootChannel(Category pRootChannel) {
		AppSettings.rootChannel = pRootChannel;
		// The age check in getRootChannelCheckingTimestamp is measured from this moment;
		// getRootChannel ignores age.
		AppSettings.rootChannelTimestamp = new Date().getTime();
	}

	public static Category getRootChannel() {
		return AppSettings.rootChannel;
	}

	/**
	 * Returns the Root Channel if the actual data do not exceed the Timestamp,
	 * if exceed the Timestamp, return null
	 * 
	 * @return Category
	 */
	public static Category getRootChannelCheckingTimestamp() {
		long currentTime = new Date().getTime();		
		Log.i(Tag, "CurrentTime: " + currentTime + " / RootChannelTimestamp: " + rootChannelTimestamp);
		Log.i(Tag, "Difference:" + ((currentTime - rootChannelTimestamp) / 1000));
		// If the channel is stored at time t, a read at t+900000 still returns it, but a read at
		// t+900001 returns null. If it was never set, the timestamp is 0, so the result is null.
		if ( currentTime > (rootChannelTimestamp + ROOT_CHANNEL_TIMESTAMP_RENEW) )
			return null;
		else
			return AppSettings.rootChannel;
	}
}
