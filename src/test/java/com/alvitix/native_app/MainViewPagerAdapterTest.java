/*
 * Builds the adapter over two pager items on a real fragment manager. Checks that the count,
 * fragments, titles and tab icons all come from those items. Switching start icons off moves each
 * tab from iconStart to icon.
 */
package com.alvitix.native_app;

import android.support.v4.app.FragmentActivity;

import com.alvitix.native_app.model.MainPagerItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import host.AppTest;
import za.co.caldatix.alvitix.fragment.CatchFragment;
import za.co.caldatix.alvitix.fragment.FeedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 19: the main pager's pages, titles and tab icons. */
public class MainViewPagerAdapterTest extends AppTest {

    /**
     * Builds a pager item for a fragment class. iconStart is the drawable reported while start
     * icons are on, and icon the one reported after setStartIcons(false), as the assertions below
     * show.
     */
    static MainPagerItem item(Class<? extends za.co.caldatix.alvitix.fragment.BaseFragment> page, int icon, int iconStart) {
        MainPagerItem item = new MainPagerItem();
        item.icon = icon;
        item.iconStart = iconStart;
        item.setClass(page);
        return item;
    }

    @Test
    public void pagesAreTheItemsFragmentsWithStartIconsUntilSwitchedOff() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainViewPagerAdapter adapter = new MainViewPagerAdapter(activity.getSupportFragmentManager());
        MainPagerItem catchRide = item(CatchFragment.class, R.drawable.tab_icon_cab, R.drawable.ic_tab_cab);
        adapter.setItems(Arrays.asList(catchRide, item(FeedFragment.class, R.drawable.tab_icon_feed, R.drawable.ic_feed)));

        assertEquals(2, adapter.getCount());
        // getItem hands back the item's own fragment instance rather than a new one, and that
        // fragment is set to be retained.
        assertSame(catchRide.getFragmentInstance(), adapter.getItem(0));
        assertTrue(adapter.getItem(0).getRetainInstance());
        // The page title is the fragment class's simple name.
        assertEquals("FeedFragment", adapter.getPageTitle(1));
        assertEquals(R.drawable.ic_tab_cab, adapter.getIconResId(0));
        adapter.setStartIcons(false);
        assertEquals(R.drawable.tab_icon_cab, adapter.getIconResId(0));
        assertEquals(R.drawable.tab_icon_feed, adapter.getIconResId(1));
    }
}
