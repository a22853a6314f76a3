/*
 * Opens the about screen and checks the action bar title and the masked image: a bitmap as wide as
 * its view over a transparent background. Checks the five-page pager and which stacked backgrounds
 * are visible on page two, and that the bar's back button finishes the activity.
 */
package za.co.caldatix.alvitix.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.native_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTest;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutActivityTest extends AppTest {

    @Test
    public void aboutShowsPagerWithFadingBackgroundsAndBackCloses() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Idling runs layout first, so the view and bitmap widths compared below are real.
        Host.idle();
        View bar = about.getSupportActionBar().getCustomView();
        assertEquals("ABOUT", ((TextView) bar.findViewById(R.id.text)).getText().toString());
        // The masked image: the red square with the mask cut out of it, on no background.
        ImageView mask = about.findViewById(R.id.mask);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) mask.getBackground()).getColor());
        assertEquals(mask.getWidth(), ((BitmapDrawable) mask.getDrawable()).getBitmap().getWidth());

        ViewPager pager = about.findViewById(R.id.pager);
        ViewGroup backgrounds = about.findViewById(R.id.img_views);
        assertEquals(5, pager.getAdapter().getCount());
        // Passing false jumps without smooth scrolling; the idle that follows lets the page-change
        // callbacks update the backgrounds.
        pager.setCurrentItem(2, false);
        Host.idle();
        // The backgrounds are stacked last to first: the page's own one and the next are shown.
        assertEquals(View.VISIBLE, backgrounds.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, backgrounds.getChildAt(1).getVisibility());
        // The last page's background, at index four, is hidden while page two shows.
        assertEquals(View.GONE, backgrounds.getChildAt(4).getVisibility());

        bar.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
