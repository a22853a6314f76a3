package za.co.caldatix.alvitix.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogPromo;
import com.alvitix.native_app.dialog.DialogShareUber;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.AppTest;
import host.Host;
import io.realm.Realm;
import za.co.caldatix.alvitix.activity.FilterActivity;
import za.co.caldatix.alvitix.activity.VenueActivity;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.RawServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.PromoCodeService;
import za.co.caldatix.alvitix.api.etn.service.VenueService;
import za.co.caldatix.alvitix.api.request.ConsumePromoCodeRequest;
import za.co.caldatix.alvitix.database.RealmOrchestrator;
import za.co.caldatix.alvitix.database.model.VenueDto;
import za.co.caldatix.alvitix.model.FilterSelection;
import za.co.caldatix.alvitix.model.Trip;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.caldatix.alvitix.fragment.ExploreRun.bar;
import static za.co.caldatix.alvitix.fragment.ExploreRun.nextStarted;

/** Job 4, Explore; and the store's queries behind its filter. Cape Town: venues 101-104, live event 201 at 102. */
public class ExploreFragmentTest extends AppTest {

    private static final String EVENT = "Deep House Night", LOOP = "Loop Street Social", HARBOUR = "Harbour Lights",
            KLOOF = "Kloof Street Kitchen", BREE = "Bree Street Bites";

    @After
    public void systemClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void exploreShowsPinsAndOpensVenuesFromMapAndSearch() throws Exception {
        ExploreRun run = ExploreRun.start();
        Host.giveFix();

        // The fix draws the user's marker inside the Uber radius (the city's: 40 km from the lookup).
        List<CircleOptions> circles = drawn(run.map(), "circles");
        assertEquals(1, circles.size());
        assertEquals(40000, circles.get(0).getRadius(), 0);
        assertEquals(-33.9249, circles.get(0).getCenter().latitude, 1e-6);
        List<MarkerOptions> markers = drawn(run.map(), "markers");
        assertEquals(-33.9249, markers.get(markers.size() - 1).getPosition().latitude, 1e-6);

        // Harbour Lights' place shows its live event; Kloof Street Kitchen its own pin.
        Intent toVenue = run.openFromPin(-33.9065, 18.4195);
        assertEquals(VenueActivity.class.getName(), toVenue.getComponent().getClassName());
        assertEquals(201, toVenue.getIntExtra("event_id", -1));
        run.tap(-33.93, 18.411);
        assertEquals(KLOOF, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.name)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        assertEquals(103, nextStarted(run.main).getIntExtra("venue_id", -1));

        // The list page: the live event first, then the venues with a pin (Harbour Lights is
        // shown by its event), each with its type's badge.
        bar(run.main, R.id.btnViewList).performClick();
        Map<String, Integer> rows = run.rows();
        assertEquals(EVENT, rows.keySet().iterator().next());
        assertEquals(Arrays.asList(BREE, EVENT, KLOOF, LOOP), sorted(rows));
        assertEquals(R.drawable.ic_badge_event, (int) rows.get(EVENT));
        assertEquals(R.drawable.ic_bar, (int) rows.get(LOOP));
        assertEquals(R.drawable.ic_chow_spots, (int) rows.get(KLOOF));
        assertEquals(R.drawable.ic_chow_spots, (int) rows.get(BREE));
        ListView list = run.explore.getView().findViewById(R.id.list);
        list.performItemClick(null, 0, 0);
        assertEquals(201, nextStarted(run.main).getIntExtra("event_id", -1));

        // Search: picking the name the box offers opens that venue.
        AutoCompleteTextView search = run.explore.getView().findViewById(R.id.editSearch);
        search.setText("Bree");
        Host.idle();
        assertEquals(1, search.getAdapter().getCount());
        ListView dropDown = new ListView(run.main);
        dropDown.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals(104, nextStarted(run.main).getIntExtra("venue_id", -1));
    }

    @Test
    public void withoutUberExploreOffersItsSignUpOrTellingOthers() throws Exception {
        ExploreRun run = ExploreRun.start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogShareUber && prompt.isShowing());

        prompt.findViewById(R.id.btnGetUber).performClick();
        assertEquals("https://m.uber.com/sign-up?client_id=" + run.main.getString(R.string.UBER_CLIENT_ID),
                nextStarted(run.main).getDataString());
        prompt.findViewById(R.id.btnUberShare).performClick();
        Intent share = nextStarted(run.main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("grab a free UBER ride"));

        // With Uber installed, showing a page again asks nothing.
        Host.install("com.ubercab", true);
        bar(run.main, R.id.btnViewList).performClick();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void promoCodeFromVenueShowsThePromoDialogOnReturn() throws Exception {
        ExploreRun run = ExploreRun.start();
        Intent toVenue = run.openFromPin(-33.919, 18.419);
        run.controller.pause().stop();
        VenueActivity venue = ExploreRun.openVenue(toVenue).get();
        ExploreRun.clockAt(5, 22, 0);
        ExploreRun.rideWithUber(venue);

        // Back on Main: onRestart, onStart, then the result, then onResume.
        run.controller.restart();
        shadowOf(run.main).receiveResult(toVenue, shadowOf(venue).getResultCode(), shadowOf(venue).getResultIntent());
        run.controller.resume();
        Host.idle();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof DialogPromo && promo.isShowing());
        String code = GsonUtils.fromJson(shadowOf(venue).getResultIntent().getStringExtra(VenueActivity.TAG_PROMO_CODE_DETAILS), Trip.class).getUberPromoCode();
        assertEquals("RIDE CODE: " + code, ((TextView) promo.findViewById(R.id.uberRideCode)).getText().toString());

        promo.findViewById(R.id.btnCopyUberCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) run.main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Promo code copied!", ShadowToast.getTextOfLatestToast());

        // Ride with Uber: the code is consumed on the server, then Uber opens on the trip.
        Host.install("com.ubercab", true);
        promo.findViewById(R.id.btnUberRide).performClick();
        String toUber = nextStarted(run.main).getDataString();
        assertTrue(toUber, toUber.startsWith("uber://?action=setPickup&client_id=" + run.main.getString(R.string.UBER_CLIENT_ID)
                + "&product_id=a1111c8c-c720-46c3-8534-2fcdd730040d&pickup[latitude]=-33.9249"));
        // The addresses are encoded: the pickup's "&" does not cut the link.
        assertTrue(toUber, toUber.contains("&pickup[formatted_address]=" + Uri.encode(ExploreRun.PICKUP) + "&dropoff[latitude]=-33.919"
                + "&dropoff[longitude]=18.419&dropoff[formatted_address]=" + Uri.encode("88 Bree Street, Cape Town")));
        assertEquals(409, EtnServiceGenerator.createService(PromoCodeService.class, AppSession.getToken())
                .consumePromoCode(consume(code)).execute().code());
    }

    /** The screen turns: Explore's new view loads again, pins its new map and closes the loading dialog. */
    @Test
    public void aNewViewPinsItsMap() throws Exception {
        Host.install("com.ubercab", true);
        ExploreRun run = ExploreRun.start();
        run.controller.recreate();
        Host.idle();
        assertEquals(5, drawn(run.map(), "markers").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void relaunchTakesChangedVenuesIntoTheStore() throws Exception {
        ExploreRun.start().controller.pause().stop().destroy();
        // Meanwhile Bree Street Bites (3.0) is rated 5.0: the server's weighting becomes 4.0.
        assertEquals("[]", RawServiceGenerator.createService(VenueService.class,
                RuntimeEnvironment.getApplication().getString(R.string.ETN_API_URL), AppSession.getToken())
                .addVenueRating("{\"venue_id\":104,\"rating\":5.0}").execute().body());

        ExploreRun.relaunch();
        Realm realm = RealmOrchestrator.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(4, realm.where(VenueDto.class).count());
        assertEquals(4.0, realm.where(VenueDto.class).equalTo("id", 104).findFirst().getWeighting(), 0);
    }

    @Test
    public void filterResultNarrowsPinsAndList() throws Exception {
        ExploreRun run = ExploreRun.start();
        Host.giveFix();
        bar(run.main, R.id.btnViewList).performClick();

        // Types are ORed in one group, music in another, and the groups ANDed; hidden events
        // let a venue with a live event show again.
        filter(run, new FilterSelection(new String[]{"Club"}, new String[]{}, false, 20));
        assertEquals(Arrays.asList(HARBOUR), sorted(run.rows()));
        // The new pins leave the user's marker and the Uber radius on the map.
        assertEquals(1, drawn(run.map(), "circles").size());
        filter(run, new FilterSelection(new String[]{"Bar", "Club"}, new String[]{"Hip Hop", "Soul"}, true, 20));
        assertEquals(Arrays.asList(EVENT, LOOP), sorted(run.rows()));
        // The radius (km) counts from the user: Kloof Street Kitchen is 1.4 km away, the event 2.1 km.
        filter(run, new FilterSelection(new String[]{}, new String[]{}, true, 1));
        assertEquals(Arrays.asList(BREE, LOOP), sorted(run.rows()));
        // The next fix (the app asks for one each 10 s) draws the filter's radius too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Host.giveFix();
        List<CircleOptions> circles = drawn(run.map(), "circles");
        assertEquals(1000, circles.get(circles.size() - 1).getRadius(), 0);
        // Nothing left, by type and music or by radius: no pins (the user's marker alone) and an empty list.
        filter(run, new FilterSelection(new String[]{"Club"}, new String[]{"Soul"}, false, 20));
        assertEquals(0, run.rows().size());
        assertEquals(1, drawn(run.map(), "markers").size());
        filter(run, new FilterSelection(new String[]{}, new String[]{}, false, 0));
        assertEquals(0, run.rows().size());
    }

    /** Filter's action text: the choice saved in the session and RESULT_OK with it. */
    private static void filter(ExploreRun run, FilterSelection selection) {
        bar(run.main, R.id.btnFilterList).performClick();
        Intent toFilter = nextStarted(run.main);
        AppSession.setFilterSelection(selection);
        shadowOf(run.main).receiveResult(toFilter, Activity.RESULT_OK,
                new Intent().putExtra(FilterActivity.TAG_FILTER_SELECTION, GsonUtils.toJson(selection)));
        Host.idle();
    }

    private static List<String> sorted(Map<String, Integer> rows) {
        List<String> names = new ArrayList<>(rows.keySet());
        Collections.sort(names);
        return names;
    }

    private static ConsumePromoCodeRequest consume(String code) {
        ConsumePromoCodeRequest request = new ConsumePromoCodeRequest();
        request.setPromo_code(code);
        return request;
    }

    /** What the map holds (the stand-in map keeps markers and circles for its view to draw). */
    @SuppressWarnings("unchecked")
    static <T> List<T> drawn(GoogleMap map, String what) {
        try {
            Field field = GoogleMap.class.getDeclaredField(what);
            field.setAccessible(true);
            return new ArrayList<>(((Map<?, T>) field.get(map)).values());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
