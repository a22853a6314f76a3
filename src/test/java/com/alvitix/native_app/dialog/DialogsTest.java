/*
 * Shows each app dialog on a real activity through check. Each call passes the code that builds
 * and shows the dialog, the texts expected on screen, and pairs of a view id with the label of the
 * listener that tapping it should fire. Reflection lets one loop cover three dialogs that are
 * declared only as Dialog. A second test shows the masked dialogs, forces a relayout and a
 * dismiss-then-show cycle, and checks that the top view keeps the very same background object.
 */
package com.alvitix.native_app.dialog;

import android.app.*;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.*;
import android.widget.ListView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.model.IntentListItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.*;

import host.AppTest;
import host.Host;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static za.co.caldatix.alvitix.view.DialogUtilsTest.*;

/** Job 17: the dialogs that callers build and show themselves; some setters run before show, some after. */
public class DialogsTest extends AppTest {

    @Test
    public void eachDialogShowsWhatItsSettersGaveItAndRunsTheCallersListeners() throws Exception {
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        // Setters on both sides of show are checked: values given before show must land in the
        // views when they are built, and values given after must update views already on screen.
        check(() -> {
            DialogArrived d = new DialogArrived(c);
            // The code appears with a fixed prefix, so the expected text is not the bare value.
            d.setCode("ETN4XY2");
            d.setName("Sipho");
            d.setButtonText("GOT IT");
            d.setButton2OnClickListener(click("arrived 2"));
            d.show();
            d.setNum("CA 123-456");
            d.setButton2Text("NOT YET");
            d.setButtonOnClickListener(click("arrived 1"));
        }, texts("RIDE CODE: ETN4XY2", "Sipho", "CA 123-456", "GOT IT", "NOT YET"), R.id.btn1, "arrived 1", R.id.btn2, "arrived 2");
        check(() -> {
            DialogDriver d = new DialogDriver(c);
            // setTime takes an int; the expected message wraps it in fixed wording across two
            // lines.
            d.setTime(5);
            d.setName("Sipho");
            d.setNum("CA 123-456");
            d.setButtonOnClickListener(click("driver 1"));
            d.show();
            d.setButton2OnClickListener(click("driver 2"));
        }, texts("Your ride will be here\nin 5 minutes.", "Sipho", "CA 123-456"), R.id.btn1, "driver 1", R.id.btn2, "driver 2");
        check(() -> {
            DialogPickup d = new DialogPickup(c);
            d.setUserName("Local User");
            d.setPickupAddress("1 Long Street");
            d.setButtonText("GO");
            d.setButtonOnClickListener(click("pickup 1"));
            d.show();
            d.setButton2OnClickListener(click("pickup 2"));
        }, texts("Local User", "1 Long Street", "GO"), R.id.btn1, "pickup 1", R.id.btn2, "pickup 2");
        check(() -> {
            DialogOffTrack d = new DialogOffTrack(c);
            // The regions string is shown as given, after a fixed heading line.
            d.setPickupRegions("Cape Town, Durban");
            d.setButtonOnClickListener(click("off track 1"));
            d.show();
            d.setButton2OnClickListener(click("off track 2"));
        }, texts("Whoa!\nYour pick-up location is outside of our range.", "We're currently operating in:\nCape Town, Durban"),
                R.id.btn1, "off track 1", R.id.btn2, "off track 2");
        check(() -> {
            DialogRideCode d = new DialogRideCode(c);
            d.setMessage("Show this code to your driver");
            d.setButtonOnClickListener(click("ride code 1"));
            d.show();
            d.setButton2OnClickListener(click("ride code 2"));
        }, texts("Show this code to your driver"), R.id.btn1, "ride code 1", R.id.btn2, "ride code 2");
        // The plain two-button dialogs.
        for (Class<? extends Dialog> plain : Arrays.asList(DialogBusy.class, DialogCancel.class, DialogConfirm.class)) {
            // Each class is built through its Context constructor, and its setters are reached by
            // name through call, since the loop sees only Dialog.
            Dialog d = plain.getConstructor(android.content.Context.class).newInstance(c);
            // Using the class name in texts and labels keeps them distinct per dialog, so one
            // dialog's values cannot satisfy another's check.
            String name = plain.getSimpleName();
            check(() -> {
                call(d, "setButtonText", name + " YES");
                call(d, "setButtonOnClickListener", click(name + " 1"));
                d.show();
                call(d, "setButton2Text", name + " NO");
                call(d, "setButton2OnClickListener", click(name + " 2"));
            }, texts(name + " YES", name + " NO"), R.id.btn1, name + " 1", R.id.btn2, name + " 2");
        }

        check(() -> {
            DialogBadge d = new DialogBadge(c);
            d.setImgRes(R.drawable.badge_fire);
            d.setMessage("You earned a badge");
            d.setButtonText("NICE");
            d.setButtonOnClickListener(click("badge"));
            d.show();
        }, texts("You earned a badge", "NICE"), R.id.btn, "badge");
        check(() -> {
            DialogInfo d = new DialogInfo(c);
            d.setMessage("Cannot post it on Twitter");
            // With setShowAdditional(true) a further line is shown, which is why the expected
            // texts include it.
            d.setShowAdditional(true);
            d.setButtonText("OK!");
            d.show();
            d.setButtonOnClickListener(click("info"));
        }, texts("Cannot post it on Twitter", "OK!", "Try again tomorrow night."), R.id.btn, "info");
        check(() -> {
            DialogNoRides d = new DialogNoRides(c);
            d.setButtonText("LATER");
            d.setButtonOnClickListener(click("no rides"));
            d.show();
        }, texts("No rides are available right now.", "LATER"), R.id.btn, "no rides");
        Dialog place = check(() -> {
            DialogPlace d = new DialogPlace(c);
            d.setName("Loop Street Social");
            d.setMessage("Cocktails and a packed dance floor");
            d.setBadges("swag, fire");
            d.setButtonText("VIEW VENUE");
            d.setButtonOnClickListener(click("view venue"));
            d.show();
        }, texts("Loop Street Social", "Cocktails and a packed dance floor", "VIEW VENUE"), R.id.btn, "view venue", R.id.x, "-");
        // Two badge views, one for each comma-separated name given to setBadges.
        assertEquals(2, ((ViewGroup) place.findViewById(R.id.badges_layout)).getChildCount());
        Dialog round = check(() -> {
            DialogProgressRound d = new DialogProgressRound(c);
            d.setButtonOnClickListener(click("round"));
            d.show();
        }, texts(), R.id.btn, "round");
        // This dialog shows no text; only its progress view's visibility is checked.
        assertEquals(View.VISIBLE, round.findViewById(R.id.progress).getVisibility());
        // DialogTest gets no setters and shows its own fixed text.
        check(() -> new DialogTest(c).show(), texts("TEST"));
        check(() -> {
            DialogProgress d = new DialogProgress(c);
            d.setMessage("LOADING");
            d.show();
        }, texts("LOADING"));

        // A list of intents: a tap starts the item's intent and closes the dialog.
        IntentListItem item = new IntentListItem();
        item.name = "Open the site";
        item.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example"));
        Dialog list = check(() -> {
            DialogList d = new DialogList(c);
            d.setMessage("Choose");
            d.setItems(Collections.singletonList(item));
            d.show();
        }, texts("Choose", "Open the site"));
        ListView items = list.findViewById(R.id.lv);
        // performItemClick runs the list's item listener for position 0 the way a tap would.
        items.performItemClick(items.getChildAt(0), 0, 0);
        // The activity's shadow records the started intent instead of launching it, so its data
        // string can be read back.
        assertEquals("http://app.example", shadowOf(c).getNextStartedActivity().getDataString());
        assertFalse(list.isShowing());
    }

    @Test
    public void theMaskedTopIsCompositedOnceThoughLaidOutAgainAndShownAgain() throws Exception {
        Activity c = Robolectric.buildActivity(Activity.class).setup().get();
        for (Class<? extends Dialog> masked : Arrays.asList(DialogError.class, DialogOutOfHours.class, DialogThanks.class,
                DialogShareUber.class, DialogPromo.class, DialogFindingLocation.class, DialogRating.class)) {
            Dialog d = masked.getConstructor(android.content.Context.class).newInstance(c);
            d.show();
            // Idling lets the first layout run, which is when the composite background exists to
            // be saved.
            Host.idle();
            View top = d.findViewById(R.id.top_bg);
            Drawable composite = top.getBackground();
            top.requestLayout();
            Host.idle();
            d.dismiss();
            d.show();
            Host.idle();
            assertSame(masked.getSimpleName(), composite, top.getBackground());
        }
    }

    /**
     * Finds a public one-argument setter by name. The parameter type is chosen from the value:
     * String for a string, OnClickListener for anything else. A missing setter or an exception
     * thrown inside it becomes an AssertionError, failing the test at that call.
     */
    private static void call(Dialog dialog, String setter, Object value) {
        try {
            dialog.getClass().getMethod(setter, value instanceof String ? String.class : View.OnClickListener.class).invoke(dialog, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
