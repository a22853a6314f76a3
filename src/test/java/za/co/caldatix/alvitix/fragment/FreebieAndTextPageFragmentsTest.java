/*
 * Each freebie fragment and each text-page fragment is added to a bare FragmentActivity, and the
 * test checks what it shows and which callbacks it fires. The test class implements all three
 * listener interfaces itself and appends every callback's arguments to heard, in call order, so
 * each test compares heard with the sequence it expects. freebies() parses one JSON array into two
 * items: an iTunes freebie at index 0 and a data freebie with two network providers at index 1.
 * The text pages are checked for a visible web view, a progress dialog while they load, and that
 * dialog closing when the page is removed.
 */
package za.co.caldatix.alvitix.fragment;

import android.app.Dialog;
import android.support.v4.app.*;
import android.view.View;
import android.widget.*;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogProgress;
import com.alvitix.native_app.model.*;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import host.AppTest;
import host.Host;

import static org.junit.Assert.*;

/** Job 18: the freebie fragments and the text-page fragments, each in a host that hands in its listener. */
public class FreebieAndTextPageFragmentsTest extends AppTest implements FreebiesFragment.FreebiesButtonListener,
        FreebieGetFragment.FreebieGetButtonListener, FreebieSentFragment.FreebieSentButtonListener {

    /**
     * JUnit creates a new instance for each test, so heard starts empty every time.
     */
    final List<Object> heard = new ArrayList<>();

    @Override public void onMBClicked(Freebie mb) { heard.add(mb); }
    @Override public void onITunesClicked(Freebie itunes) { heard.add(itunes); }
    @Override public void onTicketClicked(Freebie ticket) { heard.add(ticket); }
    /**
     * One OK tap adds two entries, first the freebie and then the phone text, which shifts the
     * index of any later entry.
     */
    @Override public void onOkClicked(Freebie freebie, String phone) { heard.add(freebie); heard.add(phone); }
    @Override public void onCancelClicked() { heard.add("cancel"); }
    @Override public void onOkClicked() { heard.add("ok"); }

    /**
     * commitNow adds the fragment synchronously. Host.idle then runs the work the fragment posted,
     * so the returned view is already filled in.
     */
    static View host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Host.idle();
        return fragment.getView();
    }

    /** An iTunes voucher and 100 MB of data on two networks, as the freebies list gives them. */
    static List<Freebie> freebies() throws Exception {
        // Every call parses the array again, so two calls return different Freebie objects. Each
        // assertion compares references taken from the same call.
        return Freebies.parseFreebies(new JSONArray("[{\"type\":\"itunes\",\"id\":7,\"title\":\"iTunes\"},"
                + "{\"type\":\"data\",\"providers\":[{\"id\":1,\"provider\":\"VODACOM\",\"title\":\"100MB\"},{\"id\":2,\"provider\":\"MTN\",\"title\":\"100MB\"}]}]")).freebies;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void freebiesOffersThoseItHasAndReportsTheChoice() throws Exception {
        Freebie itunes = freebies().get(0), data = freebies().get(1);
        FreebiesFragment fragment = new FreebiesFragment();
        // The values are set before the fragment is hosted, so its view is built from them.
        fragment.setFreebies(data, itunes, null);
        fragment.setButtonListener(this);
        View v = host(fragment);
        assertEquals("100MB DATA", text(v, R.id.mb_text));
        assertEquals("R100\nITUNES VOUCHER", text(v, R.id.itunes_text));
        v.findViewById(R.id.mb).performClick();
        v.findViewById(R.id.itunes).performClick();
        // The order of entries follows the clicks: data first, then iTunes.
        assertEquals(List.of(data, itunes), heard);

        // Without an iTunes voucher its button is off and faded.
        fragment.setFreebies(data, null, null);
        // The view is already on screen, so setFreebies must update it in place. The same views in
        // v are read again.
        assertFalse(v.findViewById(R.id.itunes).isEnabled());
        assertEquals(0.25f, v.findViewById(R.id.itunes_text).getAlpha(), 0);
    }

    @Test
    public void getFreebieNeedsANetworkAndTenDigitsThenReportsOk() throws Exception {
        Freebie data = freebies().get(1);
        FreebieGetFragment fragment = new FreebieGetFragment();
        fragment.setFreebie(data);
        fragment.setButtonListener(this);
        View v = host(fragment);
        View ok = v.findViewById(R.id.ok);
        EditText phone = v.findViewById(R.id.phone);
        Spinner network = v.findViewById(R.id.type);
        assertEquals("YOU CHOSE 100MB DATA", text(v, R.id.title));
        // The spinner opens on a prompt entry, which counts as no network being chosen.
        assertEquals("CHOOSE YOUR NETWORK", ((TextView) network.getSelectedView()).getText().toString());

        phone.setText("0821234567");
        assertFalse("no network chosen yet", ok.isEnabled());
        // Index 1 is the first real network. Host.idle lets the spinner's selection callback run
        // before OK is checked.
        network.setSelection(1);
        Host.idle();
        assertTrue(ok.isEnabled());
        phone.append("8");
        // Eleven digits still enable OK, and nine disable it below, so the rule is at least ten
        // digits.
        assertTrue("more than ten digits", ok.isEnabled());
        phone.setText("082123456");
        assertFalse(ok.isEnabled());
        // Appending 7 makes the text 0821234567, exactly ten digits, which the OK tap then
        // reports.
        phone.append("7");
        ok.performClick();
        assertEquals(List.of(data, "0821234567"), heard);

        v.findViewById(R.id.cancel).performClick();
        // Index 2, because the OK tap already added two entries.
        assertEquals("cancel", heard.get(2));
    }

    @Test
    public void anItunesFreebieNeedsOnlyTheNumber() throws Exception {
        FreebieGetFragment fragment = new FreebieGetFragment();
        fragment.setFreebie(freebies().get(0));
        View v = host(fragment);
        // No listener is set here. For the iTunes freebie the network spinner is gone, so ten
        // digits alone enable OK.
        assertEquals(View.GONE, v.findViewById(R.id.type).getVisibility());
        ((EditText) v.findViewById(R.id.phone)).setText("0821234567");
        assertTrue(v.findViewById(R.id.ok).isEnabled());
    }

    @Test
    public void freebieSentShowsWhatWasSentAndReportsOk() throws Exception {
        FreebieSentFragment fragment = new FreebieSentFragment();
        fragment.setFreebie(freebies().get(1));
        fragment.setPhoneNumber("0821234567");
        fragment.setButtonListener(this);
        View v = host(fragment);
        assertEquals("100MB DATA", text(v, R.id.badge_text));
        assertEquals("0821234567", text(v, R.id.badge_text2));
        v.findViewById(R.id.ok).performClick();
        // Only the no-argument onOkClicked fires, so heard holds just the single marker.
        assertEquals(List.of("ok"), heard);
    }

    @Test
    public void textPagesShowTheirWebViewWhileLoadingAndLeavingClosesTheDialog() {
        // Each page is hosted in its own new activity, and the latest dialog is read right after
        // hosting, so it belongs to that page.
        for (Fragment page : new Fragment[]{new TermsFragment(), new PrivacyFragment()}) {
            View v = host(page);
            assertTrue(v.findViewById(R.id.wv).isShown());
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof DialogProgress && loading.isShowing());
            // Removing the page through its own fragment manager must dismiss the progress dialog
            // that the page opened.
            page.getFragmentManager().beginTransaction().remove(page).commitNow();
            assertFalse(loading.isShowing());
        }
    }
}
