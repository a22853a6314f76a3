/*
 * Binds the location service directly, with a listener that collects each fix it is given. Checks
 * three things: network fixes are filtered out while GPS ones pass, the last stored location stays
 * the GPS one, and the GPS-enabled flag follows the shadow location manager.
 */
package com.alvitix.native_app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.AppTest;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: bound, the service starts updates and hands GPS fixes (not network ones) to the listener. */
public class LocationServiceTest extends AppTest {

    @Test
    public void boundServiceSendsGpsFixesToTheListener() {
        Context app = RuntimeEnvironment.getApplication();
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        LocationService.LocationServiceBinder binder = (LocationService.LocationServiceBinder) service.onBind(new Intent(app, LocationService.class));
        List<Location> fixes = new ArrayList<>();
        // The list's size counts each fix the service passes on.
        binder.setLocationChangedListener(fixes::add);
        binder.startUpdateLocation();

        Host.giveFix(-26.2041, 28.0473);
        assertEquals(1, fixes.size());
        // Moves the looper clock on two seconds before the network fix is built, so its
        // elapsed-realtime stamp is later than the GPS fix's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(-26.3);
        network.setLongitude(28.1);
        network.setTime(System.currentTimeMillis());
        network.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Delivered through the manager's shadow, the network fix reaches the service like a real
        // update; the unchanged count and the GPS latitude as last location show it was ignored.
        shadowOf(manager).simulateLocation(network);
        Host.idle();
        assertEquals(1, fixes.size());
        assertEquals(-26.2041, binder.getLastLocation().getLatitude(), 1e-6);

        assertTrue(binder.isGPSEnabled());
        // Switching the provider off in the shadow flips isGPSEnabled, so the binder's answer
        // follows the manager's current state.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(binder.isGPSEnabled());
    }
}
