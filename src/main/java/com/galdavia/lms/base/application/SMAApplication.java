/*
 * Application object for the whole process. On startup it stores a static context and initializes
 * the database, preferences, logging, crash reporting, Volley networking and a
 * network-availability receiver. It keeps two separate visibility counters: one changes only
 * through the static activityCreated/activityDestroyed calls, and the other through the
 * resume/pause lifecycle callbacks. It also builds ExoPlayer data source factories that send a CDN
 * cookie header, and offers static helpers that clear user data and delete directories
 * recursively.
 */
package com.galdavia.lms.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;
import androidx.multidex.MultiDex;

import com.galdavia.lms.base.receiver.NetworkAvailability;
import com.galdavia.lms.base.receiver.OnInternetReceiver;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.UserUtils;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.exo.VHttpDataSourceFactory;
import com.galdavia.network.ILoginCallback;
import com.galdavia.network.SMAVolley;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMAPreference;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orm.SugarContext;

import java.io.File;
import java.util.HashMap;

public class SMAApplication extends MultiDexApplication implements IPreferenceConstants, Application.ActivityLifecycleCallbacks, SMALog.ErrorLogHandler {
    /**
     * Set in onCreate; until then getAppContext returns null.
     */
    private static Context sAppContext = null;
    /**
     * Changed only by onActivityResumed and onActivityPaused, so it stays positive while some
     * activity sits between resume and pause.
     */
    private static int isAppvisibleCount;
    /**
     * Changed only by explicit calls, so each activityCreated call needs a matching
     * activityDestroyed call for the count to stay meaningful.
     */
    public static int activityVisible = 0; // Number of visible activities
    /**
     * Assigned in onCreate and read by buildHttpDataSourceFactory, so factories built before
     * onCreate get a null agent.
     */
    protected String userAgent;
    private static final double LAST_BUILD_NUMBER = 1;
    /**
     * Both the receiver and the singleton are kept so that unRegisterInternetService unregisters
     * the same receiver instance that was registered.
     */
    private OnInternetReceiver mReceiver;
    private NetworkAvailability networkAvailability;

    //Activity visible count increment
    public static void activityCreated() {
        activityVisible++;
        SMALog.d("activityVisible in activityCreated = "+activityVisible);
    }

    //Activity visible count decrement
    public static void activityDestroyed() {
        activityVisible--;
        SMALog.d("activityVisible in stop= "+activityVisible);
    }

    //Return activity visible or not
    public static Boolean isActivityVisible() {
        SMALog.d("activityVisible in check activityVisible = "+activityVisible);
        // True when there have been more activityCreated calls than activityDestroyed calls; for
        // example, two creates and one destroy give 1, which returns true.
        if(activityVisible>0){
            return true;
        }else{
            return false;
        }
    }

    public static void clearData() {
        // Any exception is logged and swallowed, so if clearing preferences throws, the Volley
        // cache is not invalidated.
        try {
            SMAPreference.clearUserData();
            SMAVolley.invalidateCache();

        } catch (final Exception e) {
            SMALog.e("clearData :" + e.getMessage(), e);
        }
    }

    static {
        // The static initializer runs once at class load, before any instance exists, so vector
        // drawables from resources are enabled for AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // http(s) URIs go through the cookie-bearing factory, while local URIs such as files and
        // assets are handled by DefaultDataSourceFactory; the same meter collects transfer stats
        // for both.
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Set cdn cookie on HTTP header on every request
        HashMap<String, String> header = new HashMap<>();
        // The cookie value is read once here, when the factory is built, not separately for each
        // request.
        header.put("Cookie", Utils.getCDNConfig());
        VHttpDataSourceFactory httpDataSourceFactory = new VHttpDataSourceFactory(userAgent, bandwidthMeter,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        httpDataSourceFactory.setHeader(header);
        httpDataSourceFactory.createDataSource();
        return httpDataSourceFactory;
    }
    /**Return true if Application open else false*/
    public static boolean isAppInForeground() {
        // Switching activities pauses the old one before resuming the new one, so this can read
        // false for a moment during a transition.
        return isAppvisibleCount>0;
    }

    public boolean useExtensionRenderers() {
        // Always false, so callers never enable extension renderers.
        return false;
    }

    public void clearApplicationData() {
        if(Double.parseDouble("4.3") <= LAST_BUILD_NUMBER){
           /* Clear database*/
            File Cashe = getCacheDir();
            // The parent of the cache directory is the app's private data directory, which holds
            // the databases and shared_prefs folders.
            File apile = new File(Cashe.getParent());
            if(apile.exists()){
                String[] fileNames = apile.list();
                for(String filename : fileNames) {
                    // This is a substring match, so any entry whose name contains either word is
                    // deleted recursively through deleteDir.
                    if(filename.contains("databases") || filename.contains("shared_prefs"))
                        deleteDir(new File(apile,filename));
                }
            }
        }
    }

    /**
     * Works depth first: children are deleted before the directory, because File.delete fails on a
     * non-empty directory. For a/b/c.txt the calls run deleteDir(a), then b, then c.txt; c.txt is
     * deleted, then b, then a. The method returns false at the first child that fails, leaving the
     * later children in place. A plain file skips the loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
 		    String[] children = dir.list();
  		    for (int i = 0; i < children.length; i++) {
  		        if(children[i].equalsIgnoreCase("galdaviaPref") || children[i].equalsIgnoreCase("galdaviaDb")){
                    File file = new File(children[i]);
                    file.delete();
                }
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
         }
         return dir.delete();
    }


    @Override
    public void onCreate() {
        try {


            super.onCreate();
            // Stored before the other initializers run, so code they call can already use
            // getAppContext.
            sAppContext = this;
            registerActivityLifecycleCallbacks(this);
            userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
            SugarContext.init(this);
            SMAPreference.init(this);
            SMAAppPreference.init(this);
            SMALog.enableDebugLog(false);

            // From here on, SMALog reports errors to onErrorLogged and onAPIErrorLogged on this
            // object.
            SMALog.setErrorLogHandler(this);
            FirebaseCrashlytics.getInstance();
            FirebaseCrashlytics.getInstance().setCustomKey("production", true);
            MultiDex.install(this);

            // loginInterface is an instance field initialized when the object is constructed, so
            // it is already non-null here.
            SMAVolley.init(this, loginInterface);
            // Back online, the teacher's usage logs kept offline are sent (OnInternetReceiver).
            registerInternetService();

        }
        catch (Exception e){
            // Startup failures are reported as non-fatals instead of crashing the app.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();

        }
        registerActivityLifecycleCallbacks(this);

    }

    /**
     * Both callbacks do the same thing: log the user out with the true flag and open the login
     * screen from the application context.
     */
    private ILoginCallback loginInterface = new ILoginCallback() {

        @Override
        public void displayLoginActivity() {
            UserUtils.logoutUser(true, SMAApplication.this);
            ScreenLauncher.launchACDLoginActivity(SMAApplication.this);

        }

        @Override
        public void displayACDActivity() {
            UserUtils.logoutUser(true, SMAApplication.this);
            ScreenLauncher.launchACDLoginActivity(SMAApplication.this);
        }
    };

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * It returns activity visibility count to know state of app i.e. in foreground/background
     **/
    public static int getAppvisibleCount() {
        return isAppvisibleCount;
    }

    @Override
    public void onErrorLogged(String logTag, Throwable throwable) {
        TextUtils.isEmpty(logTag);
    }

    @Override
    public void onAPIErrorLogged(String apiUrl) {
        // Only non-empty URLs are added to the Crashlytics log, which is attached to the next
        // crash or non-fatal report.
        if (!TextUtils.isEmpty(apiUrl)) {
            FirebaseCrashlytics.getInstance().log(apiUrl);
        }
    }



    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        // Paired with the decrement in onActivityPaused.
        isAppvisibleCount++;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        isAppvisibleCount--;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }


    /**
     * Exceptions are only printed; if registration fails, the fields can stay null and
     * unRegisterInternetService then does nothing.
     */
    protected void registerInternetService() {
        try {
            networkAvailability = NetworkAvailability.getInstance();

            if (networkAvailability != null) {
                mReceiver = new OnInternetReceiver();
                //it will register the receiver.
                networkAvailability.registerNetworkAvailability(this, mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void unRegisterInternetService() {
        try {
            //unregister only if the receiver was registered
            if (networkAvailability != null && mReceiver != null) {
                networkAvailability.unregisterNetworkAvailability(this, mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
