/*
 * Checks the two-page tutorial: Got it does nothing on the first page and finishes the activity on
 * the second. Moving to page two swaps the indicator drawables and shows the action bar's list
 * button while hiding its map button. drawn reads which drawable resource an indicator ImageView
 * was created from.
 */
package za.co.caldatix.alvitix.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alvitix.native_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTest;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TutorialActivityTest extends AppTest {

    private static int drawn(TutorialActivity tutorial, int id) {
        // Robolectric records the resource id a drawable was loaded from, so the indicators are
        // compared by resource rather than by pixels.
        return shadowOf(((ImageView) tutorial.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void gotItClosesOnlyFromTheSecondPage() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // The list and map buttons live in the action bar's custom view, not in the content
        // layout.
        View bar = tutorial.getSupportActionBar().getCustomView();
        ViewPager pager = tutorial.findViewById(R.id.pageTutorials);
        View gotIt = tutorial.findViewById(R.id.btnGotIt);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(R.drawable.ic_indicator_circle_s, drawn(tutorial, R.id.indicatorOne));
        gotIt.performClick();
        // On the first page, Got it leaves the activity open.
        assertFalse(tutorial.isFinishing());

        pager.setCurrentItem(1, false);
        Host.idle();
        assertEquals(R.drawable.ic_indicator_circle, drawn(tutorial, R.id.indicatorOne));
        assertEquals(R.drawable.ic_indicator_circle_s, drawn(tutorial, R.id.indicatorTwo));
        assertEquals(View.VISIBLE, bar.findViewById(R.id.btnViewList).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.btnViewMap).getVisibility());
        gotIt.performClick();
        assertTrue(tutorial.isFinishing());
    }
}
