/*
 * Holds application-wide state, set up once in onCreate, and tracks which activity is on screen.
 * onCreate stores the instance for get(), initialises Paper storage, and installs a
 * TLSSocketFactory as the HttpsURLConnection default. It then creates the Model, starts the image
 * and camera managers and native libraries, refreshes the model when an access token exists, and
 * registers lifecycle callbacks. The callbacks keep the active-activity fields current and count
 * started activities. When that count drops to zero, a main-thread Handler waits the timeout and
 * then calls finishAffinity unless a later start cancels it. The class also serves cached screen
 * metrics, launch preferences stored in CCUserDefaults, and lazily built analytics trackers.
 */
package com.fenvotor.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Image.CCImageDownloadManager;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.controller.activity.IVE.DemoGLSurfaceView;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCAssert;
import com.fenvotor.android.utilities.CCUserDefaults;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

import io.paperdb.Paper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A singleton object representing the entire application, placing it in a default state.
 */
public class FenvotorApplication extends KoinClass {
    private final static String TAG = "FenvotorApplication";

    private final long backgroundTimeout = 20 * 60 * 1000; // 20-minute timeout in milliseconds
    /**
     * Set when a close is scheduled and cleared only by cancelTimer; startTimer posts only while
     * it is null, so repeated background entries never stack delayed closes.
     */
    private Handler backgroundTimer;
    private long lastForegroundTime = 0;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; zero means nothing of
     * the app is visible.
     */
    private int foregroundActivities = 0;
    /**
     * The resumed CCFragmentActivity, or null between a pause and the next resume.
     */
    public CCFragmentActivity activeActivity = null;
    /**
     * Last created or resumed activity; it is not cleared on pause, so the close timer still has a
     * target while the app is in the background.
     */
    public Activity activeActivityInstance = null;
    /**
     * One-shot listener: the next created activity is passed to it, and then the field is reset to
     * null.
     */
    public onActivityChange onActivityChange = null;

    public static int getForegroundActivities(FenvotorApplication app) {
        return app.foregroundActivities;
    }
    public static void incrementForegroundActivities(FenvotorApplication app) {
        app.foregroundActivities++;
    }
    public static void decrementForegroundActivities(FenvotorApplication app) {
        app.foregroundActivities--;
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on this Handler, including the
     * delayed close; nulling the field lets the next startTimer schedule afresh.
     */
    private void cancelTimer() {
        Log.d(TAG, "cancelTimer: ");
        if (backgroundTimer != null) {
            backgroundTimer.removeCallbacksAndMessages(null);
            backgroundTimer = null;
        }
    }

    private void closeAppIfInBackground() {
        System.currentTimeMillis();
        // An activity already finishing or destroyed is skipped, and exceptions are only logged,
        // so the main-thread runnable does not throw.
        if (activeActivityInstance != null && !activeActivityInstance.isFinishing() && !activeActivityInstance.isDestroyed()) {
            try {
                // Close all activities and the app itself
                activeActivityInstance.finishAffinity();
            } catch (Exception e) {
                Log.e(TAG, "Error finishing activity: " + e.getMessage());
            }
        }
    }
    /**
     * The managers are set up before the native libraries are loaded.
     */
    private void doLoad() {
        loadSystems();
        loadLibraries();
    }

    private void loadSystems() {
        //
        ///Initialize the image download manager with a context if needed.
        //
        CCImageDownloadManager.getInstance().initWithContext(getBaseContext());

        //
        ///Initialize the camera snapshot manager singleton.
        //
        CameraSnapshotManager.getInstance();
    }


    /**
     * Both objects are created only for their side effect and then discarded; a missing native
     * library surfaces as UnsatisfiedLinkError, which is routed to CCAssert.ASSERT rather than
     * rethrown, and the finally block logs the end marker either way.
     */
    private void loadLibraries() {
        CCAndroidLog.d(this, TAG, "-------------------Loading .so Files Start-------------------");
        try {
            // Initialize IjkMediaPlayer
            CCAndroidLog.d(this, TAG, "-------------------Loading IjkMediaPlayer .so Files-------------------");
            new IjkMediaPlayer();

            // Initialize DemoGLSurfaceView
            CCAndroidLog.d(this, TAG, "-------------------Loading DemoGLSurfaceView .so Files-------------------");
            // If IjkMediaPlayer fails, control jumps to the catch and this second load is never
            // attempted.
            new DemoGLSurfaceView(this);
        } catch (UnsatisfiedLinkError error) {
            CCAssert.ASSERT(false, error.getMessage());
        } finally {
            CCAndroidLog.d(this, TAG, "-------------------Loading .so Files End-------------------");
        }
    }

    /**
     * The PROPERTY_ keys below are used with CCUserDefaults under the "LaunchActivity" group;
     * changing a value leaves data already stored under the old key unread.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_SHOW_HELP_TUTORIAL = "show_help_tutorial";
    public static final String PROPERTY_LOGO_IMAGE = "logo_image";
    public static final String PROPERTY_APP_THEME = "app_theme";
    public static final String PERIOD_SELECTION = "period_selection";
    public static final String SELECTED_EVENTS_FOR_CAMERA = "selected_events_for_camera";
    public static final String CLOUD_AI_EVENTS = "cloud_ai_events";
    public static final String HARDWARE_EVENTS = "hardware_events";


    /**
     * Wraps the socket factory of a default TLS SSLContext; every createSocket overload passes its
     * socket through enableTLSOnSocket before returning it.
     */
    public class TLSSocketFactory extends SSLSocketFactory
    {
        private final SSLSocketFactory internalSSLSocketFactory;

        public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException
        {
            final SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments make the context use the platform's default key managers, trust
            // managers and SecureRandom.
            context.init(null, null, null);

            internalSSLSocketFactory = context.getSocketFactory();
        }

        private Socket enableTLSOnSocket(Socket socket)
        {
            // Only SSL sockets are changed: their enabled protocols are replaced by exactly
            // TLSv1.1 and TLSv1.2, and setEnabledProtocols throws IllegalArgumentException if the
            // platform lacks either one.
            if(socket != null && (socket instanceof SSLSocket))
            {
                ((SSLSocket)socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites()
        {
            return internalSSLSocketFactory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites()
        {
            return internalSSLSocketFactory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException
        {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException
        {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException
        {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
        {
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(address, port, localAddress, localPort));
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
        {
            // Layers TLS over the existing socket s; with autoClose true, closing the returned
            // socket also closes s.
            return enableTLSOnSocket(internalSSLSocketFactory.createSocket(s, host, port, autoClose));
        }
    }

    //For Tablet UI
    public class DeviceInfo {
        /**
         * Snapshot taken once in the constructor; if no WindowManager is available, these defaults
         * of (0,0), 0.0f and -1 remain.
         */
        public Point sizePixels = new Point(0,0);
        public float density = 0.0f;
        public int orientation = -1;

        public DeviceInfo() {
            DisplayMetrics metrics = new DisplayMetrics();

            WindowManager wm = (WindowManager) FenvotorApplication.this.getSystemService(Context.WINDOW_SERVICE);
            if (wm!=null) {
                android.view.Display display = wm.getDefaultDisplay();
                display.getMetrics(metrics);

                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                sizePixels = new Point(width, height);
                density = metrics.density;
                orientation = FenvotorApplication.this.getResources().getConfiguration().orientation;

                isTablet();
            }
        }

        public static boolean isTabletFor(DeviceInfo deviceInfo) {
            return deviceInfo.isTablet();
        }

        /**
         * Large and xlarge screenLayout sizes count as tablets; this reads the current
         * configuration, not the snapshot.
         */
        private boolean isTablet() {
            return (FenvotorApplication.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        private boolean meetsSize(int size) {
            return (FenvotorApplication.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= size;
        }

        /**
         * Checks run from largest to smallest; for example, a NORMAL screenLayout fails XLARGE and
         * LARGE, passes NORMAL and returns NORMAL, while SMALL or an undefined size falls through
         * to SMALL.
         */
        public DeviceInfoScreenSize screenSizeType() {
            DeviceInfoScreenSize screenSize = DeviceInfoScreenSize.SCREENLAYOUT_SIZE_SMALL;

            if (meetsSize(Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
                screenSize = DeviceInfoScreenSize.SCREENLAYOUT_SIZE_XLARGE;
            }
            else if (meetsSize(Configuration.SCREENLAYOUT_SIZE_LARGE)) {
                screenSize = DeviceInfoScreenSize.SCREENLAYOUT_SIZE_LARGE;
            }
            else if (meetsSize(Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
                screenSize = DeviceInfoScreenSize.SCREENLAYOUT_SIZE_NORMAL;
            }

            return screenSize;
        }
    }

    /**
     * Matches the Configuration constants by name only: ordinals start at 0, whereas
     * SCREENLAYOUT_SIZE_SMALL is 1, so do not convert by ordinal.
     */
    public enum DeviceInfoScreenSize {
        SCREENLAYOUT_SIZE_SMALL,//Configuration.SCREENLAYOUT_SIZE_SMALL
        SCREENLAYOUT_SIZE_NORMAL,//Configuration.SCREENLAYOUT_SIZE_NORMAL
        SCREENLAYOUT_SIZE_LARGE,//Configuration.SCREENLAYOUT_SIZE_LARGE
        SCREENLAYOUT_SIZE_XLARGE//Configuration.SCREENLAYOUT_SIZE_XLARGE
    }

    public float getScreenDensity() {
        return getDeviceInfo().density;
    }
    public boolean isTablet() {
        return DeviceInfo.isTabletFor(getDeviceInfo());
    }
    public DeviceInfoScreenSize screenSizeType() {
        return getDeviceInfo().screenSizeType();
    }
    /**
     * Copies the cached Point so the snapshot is not changed; for example, a height of 1920 with a
     * 63 px status bar gives 1857 when addStatusBar is false.
     */
    public Point getScreenSize(boolean addStatusBar) {
        Point size = new Point(getDeviceInfo().sizePixels);
        if (!addStatusBar) {
            float statusBarHeight = statusBarHeight();
            size.y = (int)(size.y - statusBarHeight);
        }
        return size;
    }
    public float statusBarHeight() {
        // The platform dimension is looked up by name; an identifier of 0 means it was not found,
        // and the height is taken as 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return (resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0);
    }

    /**
     * Assigned at the start of onCreate; get() returns null before that.
     */
    private static FenvotorApplication sInstance;
    public static FenvotorApplication get() {
        return sInstance;
    }

    /**
     * Only orientation is compared, so a configuration change that keeps the orientation reuses
     * the earlier snapshot.
     */
    public DeviceInfo getDeviceInfo() {
        if (deviceInfo != null && deviceInfo.orientation == getResources().getConfiguration().orientation) {
            return deviceInfo;
        }

        deviceInfo = new DeviceInfo();
        return deviceInfo;
    }
    /**
     * Static, so there is one cached snapshot for the process.
     */
    private static DeviceInfo deviceInfo = null;

    /**
     * getLongVersionCode can carry versionCodeMajor in its upper 32 bits; the int cast keeps only
     * the low 32 bits, and an unknown package becomes a RuntimeException.
     */
    public static int getAppVersion(Context context) {
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        return (int) versionCode;
    }

    private Model model = null;

    @Override
    public void onCreate() {
        CCAndroidLog.d(getResources(), "FenvotorApplication", "onCreate");
        super.onCreate();

        // Set first so that code reached from the later steps can already use get().
        sInstance = this;

        // Paper storage is initialised before the model and identity lookups that follow.
        Paper.init(this);

        UtilsMethod.Companion.returnPublicUrlForDevApps(this);

        // Install custom SSLSocketFactory
        TLSSocketFactory factory = null;
        // Any failure to build the factory is swallowed, and the platform default factory stays in
        // place.
        try {
            factory = new TLSSocketFactory();
        }
        catch(Exception e) {
        }

        if(factory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }

        // The model must exist before the token check and doLoad, since refresh is called on it
        // below.
        model = Model.init(this);

        String accessToken = IdentityManager.getAccessToken(this);

        doLoad();

        // With no stored access token, the model is created but not refreshed.
        if(accessToken != null) {
            model.refresh();
        }

        Iconify.with(new FontAwesomeModule());

        setupActivityListener();
    }

    public Model getModel(){
        return model;
    }

    public CCFragmentActivity getActivity() {
        return activeActivity;
    }

    public interface onActivityChange {
        void onChange(@Nullable CCFragmentActivity activity);
    }

    private void setupActivityListener() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The casts here and in onActivityResumed require every activity of the app to be
                // a CCFragmentActivity.
                if(onActivityChange != null) {
                    onActivityChange.onChange((CCFragmentActivity) activity);
                    onActivityChange = null;
                }

                activeActivityInstance = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only activeActivity is cleared on pause; activeActivityInstance stays set for
                // closeAppIfInBackground.
                activeActivity = null;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activeActivityInstance = activity;
                activeActivity = (CCFragmentActivity) activity;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // App is in the foreground
                setLastForegroundTime(FenvotorApplication.this, System.currentTimeMillis());
                // Android starts a new activity before stopping the previous one, so in-app
                // navigation goes 1→2→1 and never reaches zero; only the 0→1 step cancels the
                // timer.
                incrementForegroundActivities(FenvotorApplication.this);
                if (getForegroundActivities(FenvotorApplication.this) == 1) {
                    Log.d(TAG, "App entered foreground");
                    // Cancel background timer if the app is returning to foreground
                    cancelBackgroundTimer(FenvotorApplication.this);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // App is in the background
                // Start or reset the background timer if all activities are stopped

                decrementForegroundActivities(FenvotorApplication.this);
                // The last visible activity stopping is the only event that arms the close timer.
                if (getForegroundActivities(FenvotorApplication.this) == 0) {
                    Log.d(TAG, "App entered background");
                    startBackgroundTimer(FenvotorApplication.this);
                }
            }
        });
    }

    public String getAppTheme(Context context) {
        return (String)CCUserDefaults.INSTANCE.getObjectForKey("LaunchActivity", PROPERTY_APP_THEME, null);
    }

    public void updateAppTheme(Context context, String appTheme) {
        // A null theme is stored as null through removeAppTheme instead of being written directly.
        if (appTheme == null) {
            removeAppTheme(context);
        } else {
            CCUserDefaults.INSTANCE.setObjectForKey("LaunchActivity", PROPERTY_APP_THEME, appTheme);
        }
    }

    public void removeAppTheme(Context context) {
        CCUserDefaults.INSTANCE.setObjectForKey("LaunchActivity", PROPERTY_APP_THEME, null);
    }

    public boolean getHelpTutorial(Context context) {
        // Defaults to true, so the tutorial shows until updateHelpTutorial stores false; the cast
        // unboxes the stored Boolean.
        return (boolean)CCUserDefaults.INSTANCE.getObjectForKey("LaunchActivity", PROPERTY_SHOW_HELP_TUTORIAL, true);
    }

    public void updateHelpTutorial(Context context, boolean value) {
        CCUserDefaults.INSTANCE.setObjectForKey("LaunchActivity", PROPERTY_SHOW_HELP_TUTORIAL, value);
    }

    public String getLogoUrl(Context context) {
        String url = (String)CCUserDefaults.INSTANCE.getObjectForKey("LaunchActivity", PROPERTY_LOGO_IMAGE, "");

        // Writes back the value just read, so an unset key ends up stored as "".
        updateLogoUrl(context, url);

        return url;
    }

    public void updateLogoUrl(Context context, String url) {
        CCUserDefaults.INSTANCE.setObjectForKey("LaunchActivity", PROPERTY_LOGO_IMAGE, url);
    }

    /**
     * Gets the current registration ID for application, if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    public String getRegistrationId(Context context) {
        String registrationId = (String)CCUserDefaults.INSTANCE.getObjectForKey("LaunchActivity", PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = (int)CCUserDefaults.INSTANCE.getObjectForKey("LaunchActivity", PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // A missing stored version reads as Integer.MIN_VALUE and will not match a normal version
        // code. For example, stored 41 and current 42 returns "" but leaves the old ID in storage
        // until updateRegistrationId overwrites it.
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        CCAndroidLog.d(context, TAG, "RegId: " + registrationId);
        return registrationId;
    }

    /**
     * Stores the registration ID and app versionCode in the user defaults.
     *
     * @param regId registration ID
     */
    public void updateRegistrationId(Context context, String regId) {
        // The ID and version are stored together so that getRegistrationId can detect an app
        // update.
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        CCUserDefaults.INSTANCE.setObjectForKey("LaunchActivity", PROPERTY_REG_ID, regId);
        CCUserDefaults.INSTANCE.setObjectForKey("LaunchActivity", PROPERTY_APP_VERSION, appVersion);
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     *
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in FenvotorApplication allows each Activity to choose the tracker it needs.
     */
    public enum TrackerName {
        GLOBAL_TRACKER,
        APP_TRACKER // Tracker used only in this app.
    }

    /**
     * One tracker is cached per TrackerName; getTracker is synchronized because it reads and fills
     * this map.
     */
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName,Tracker>();
    synchronized public Tracker getTracker(TrackerName trackerId) {
        // When the resource flag is false, nothing is created, and the lookup returns null unless
        // a tracker was cached earlier.
        if (getResources().getBoolean(com.fenvotor.android.lib.R.bool.GOOGLE_ANALYTICS_ENABLED)) {
            if (!mTrackers.containsKey(trackerId)) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                Tracker t;

                // Dry run is turned off, so hits are actually sent.
                analytics.setDryRun(false);

                // GLOBAL_TRACKER is built from a tracking ID string, and any other name is built
                // from the app_tracker XML configuration.
                if (trackerId == TrackerName.GLOBAL_TRACKER) {
                    t = analytics.newTracker(getResources().getString(com.fenvotor.android.lib.R.string.GOOGLE_ANALYTICS_APP_TRACKER_ID));
                } else {
                    t = analytics.newTracker(com.fenvotor.android.lib.R.xml.app_tracker);
                }

                mTrackers.put(trackerId, t);
            }
        }

        return mTrackers.get(trackerId);
    }

    /**
     * Timer used to start a timeout before the app will be closed
     */
    public static void startBackgroundTimer(FenvotorApplication app) {
        app.startTimer();
    }
    private void startTimer() {
        if (backgroundTimer == null) {
            Log.d(TAG, "startTimer: ");
            // The Handler is bound to the main looper, so the delayed close runs on the UI thread
            // 1,200,000 ms after being posted.
            backgroundTimer = new Handler(Looper.getMainLooper());
            backgroundTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: ");
                    // Runs on the main thread, where the activities are finished.
                    closeIfInBackground(FenvotorApplication.this);
                }
            }, backgroundTimeout);
        }
    }

    /**
     * Closes the app's activities once the background timeout has elapsed
     */
    public static void closeIfInBackground(FenvotorApplication app) {
        app.closeAppIfInBackground();
    }

    /**
     * Cancels the background timeout timer
     */
    public static void cancelBackgroundTimer(FenvotorApplication app) {
        app.cancelTimer();
    }

    /**
     * Records when the app last came to the foreground
     */
    public static void setLastForegroundTime(FenvotorApplication app, long lastForegroundTime) {
        app.lastForegroundTime = lastForegroundTime;
    }

}
