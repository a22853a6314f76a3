/*
 * Robolectric tests of the venue screen, which is reached by tapping a pin through ExploreRun and
 * built with ExploreRun.openVenue. They check the stored details and banner it shows, its event
 * layout, a rating that is taken once, and a ride button that only goes on to Set location inside
 * the session's activation windows. The helpers ridesAt and rate click through a flow and report
 * its outcome as a boolean or a toast text. The text and drawable helpers read views. Tests fix
 * Joda's clock through clockAt, and the @After method undoes that.
 */
package za.co.caldatix.alvitix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogOutOfHours;
import com.alvitix.native_app.dialog.DialogRating;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.AppTest;
import host.Host;
import io.realm.Realm;
import za.co.caldatix.alvitix.api.response.ActivationTimes;
import za.co.caldatix.alvitix.database.model.EventDto;
import za.co.caldatix.alvitix.fragment.ExploreRun;
import za.co.caldatix.alvitix.model.Trip;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.caldatix.alvitix.fragment.ExploreRun.clockAt;
import static za.co.caldatix.alvitix.fragment.ExploreRun.nextStarted;

/** Job 6, Venue, opened from Explore's pins. Bree Street Bites (104): Chow Spots, rated 3.0. */
public class VenueActivityTest extends AppTest {

    @After
    public void systemClock() {
        // Puts Joda back on the real clock so that a time fixed by clockAt in one test does not
        // reach the next one.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void venueShowsStoredDetailsAndRidesWithUberForAPromoCode() throws Exception {
        // The pin at these coordinates gives the intent for Bree Street Bites, venue 104, and
        // openVenue builds the activity from it.
        VenueActivity venue = ExploreRun.openVenue(ExploreRun.start().openFromPin(-33.919, 18.419)).get();
        assertEquals("Bree Street Bites", text(venue, R.id.txtVenueTitle));
        assertEquals("Street food until the early hours.", text(venue, R.id.txtVenueDescription));
        assertEquals("Thu - Sat: 17:00 - 03:00", text(venue, R.id.txtVenueTimes));
        assertEquals("Soul", text(venue, R.id.txtVenueMusic));
        assertEquals(R.drawable.ic_chow_spots, drawable(venue, R.id.imgVenueType));
        assertEquals(R.drawable.ic_rating_3, drawable(venue, R.id.imgVanueRating));
        // 0.8 km from the fix at the stand-in's 30 km/h.
        assertTrue(Host.await(() -> text(venue, R.id.txtUberTime).equals("Get there with UBER in 1 min")));

        // The banner: the venue's image from the server instead of the placeholder (the loader
        // hands results over in timed batches, so the clock moves on while waiting).
        assertTrue(Host.await(() -> {
            // Each poll moves the main looper on by 250 ms, so the loader's timed batches get
            // delivered while the await keeps polling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return drawable(venue, R.id.imgBanner) != R.drawable.banner_placeholder;
        }));

        // Day 5 of the week used by ridesAt is a Friday, so 22:00 falls inside the Friday 18:00
        // window and the ride is allowed instead of showing the out-of-hours dialog.
        clockAt(5, 22, 0);
        Intent toSetLocation = ExploreRun.rideWithUber(venue);
        // The intent to Set location carries the trip as JSON under the "trip" extra.
        Trip sent = GsonUtils.fromJson(toSetLocation.getStringExtra("trip"), Trip.class);
        assertEquals(ExploreRun.PICKUP, sent.getPickupLocation().getAddressLine());
        assertEquals("88 Bree Street, Cape Town", sent.getDropoffLocation().getAddressLine());

        // Set location's code goes back to Explore with the trip.
        assertTrue(venue.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(venue).getResultCode());
        Intent result = shadowOf(venue).getResultIntent();
        assertTrue(result.getBooleanExtra(VenueActivity.TAG_PROMO_OBTAINED, false));
        Trip trip = GsonUtils.fromJson(result.getStringExtra(VenueActivity.TAG_PROMO_CODE_DETAILS), Trip.class);
        // The code itself is passed as the assertion message, so a failure shows the value that
        // did not match.
        assertTrue(trip.getUberPromoCode(), trip.getUberPromoCode().matches("ETN[0-9A-Z]+"));
        assertEquals("88 Bree Street, Cape Town", trip.getDropoffLocation().getAddressLine());
    }

    @Test
    public void eventShowsWithItsVenue() throws Exception {
        ExploreRun run = ExploreRun.start();
        Intent toVenue = run.openFromPin(-33.9065, 18.4195);
        Realm realm = Realm.getInstance(run.main);
        realm.beginTransaction();
        // The start time is divided by 1000 because date_start is held as whole seconds in an int.
        // It is written before openVenue so the activity reads the changed row and shows it in its
        // "Fri 5 January - 13:04" style.
        realm.where(EventDto.class).equalTo("id", 201).findFirst().setDate_start((int) (new DateTime(2024, 1, 5, 13, 4).getMillis() / 1000));
        realm.commitTransaction();
        VenueActivity venue = ExploreRun.openVenue(toVenue).get();
        assertEquals("Fri 5 January - 13:04", text(venue, R.id.txtEventTime));
        assertEquals("Deep House Night", text(venue, R.id.txtEventTitle));
        assertEquals("Resident DJs until late.", text(venue, R.id.txtEventDescription));
        assertEquals("VENUE: Harbour Lights", text(venue, R.id.txtVenueTitleEvent));
        assertEquals("12 Dock Road, Cape Town", text(venue, R.id.txtVenueAddressEvent));
        // An event swaps in its own details layout and hides the plain venue title.
        assertEquals(View.VISIBLE, venue.findViewById(R.id.layoutEventDetails).getVisibility());
        assertEquals(View.GONE, venue.findViewById(R.id.txtVenueTitle).getVisibility());
        assertEquals(R.drawable.ic_badge_event, drawable(venue, R.id.imgVenueType));
        assertEquals("House", text(venue, R.id.txtVenueMusic));
    }

    @Test
    public void ratingIsTakenOnceThenAlreadyRated() throws Exception {
        VenueActivity venue = ExploreRun.openVenue(ExploreRun.start().openFromPin(-33.919, 18.419)).get();
        // The slider is in half points, so 9 means a 4.5 rating. The second attempt is refused
        // whatever value it carries.
        assertEquals("Your venue rating has been submitted successfully", rate(venue, 9));
        assertEquals("You have already rated this venue", rate(venue, 2));
    }

    @Test
    public void rideWithUberOnlyInsideActivationWindows() throws Exception {
        VenueActivity venue = ExploreRun.openVenue(ExploreRun.start().openFromPin(-33.919, 18.419)).get();
        // Cape Town's windows: Friday 18:00 - Saturday 04:00, Saturday 18:00 - Sunday 04:00.
        assertTrue(ridesAt(venue, 5, 23, 0));
        // Day 6 at 03:30 is Saturday, before the Friday window closes at 04:00.
        assertTrue(ridesAt(venue, 6, 3, 30));
        assertTrue(ridesAt(venue, 6, 19, 0));
        // Friday 17:00 is before the window opens, Saturday 05:00 is after it closes, and day 3
        // (Wednesday) has no window at all.
        assertFalse(ridesAt(venue, 5, 17, 0));
        assertFalse(ridesAt(venue, 6, 5, 0));
        assertFalse(ridesAt(venue, 3, 22, 0));
        // A window over three days holds its middle day, and only that.
        AppSession.setActivationTimes(GsonUtils.fromJson("{\"activation_times\":[{\"start_day\":\"thursday\","
                + "\"start_time\":\"18:00\",\"end_day\":\"saturday\",\"end_time\":\"04:00\"}]}", ActivationTimes.class));
        // Under the Thursday 18:00 to Saturday 04:00 window, Friday noon counts as a whole day in
        // between, while Tuesday evening does not.
        assertTrue(ridesAt(venue, 5, 12, 0));
        assertFalse(ridesAt(venue, 2, 20, 0));
    }

    /** Ride with Uber at a time of the week of 1 Jan 2024 (a Monday): Set location, or out of hours. */
    private static boolean ridesAt(VenueActivity venue, int day, int hour, int minute) {
        clockAt(day, hour, minute);
        venue.findViewById(R.id.btnVenueUber).performClick();
        // Idling first lets the click's work finish before the started activity and the dialog are
        // read.
        Host.idle();
        // getNextStartedActivity consumes the intent, so a later call does not see one left over
        // from an earlier click.
        Intent started = shadowOf(venue).getNextStartedActivity();
        Dialog latest = ShadowDialog.getLatestDialog();
        if (started != null) {
            assertEquals(SetLocationActivity.class.getName(), started.getComponent().getClassName());
            return true;
        }
        assertTrue(latest instanceof DialogOutOfHours && latest.isShowing());
        // Dismissing the dialog means the next call checks a dialog opened by its own click.
        latest.dismiss();
        return false;
    }

    /** Rate → the rating dialog at a slider position (half points) → save; the toast it ends with. */
    private static String rate(VenueActivity venue, int halfPoints) {
        // Clearing the toasts means the await below only ends on the toast from this rating.
        ShadowToast.reset();
        venue.findViewById(R.id.btnVenueRate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogRating);
        assertEquals("Bree Street Bites", ((TextView) dialog.findViewById(R.id.txtRateTitle)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.seekRating)).setProgress(halfPoints);
        dialog.findViewById(R.id.btnSave).performClick();
        assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int drawable(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, which can then
        // be compared with R.drawable constants.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
