package za.co.caldatix.alvitix;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import za.co.caldatix.alvitix.utility.PreferencesUtil;

/**
 * Application class: holds the application context and the analytics tracker for static access,
 * and opens the settings before the first screen starts.
 */
public class ETNApplication extends Application {

    private static final String TRACKING_ID = "UA-00000000-1";

    private static Context context;
    private static Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        tracker = null;
        PreferencesUtil.settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The app's single tracker, created on first use.
     */
    public static synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
        }
        return tracker;
    }
}
