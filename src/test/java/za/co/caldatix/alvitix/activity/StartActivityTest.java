/*
 * Tests the launch screen. passTutorial walks a first launch through the five-page tutorial,
 * checking the background stack, the mask and the start button. It then presses start, which
 * records first_start and opens Login; later tests reuse it to reach a recorded start. With a
 * start recorded, the next StartActivity finishes straight into Login. With the GPS provider off,
 * the screen instead shows a dialog that opens location settings and checks again each time it is
 * dismissed.
 */
package za.co.caldatix.alvitix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvitix.native_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.AppTest;
import host.Host;
import za.co.caldatix.alvitix.utility.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTest {

    /** First launch: the tutorial; the start button on the last page records first_start and opens Login. */
    static void passTutorial() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Host.startServices();
        ViewPager pager = start.findViewById(R.id.pager);
        View button = start.findViewById(R.id.btn);
        ViewGroup backgrounds = start.findViewById(R.id.img_views);
        ImageView mask = start.findViewById(R.id.mask);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, backgrounds.getChildCount());
        // The mask starts transparent, and its bitmap is exactly as wide as the view.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) mask.getBackground()).getColor());
        assertEquals(mask.getWidth(), ((BitmapDrawable) mask.getDrawable()).getBitmap().getWidth());
        // The start button stays hidden until the last page.
        assertEquals(View.INVISIBLE, button.getVisibility());
        // Jumps straight to index 4, the last of the five pages, without smooth scrolling; idling
        // lets the page-change callbacks run.
        pager.setCurrentItem(4, false);
        Host.idle();
        // Only the last page's background is left (the first added is the bottom one).
        assertEquals(View.VISIBLE, backgrounds.getChildAt(0).getVisibility());
        assertEquals(View.GONE, backgrounds.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, button.getVisibility());
        // On the last page the shimmer text is hidden while the button shows.
        assertEquals(View.INVISIBLE, start.findViewById(R.id.shimmer_tv).getVisibility());

        button.performClick();
        // first_start is stored before Login starts; that stored flag is what later launches check
        // to skip the tutorial.
        assertTrue(PreferencesUtil.getBoolean("first_start"));
        assertTrue(start.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialStartButtonOpensLoginAndLaterLaunchesGoStraightThere() {
        passTutorial();

        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With first_start recorded, the second launch finishes at once and starts Login.
        assertTrue(later.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gpsOffDialogOffersSettingsAndRechecksOnDismiss() {
        passTutorial();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is turned off on the LocationManager shadow before Start is built, so the check made
        // during setup sees it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.msg)).getText().toString().contains("turn on GPS"));
        assertFalse(start.isFinishing());
        // Nothing is started while the dialog waits.
        assertNull(shadowOf(start).getNextStartedActivity());

        dialog.findViewById(R.id.btn2).performClick();
        Intent settings = shadowOf(start).getNextStartedActivity();
        // btn2 opens the system location settings through ACTION_LOCATION_SOURCE_SETTINGS.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Dismissed with GPS still off: asked again.
        dialog.findViewById(R.id.btn1).performClick();
        Host.idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog object is shown rather than the first one being reopened.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertFalse(start.isFinishing());

        // Dismissed once GPS is on: the recorded start leads to Login.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        again.findViewById(R.id.btn1).performClick();
        Host.idle();
        assertTrue(start.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
