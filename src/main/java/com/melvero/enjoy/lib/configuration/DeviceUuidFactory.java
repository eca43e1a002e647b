/*
 * Produces a per-device id string and persists it in a SharedPreferences file so later instances
 * reuse it. On the first run it takes the telephony device id and falls back to ANDROID_ID when
 * that is null. checkEmulator turns two fixed values into null.
 */
package com.melvero.enjoy.lib.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUuidFactory {
    protected static final String PREFS_FILE = "enjoy_device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected String uuid;

    private String checkEmulator(String deviceId) {
	if (("000000000000000".equals(deviceId)) || ("9774d56d682e549c".equals(deviceId)))
	    return null;
	else
	    return deviceId;
    }

    public DeviceUuidFactory(Context context) {
        if( uuid == null ) {
            // The class-level lock makes constructors on different threads read and write the
            // preference one at a time.
            synchronized (DeviceUuidFactory.class) {
                if( uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, 0);
                    final String id = prefs.getString( PREFS_DEVICE_ID, null );
                    // A stored id is passed through checkEmulator again.
                    if (id != null) uuid = checkEmulator(id);
                    else {
                        final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        if (deviceId == null) {
                            final String androidId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
                            uuid = checkEmulator(androidId);
                        } else {
                            uuid = checkEmulator(deviceId);
                        }
                        // putString with null removes the key, so a null result is computed again
                        // on the next construction; commit writes synchronously.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
                    }
                }
            }
        }
    }
    public String getDeviceUuid() {
        return uuid;
    }
}
