/*
 * Shows one text page, such as a privacy policy or terms, in a WebView. The launching intent names
 * an endpoint and an optional title. onCreate shows a progress dialog, and initializeView sets the
 * action bar and enqueues the matching request on a text content service. The shared callback
 * dismisses the dialog, then either restyles and loads the returned HTML or shows an error whose
 * retry button runs initializeView again. A missing or unhandled endpoint dismisses the dialog and
 * goes back at once.
 */
package za.co.caldatix.alvitix.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alvitix.native_app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.caldatix.alvitix.api.etn.RawServiceGenerator;
import za.co.caldatix.alvitix.api.etn.service.TextContentService;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.model.dto.ActionBarButtonConfiguration;
import za.co.caldatix.alvitix.view.DialogUtils;

public class WebViewActivity extends BaseActivity {
    /**
     * Intent extra keys for the title shown in the action bar and for the endpoint, which is
     * stored as a serializable extra.
     */
    public static final String WV_TAG_TITLE = "webview_title_tag";
    public static final String WV_TAG_ENDPOINT = "webview_endpoint_tag";

    private String title;
    private TextContentService.Endpoint endpoint;

    @Bind(R.id.wv) WebView webView;

    public WebViewActivity() {
        hideActionBar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        DialogUtils.showProgressDialog(this, false);

        title = getIntent().getStringExtra(WV_TAG_TITLE);
        // A null or empty title falls back to EXPLORE THE NIGHT.
        title = title == null || title.isEmpty() ? "EXPLORE THE NIGHT" : title;

        endpoint = (TextContentService.Endpoint) getIntent().getExtras().get(WV_TAG_ENDPOINT);

        // With no endpoint there is nothing to load, so the progress dialog shown above is
        // dismissed before leaving.
        if (endpoint == null) {
            DialogUtils.dismissDialog();
            onBackPressed();
        } else {
            initializeView(title, endpoint);
        }
    }

    private void initializeView(String title, TextContentService.Endpoint endpoint) {
        setUpActionBar(new ActionBarConfiguration.Builder()
                .title(title)
                .backButtonConfig(
                        new ActionBarButtonConfiguration.Builder()
                                .visible(true)
                                .clickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onBackPressed();
                                    }
                                })
                                .build()
                )
                .build());

        TextContentService textService = RawServiceGenerator.createService(TextContentService.class, TextContentService.BASE_URL);

        // Each of the four handled endpoints sends its own request but shares one callback; any
        // other value leaves the screen.
        switch (endpoint) {
            case PRIVACY_POLICY:
                textService.getPrivacyPolicy().enqueue(handleResponse);
                break;
            case TERMS_CONDITIONS:
                textService.getTermsAndConditions().enqueue(handleResponse);
                break;
            case ACCESSIBILITY:
                textService.getAccessibilityStatement().enqueue(handleResponse);
                break;
            case TERMS_OF_USE:
                textService.getTermsOfUse().enqueue(handleResponse);
                break;
            default:
                DialogUtils.dismissDialog();
                onBackPressed();
                break;
        }
    }

    /**
     * Shared by all four requests; both paths dismiss the progress dialog first.
     */
    private Callback<String> handleResponse = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            DialogUtils.dismissDialog();

            // An unsuccessful status, a null body or an empty body is routed to onFailure, so it
            // gets the same retry dialog as a network error.
            if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                // Local style block: a bundled font under the family name verdana, and white 13px
                // text with a 20px margin on a transparent background. It also sets flat spacing
                // for ordered lists and the lists nested in them.
                String head = "<head><style>" +
                        "@font-face {" +
                            "font-family: 'verdana';" +
                            "src: url('file:///android_asset/SourceSansPro_Regular.ttf');" +
                        "}" +
                        "body {" +
                            "font-family: 'verdana';" +
                            "margin: 20px;" +
                            "background-color: transparent;" +
                            "color: white;" +
                            "font-size: 13px;" +
                        "}" +
                        "ol {" +
                            "margin: 0;" +
                            "padding: 0 0 0 0;" +
                            "list-style-position: inside;" +
                        "}" +
                        "ol > li {" +
                            "font-weight: bold;" +
                            "margin: 5px 0;" +
                            "padding: 0;" +
                        "}" +
                        "ol > li > p {" +
                            "font-weight:normal;" +
                        "}" +
                        "ol > li > ul {" +
                            "margin: 6px 0;" +
                            "padding: 0;" +
                            "list-style-type: none;" +
                        "}" +
                        "ol > li > ul > li {" +
                            "font-weight: normal;" +
                            "margin: 0;" +
                            "padding: 0;" +
                        "}" +
                        "</style></head>";

                String str = response.body();
                // Everything before the server's own body tag is dropped so only this head
                // applies. If there is no body tag, indexOf gives -1 and Math.max keeps the whole
                // string. For example, <html><head>x</head><body>y</body> becomes <html>, then the
                // local head, then <body>y</body>.
                int bodyStart = str.indexOf("<body>");

                // Transparent so the activity's background shows behind the white text.
                webView.setBackgroundColor(Color.TRANSPARENT);
                // Loaded as plain text: loadData would read a '%' or '#' of the page as URL syntax.
                webView.loadDataWithBaseURL(null, "<html>" + head + str.substring(Math.max(bodyStart, 0)), "text/html", "UTF-8", null);
            } else {
                onFailure(call, new Throwable());
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            DialogUtils.dismissDialog();
            DialogUtils.showErrorDialog(WebViewActivity.this,
                    "Something's up with our server, but we're on it. Please try again in a few minutes.",
                    "Try Again",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry rebuilds the action bar and sends the same request again.
                            initializeView(title, endpoint);
                        }
                    }
            );
        }
    };

    @Override
    public void onBackPressed() {
        // Both a missing endpoint and the action bar back button end up here.
        super.onBackPressed();
        finish();
    }
}
