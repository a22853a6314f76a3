/*
 * Exercises Main's shell: the start overlay above the pager, the four-icon tab bar, the back
 * history across tabs, the right drawer and its items, the share sheet, and logout. Tab index 3
 * opens the drawer and not a page, and the other three tabs switch pages. The helpers read state
 * only through views: the title comes from the action bar's custom view, tab icons are identified
 * by the resource they were created from, and showsPage checks both the pager's index and that the
 * page is actually shown. Drawer and sheet animations only advance when the window is drawn, so
 * frames() draws the window repeatedly before the drawer or sheet is checked.
 */
package za.co.caldatix.alvitix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.native_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import host.AppTest;
import host.Host;
import io.realm.Realm;
import za.co.caldatix.alvitix.activity.AboutActivity;
import za.co.caldatix.alvitix.activity.ContributeActivity;
import za.co.caldatix.alvitix.activity.MainActivity;
import za.co.caldatix.alvitix.activity.MainActivityTest;
import za.co.caldatix.alvitix.activity.StartActivity;
import za.co.caldatix.alvitix.activity.WebViewActivity;
import za.co.caldatix.alvitix.api.etn.service.TextContentService.Endpoint;
import za.co.caldatix.alvitix.database.model.ContributionDto;
import za.co.caldatix.alvitix.database.model.EventDto;
import za.co.caldatix.alvitix.database.model.QuestionDto;
import za.co.caldatix.alvitix.model.singleton.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the start overlay, the icon tab bar, the drawer and its items. */
public class MainFragmentTest extends AppTest {

    // Durban is always inside activation hours, so the Catch page opens no out-of-hours dialog.
    private static final double DBN_LAT = -29.8587, DBN_LNG = 31.0218;

    /**
     * MainFragment fills the activity's content view. The cast fails if something else is there.
     */
    static MainFragment mainFragment(MainActivity main) {
        return (MainFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static String title(MainActivity main) {
        return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.text)).getText().toString();
    }

    static void tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(index).performClick();
        // Tab clicks post work to the main thread, so the looper is idled before anything is read.
        Host.idle();
    }

    /** A tap, and the main thread runs what it posted (the drawer's buttons take one tap at a time). */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle();
    }

    static int tabIcon(MainActivity main, int index) {
        ImageView tab = (ImageView) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(index);
        // The selected and plain icons are different resources (ic_tab_cab and tab_icon_cab), so
        // the resource id shows the tab's state.
        return shadowOf(tab.getDrawable()).getCreatedFromResId();
    }

    /** The pager is on the tab, and that tab's page is on screen (not hidden). */
    static void showsPage(MainActivity main, int index, Class<?> page) {
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(index, pager.getCurrentItem());
        // getItem must return the pager's live page: a newly made fragment would have no view, and
        // the next line would fail.
        Fragment shown = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        assertTrue(page.isInstance(shown) && shown.getView().isShown());
    }

    /** The screen draws frames for a second: the drawer and sheet animations advance as they are drawn. */
    static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the window's laid-out size. A zero width or height would make
        // createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames at 17 ms each comes to about 1020 ms, enough for the drawer or sheet to finish
        // moving.
        for (int i = 0; i < 60; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }

    @Test
    public void tabBarLeavesTheStartScreenAndOpensTheDrawer() {
        MainActivity main = MainActivityTest.openMain(DBN_LAT, DBN_LNG).get();
        MainFragment fragment = mainFragment(main);
        // Before any tab is tapped, the start overlay sits in init_fragment and is shown.
        BaseFragment start = (BaseFragment) fragment.getChildFragmentManager().findFragmentById(R.id.init_fragment);
        assertTrue(start instanceof StartFragment && start.getView().isShown());
        assertEquals(R.drawable.ic_tab_cab, tabIcon(main, 0));

        // The pager is already on Catch, so its tab is a reselection: it leaves the start screen.
        tab(main, 0);
        assertFalse(start.getView().isShown());
        assertEquals("CATCH A RIDE", title(main));
        // The icon turns into the selected one once Catch is really showing, and not while the
        // overlay covers it.
        assertEquals(R.drawable.tab_icon_cab, tabIcon(main, 0));

        // Back on Catch's first step returns to the start screen; its Catch button (the pager is
        // still on Catch) leaves it again, and each tab then shows its own page.
        main.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        // Back on Catch's first step has nowhere earlier to go, so the start overlay returns.
        Host.idle();
        assertTrue(main.findViewById(R.id.catch_btn).isShown());
        click(main, R.id.catch_btn);
        showsPage(main, 0, CatchFragment.class);
        tab(main, 1);
        showsPage(main, 1, FeedFragment.class);
        tab(main, 0);
        showsPage(main, 0, CatchFragment.class);
        // Back from Catch returns to Feed; Catch's tab shows Catch again.
        main.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        Host.idle();
        // The pager keeps a history of visited tabs: the path was Feed then Catch, so back returns
        // to Feed.
        showsPage(main, 1, FeedFragment.class);
        tab(main, 0);
        showsPage(main, 0, CatchFragment.class);
        tab(main, 2);
        showsPage(main, 2, ExploreFragment.class);
        assertEquals("EXPLORE", title(main));

        tab(main, 3);
        frames(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is checked open only after frames() has drawn its slide.
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.right_drawer)));
        assertEquals("MORE INFO", title(main));
        assertEquals("LOCAL USER", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        ImageView provider = main.findViewById(R.id.user_account_type);
        assertEquals(R.drawable.facebook_logo_w, shadowOf(provider.getDrawable()).getCreatedFromResId());
        // The avatar: the profile picture loads (the image loader hands results over in timed batches).
        ImageView avatar = main.findViewById(R.id.user_avatar);
        // Each poll advances the main looper by 250 ms so the image loader's timed batches are
        // delivered. The wait ends once a 96-pixel-wide bitmap is in the avatar.
        assertTrue(Host.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 96;
        }));

        main.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        frames(main);
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.right_drawer)));
        // Closing the drawer returns to the page that was showing before it, so the drawer leaves
        // no entry of its own in the back history.
        showsPage(main, 2, ExploreFragment.class);
        assertEquals("EXPLORE", title(main));

        // Catch, then the drawer opened and closed: back from Catch still returns to Explore.
        tab(main, 0);
        tab(main, 3);
        frames(main);
        // The first back only closes the drawer. The second back leaves Catch for Explore, the tab
        // that came before Catch.
        main.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        frames(main);
        main.getSupportActionBar().getCustomView().findViewById(R.id.back).performClick();
        Host.idle();
        showsPage(main, 2, ExploreFragment.class);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinks() {
        MainActivity main = MainActivityTest.openMain(DBN_LAT, DBN_LNG).get();
        // Each row pairs a drawer button with what it must start. A Class row checks the
        // component, an Endpoint row checks WebViewActivity and its endpoint extra, and a String
        // row checks a view intent for that address.
        Object[][] items = {
                {R.id.btn_about, AboutActivity.class},
                {R.id.btn_termsuse, Endpoint.TERMS_OF_USE},
                {R.id.btn_terms, Endpoint.TERMS_CONDITIONS},
                {R.id.btn_privacy, Endpoint.PRIVACY_POLICY},
                {R.id.btn_accessibility, Endpoint.ACCESSIBILITY},
                {R.id.btn_drink_iq, "http://www.drinkiq.com"},
                {R.id.btn_drink_resp, "http://www.ara.co.za"},
                {R.id.btn_drivedry, "http://www.drivedry.co.za/mobi"},
        };
        for (Object[] item : items) {
            // click idles after each tap, since the drawer's buttons take one tap at a time. Then
            // getNextStartedActivity returns the intent that this tap started.
            click(main, (Integer) item[0]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            if (item[1] instanceof Class) {
                assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            } else if (item[1] instanceof Endpoint) {
                assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(item[1], intent.getSerializableExtra(WebViewActivity.WV_TAG_ENDPOINT));
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(item[1], intent.getDataString());
            }
        }
    }

    @Test
    public void tellAFriendSheetShares() {
        MainActivity main = MainActivityTest.openMain(DBN_LAT, DBN_LNG).get();
        tab(main, 3);
        frames(main);
        click(main, R.id.btn_tell);
        frames(main);
        View facebook = main.findViewById(R.id.bottom_menu_btn_facebook), sheet = (View) facebook.getParent();
        assertTrue(sheet.isShown());

        // The sheet lies over the open drawer: a tap on its Facebook row reaches the row.
        int[] at = new int[2];
        // The row's position is taken in window coordinates, so a touch sent to the decor view
        // lands on its centre.
        facebook.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View window = main.getWindow().getDecorView();
        // The touch goes through the whole window instead of the row's performClick, so it shows
        // that the sheet sits above the open drawer and receives the tap.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + facebook.getWidth() / 2f, at[1] + facebook.getHeight() / 2f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + facebook.getWidth() / 2f, at[1] + facebook.getHeight() / 2f, 0));
        Host.idle();
        // The share dialog's log lines are the only visible output of that row, so its first log
        // entry is checked for the shared link.
        assertTrue(ShadowLog.getLogsForTag("ShareDialog").get(0).msg.contains("http://www.explorethenight.com"));
        click(main, R.id.bottom_menu_btn_twitter);
        Intent tweet = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("#ExploreTheNight"));
        click(main, R.id.bottom_menu_btn_msg);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("#ExploreTheNight"));
        click(main, R.id.bottom_menu_btn_mail);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail row wraps its message/rfc822 intent in a chooser, so the type is read from the
        // wrapped intent.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        click(main, R.id.bottom_menu_btn_cancel);
        frames(main);
        // Cancel hides the sheet after its closing animation, which frames() lets run.
        assertFalse(sheet.isShown());
    }

    @Test
    public void logoutClearsSessionAndStoreThenStarts() {
        MainActivity main = MainActivityTest.openMain(DBN_LAT, DBN_LNG).get();
        click(main, R.id.feed_btn);
        // The Feed button logs its tracking hit, which the tracker writes to the log.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(hit -> hit.msg.contains("action=Feed (Path selection)")));
        Realm realm = Realm.getInstance(main);
        // Each wait makes sure one table is filled before logout: the feed fills contributions,
        // Explore fills events, and Contribute, opened in its own activity, fills questions.
        assertTrue(Host.await(() -> realm.where(ContributionDto.class).count() > 0));
        tab(main, 2);
        assertTrue(Host.await(() -> realm.where(EventDto.class).count() > 0));
        Robolectric.buildActivity(ContributeActivity.class).setup();
        assertTrue(Host.await(() -> realm.where(QuestionDto.class).count() > 0));

        click(main, R.id.btn_logout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP is tested as a bit, since other flags may be set as well.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(main.isFinishing());
        assertFalse(AppSession.isLoggedIn());
        assertFalse(AppSession.isCitySet());
        // Logout empties all three tables that were filled above, as well as the session's login
        // and city.
        assertEquals(0, realm.where(ContributionDto.class).count());
        // Events and questions are synced per city from the newest stored: another city's sign-in starts afresh.
        assertEquals(0, realm.where(EventDto.class).count());
        assertEquals(0, realm.where(QuestionDto.class).count());
    }
}
