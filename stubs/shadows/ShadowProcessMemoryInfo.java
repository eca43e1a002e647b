/*
 * Robolectric shadow standing in for the device's per-process memory report: Robolectric answers
 * ActivityManager.getProcessMemoryInfo with null, where Android fills one Debug.MemoryInfo per pid.
 * This one reports the JVM's own heap in use as the Dalvik heap. Registered in robolectric.properties.
 */
package shadows;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowProcessMemoryInfo extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Runtime runtime = Runtime.getRuntime();
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].dalvikPss = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024);
        }
        return infos;
    }
}
