/*
 * Keeps a sticky background service that periodically refreshes the logged-in user's profile and
 * products and renews the session, doing the work on its own handler thread. onCreate registers a
 * connectivity receiver, builds the HandlerThread with its ServiceHandler and hands the service to
 * the application object. startTimer schedules a TimerTask that posts message 69 to that handler
 * every two minutes. Losing the network stops the timer and marks the app offline, and regaining
 * it while in the foreground restarts the timer. onDestroy unregisters the receiver, cancels the
 * timer and quits the looper.
 */
package com.melvero.enjoy.lib.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.melvero.enjoy.lib.MBMVApp;
import com.melvero.enjoy.lib.R;
import com.melvero.enjoy.lib.configuration.AppSettings;
import com.melvero.enjoy.lib.sdl.data.User;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * Servicio para mantener la app en background.
 * 
 */
public class BackgroundService extends Service {

    private final String Tag = "BackgroundService";
    public final static String USER_DATA = "com.melvero.enjoy.lib.USER";
    
    private Timer timer;
    /**
     * Period in milliseconds between refresh ticks; checkExpiration also passes it to
     * isSessionExpiring.
     */
    private final int INTERVAL = 120000; // 2 minutos
    
    /**
     * Static, so every bind shares one binder; onBind creates it lazily and onDestroy clears it.
     */
    public static Binder binder;
    
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    private Message msg;
    Intent intent;
    
    com.melvero.enjoy.lib.sdl.Service service;
    int counter = 0;
    private BroadcastReceiver connChangeReceiver;
    String network;
    MBMVApp app;
    
    
    @Override
    public void onCreate() {
        Log.i(Tag, "onCreate");
        super.onCreate();

        // A stored version of 0 is taken as unset, so the package versionCode is saved once; a
        // lookup failure leaves it at 0 and only logs.
        if (AppSettings.getDbVersion() == 0) {
            try {
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                AppSettings.setDbVersion(versionCode);
            }
            catch (NameNotFoundException e) {
                Log.e(Tag, "Error al obtener versionCode. "+e.getLocalizedMessage());
            }
        }
        
        app = (MBMVApp)getApplication();
        AppSettings.setApplication(app);
        
        connChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                Log.i(Tag, "Se ha modificado el estado de conectividad");
                final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // The extra defaults to false, so a broadcast without it is handled as a connected
                // state.
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE)) {
                    stopTimer();        
                    // The isOffLine check makes the vibration and toast fire only on the first
                    // loss, not on repeated no-connectivity broadcasts.
                    if (app.isForeground() && !app.isOffLine()){
	                    vibrator.vibrate(500);
	                    Toast.makeText(context, getString(R.string.info_lost_network), Toast.LENGTH_SHORT).show();
                    }
                    app.setOffLine(true);
                }
                else {
                	// Recovery is acted on only after a recorded loss; in the background the
                	// offline flag clears but the timer stays stopped until startTimer is called
                	// again.
                	if(app.isOffLine()){
	                    if(app.isForeground())
	                    {
	                    	Toast.makeText(context, getString(R.string.info_recover_network), Toast.LENGTH_SHORT).show();
	                    	startTimer();
	                    }              	
	                	app.setOffLine(false);
                	}
                }
            }
        };
        // registerReceiver returns the current sticky connectivity broadcast, or null if there is
        // none.
        this.intent = registerReceiver(connChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        
        if (service == null){
            service = AppSettings.getService();
        }        
        
        // Refresh work runs on this background-priority thread, not on the main thread.
        HandlerThread thread = new HandlerThread("ServiceUserData", android.os.Process.THREAD_PRIORITY_BACKGROUND); 
        thread.start(); 
        if (mServiceHandler != null){
        	mServiceHandler = null;
        }        
        
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        app.setLocalService(this);
               
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(Tag, "onStartCommand");
        
        msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;

        // This only creates an idle Timer; ticks start only through startTimer.
        if(timer == null) {
            timer = new Timer();
        }
        
        // START_STICKY restarts can deliver a null intent, hence the null check before reading
        // forceTimer.
        if (intent != null && intent.hasExtra("forceTimer"))
            if (intent.getExtras().getBoolean("forceTimer"))
                startTimer();
        
        return Service.START_STICKY;
    }
    
    private void startTimer(){
    	Log.d(Tag, "startTimer");
        // Cancelling first leaves at most one scheduled task at a time.
        stopTimer();        
        timer = new Timer();
        if (mServiceHandler == null){
        	mServiceHandler = new ServiceHandler(mServiceLooper);
        	app.setLocalService(this);
        }
        	
        // A zero delay gives one tick right away, then one every 120000 ms at a fixed rate.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(mServiceHandler!=null)
                	mServiceHandler.sendEmptyMessage(69);            
            }
        }, 0, INTERVAL);        
    }

    @Override
    public IBinder onBind(Intent intent){
    	if(binder == null)
    		binder = new LocalBinder<BackgroundService>(this);
    	
        return binder;
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(Tag, "onUnbind");
        return super.onUnbind(intent);
    }    

    @Override
    public void onDestroy() {
        Log.i(Tag, "onDestroy");
        
        try {
        	unregisterReceiver(connChangeReceiver);
        }
        catch (Exception e) {
        }
        // The timer is cancelled before the looper quits, so no new ticks are posted to the dying
        // thread.
        this.stopTimer();
        mServiceLooper.quit();
		stopSelf();
        super.onDestroy();     
        mServiceHandler = null;
        binder = null;
        connChangeReceiver = null;
        intent = null;
    }
      
    private void stopTimer() {
        if(timer != null){
            Log.i(Tag, "Stopping timer...");
            timer.cancel();
            timer.purge();
            timer = null;
            // counter only numbers the refresh log lines, and it restarts from 0 with each new
            // timer.
            counter = 0;
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            Log.i(Tag, ">>>>>>>> RequestCompleted: " + service.isRequestCompleted());
            // Only timer ticks (what 69) are handled, and they are skipped while a previous
            // service request is still pending.
            if(this != null && (msg.what == 69 && service.isRequestCompleted())){
                synchronized (this) {
                    try{             
                    	
                    	// A refresh needs a logged-in app and a cached user with a timestamp above
                    	// 0.
                    	if(app.isLogged() && service.getUser()!=null && (service.getUser().getTimestamp()>0))
                    	{

                        	User u = service.getUser();
                        	
                            CommonUtils.memoryAnalysis("BackgroundService", getBaseContext());
                            
                            // Since && binds tighter than ||, this reads (user present with no
                            // products) or hasUserStuffChanged(true); either one refetches the
                            // profile and products.
                            if(u != null && u.getUserProducts() == null || service.hasUserStuffChanged(true)){
                            	Log.i(Tag,"Actualizando User & Productos "+counter++);
                            	u = service.getUserProfile();
                            	service.getUserProducts();                        	
                            }  
                    	}
                        // Runs on every accepted tick, even when the user branch above is skipped.
                        checkExpiration();
                        
                    }
                    catch(Exception e){
                    	// Log.e with two arguments prints even when logging is disabled, so
                    	// refresh failures always show.
                    	Log.e(Tag, e.getLocalizedMessage());
                    }
                }        
            }
        }
    }
    
    private void checkExpiration() {
        if (com.melvero.enjoy.lib.sdl.Service.isSessionExpiring(INTERVAL)) {
            Log.i(Tag,"Actualización de Token & Expiration");
            service.renewSession();
        }
    }
    
    public void renewProducts() {
    	Log.d(Tag, "renewProducts");
    	// Restarting the timer triggers an immediate refresh tick because of the zero initial
    	// delay.
    	startTimer();
    }
 
}
