package za.co.caldatix.alvitix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import host.Host;
import za.co.caldatix.alvitix.activity.LoginActivity;
import za.co.caldatix.alvitix.activity.MainActivity;
import za.co.caldatix.alvitix.activity.SetLocationActivity;
import za.co.caldatix.alvitix.activity.VenueActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: brings the app to the Explore tab as a user does (Facebook sign-in on Login as a new
 * user, so the server's per-user state starts empty; Main finds the city from the GPS fix; the
 * start overlay's Explore button) and waits until venues and events are loaded.
 */
public final class ExploreRun {

    /** Pickup address the device's geocoder gives for the fix. */
    public static final String PICKUP = "Cnr Adderley & Wale Street, Cape Town";

    public final ActivityController<MainActivity> controller;
    public final MainActivity main;
    public final ExploreFragment explore;

    private ExploreRun(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.main = controller.get();
        ExploreFragment found = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof ExploreFragment) found = (ExploreFragment) c;
            }
        }
        this.explore = found;
    }

    public static ExploreRun start() throws Exception {
        System.setProperty("standin.facebook.id", Long.toString(System.nanoTime()));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.idle();
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btnfb).performClick();
        System.clearProperty("standin.facebook.id");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, nextStarted(login)).setup();
        Host.giveFix();
        return explore(controller);
    }

    /** A later launch of Main by a user who is logged in and has a city. */
    public static ExploreRun relaunch() {
        return explore(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static ExploreRun explore(ActivityController<MainActivity> controller) {
        assertTrue(Host.await(() -> controller.get().findViewById(R.id.explore_btn) != null));
        controller.get().findViewById(R.id.explore_btn).performClick();
        assertTrue("venues and events loaded", Host.await(() -> bar(controller.get(), R.id.btnViewList).getVisibility() == View.VISIBLE));
        return new ExploreRun(controller);
    }

    /** A button of the screen's action bar. */
    public static View bar(AppCompatActivity activity, int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    /** The next activity the given one started, waiting for a server's answer if need be. */
    public static Intent nextStarted(Activity activity) {
        final Intent[] started = new Intent[1];
        assertTrue("an activity started", Host.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return started[0];
    }

    public GoogleMap map() {
        return CatchFragmentTest.map(explore.getView());
    }

    /** The user zooms in on a place and taps what is drawn there. */
    public void tap(double latitude, double longitude) {
        MapView view = explore.getView().findViewById(R.id.mapView);
        GoogleMap map = map();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 18));
        Point p = map.getProjection().toScreenLocation(new LatLng(latitude, longitude));
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        Host.idle();
    }

    /** Taps a pin and the button of the place dialog that opens; returns what Explore started. */
    public Intent openFromPin(double latitude, double longitude) {
        tap(latitude, longitude);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        return nextStarted(main);
    }

    /** The list page's rows: title to the drawable of its badge. */
    public Map<String, Integer> rows() {
        ListView list = explore.getView().findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        Map<String, Integer> rows = new LinkedHashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.txtExploreTitle)).getText().toString(),
                    shadowOf(((ImageView) row.findViewById(R.id.imgExploreRating)).getDrawable()).getCreatedFromResId());
        }
        return rows;
    }

    /** Opens the Venue screen of the intent that Explore started. */
    public static ActivityController<VenueActivity> openVenue(Intent intent) {
        return Robolectric.buildActivity(VenueActivity.class, intent).setup();
    }

    /**
     * Ride with Uber on the Venue screen, then Set location's button for a promo code; hands Set
     * location's result back to the Venue screen and returns what that screen started.
     */
    public static Intent rideWithUber(VenueActivity venue) {
        // The user waits for the Uber line's estimate, which brings the trip's pickup.
        Host.idle();
        venue.findViewById(R.id.btnVenueUber).performClick();
        Intent toSetLocation = nextStarted(venue);
        SetLocationActivity setLocation = Robolectric.buildActivity(SetLocationActivity.class, toSetLocation).setup().get();
        setLocation.findViewById(R.id.btnGetPromo).performClick();
        assertTrue("promo code returned", Host.await(setLocation::isFinishing));
        shadowOf(venue).receiveResult(toSetLocation, shadowOf(setLocation).getResultCode(), shadowOf(setLocation).getResultIntent());
        Host.idle();
        return toSetLocation;
    }

    /** Joda's clock (which the activation windows read) at a local time; 5 Jan 2024 is a Friday. */
    public static void clockAt(int day, int hour, int minute) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 1, day, hour, minute).getMillis());
    }
}
