/*
 * Drives the Filter screen end to end under Robolectric. Explore's filter button starts it, and
 * choose ticks items in the music and type multi-select dialogs. The action-bar button then
 * returns a JSON FilterSelection, which is fed back into Explore's list. A second pass reopens
 * Filter through open, changes the radius and presses back. It checks that the result is cancelled
 * and that the next Filter shows the radius last returned. Each Filter is built from the intent
 * Explore actually started, found with nextStarted, so whatever Explore puts in that intent
 * reaches it.
 */
package za.co.caldatix.alvitix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvitix.native_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.AppTest;
import host.Host;
import za.co.caldatix.alvitix.fragment.ExploreRun;
import za.co.caldatix.alvitix.model.FilterSelection;
import za.co.caldatix.alvitix.utility.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static za.co.caldatix.alvitix.fragment.ExploreRun.bar;
import static za.co.caldatix.alvitix.fragment.ExploreRun.nextStarted;

/** Job 5, Filter, opened from Explore's filter button over the stored Cape Town venues. */
public class FilterActivityTest extends AppTest {

    @Test
    public void filterOffersStoredTypesReturnsTheChoiceAndBackCancels() throws Exception {
        ExploreRun run = ExploreRun.start();
        bar(run.main, R.id.btnFilterList).performClick();
        // Filter is built from the intent Explore just started rather than a new one, so the
        // extras Explore attaches are part of what is tested.
        Intent toFilter = nextStarted(run.main);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
        // choose returns every label the dialog offered, so this checks the offered list and its
        // order as well as ticking House and Soul.
        assertEquals(Arrays.asList("Hip Hop", "House", "Live Band", "Soul"), choose(filter, R.id.spinMusic, "House", "Soul"));
        assertEquals(Arrays.asList("Bar", "Club", "Restaurant", "Chow Spots"), choose(filter, R.id.spinType, "Club"));
        ((Spinner) filter.findViewById(R.id.spinEvent)).setSelection(1);
        // Idle lets the spinner's selection callback run before the radius is moved.
        Host.idle();
        ((SeekBar) filter.findViewById(R.id.seekRadius)).setProgress(5);
        // The label mirrors the seek bar progress in kilometres: progress 5 shows 5KM.
        assertEquals("5KM", ((TextView) filter.findViewById(R.id.txtRadius)).getText().toString());

        bar(filter, R.id.btnActionText).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        // The extra is JSON, so it is parsed back with GsonUtils and compared by FilterSelection
        // equality: types {Club}, music {House, Soul}, false and radius 5.
        assertEquals(new FilterSelection(new String[]{"Club"}, new String[]{"House", "Soul"}, false, 5),
                GsonUtils.fromJson(result.getStringExtra(FilterActivity.TAG_FILTER_SELECTION), FilterSelection.class));
        // Explore takes it: of the clubs playing house or soul within 5 km, Harbour Lights.
        shadowOf(run.main).receiveResult(toFilter, Activity.RESULT_OK, result);
        // Switching to the list view makes Explore show rows filtered by the selection it just
        // received; the keys of rows() are venue names.
        bar(run.main, R.id.btnViewList).performClick();
        assertEquals(Collections.singleton("Harbour Lights"), run.rows().keySet());

        // Back from a changed filter cancels: the next Filter shows the choice last returned.
        filter = open(run);
        ((SeekBar) filter.findViewById(R.id.seekRadius)).setProgress(45);
        // Progress 45 is shown as 40KM, so here the label does not follow the progress past 40.
        assertEquals("40KM", ((TextView) filter.findViewById(R.id.txtRadius)).getText().toString());
        filter.onBackPressed();
        // Back sets RESULT_CANCELED, so Explore keeps the selection it last received.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filter).getResultCode());
        filter = open(run);
        // The reopened Filter shows 5KM, the radius last returned, not the 45 abandoned with back.
        assertEquals("5KM", ((TextView) filter.findViewById(R.id.txtRadius)).getText().toString());
    }

    /**
     * Clicks Explore's filter button again and builds Filter from the intent that click started;
     * setup runs the lifecycle through resume.
     */
    private static FilterActivity open(ExploreRun run) {
        bar(run.main, R.id.btnFilterList).performClick();
        return Robolectric.buildActivity(FilterActivity.class, nextStarted(run.main)).setup().get();
    }

    /** Opens a multi-select, ticks the named items, OK; returns the items offered. */
    private static List<String> choose(FilterActivity filter, int spinner, String... names) {
        // Clicking the spinner opens a multi-select AlertDialog rather than a dropdown, and the
        // latest dialog shown is taken to be that one.
        filter.findViewById(spinner).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> items = new ArrayList<>();
        // Labels are copied from the shadow's item list so positions can be looked up by name.
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        for (String name : names) {
            // Each named item is ticked at its position in the offered list; a name the list does
            // not hold gives index -1.
            shadowOf(dialog).clickOnItem(items.indexOf(name));
        }
        // The positive button commits the ticks, and idling then lets the work the commit posted
        // run before the caller goes on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        return items;
    }
}
