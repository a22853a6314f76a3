/*
 * Drives the trip-confirmation screen after a sign-in made through CatchFragmentTest. open builds
 * the screen from a Gson-serialised Trip in the intent. pick types into an autocomplete field and
 * completes it with the first place suggestion, and text reads a label from a dialog. The tests
 * cover a promo code returned along with the trip and its price estimate, and typed but unpicked
 * addresses being refused. They also cover the off-track dialog over the voucher limit, and the
 * server's per-night limit and unknown-session errors shown in DialogError. Outcomes are read from
 * the finishing activity's result code and result extras.
 */
package za.co.caldatix.alvitix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.*;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import host.AppTest;
import host.Host;
import za.co.caldatix.alvitix.fragment.CatchFragmentTest;
import za.co.caldatix.alvitix.model.*;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.PreferencesUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: Set location ("CONFIRM YOUR TRIP"). */
public class SetLocationActivityTest extends AppTest {

    /**
     * The full address lines the place search returns for the Adderley and Bree searches, compared
     * with the trip's stored addresses.
     */
    static final String ADDERLEY = "Cnr Adderley & Wale Street, Cape Town", BREE = "88 Bree Street, Cape Town";

    /** Set location as Catch opens it, for a trip with these locations (null: not chosen yet). */
    static SetLocationActivity open(Location pickup, Location dropoff) {
        Trip trip = new Trip();
        trip.setPickupLocation(pickup);
        trip.setDropoffLocation(dropoff);
        // The trip travels as JSON under the "trip" extra; with Gson's default settings a null
        // location is simply left out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetLocationActivity.class).putExtra("trip", new Gson().toJson(trip));
        return Robolectric.buildActivity(SetLocationActivity.class, intent).setup().get();
    }

    /** The user types into the field and picks the first suggestion of the place search. */
    static void pick(AutoCompleteTextView field, String typed) {
        field.requestFocus();
        field.setText(typed);
        // Suggestions arrive asynchronously, so the adapter is awaited before the drop-down is
        // shown.
        assertTrue(Host.await(() -> field.getAdapter().getCount() > 0));
        field.showDropDown();
        Host.idle();
        field.setListSelection(0);
        Host.idle();
        // Selecting row 0 and performing completion fills the field the way a tap would; text that
        // is only typed is refused, as the second test shows.
        field.performCompletion();
        Host.idle();
    }

    /**
     * Reads the text of a TextView inside a dialog by its view id.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmYourTripReturnsThePromoCode() {
        CatchFragmentTest.signIn();
        SetLocationActivity activity = open(null, null);
        assertEquals("CONFIRM YOUR TRIP", ((TextView) activity.findViewById(R.id.text)).getText().toString());

        pick(activity.findViewById(R.id.editPickUpLocation), "Adderley");
        // Johannesburg has a Bree Street too: the city's own comes first.
        pick(activity.findViewById(R.id.editDropOffLocation), "Bree");
        assertEquals(ADDERLEY, ((TextView) activity.findViewById(R.id.editPickUpLocation)).getText().toString());
        activity.findViewById(R.id.btnGetPromo).performClick();

        // The screen finishes only once the code has come back from the server, so this waits for
        // that.
        assertTrue(Host.await(activity::isFinishing));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra(SetLocationActivity.TAG_PROMO_CODE_REQUESTED, false));
        assertTrue(result.getStringExtra(SetLocationActivity.TAG_PROMO_CODE).startsWith("ETN"));
        // The trip returns as JSON with both addresses, the drop-off coordinates and the price
        // estimate filled in.
        Trip trip = new Gson().fromJson(result.getStringExtra(SetLocationActivity.TAG_TRIP), Trip.class);
        assertEquals(ADDERLEY, trip.getPickupLocation().getAddressLine());
        assertEquals(BREE, trip.getDropoffLocation().getAddressLine());
        // The latitude is compared to within 1e-5 degrees.
        assertEquals(-33.919, trip.getDropoffLocation().getLatitude(), 1e-5);
        // The lowest-priced estimate item must carry exactly this product id.
        assertEquals("a1111c8c-c720-46c3-8534-2fcdd730040d", trip.getUberPriceEstimate().getLowestPricedItem().getProduct_id());
    }

    @Test
    public void anAddressNotPickedFromTheListIsRefusedAndBackReturnsNoCode() {
        // Signed in at a fix in Johannesburg (-26.2041, 28.0473), so the place search favours that
        // city.
        CatchFragmentTest.signIn(-26.2041, 28.0473);
        SetLocationActivity activity = open(null, null);
        AutoCompleteTextView pickUp = activity.findViewById(R.id.editPickUpLocation);
        AutoCompleteTextView dropOff = activity.findViewById(R.id.editDropOffLocation);

        pickUp.setText("64 Main Road");
        activity.findViewById(R.id.btnGetPromo).performClick();
        // Text typed without picking a suggestion is refused with an error on the field, and
        // nothing is sent.
        assertEquals("Please enter an address", String.valueOf(pickUp.getError()));

        // Cape Town has a Main Road too: in Johannesburg (40 km around it), its own comes first.
        pick(pickUp, "Main Road");
        assertEquals("64 Main Road, Melville, Johannesburg", pickUp.getText().toString());
        dropOff.setText("1 Fox Street");
        // btnPromo runs the same check: the picked pick-up now passes and the typed drop-off is
        // refused.
        activity.findViewById(R.id.btnPromo).performClick();
        assertNull(pickUp.getError());
        assertEquals("Please enter an address", String.valueOf(dropOff.getError()));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Back finishes with RESULT_OK but with TAG_PROMO_CODE_REQUESTED false; the default of
        // true in this read makes a missing extra fail the check.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(SetLocationActivity.TAG_PROMO_CODE_REQUESTED, true));
    }

    @Test
    public void overTheVoucherLimitTheOffTrackDialogAsksFirst() {
        CatchFragmentTest.signIn();
        // 20 km: uberX's high estimate is above 150.
        SetLocationActivity activity = open(new Location(ADDERLEY, -33.9249, 18.4241), new Location("Far away", -33.7449, 18.4241));
        activity.findViewById(R.id.btnGetPromo).performClick();
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof DialogOffTrack));
        Dialog offTrack = ShadowDialog.getLatestDialog();
        assertEquals("Your ride has exceeded the voucher limit. You will be charged an additional amount.", text(offTrack, R.id.msg2));

        // btn2 dismisses the dialog and leaves the screen open with no code requested.
        offTrack.findViewById(R.id.btn2).performClick();
        Host.idle();
        assertFalse(offTrack.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnGetPromo).performClick();
        // Pressing again shows a new DialogOffTrack; the dismissed one is excluded so that the
        // await cannot pass on it.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != offTrack && ShadowDialog.getLatestDialog() instanceof DialogOffTrack));
        assertEquals("THAT'S OK", text(ShadowDialog.getLatestDialog(), R.id.btn1));
        // btn1 accepts the extra charge, and the code is requested.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
        assertTrue(Host.await(activity::isFinishing));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(SetLocationActivity.TAG_PROMO_CODE_REQUESTED, false));
    }

    @Test
    public void promoCodeErrorsShowTheServersTextOrTheGenericOne() {
        CatchFragmentTest.signIn();
        Location pickup = new Location(ADDERLEY, -33.9249, 18.4241);
        // This drop-off is 0.05 degrees north of the pick-up, about 5.6 km, so the trip stays
        // under the limit.
        Location dropoff = new Location("9 Beach Road, Sea Point", -33.8749, 18.4241);
        // Two codes are taken first, using up the night's allowance for this user.
        for (int night = 0; night < 2; night++) {
            SetLocationActivity activity = open(pickup, dropoff);
            activity.findViewById(R.id.btnGetPromo).performClick();
            assertTrue(Host.await(activity::isFinishing));
        }

        // The third code of the night: the server's text, and CANCEL returns no code.
        SetLocationActivity third = open(pickup, dropoff);
        third.findViewById(R.id.btnGetPromo).performClick();
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof DialogError));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("You've used up your 2 promo codes for tonight. Aren't you a keen explorer?", text(error, R.id.msg));
        // btn2 closes the screen, which returns with no code requested.
        error.findViewById(R.id.btn2).performClick();
        assertTrue(third.isFinishing());
        assertFalse(shadowOf(third).getResultIntent().getBooleanExtra(SetLocationActivity.TAG_PROMO_CODE_REQUESTED, true));

        // A session the server does not know (stored before it restarted): the generic error.
        PreferencesUtil.putString(AppSession.USER_TOKEN_TAG, "stale");
        AppSession.initialize();
        SetLocationActivity stale = open(pickup, dropoff);
        stale.findViewById(R.id.btnGetPromo).performClick();
        // The earlier error dialog is excluded so that only the new one is read.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != error && ShadowDialog.getLatestDialog() instanceof DialogError));
        assertEquals("Something's up with our server, but we're on it. Please try again in a few minutes.", text(ShadowDialog.getLatestDialog(), R.id.msg));
    }
}
