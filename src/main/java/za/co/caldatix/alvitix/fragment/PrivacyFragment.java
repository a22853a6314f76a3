/*
 * Hosts a web view page and shows a progress dialog labelled "LOADING" as soon as the view is
 * built. The dialog is created and shown in onCreateView and dismissed in onDestroyView, so it
 * lasts as long as the view does.
 */
package za.co.caldatix.alvitix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.dialog.DialogProgress;

public class PrivacyFragment extends BaseFragment {

    WebView wv;

    DialogProgress dialogProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.activity_privacy, container, false);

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
