package za.co.caldatix.alvitix.activity;

import android.app.Dialog;
import android.widget.CheckBox;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogFindingLocation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import host.AppTest;
import host.Host;
import za.co.caldatix.alvitix.fragment.MainFragment;
import za.co.caldatix.alvitix.model.City;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: Main waits for the city, then fetches and stores the activation times. */
public class MainActivityTest extends AppTest {

    /**
     * Signs in on the Login screen as a user does (Facebook stand-in, POST auth/login), as a new
     * user each time (the servers count promo codes per user).
     */
    public static void signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.startServices();
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        System.setProperty("standin.facebook.id", "7" + System.nanoTime());
        try {
            login.findViewById(R.id.btnfb).performClick();
        } finally {
            System.clearProperty("standin.facebook.id");
        }
        assertTrue(Host.await(AppSession::isLoggedIn));
    }

    /** Signed in, Main opened and its city found from the GPS fix; the activation times stored. */
    public static ActivityController<MainActivity> openMain() {
        return openMain(Double.parseDouble(Host.settings.getProperty("fix.latitude")), Double.parseDouble(Host.settings.getProperty("fix.longitude")));
    }

    public static ActivityController<MainActivity> openMain(double latitude, double longitude) {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.giveFix(latitude, longitude);
        assertTrue(Host.await(() -> AppSession.getActivationTimes() != null));
        // The user waits for the start's loading (Explore's venues and events) to end.
        Host.idle();
        while (shadowOf(main.get()).getNextStartedActivity() != null) {
            // the screens started on the way here (Login's start of Main)
        }
        return main;
    }

    @Test
    public void withoutCityWaitsForTheLookupThenStoresActivationTimes() {
        // A launch: Start and Login each ask for the location service, which runs once.
        Robolectric.buildActivity(StartActivity.class).setup();
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog finding = ShadowDialog.getLatestDialog();
        assertTrue(finding instanceof DialogFindingLocation && finding.isShowing());
        assertNull(main.getSupportFragmentManager().findFragmentById(android.R.id.content));

        Host.giveFix(-26.2041, 28.0473);
        assertTrue(Host.await(() -> AppSession.getActivationTimes() != null));
        assertFalse(finding.isShowing());
        assertEquals(City.Code.JHB, AppSession.getCity().getCode());
        // Johannesburg's three windows, not Cape Town's two: the city found is the one asked for.
        assertEquals(3, AppSession.getActivationTimes().getActivation_times().size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MainFragment);
        assertEquals(1, ShadowLog.getLogsForTag("LIFECYCLE").stream().filter(log -> log.msg.equals("onStart :: MainFragment")).count());

        // With the city stored, the next Main goes straight on.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MainFragment);
    }

    @Test
    public void unknownTokenTakesTheErrorPathWithTheServersMessage() {
        signIn();
        PreferencesUtil.putString(AppSession.USER_TOKEN_TAG, "expired"); // e.g. issued before a server restart
        AppSession.initialize();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.giveFix();
        assertTrue(Host.await(() -> !ShadowLog.getLogsForTag("ETNAPI").isEmpty()));
        assertEquals("error occurred: You are not logged in. Please log in again.", ShadowLog.getLogsForTag("ETNAPI").get(0).msg);
        assertNull(AppSession.getActivationTimes());
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MainFragment);
    }

    @Test
    public void mainClosedBeforeTheCityIsFoundRunsNothingWhenItIs() {
        Robolectric.buildActivity(StartActivity.class).setup();
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Host.giveFix(-26.2041, 28.0473);
        assertTrue(Host.await(AppSession::isCitySet));
        Host.idle();
        assertNull(AppSession.getActivationTimes());
    }
}
