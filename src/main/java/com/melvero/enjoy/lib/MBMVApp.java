/*
 * Application subclass that holds process-wide state. Other code reads and writes the offline,
 * foreground and logged-in flags and the BackgroundService reference through plain getters and
 * setters. When memory runs low, it logs memory use before and after asking for a garbage
 * collection.
 */
package com.melvero.enjoy.lib;

import android.app.Application;
import android.util.Log;

import com.melvero.enjoy.lib.utils.BackgroundService;
import com.melvero.enjoy.lib.utils.CommonUtils;

public class MBMVApp extends Application {

	private BackgroundService localService;
	/**
	 * Unlike the other flags, this one is static, so setLogged writes the class field and every
	 * instance reads the same value.
	 */
	private static boolean isLogged = false;
	private final String Tag = "MBMVApp";

	@Override
	public void onLowMemory() {
		Log.e(Tag, "Application warning due to Low Memory!");
		CommonUtils.memoryAnalysis("before gc", this);
		// This only asks the VM to collect, so the second analysis may show little change.
		System.gc();
		CommonUtils.memoryAnalysis("after gc", this);
		super.onLowMemory();
	}

	private boolean isOffLine;
	private boolean isForeground;

	public boolean isOffLine() {
		return isOffLine;
	}

	public void setOffLine(boolean isOffLine) {
		this.isOffLine = isOffLine;
	}

	public boolean isForeground() {
		return isForeground;
	}

	public void setForeground(boolean isForeground) {
		this.isForeground = isForeground;
	}

	public boolean isLogged() {
		return isLogged;
	}

	public void setLogged(boolean isLogged) {
		MBMVApp.isLogged = isLogged;
	}

	public void setLocalService(BackgroundService pService) {
		localService = pService;
	}

	public BackgroundService getLocalService() {
		return localService;
	}
}
