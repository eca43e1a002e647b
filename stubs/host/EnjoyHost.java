/*
 * Stand-in for the Android device that launches Enjoy: the start command of the README
 * (mvn -q test -Dtest=EnjoyHost). Under Robolectric it launches the launcher activity the way the
 * launcher does, with MBMVApp from the manifest as the application, then plays Android's part for what
 * the app asks: it starts the activities and the service from the intents the app sent (Robolectric only
 * records them) and prints what happened. It makes or calls no project object beyond what Android would.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.melvero.enjoy.lib.utils.BackgroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnjoyHost {

    private ServiceController<BackgroundService> service;

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        com.melvero.enjoy.lib.utils.Log.enabled = true;
        Application app = RuntimeEnvironment.getApplication();
        say("application " + app.getClass().getName());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = launch(launcher);
        while (current != null) {
            Activity next = null;
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null)
                startService(started);
            Intent opened = shadowOf(current).getNextStartedActivity();
            if (opened != null)
                next = launch(opened);
            if (current.isFinishing()) {
                say(current.getClass().getSimpleName() + " finished");
                current = next;
            } else {
                current = null;
            }
        }
        Thread.sleep(1000);
        say("done");
    }

    private Activity launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        say(type.getSimpleName() + " shown, layout root "
                + (content.getChildCount() > 0 ? content.getChildAt(0).getClass().getSimpleName() : "none"));
        if (activity.isFinishing())
            controller.pause().stop().destroy();
        return activity;
    }

    private void startService(Intent intent) {
        if (service == null) {
            service = Robolectric.buildService(BackgroundService.class, intent).create();
            say("BackgroundService started");
        }
        service.withIntent(intent).startCommand(0, 1);
        say("BackgroundService onStartCommand, forceTimer=" + intent.getBooleanExtra("forceTimer", false));
    }

    private static void say(String line) {
        System.out.println("[host] " + line);
    }
}
