package za.co.caldatix.alvitix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogProgress;

import za.co.caldatix.alvitix.ETNApplication;

/**
 * Inflates the web view layout and opens a "LOADING" progress dialog as soon as the view is
 * created.
 */
public class TermsFragment extends BaseFragment {

    WebView wv;

    DialogProgress dialogProgress;

    // Inflates the web view layout once ahead of time; the result is discarded.
    public static void initLayout() {
        // Uses the application context, so it can run with no activity. The null root with
        // attachToRoot false returns a detached view.
        LayoutInflater.from(ETNApplication.getContext()).inflate(R.layout.activity_web_view, null, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_web_view, container, false);

        wv = (WebView) layout.findViewById(R.id.wv);

        dialogProgress = new DialogProgress(getActivity());
        dialogProgress.setMessage("LOADING");
        dialogProgress.show();

        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog belongs to the view: leaving the page closes it.
        dialogProgress.dismiss();
    }
}
