/*
 * Robolectric tests of the application entry point. The first test launches the package's launcher
 * activity and checks what it shows, opens and starts, and that the application's foreground flag
 * follows resume and pause. The second test checks what the low-memory callback writes to the log.
 */
package com.melvero.enjoy.lib;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvero.enjoy.lib.cache.CacheSQLite;
import com.melvero.enjoy.lib.ui.user.UserMenuUi;
import com.melvero.enjoy.lib.utils.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnjoyTest {

	@Test
	public void launcherShowsMainOpensUserMenuAndStartsTheRefreshService() {
		MBMVApp app = (MBMVApp) RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs the activity through create, start and resume, so the assertions below see
		// the state after its first resume.
		ActivityController<Enjoy> controller = Robolectric.buildActivity(Enjoy.class, launcher).setup();
		Enjoy enjoy = controller.get();

		ViewGroup content = enjoy.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
		assertNotNull(CacheSQLite.Current());
		assertTrue(app.isForeground());

		// getNextStartedActivity returns the earliest recorded start: the launcher must hand off
		// to the user menu and finish itself.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(UserMenuUi.class.getName(), opened.getComponent().getClassName());
		assertTrue(enjoy.isFinishing());

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
		// The default of false means that a missing forceTimer extra fails this assertion, just as
		// a false one does.
		assertTrue(service.getBooleanExtra("forceTimer", false));

		// Pausing the activity must clear the foreground flag that resuming it set.
		controller.pause();
		assertFalse(app.isForeground());
	}

	@Test
	public void lowMemoryLogsTheMemoryBeforeAndAfterGc() {
		// The Log wrapper's static flag must be on, or no MBMV lines would be captured to inspect.
		com.melvero.enjoy.lib.utils.Log.enabled = true;
		MBMVApp app = (MBMVApp) RuntimeEnvironment.getApplication();
		app.onLowMemory();
		String log = "";
		// The messages are joined with newlines so that a failing assertion prints the whole
		// captured log.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MBMV"))
			log += item.msg + "\n";
		assertTrue(log, log.contains("[MemAnalysis]") && log.contains("before gc dlk heap: "));
		assertTrue(log, log.contains("after gc dlk heap: "));
	}
}
