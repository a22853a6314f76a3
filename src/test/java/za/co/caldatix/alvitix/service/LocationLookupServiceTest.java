/*
 * Drives LocationLookupService under Robolectric. started() proves no instance exists until
 * Host.startServices creates it. Fixes are then injected through the shadow LocationManager:
 * Host.giveFix sends a GPS fix with 5 m accuracy, and networkFix sends a network fix with 500 m
 * accuracy. Each is followed by Host.idle so listeners and server answers run. later() moves the
 * main looper past the update interval so the next fix counts. Each test keeps the same order:
 * start, add listeners, give a fix, then check or await the result.
 */
package za.co.caldatix.alvitix.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.AppTest;
import host.Host;
import za.co.caldatix.alvitix.model.City;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.view.Callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: fixes go to the listeners, the city is looked up once, the accuracy picks the provider. */
public class LocationLookupServiceTest extends AppTest {

    /** The service as the app starts it: asked for, then created by the host. */
    static LocationLookupService started() {
        Context app = RuntimeEnvironment.getApplication();
        // getInstance gives null before the host starts services, so the service exists only once
        // Host.startServices has created it.
        assertNull(LocationLookupService.getInstance(app));
        Host.startServices();
        return LocationLookupService.getInstance(app);
    }

    /** Time passes beyond the service's 10 s interval between updates. */
    static void later() {
        // 11 s is one second past the 10 s interval, so the next fix falls in a new update period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    static void networkFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The network provider with 500 m accuracy makes this a low power fix, unlike
        // Host.giveFix's 5 m GPS fix.
        location.setAccuracy(500);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        // Runs the main-thread work that the simulated fix posts, so listeners have been called
        // when this returns.
        Host.idle();
    }

    @Test
    public void fixesReachListenersAndTheCityIsSetWithItsCallback() {
        LocationLookupService service = started();
        List<Location> fixes = new ArrayList<>();
        service.addLocationListener(fixes::add);
        boolean[] called = {false};
        service.setCityCallback(new Callback() {
            @Override
            public void execute() {
                called[0] = AppSession.isCitySet();
            }
        });

        // These coordinates are the ones the test expects to resolve to the DBN city code.
        Host.giveFix(-29.8587, 31.0218);
        assertEquals(1, fixes.size());
        // The city callback comes after an answer on another thread, so await idles the main
        // thread for up to 10 s until the flag is set.
        assertTrue(Host.await(() -> called[0]));
        assertEquals(City.Code.DBN, AppSession.getCity().getCode());

        List<Location> late = new ArrayList<>();
        // A listener added after a fix is handed the last fix at once, which the next line reads
        // without giving a new fix.
        service.addLocationListener(late::add);
        assertEquals(-29.8587, late.get(0).getLatitude(), 1e-6);
        assertEquals(-29.8587, service.getLastLocation().getLatitude(), 1e-6);
    }

    @Test
    public void afterTheCityLowPowerUsesTheNetworkUntilHighAccuracyIsAsked() {
        LocationLookupService service = started();
        List<Location> fixes = new ArrayList<>();
        service.addLocationListener(fixes::add);
        Host.giveFix();
        assertTrue(Host.await(AppSession::isCitySet));

        // Once the city is set, the service listens only to the network provider. A GPS fix, even
        // after the interval, is then not delivered, so the count stays 1.
        later();
        Host.giveFix();
        assertEquals(1, fixes.size());
        later();
        networkFix(-33.93, 18.42);
        // The network fix is delivered, raising the count to 2.
        assertEquals(2, fixes.size());

        // Asking for higher accuracy brings GPS fixes back, so the third fix delivered is the GPS
        // one.
        service.setHigherLocationAccuracy();
        later();
        Host.giveFix();
        assertEquals(3, fixes.size());
        assertEquals(LocationManager.GPS_PROVIDER, fixes.get(2).getProvider());
    }

    @Test
    public void aListenerMayRemoveItselfWhenAFixArrives() {
        LocationLookupService service = started();
        List<Location> fixes = new ArrayList<>();
        service.addLocationListener(new LocationLookupService.LocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A listener removing itself during delivery must not stop the fix reaching the
                // listener added after it.
                service.removeLocationListener(this);
            }
        });
        service.addLocationListener(fixes::add);
        Host.giveFix();
        assertEquals(1, fixes.size());
    }

    @Test
    public void theServiceStaysStartedAndDestroyedItTakesNoMoreFixes() {
        LocationLookupService service = started();
        List<Location> fixes = new ArrayList<>();
        service.addLocationListener(fixes::add);
        Host.giveFix();
        // The service must not stop itself after a fix.
        assertFalse(shadowOf(service).isStoppedBySelf());
        // After onDestroy, a fix given past the interval no longer reaches listeners, so the count
        // stays 1.
        service.onDestroy();
        later();
        Host.giveFix();
        assertEquals(1, fixes.size());
    }
}
