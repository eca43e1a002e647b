/*
 * Runs BackgroundService under Robolectric against the demo server. A timer tick should check the
 * user's timestamp, reload changed user data and renew a session close to expiring. Connectivity
 * broadcasts should stop and restart the timer, showing toasts and vibrating only in the
 * foreground, and binding should hand back the running instance. The tick runs off the test
 * thread, so the test polls the request log; broadcasts are delivered by idling the main looper.
 */
package com.melvero.enjoy.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;

import com.melvero.enjoy.lib.GvpCase;
import com.melvero.enjoy.lib.R;
import com.melvero.enjoy.lib.sdl.Service;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundServiceTest extends GvpCase {

	/**
	 * Kept so the After method destroys whichever service the test started last.
	 */
	private ServiceController<BackgroundService> controller;

	private ServiceController<BackgroundService> start(boolean forceTimer) {
		// forceTimer goes in as an intent extra: the timer and connectivity tests pass true, the
		// binding test false.
		Intent intent = new Intent(app, BackgroundService.class).putExtra("forceTimer", forceTimer);
		// create, then startCommand with flags 0 and start id 1, takes the service through its
		// lifecycle to started.
		controller = Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1);
		return controller;
	}

	@After
	public void stopService() {
		// Null when a test never started a service.
		if (controller != null)
			controller.destroy();
	}

	private void waitFor(String path) throws InterruptedException {
		// Polls at most 100 times, 100 ms apart, about ten seconds, then returns even if the
		// request never came, leaving the assertions to report it.
		for (int i = 0; i < 100 && last(path) == null; i++)
			Thread.sleep(100);
	}

	@Test
	public void timerTickReloadsChangedUserStuffAndRenewsAnExpiringSession() throws Exception {
		login();
		put("User/getUserTimeStamp", "1767225700");
		// The expiration is set 60 seconds ahead so the tick sees the session as expiring and
		// renews it.
		Service.setExpiration(String.valueOf(System.currentTimeMillis() / 1000 + 60));

		start(true);
		// The assertions below assume the timestamp, user and rented-products requests are all
		// made by the time Renew is seen.
		waitFor("Authentication/Renew");

		assertNotNull(last("User/getUserTimeStamp"));
		assertNotNull(last("User/GetUser"));
		assertNotNull(last("User/GetUserRentedProducts"));
		assertEquals("demo-token-0001", last("Authentication/Renew").params().get("token"));
		assertTrue(service.isRequestCompleted());
	}

	@Test
	public void connectivityNoticesStopAndRestartTheTimerWithToastsInTheForeground() throws Exception {
		start(true);
		app.setForeground(true);
		app.setOffLine(false);

		// A lost-network broadcast marks the app offline, drops the timer and, in the foreground,
		// shows a toast and vibrates for 500 ms.
		broadcast(true);
		assertTrue(app.isOffLine());
		assertNull(timer());
		assertEquals(app.getString(R.string.info_lost_network), ShadowToast.getTextOfLatestToast());
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		broadcast(false);
		assertFalse(app.isOffLine());
		assertNotNull(timer());
		assertEquals(app.getString(R.string.info_recover_network), ShadowToast.getTextOfLatestToast());

		// Resets toast tracking so the count below covers only the background broadcasts.
		ShadowToast.reset();
		app.setForeground(false);
		broadcast(true);
		broadcast(false);
		// In the background no toast appears, yet the offline state still follows the broadcasts.
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(app.isOffLine());
	}

	private void broadcast(boolean lost) {
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Only the lost notice carries EXTRA_NO_CONNECTIVITY; without it the broadcast reads as
		// connected.
		if (lost)
			intent.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		app.sendBroadcast(intent);
		// Idling the main looper runs the receiver before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Object timer() throws Exception {
		// Reads the private timer field by reflection; null means the timer is stopped.
		Field f = BackgroundService.class.getDeclaredField("timer");
		f.setAccessible(true);
		return f.get(controller.get());
	}

	@Test
	public void bindingHandsTheRunningService() {
		// Clears the static binder so the first start has to make one.
		BackgroundService.binder = null;
		start(false);
		@SuppressWarnings("unchecked")
		LocalBinder<BackgroundService> binder = (LocalBinder<BackgroundService>) controller.get().onBind(new Intent(app, BackgroundService.class));
		assertSame(controller.get(), binder.getService());

		controller.destroy();
		// A new instance started after destroy must be handed back by its own binder, not the
		// first one's.
		start(false);
		binder = (LocalBinder<BackgroundService>) controller.get().onBind(new Intent(app, BackgroundService.class));
		assertSame("a service made anew hands itself", controller.get(), binder.getService());
	}
}
