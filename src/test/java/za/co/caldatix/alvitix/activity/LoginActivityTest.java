/*
 * Exercises the Login screen under Robolectric. The tests cover the terms checkbox enabling and
 * fading both sign-in buttons, and each sign-in path ending in Main with the user and a token
 * stored. They also cover the terms and privacy links, and the error dialog whose TRY AGAIN
 * resends the login. signIn is the shared driver: it builds Login, ticks the checkbox, clicks a
 * button and waits until Login finishes or a new DialogError appears. Each test then checks which
 * of the two outcomes happened. started and fadedTo report what the activity launched and the
 * alpha at which a button's fade settles.
 */
package za.co.caldatix.alvitix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ProxySelector;

import host.AppTest;
import host.Host;
import za.co.caldatix.alvitix.api.etn.service.TextContentService;
import za.co.caldatix.alvitix.model.ProviderDetails;
import za.co.caldatix.alvitix.model.singleton.AppSession;
import za.co.caldatix.alvitix.utility.PreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Takes the next queued started intent and gives its target class name, or null when nothing
     * was started; a second call sees the intent after it.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The alpha the button's fade ends at. */
    private static float fadedTo(View button) {
        Transformation t = new Transformation();
        // The animation is pinned to start at 0 and sampled at 1000 ms, taken to be past its end,
        // so the alpha read is where the fade finishes.
        button.getAnimation().setStartTime(0);
        button.getAnimation().getTransformation(1000, t);
        return t.getAlpha();
    }

    /** Accepts the terms and presses a sign-in button; returns once Main is started or an error dialog shows. */
    private static LoginActivity signIn(int buttonId) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        // The dialog already showing is kept so that a dialog left over from an earlier step is
        // not mistaken for this sign-in's error.
        final Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(buttonId).performClick();
        // Waits for either outcome: Login finishing means Main was started, while a different
        // DialogError means the login failed. The await result is asserted so that a timeout fails
        // the test.
        assertTrue(Host.await(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DialogError));
        return login;
    }

    @Test
    public void facebookSignInSavesUserAndTokenThenOpensMainAndLaterLaunchesSkipLogin() {
        LoginActivity login = signIn(R.id.btnfb);
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals("Local User", AppSession.get().getUserDetails().getSocialName());
        assertEquals(ProviderDetails.Provider.FACEBOOK, AppSession.getProviderDetails().getUserProvider());
        // The stored token is checked only by its length, 32 characters.
        assertEquals(32, PreferencesUtil.getString(AppSession.USER_TOKEN_TAG).length());

        // With the token stored, a second Login finishes at once and starts Main, never offering
        // the buttons.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void twitterSignInVerifiesThenOpensMainOnlyWhenInstalled() {
        LoginActivity login = signIn(R.id.btntw);
        assertEquals(MainActivity.class.getName(), started(login));
        assertEquals("Local User", AppSession.get().getUserDetails().getSocialName());
        // The profile picture is the URI of the app's own avatar drawable.
        assertEquals("android.resource://com.alvitix.native_app/drawable/avatar", AppSession.getUserDetails().getProfilePictureUrl());
        assertEquals(ProviderDetails.Provider.TWITTER, AppSession.getProviderDetails().getUserProvider());
        assertEquals("localuser", AppSession.getProviderDetails().getUserProviderId());
        assertTrue(AppSession.isLoggedIn());

        AppSession.logout(login);
        // After logout the com.twitter.android package is marked not installed, so the next Login
        // has to disable that button.
        Host.install("com.twitter.android", false);
        LoginActivity without = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View twitter = without.findViewById(R.id.btntw);
        ((CheckBox) without.findViewById(R.id.checkBox)).setChecked(true);
        assertFalse(twitter.isEnabled());
        // With the package absent, the button stays disabled at alpha 0.25 even though the terms
        // are ticked.
        assertEquals(0.25f, twitter.getAlpha(), 0.001f);
        twitter.performClick();
        Host.idle();
        // Clicking the disabled button starts nothing.
        assertNull(started(without));
    }

    @Test
    public void termsCheckBoxEnablesAndFadesTheSignInButtons() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox terms = login.findViewById(R.id.checkBox);
        // Before the terms are ticked, each sign-in button is disabled and its fade ends at alpha
        // 0.25.
        for (int id : new int[]{R.id.btnfb, R.id.btntw}) {
            View button = login.findViewById(id);
            assertFalse(button.isEnabled());
            assertEquals(0.25f, fadedTo(button), 0.001f);
        }
        terms.setChecked(true);
        for (int id : new int[]{R.id.btnfb, R.id.btntw}) {
            View button = login.findViewById(id);
            assertTrue(button.isEnabled());
            // Ticking the terms enables both buttons, and their fade ends at full alpha 1.
            assertEquals(1f, fadedTo(button), 0.001f);
        }
        // Unticking disables them again.
        terms.setChecked(false);
        assertFalse(login.findViewById(R.id.btnfb).isEnabled());
        assertFalse(login.findViewById(R.id.btntw).isEnabled());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheTextPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.terms).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        // Idling between the clicks lets the first click's posted work finish before the second
        // link is pressed.
        Host.idle();
        login.findViewById(R.id.privacy).performClick();
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The title extra is the upper-case page heading, and the endpoint extra is a
        // TextContentService.Endpoint carried as a Serializable.
        assertEquals("TERMS AND CONDITIONS", terms.getStringExtra(WebViewActivity.WV_TAG_TITLE));
        assertEquals(TextContentService.Endpoint.TERMS_CONDITIONS, terms.getSerializableExtra(WebViewActivity.WV_TAG_ENDPOINT));
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(TextContentService.Endpoint.PRIVACY_POLICY, privacy.getSerializableExtra(WebViewActivity.WV_TAG_ENDPOINT));
    }

    @Test
    public void failedOrRefusedLoginShowsErrorDialogWhoseTryAgainResends() throws IOException {
        // Refused: the server answers 400 to a login without a user id; Try Again resends and is refused again.
        System.setProperty("standin.facebook.id", "");
        LoginActivity login;
        try {
            login = signIn(R.id.btnfb);
        } finally {
            // Cleared in finally so the empty id does not reach later sign-ins in the same JVM,
            // even when signIn throws.
            System.clearProperty("standin.facebook.id");
        }
        final Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertTrue(((TextView) refused.findViewById(R.id.msg)).getText().toString().startsWith("Something went wrong while logging you in"));
        assertEquals("TRY AGAIN", ((TextView) refused.findViewById(R.id.btn2)).getText().toString());
        assertFalse(login.isFinishing());
        // A refused login leaves no token stored.
        assertNull(PreferencesUtil.getString(AppSession.USER_TOKEN_TAG));
        refused.findViewById(R.id.btn2).performClick();
        // TRY AGAIN produces a new DialogError object, distinct from the first, because the resend
        // is refused in the same way.
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() != refused && ShadowDialog.getLatestDialog() instanceof DialogError));
        assertFalse(login.isFinishing());

        // Failed: the server cannot be reached; once it can, Try Again logs in.
        ProxySelector before = WebViewActivityTest.networkDown();
        try {
            login = signIn(R.id.btnfb);
        } finally {
            ProxySelector.setDefault(before);
        }
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing() && failed instanceof DialogError);
        assertFalse(login.isFinishing());
        // With the proxy restored, TRY AGAIN resends the login, which now succeeds: Login finishes
        // and starts Main.
        failed.findViewById(R.id.btn2).performClick();
        final LoginActivity retried = login;
        assertTrue(Host.await(retried::isFinishing));
        assertEquals(MainActivity.class.getName(), started(retried));
        assertTrue(AppSession.isLoggedIn());
    }
}
