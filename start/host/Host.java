package host;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.alvitix.native_app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import servers.Servers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, with Robolectric as Android: the stand-in servers, the services that
 * the app starts, GPS and its fix, and the outside apps that count as installed (start.properties).
 */
public final class Host {

    private static Servers servers;
    /** The running services of this run of the app, by class name. */
    private static final Map<String, Service> services = new HashMap<>();
    private static int startId;
    public static final Properties settings = new Properties();

    private Host() {}

    /**
     * Starts the servers once per process and sets the device up as the settings say, for a run
     * of the app with no service running yet.
     */
    public static void boot() throws IOException {
        services.clear();
        if (settings.isEmpty()) {
            try (FileInputStream in = new FileInputStream("start/start.properties")) {
                settings.load(in);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Each Robolectric sandbox (StartApp's native graphics one, the tests' one) has its own copy
        // of this class, so the mark that the servers run in this JVM is a system property.
        if (servers == null && System.getProperty("host.servers") == null) {
            servers = Servers.start(app.getString(R.string.ETN_API_URL), app.getString(R.string.ETN_TEXT_URL),
                    app.getString(R.string.UBER_API_URL), app.getString(R.string.UBER_SERVER_TOKEN));
            System.setProperty("host.servers", app.getString(R.string.ETN_API_URL));
        }
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        install("com.twitter.android", Boolean.parseBoolean(settings.getProperty("twitter.installed")));
        install("com.ubercab", Boolean.parseBoolean(settings.getProperty("uber.installed")));
    }

    public static void install(String packageName, boolean installed) {
        if (installed) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        } else {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(packageName);
        }
    }

    /**
     * Starts each service that the app has asked for since the last call, as Android does: a
     * service is created once, and a later start goes to the running instance.
     */
    public static void startServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
                }
                services.get(name).onStartCommand(intent, 0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The GPS gives a fix at the settings' coordinates. */
    public static void giveFix() {
        giveFix(Double.parseDouble(settings.getProperty("fix.latitude")), Double.parseDouble(settings.getProperty("fix.longitude")));
    }

    public static void giveFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    /**
     * Runs what is due on the main thread, with the host's service starts, until no call to the
     * servers is in flight: their answers come on other threads and are posted to the main thread,
     * so an answer posted just before its call's thread is seen to end is run too.
     */
    public static void idle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            shadowOf(Looper.getMainLooper()).idle();
        } while (awaitCalls() || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Waits (up to 10 s) while an HTTP call runs, and tells whether one did. OkHttp names the
     * thread running a call after its URL; a dispatcher thread that is not parked is taking one.
     */
    private static boolean awaitCalls() {
        long end = System.currentTimeMillis() + 10000;
        boolean waited = false;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")
                || t.getName().equals("OkHttp Dispatcher") && t.getState() == Thread.State.RUNNABLE)) {
            waited = true;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return waited;
    }

    /** Idles the main thread until the condition holds (answers from the servers come on other threads). */
    public static boolean await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) return false;
                Thread.sleep(20);
                idle();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
