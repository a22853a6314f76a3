/*
 * Runs each DialogUtils show method through check(). The show runnable runs, then Host.idle. The
 * newest ShadowDialog must be showing, and each expected text must be visible in its view tree.
 * Clicks are given as pairs of view id and expected outcome. The listeners built by click,
 * dismissed and callback append their name to the shared heard list. check clears that list first,
 * so each outcome is read from its last entry. The test ends by checking that each show closed the
 * dialog before it and that dismissDialog closes the last.
 */
package za.co.caldatix.alvitix.view;

import android.app.*;
import android.content.DialogInterface;
import android.view.*;
import android.widget.TextView;

import com.alvitix.native_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import host.AppTest;
import host.Host;

import static org.junit.Assert.*;

/** Job 17: the dialogs DialogUtils shows (DialogShare among them), one at a time. */
public class DialogUtilsTest extends AppTest {

    /** What the callers' listeners heard, in order. */
    public static final List<String> heard = new ArrayList<>();

    public static View.OnClickListener click(String name) {
        // Each listener helper records only its name, so an outcome is judged by which name
        // arrives, not by the view or dialog passed in.
        return v -> heard.add(name);
    }

    static DialogInterface.OnDismissListener dismissed(String name) {
        return d -> heard.add(name);
    }

    static Callback callback(String name) {
        return new Callback() {
            @Override
            public void execute() {
                heard.add(name);
            }
        };
    }

    /**
     * Searches the view tree depth first. A TextView whose text equals the given text exactly
     * decides the answer by isShown, which needs it and all its ancestors visible. A ViewGroup is
     * searched child by child, and any other view gives false.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.isShown();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Varargs helper, so texts() with no arguments gives an empty array and check then asserts no
     * text.
     */
    public static String[] texts(String... texts) {
        return texts;
    }

    /**
     * Shows a dialog, which must show the texts (its layout's and its setters'), then clicks the
     * views in turn: each click must be heard as named (null: nothing heard, "-": the dialog closes).
     */
    public static Dialog check(Runnable show, String[] texts, Object... clicks) {
        // Cleared first so entries from an earlier check cannot satisfy this one's click
        // assertions.
        heard.clear();
        show.run();
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        for (String text : texts) {
            // The message names the dialog's class, so a failure shows which dialog missed the
            // text.
            assertTrue(dialog.getClass().getSimpleName() + " shows " + text, shows(dialog.getWindow().getDecorView(), text));
        }
        // Clicks must come in pairs of an Integer view id and an outcome, hence the step of 2.
        for (int i = 0; i < clicks.length; i += 2) {
            int before = heard.size();
            dialog.findViewById((Integer) clicks[i]).performClick();
            Host.idle();
            // "-" expects the dialog closed, null expects heard not to grow, and any other value
            // must be the last name heard.
            if ("-".equals(clicks[i + 1])) assertFalse(dialog.isShowing());
            else if (clicks[i + 1] == null) assertEquals(before, heard.size());
            else assertEquals(clicks[i + 1], heard.get(heard.size() - 1));
        }
        return dialog;
    }

    @Test
    public void eachShowMethodOpensItsDialogWithItsTextsAndListeners() {
        // A set-up Activity gives the dialogs a window to attach to.
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        check(() -> DialogUtils.showProgressDialog(c, false), texts());
        // btn2 (TRY AGAIN) fires the retry listener, while btn1 (OK) only closes the dialog.
        check(() -> DialogUtils.showErrorDialog(c, "Server down", "Try Again", click("retry")),
                texts("Server down", "OK", "TRY AGAIN"), R.id.btn2, "retry", R.id.btn1, "-");
        check(() -> DialogUtils.showInfoTwoDialog(c, "GPS is off", "SETTINGS", click("settings"), dismissed("info gone")),
                texts("GPS is off", "CANCEL", "SETTINGS"), R.id.btn2, "settings", R.id.btn1, "info gone");
        // Ticking check_tw is heard as nothing. share_ok then runs the twitter callback, and
        // share_cancel closes the dialog.
        check(() -> DialogUtils.showShareDialog(c, "At Loop Street Social", null, null, "Local User", callback("facebook"), callback("twitter")),
                texts("Local User", "At Loop Street Social"), R.id.check_tw, null, R.id.share_ok, "twitter", R.id.share_cancel, "-");
        // Cancelling the out-of-hours dialog must fire its dismiss listener exactly once, so heard
        // holds a single name.
        check(() -> DialogUtils.showOutOfHoursDialog(c, dismissed("hours gone")), texts("OUT OF HOURS")).cancel();
        Host.idle();
        assertEquals(List.of("hours gone"), heard);
        check(() -> DialogUtils.showThanksDialog(c, dismissed("thanks gone")),
                texts("THANKS FOR YOUR CONTRIBUTION!"), R.id.btnOk, "thanks gone");
        check(() -> DialogUtils.showShareUberDialog(c, click("get uber"), click("share")),
                texts("GET UBER", "SHARE"), R.id.btnGetUber, "get uber", R.id.btnUberShare, "share", R.id.btnMoreRides, "-");
        // The overload with a dismiss listener shows CLOSE, and btnMoreRides reports the dismissal
        // instead of just closing.
        check(() -> DialogUtils.showShareUberDialog(c, click("get uber"), click("share"), dismissed("prompt gone")),
                texts("CLOSE"), R.id.btnMoreRides, "prompt gone");
        // Both copy buttons are bound to the same copy listener.
        check(() -> DialogUtils.showPromoDialog(c, "ETN4XY2", click("copy"), click("no uber"), click("ride"), dismissed("promo gone")),
                texts("RIDE CODE: ETN4XY2"), R.id.btnCopyCode, "copy", R.id.btnCopyUberCode, "copy", R.id.btnGetUber, "no uber", R.id.btnUberRide, "ride");
        check(() -> DialogUtils.showFindingLocationDialog(c), texts("FINDING YOUR LOCATION..."));
        check(() -> DialogUtils.showVenueRatingDialog(c, "Loop Street Social", "70 Loop Street", R.drawable.ic_info, 101),
                texts("Loop Street Social", "70 Loop Street"));

        // Each show closed the dialog before it; dismissDialog closes the last.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Every dialog but the last must be closed, since each show closes the one before it.
        for (Dialog dialog : shown.subList(0, shown.size() - 1)) assertFalse(dialog.isShowing());
        DialogUtils.dismissDialog();
        assertFalse(shown.get(shown.size() - 1).isShowing());
    }
}
