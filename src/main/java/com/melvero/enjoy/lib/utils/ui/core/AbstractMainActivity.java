/*
 * Base activity that keeps the MBMVApp application, records the installed versionCode as the DB
 * version when none is stored, and starts BackgroundService with forceTimer set; onResume and
 * onPause keep the application's foreground flag true only between them.
 */
package com.melvero.enjoy.lib.utils.ui.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

import com.melvero.enjoy.lib.MBMVApp;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.utils.BackgroundService;
import com.melvero.enjoy.lib.utils.Log;

/**
 * 
 * Actividad base de la app: guarda la aplicación, arranca el servicio en
 * background y marca la app en primer plano mientras está visible.
 * 
 */
public abstract class AbstractMainActivity extends Activity {

    protected String Tag = "AbstractMainActivity";
    protected MBMVApp _application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _application = (MBMVApp) getApplication();

        // Zero means no version is stored yet, and a nonzero value is never overwritten here.
        if (AppSettings.getDbVersion() == 0) {
            try {
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                AppSettings.setDbVersion(versionCode);
            }
            catch (NameNotFoundException e) {
                // The version stays 0, so the next onCreate tries again.
                Log.e(Tag, "Error al obtener versionCode. " + e.getLocalizedMessage());
            }
        }

        Intent service = new Intent(this, BackgroundService.class);
        service.putExtra("forceTimer", true);
        // Runs on every onCreate, including recreation after rotation.
        startService(service);
    }

    @Override
    public void onResume() {
        super.onResume();
        _application.setForeground(true);
    }

    @Override
    public void onPause() {
        _application.setForeground(false);
        super.onPause();
    }
}
