/*
 * Checks that the feed fills its list from the server's contributions, newest first, resyncs when
 * Contribute returns, shows 20 rows over a store seeded with older ones without duplicating any,
 * and offers a retry after a failed sync. The helpers open the feed from Main's start screen, ask
 * the server directly how many Cape Town contributions it holds right now, and read a row's id
 * from the adapter. Earlier tests in the same process may have posted to the server, so every
 * expected count is read from the server at run time.
 */
package za.co.caldatix.alvitix.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogError;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import host.AppTest;
import host.Host;
import io.realm.Realm;
import za.co.caldatix.alvitix.activity.ContributeActivity;
import za.co.caldatix.alvitix.activity.MainActivity;
import za.co.caldatix.alvitix.activity.MainActivityTest;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.ContributionService;
import za.co.caldatix.alvitix.api.request.AddContributionRequest;
import za.co.caldatix.alvitix.api.response.dto.Contribution;
import za.co.caldatix.alvitix.database.model.ContributionDto;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the feed syncs contributions into the store and shows the newest 20. */
public class FeedFragmentTest extends AppTest {

    /** Main opened, then the start screen's Feed button; returns the feed's list. */
    static ListView openFeed(MainActivity main) {
        // Tapping the start screen's Feed button adds the feed as a child of MainFragment, so the
        // loop searches MainFragment's child fragments rather than the activity's own.
        main.findViewById(R.id.feed_btn).performClick();
        for (android.support.v4.app.Fragment f : MainFragmentTest.mainFragment(main).getChildFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) return f.getView().findViewById(R.id.list);
        }
        throw new AssertionError("no feed");
    }

    /** How many Cape Town contributions the server has now (tests in this process may have posted some). */
    static int onServer() throws IOException {
        // Uses the current session token, like the app does. A failed call or a null body throws
        // here instead of returning a count.
        return EtnServiceGenerator.createService(ContributionService.class, AppSession.getToken())
                .getContributions("CPT", 0, 20).execute().body().getContributions().size();
    }

    static int id(ListAdapter adapter, int position) {
        // The adapter's items are the stored ContributionDto rows, so the cast holds for any
        // position the adapter has.
        return ((ContributionDto) adapter.getItem(position)).getId();
    }

    @Test
    public void showsSyncedContributionsAndResyncsAfterContribute() throws IOException {
        MainActivity main = MainActivityTest.openMain().get();
        // The count is read before the feed opens, so the wait below can compare the list against
        // a known number.
        int count = onServer();
        ListView list = openFeed(main);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == count));
        assertEquals("FEED", MainFragmentTest.title(main));
        // Checks each neighbouring pair, so date_posted never rises from one row to the next. With
        // zero or one rows there are no pairs and nothing is checked.
        for (int i = 1; i < count; i++) {
            assertTrue(((ContributionDto) list.getAdapter().getItem(i - 1)).getDate_posted() >= ((ContributionDto) list.getAdapter().getItem(i)).getDate_posted());
        }

        main.getSupportActionBar().getCustomView().findViewById(R.id.btnContribute).performClick();
        Intent contribute = shadowOf(main).getNextStartedActivity();
        assertEquals(ContributeActivity.class.getName(), contribute.getComponent().getClassName());
        // Meanwhile a contribution is posted, and Contribute returns.
        EtnServiceGenerator.createService(ContributionService.class, AppSession.getToken())
                .addContribution(new AddContributionRequest(101, "The Hipsters at Loop Street Social are unreal", "Hipsters", "icon_hipsters", "Hipsters")).execute();
        // RESULT_OK with no data is all Contribute hands back. The feed must fetch the new post
        // itself, and because that post is the newest it lands at index 0.
        shadowOf(main).receiveResult(contribute, Activity.RESULT_OK, null);
        assertTrue(Host.await(() -> list.getAdapter().getCount() == count + 1));
        assertEquals("The Hipsters at Loop Street Social are unreal", ((ContributionDto) list.getAdapter().getItem(0)).getShare_text());
    }

    @Test
    public void showsTheNewest20OfTheStoreWithoutDuplicates() throws IOException {
        MainActivity main = MainActivityTest.openMain().get();
        Realm realm = Realm.getInstance(main);
        // Ids and dates both run from 1 to 25, so id 25 is the newest stored row. Every one of
        // them sorts below any server row.
        for (int i = 1; i <= 25; i++) { // stored earlier, all older than the server's
            Contribution old = new Contribution();
            old.setId(i);
            old.setDate_posted(i);
            old.setImage("icon_food");
            realm.createObject(ContributionDto.class).populate(old);
        }
        ListView list = openFeed(main);
        int newer = onServer();
        // The store reaches 25 plus the server's count only if the sync adds each server row once,
        // next to the seeded rows.
        assertTrue(Host.await(() -> realm.where(ContributionDto.class).count() == 25 + newer));
        Host.idle();
        ListAdapter adapter = list.getAdapter();
        // Worked example with newer = 3: positions 0 to 2 are server rows (ids above 25), position
        // 3 is id 25, and position 19 is 25 - (19 - 3) = 9. This only holds while the server has
        // fewer than 20 rows.
        assertEquals(20, adapter.getCount());
        assertTrue(id(adapter, newer - 1) > 25);
        assertEquals(25, id(adapter, newer));
        assertEquals(25 - (19 - newer), id(adapter, 19));
    }

    @Test
    public void failedSyncOffersTryAgain() {
        MainActivity main = MainActivityTest.openMain().get();
        String token = AppSession.getToken();
        // Replaces the saved token and re-reads the session, so the feed's next request goes out
        // with a token the server refuses.
        PreferencesUtil.putString(AppSession.USER_TOKEN_TAG, "expired");
        AppSession.initialize();
        ListView list = openFeed(main);
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof DialogError));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) error.findViewById(R.id.msg)).getText().toString().startsWith("Something's up with our server"));

        // The real token is put back before Try again, so the retried sync succeeds and fills the
        // list.
        PreferencesUtil.putString(AppSession.USER_TOKEN_TAG, token);
        AppSession.initialize();
        error.findViewById(R.id.btn2).performClick();
        assertTrue(Host.await(() -> list.getAdapter().getCount() > 0));
    }
}
