/*
 * Exercises the contribute screen against the host's server. A question is rendered as a flow of
 * text views and spinner blanks. Picking an answer and a venue produces editable share text. The
 * share button opens a tweet activity for result and posts the text, which the tests confirm by
 * reading the Cape Town feed back from the server. One test points all HTTP at a local server
 * through the default proxy selector to count requests.
 */
package za.co.caldatix.alvitix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogInfo;
import com.alvitix.native_app.dialog.DialogThanks;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import host.AppTest;
import host.Host;
import io.realm.Realm;
import za.co.caldatix.alvitix.api.etn.EtnServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.ContributionService;
import za.co.caldatix.alvitix.api.response.dto.Contribution;
import za.co.caldatix.alvitix.api.response.dto.Question;
import za.co.caldatix.alvitix.database.model.QuestionDto;
import za.co.caldatix.alvitix.model.singleton.AppSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: Contribute renders a stored question, shares the filled sentence and posts it. */
public class ContributeActivityTest extends AppTest {

    /**
     * Cape Town venue names; blank tells the venue spinner from the answer spinner by whether its
     * first entry is one of these.
     */
    private static final List<String> CPT_VENUES = Arrays.asList("Loop Street Social", "Harbour Lights", "Kloof Street Kitchen", "Bree Street Bites");

    static void settle() {
        // Advances the main looper half a second, running tasks posted with delays up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Signed in with a city, Contribute opened and its first question rendered. */
    static ContributeActivity open() {
        // Main is opened first, so the session and city are in place when Contribute's setup runs.
        MainActivityTest.openMain();
        ContributeActivity contribute = Robolectric.buildActivity(ContributeActivity.class).setup().get();
        // Polls until the flow has children, meaning a question has been rendered.
        assertTrue(Host.await(() -> ((ViewGroup) contribute.findViewById(R.id.flow)).getChildCount() > 0));
        return contribute;
    }

    /** The spinner of the venue blank, or of the answer blank, in the rendered question. */
    static Spinner blank(Activity contribute, boolean venue) {
        ViewGroup flow = contribute.findViewById(R.id.flow);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (flow.getChildAt(i) instanceof Spinner) {
                Spinner spinner = (Spinner) flow.getChildAt(i);
                // A spinner is the venue blank exactly when its first entry is a known venue; the
                // first match in flow order is returned.
                if (CPT_VENUES.contains(spinner.getAdapter().getItem(0)) == venue) return spinner;
            }
        }
        // A missing blank fails the test here instead of returning null.
        throw new AssertionError("no blank");
    }

    static String sentence(Activity contribute) {
        StringBuilder text = new StringBuilder();
        ViewGroup flow = contribute.findViewById(R.id.flow);
        for (int i = 0; i < flow.getChildCount(); i++) {
            View child = flow.getChildAt(i);
            // Text views add their text and any other child adds an underscore, each followed by a
            // space. The result captures a question's wording, so two questions can be compared.
            text.append(child instanceof TextView ? ((TextView) child).getText() : "_").append(' ');
        }
        return text.toString();
    }

    /** Picks the answer and the venue at these places and taps Contribute; returns the share text. */
    static String fill(Activity contribute, int answer, int venue) {
        // The answer is chosen before the venue; settle then lets the button state catch up with
        // both selections.
        blank(contribute, false).setSelection(answer);
        blank(contribute, true).setSelection(venue);
        settle();
        // Checking that the button is enabled first makes an unchosen blank fail here, not as a
        // click that does nothing.
        assertTrue(contribute.findViewById(R.id.btn_contribute).isEnabled());
        contribute.findViewById(R.id.btn_contribute).performClick();
        return ((EditText) contribute.findViewById(R.id.share_text)).getText().toString();
    }

    /** How often the server's Cape Town feed holds this text. */
    static long posted(String text) throws IOException {
        // Fetches Cape Town contributions with the session token and counts entries whose share
        // text equals the given text exactly.
        List<Contribution> feed = EtnServiceGenerator.createService(ContributionService.class, AppSession.getToken())
                .getContributions("CPT", 0, 20).execute().body().getContributions();
        return feed.stream().filter(c -> c.getShare_text().equals(text)).count();
    }

    @Test
    public void sharesTheFilledQuestionToTwitterAndFacebook() throws IOException {
        ContributeActivity contribute = open();
        Spinner venues = blank(contribute, true);
        assertEquals(4, venues.getAdapter().getCount()); // every Cape Town venue, the last one too
        String answer = (String) blank(contribute, false).getAdapter().getItem(0);
        // Answer 0 and venue 3, the last venue, so the text must contain the first answer and the
        // last venue name.
        String text = fill(contribute, 0, 3);
        assertTrue(text.contains(answer) && text.contains((String) venues.getAdapter().getItem(3)));
        assertTrue(contribute.findViewById(R.id.share_layout).isShown());

        View share = contribute.findViewById(R.id.share_ok);
        // With no network ticked the share button is disabled; after both are ticked it is
        // enabled.
        assertFalse(share.isEnabled());
        contribute.findViewById(R.id.check_tw).performClick();
        contribute.findViewById(R.id.check_fb).performClick();
        assertTrue(share.isEnabled());
        // The count is taken before sharing so the check below needs exactly one new copy,
        // whatever the feed already held.
        long before = posted(text);
        share.performClick();
        // The tweet is an activity started for result carrying the share text; its result is fed
        // back further down.
        Intent tweet = shadowOf(contribute).getNextStartedActivityForResult().intent;
        assertEquals(text, tweet.getStringExtra(Intent.EXTRA_TEXT));
        // Polls until the feed shows exactly one more copy of the text.
        assertTrue(Host.await(() -> posted(text) == before + 1));

        // The tweet is sent; Facebook's share follows, then the thanks dialog, whose OK closes.
        shadowOf(contribute).receiveResult(tweet, Activity.RESULT_OK, null);
        assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof DialogThanks));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Host.idle();
        assertTrue(contribute.isFinishing());
        // The count is still before + 1, so the steps after the tweet posted nothing more.
        assertEquals(before + 1, posted(text));
    }

    @Test
    public void theEditedShareTextIsPostedAndTweeted() throws IOException {
        ContributeActivity contribute = open();
        // The suffix edits the share text, so both the tweet and the post must use the edited text
        // rather than the generated sentence.
        String text = fill(contribute, 0, 0) + " - see you there";
        ((EditText) contribute.findViewById(R.id.share_text)).setText(text);
        contribute.findViewById(R.id.check_tw).performClick();
        // Only the tweet box is ticked here.
        contribute.findViewById(R.id.share_ok).performClick();
        assertEquals(text, shadowOf(contribute).getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Host.await(() -> posted(text) == 1));
    }

    @Test
    public void backFromTheShareScreenGivesANewQuestion() {
        ContributeActivity contribute = open();
        String question = sentence(contribute);
        fill(contribute, 0, 0);
        // Back on the share screen returns to the question screen instead of finishing.
        contribute.onBackPressed();
        settle();
        assertFalse(contribute.isFinishing());
        assertTrue(contribute.findViewById(R.id.contribute_layout).isShown());
        // A different question is rendered, and the button stays disabled until it is filled
        // again.
        assertNotEquals(question, sentence(contribute));
        assertFalse(contribute.findViewById(R.id.btn_contribute).isEnabled());

        // A second back finishes the activity with RESULT_OK.
        contribute.onBackPressed();
        assertTrue(contribute.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(contribute).getResultCode());
    }

    @Test
    public void storedQuestionsSyncOnlyNewerOnesAndASingleVenueCanBePicked() {
        MainActivityTest.openMain();
        // An earlier sync stored the newest Cape Town question; the server has nothing newer.
        Question stored = new Question();
        stored.setId(304);
        stored.setVenue_id(104);
        stored.setVenue_name("Bree Street Bites");
        stored.setCopy("The food at *** is ___");
        stored.setAnswers("Delicious,Unbelievable,Exquisite");
        stored.setDate_modified(1704067304);
        Realm realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        realm.createObject(QuestionDto.class).populate(stored);

        ContributeActivity contribute = Robolectric.buildActivity(ContributeActivity.class).setup().get();
        assertTrue(Host.await(() -> ((ViewGroup) contribute.findViewById(R.id.flow)).getChildCount() > 0));
        // Still one stored question, so the sync neither added a newer one nor duplicated the
        // stored one.
        assertEquals(1, realm.where(QuestionDto.class).count());
        // The venue blank offers only the question's own venue.
        assertEquals(1, blank(contribute, true).getAdapter().getCount());
        // *** takes the venue and ___ the first answer: "The food at *** is ___" becomes "The food
        // at Bree Street Bites is Delicious"; trim drops the surrounding spaces.
        assertEquals("The food at Bree Street Bites is Delicious", fill(contribute, 0, 0).trim());
    }

    @Test
    public void overLongTweetIsRefused() {
        ContributeActivity contribute = open();
        String text = fill(contribute, 0, 0);
        ((EditText) contribute.findViewById(R.id.share_text)).setText(text + " " + new String(new char[140]).replace('\0', 'x'));
        contribute.findViewById(R.id.check_tw).performClick();
        contribute.findViewById(R.id.share_ok).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof DialogInfo && info.isShowing());
        assertEquals("Cannot post it on Twitter, status is over 140 characters.", ((TextView) info.findViewById(R.id.msg)).getText().toString());
        // The refusal starts no activity at all.
        assertNull(shadowOf(contribute).getNextStartedActivity());
    }

    @Test
    public void anEmptyQuestionListIsAskedForOnce() throws Exception {
        MainActivityTest.openMain();
        // A server with no questions for the city, reached as the network's proxy.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A one-element array, so the handler lambda can increment the count.
        int[] asked = {0};
        empty.createContext("/", exchange -> {
            asked[0]++;
            byte[] body = "{\"questions\":[]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        ProxySelector before = ProxySelector.getDefault();
        // Every URI is given the local server as its HTTP proxy, so requests that consult the
        // default ProxySelector land in the handler above.
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, empty.getAddress()));
            }
            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            Robolectric.buildActivity(ContributeActivity.class).setup();
            // Ten real 100 ms sleeps let the background request reach the local server, each
            // followed by settle for the main-thread work it posts. That is about a second in
            // which a repeated request would be counted.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                settle();
            }
        } finally {
            // The old selector is restored and the server stopped even on failure, so later tests
            // reach the host's servers again.
            ProxySelector.setDefault(before);
            empty.stop(0);
        }
        // Exactly one request: an empty question list is not asked for again.
        assertEquals(1, asked[0]);
    }
}
