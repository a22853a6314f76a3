/*
 * Robolectric tests of the screen that fetches a text page for an Endpoint and shows it in a
 * WebView. open starts the screen with a title and an endpoint, and shown reads the HTML last
 * passed to loadDataWithBaseURL, or null before any load. networkDown sends every connection to a
 * refused port, and the caller must restore the selector it returns.
 */
package za.co.caldatix.alvitix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import host.AppTest;
import host.Host;
import za.co.caldatix.alvitix.api.etn.service.TextContentService.Endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTest {

    /**
     * The host's network goes down (every connection is sent to a closed local port) until the
     * returned selector is put back with ProxySelector.setDefault. The servers keep running.
     */
    static ProxySelector networkDown() throws IOException {
        ProxySelector before = ProxySelector.getDefault();
        final int closed;
        // Binding to port 0 takes a free port. The socket closes when the try block ends, so later
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override public List<Proxy> select(URI uri) {
                // Every URI is routed through an HTTP proxy at the refused port, so each request
                // fails to connect.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
            }
            @Override public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // The previous selector goes back to the caller, who restores it to bring the network
        // back.
        return before;
    }

    private static WebViewActivity open(String title, Endpoint endpoint) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.WV_TAG_TITLE, title)
                .putExtra(WebViewActivity.WV_TAG_ENDPOINT, endpoint);
        // setup runs create, start and resume, which starts the fetch.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String shown(WebViewActivity page) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    @Test
    public void eachEndpointShowsItsPageFromTheTextServer() {
        String[][] pages = {
                {"TERMS AND CONDITIONS", "TERMS_CONDITIONS", "<h1>Terms and Conditions</h1>"},
                {"PRIVACY POLICY", "PRIVACY_POLICY", "<h1>Privacy Policy</h1>"},
                {"ACCESSIBILITY", "ACCESSIBILITY", "<h1>Accessibility</h1>"},
                {"TERMS OF USE", "TERMS_OF_USE", "<h1>Terms of Use</h1>"}};
        for (String[] p : pages) {
            // Endpoint.valueOf maps the name in the table to the enum constant; an unknown name
            // would throw.
            final WebViewActivity page = open(p[0], Endpoint.valueOf(p[1]));
            assertTrue(p[1], Host.await(() -> shown(page) != null));
            String html = shown(page);
            assertTrue(p[1], html.contains(p[2]));
            // The page's own head is replaced by the app's styles.
            assertTrue(html.startsWith("<html><head><style>@font-face"));
            assertFalse(html.contains("<title>"));
            // The title extra appears in the action bar's custom view, not in the page.
            assertEquals(p[0], ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.text)).getText().toString());
        }
    }

    @Test
    public void unreachableServerShowsErrorDialogWhoseTryAgainFetchesAgain() throws IOException {
        ProxySelector before = networkDown();
        final WebViewActivity page;
        try {
            page = open("PRIVACY POLICY", Endpoint.PRIVACY_POLICY);
            assertTrue(Host.await(() -> ShadowDialog.getLatestDialog() instanceof DialogError));
        } finally {
            // The network is restored in finally even if the await fails, and only after the error
            // shows, so that the retry can reach the server.
            ProxySelector.setDefault(before);
        }
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertTrue(((TextView) error.findViewById(R.id.msg)).getText().toString().startsWith("Something's up with our server"));
        assertNull(shown(page));

        // btn2 is the dialog's try-again button; clicking it fetches the page again.
        error.findViewById(R.id.btn2).performClick();
        assertTrue(Host.await(() -> shown(page) != null));
        assertTrue(shown(page).contains("<h1>Privacy Policy</h1>"));
    }
}
