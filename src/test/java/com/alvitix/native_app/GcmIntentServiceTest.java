/*
 * Sends a push broadcast to the app and checks the service it hands off to. Once the main looper
 * runs, a wake lock is held. Only after the host starts services does the lock drop and the
 * service write its log entry.
 */
package com.alvitix.native_app;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import host.AppTest;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: a push message reaches the intent service, which logs it and releases the wake lock. */
public class GcmIntentServiceTest extends AppTest {

    @Test
    public void pushMessageIsLoggedAndTheWakeLockReleased() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.alvitix.native_app")
                .putExtra("message", "Free rides tonight");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // The broadcast is delivered only when the main looper runs, so the wake lock is looked up
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        Host.startServices();
        assertTrue(Host.await(() -> !lock.isHeld()));
        assertEquals("Received message", ShadowLog.getLogsForTag("GCMIntentService").get(0).msg);
    }
}
