package za.co.caldatix.alvitix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.*;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import host.AppTest;
import host.Host;
import za.co.caldatix.alvitix.activity.*;
import za.co.caldatix.alvitix.model.Trip;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.GsonUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: Catch a ride, hosted by Main as the app does. */
public class CatchFragmentTest extends AppTest {

    /** The device's addresses at the fix and at Bree Street, 0.8 km away. */
    static final String PICKUP = "Cnr Adderley & Wale Street, Cape Town", DROPOFF = "88 Bree Street, Cape Town";

    /** Saturday 22:00 (in Cape Town's hours) or Tuesday noon. */
    static void clockAt(boolean activationHours) {
        DateTimeUtils.setCurrentMillisFixed((activationHours ? new DateTime(2024, 6, 1, 22, 0) : new DateTime(2024, 6, 4, 12, 0)).getMillis());
    }

    static Field field(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Before
    public void freshCatch() throws Exception {
        // The trip state lives in statics, which a fresh process starts so.
        field(CatchFragment.class, "currentState").set(null, CatchFragment.TripState.PICKUP);
        field(CatchFragment.class, "promoCodeObtained").set(null, false);
        field(CatchFragment.class, "firstLocation").set(null, true);
        field(CatchFragment.class, "currentAddress").set(null, null);
    }

    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Start (city from the fix, or from the given latitude and longitude), then Facebook sign-in
     * as a new user (the servers count promo codes per user).
     */
    public static void signIn(double... fix) {
        Robolectric.buildActivity(StartActivity.class).setup();
        Host.startServices();
        if (fix.length == 0) Host.giveFix(); else Host.giveFix(fix[0], fix[1]);
        assertTrue(Host.await(() -> AppSession.isCitySet()));
        MainActivityTest.signIn();
    }

    static ActivityController<MainActivity> launchMain() {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.await(() -> AppSession.getActivationTimes() != null));
        // The user waits for the start's loading (Explore's venues and events) to end.
        Host.idle();
        return main;
    }

    static CatchFragment openCatch(MainActivity main) {
        main.findViewById(R.id.catch_btn).performClick();
        Host.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof CatchFragment) return (CatchFragment) f;
        }
        throw new AssertionError("no CatchFragment");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static GoogleMap map(View v) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) v.findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        Host.idle();
        return map[0];
    }

    /** The pin's tip, in the map's touch layer. */
    static Point tip(View v) {
        View pin = v.findViewById(R.id.marker_view);
        int[] at = new int[2], origin = new int[2];
        pin.getLocationOnScreen(at);
        v.findViewById(R.id.touchMapView).getLocationOnScreen(origin);
        return new Point(at[0] - origin[0] + pin.getWidth() / 2, at[1] - origin[1] + pin.getHeight());
    }

    /** The user's marker is under the pin's tip with its address shown, and a tap that does not move the map keeps it. */
    static void fixUnderTheTip(CatchFragment catchFragment, String address) throws Exception {
        View v = catchFragment.getView();
        assertTrue(Host.await(() -> address.equals(text(v, R.id.pickupaddress))));
        Point marker = map(v).getProjection().toScreenLocation(((Marker) field(CatchFragment.class, "myLocation").get(catchFragment)).getPosition());
        Point tip = tip(v);
        assertEquals(tip.x, marker.x, 2);
        assertEquals(tip.y, marker.y, 2);
        long t = SystemClock.uptimeMillis();
        View touch = v.findViewById(R.id.touchMapView);
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tip.x, tip.y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, tip.x, tip.y, 0));
        Field task = field(CatchFragment.class, "getAddressTask");
        assertTrue(Host.await(() -> ((AsyncTask<?, ?, ?>) task.get(catchFragment)).getStatus() == AsyncTask.Status.FINISHED));
        assertEquals(address, text(v, R.id.pickupaddress));
    }

    /**
     * Pickup at the fix's address, then the user drags the map until Bree Street is under the
     * pin's tip: its address shows; then CONFIRM with its estimate.
     */
    static void pickupThenDropoff(View v) {
        assertTrue(Host.await(() -> PICKUP.equals(text(v, R.id.pickupaddress))));
        v.findViewById(R.id.btn).performClick();
        assertEquals("DROP OFF LOCATION", text(v, R.id.location_type));
        assertEquals("SET DROP OFF LOCATION", text(v, R.id.catchRideTitle));
        Point bree = map(v).getProjection().toScreenLocation(new LatLng(-33.919, 18.419));
        View touch = v.findViewById(R.id.touchMapView);
        Point tip = tip(v);
        // Bree Street is off screen: two drags of half the way each.
        int dx = (tip.x - bree.x) / 2, dy = (tip.y - bree.y) / 2;
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tip.x - dx, tip.y - dy, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, tip.x, tip.y, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, tip.x, tip.y, 0));
        }
        assertTrue(Host.await(() -> DROPOFF.equals(text(v, R.id.pickupaddress))));
        v.findViewById(R.id.btn).performClick();
        assertEquals("CONFIRM YOUR TRIP", text(v, R.id.catchRideTitle));
        assertTrue(Host.await(() -> v.findViewById(R.id.pickuptime).getVisibility() == View.VISIBLE));
        assertEquals("1 min", text(v, R.id.pickuptime)); // 0.8 km at the stand-in's 30 km/h
    }

    @Test
    public void catchARideThroughSetLocationToThePromoDialog() throws Exception {
        clockAt(true);
        Host.install("com.ubercab", true);
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        CatchFragment catchFragment = openCatch(main);
        View v = catchFragment.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.marker_view).getVisibility());
        assertEquals(-33.9249, ((Marker) field(CatchFragment.class, "myLocation").get(catchFragment)).getPosition().latitude, 1e-6);
        assertEquals("PICK UP LOCATION", text(v, R.id.location_type));
        pickupThenDropoff(v);

        v.findViewById(R.id.btn).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SetLocationActivity.class.getName(), request.getComponent().getClassName());
        Trip trip = GsonUtils.fromJson(request.getStringExtra("trip"), Trip.class);
        assertEquals(PICKUP, trip.getPickupLocation().getAddressLine());
        assertEquals(DROPOFF, trip.getDropoffLocation().getAddressLine());

        // Set location gets the code; Catch starts again, then has the result: the promo dialog shows.
        controller.pause().stop();
        SetLocationActivity setLocation = Robolectric.buildActivity(SetLocationActivity.class, request).setup().get();
        setLocation.findViewById(R.id.btnGetPromo).performClick();
        assertTrue(Host.await(setLocation::isFinishing));
        controller.restart();
        shadowOf(main).receiveResult(request, shadowOf(setLocation).getResultCode(), shadowOf(setLocation).getResultIntent());
        controller.resume();
        Host.idle();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof DialogPromo && promo.isShowing());
        assertEquals("RIDE CODE: " + shadowOf(setLocation).getResultIntent().getStringExtra(SetLocationActivity.TAG_PROMO_CODE),
                ((TextView) promo.findViewById(R.id.uberRideCode)).getText().toString());

        // Ride with Uber: the code is consumed and the Uber app opens on the trip.
        promo.findViewById(R.id.btnUberRide).performClick();
        assertTrue(Host.await(() -> !promo.isShowing()));
        String uri = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(uri, uri.startsWith("uber://?action=setPickup") && uri.contains("product_id=a1111c8c-c720-46c3-8534-2fcdd730040d")
                && uri.contains("pickup[latitude]=-33.9249") && uri.contains("dropoff[formatted_address]=" + Uri.encode(DROPOFF)));
    }

    @Test
    public void backStepsBackToTheLastChoice() {
        clockAt(true);
        Host.install("com.ubercab", true);
        MainActivity main = launchMain().get();
        View v = openCatch(main).getView();
        pickupThenDropoff(v);

        main.findViewById(R.id.back).performClick();
        assertEquals("DROP OFF LOCATION", text(v, R.id.location_type));
        assertEquals(View.GONE, v.findViewById(R.id.pickuptime).getVisibility());
        assertTrue(Host.await(() -> DROPOFF.equals(text(v, R.id.pickupaddress))));

        main.findViewById(R.id.back).performClick();
        assertEquals("SET PICK UP LOCATION", text(v, R.id.catchRideTitle));
        assertEquals(View.GONE, main.findViewById(R.id.back).getVisibility());
        assertTrue(Host.await(() -> PICKUP.equals(text(v, R.id.pickupaddress))));
    }

    @Test
    public void aNewFixAndAReturnToCatchPutTheFixUnderThePin() throws Exception {
        clockAt(true);
        Host.install("com.ubercab", true);
        ActivityController<MainActivity> controller = launchMain();
        CatchFragment catchFragment = openCatch(controller.get());
        fixUnderTheTip(catchFragment, PICKUP);

        // The user moves to Bree Street, 0.8 km away; then leaves for the Uber app and comes back.
        Host.giveFix(-33.919, 18.419);
        Host.idle();
        fixUnderTheTip(catchFragment, DROPOFF);
        controller.pause().stop().restart().resume();
        Host.idle();
        fixUnderTheTip(catchFragment, DROPOFF);

        // The user leaves again and comes back after the activation hours: Catch says so.
        controller.pause().stop();
        clockAt(false);
        controller.restart().resume();
        Host.idle();
        Dialog hours = ShadowDialog.getLatestDialog();
        assertTrue(hours instanceof DialogOutOfHours && hours.isShowing());
    }

    /** A pickup is set, then Main closes; on a later launch, Catch's new view starts the trip again at its pickup. */
    @Test
    public void aNewViewStartsTheTripAtItsPickup() {
        clockAt(true);
        Host.install("com.ubercab", true);
        ActivityController<MainActivity> controller = launchMain();
        View v = openCatch(controller.get()).getView();
        assertTrue(Host.await(() -> PICKUP.equals(text(v, R.id.pickupaddress))));
        v.findViewById(R.id.btn).performClick();
        controller.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        View again = openCatch(main).getView();
        assertEquals("PICK UP LOCATION", text(again, R.id.location_type));
        assertEquals(View.GONE, main.findViewById(R.id.back).getVisibility());
    }

    /** From Main's tabs: the prompt, then the out-of-hours dialog, each staying until the user closes it. */
    static void promptThenOutOfHours(MainActivity main) {
        MainFragmentTest.tab(main, 0);
        MainFragmentTest.showsPage(main, 0, CatchFragment.class);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogShareUber && prompt.isShowing());
        prompt.findViewById(R.id.btnMoreRides).performClick();
        Host.idle();
        Dialog hours = ShadowDialog.getLatestDialog();
        assertTrue(hours instanceof DialogOutOfHours && hours.isShowing());
        MainFragmentTest.showsPage(main, 0, CatchFragment.class);
        hours.cancel();
        Host.idle();
    }

    @Test
    public void withoutUberThePromptComesFirstThenOutOfHoursClosesCatch() {
        clockAt(false);
        MainActivity main = launchMain().get();
        // From the start screen's Catch tab, Catch closes back to the start screen; from Feed's, to Feed.
        promptThenOutOfHours(main);
        assertTrue(main.findViewById(R.id.catch_btn).isShown());
        main.findViewById(R.id.feed_btn).performClick();
        Host.idle();
        promptThenOutOfHours(main);
        MainFragmentTest.showsPage(main, 1, FeedFragment.class);

        // Again, GET UBER: the sign-up page, and Catch closes.
        MainFragmentTest.tab(main, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGetUber).performClick();
        Host.idle();
        assertEquals("https://m.uber.com/sign-up?client_id=" + main.getString(R.string.UBER_CLIENT_ID),
                shadowOf(main).getNextStartedActivity().getDataString());
        MainFragmentTest.showsPage(main, 1, FeedFragment.class);
    }
}
