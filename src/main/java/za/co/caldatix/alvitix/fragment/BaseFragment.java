/*
 * Gives every app fragment one foreground state, set only while the fragment is both started and
 * visible to the user. Lifecycle callbacks and visibility hints update started and visible, then
 * call the onForeground and onBackground hooks that subclasses override. One static action bar
 * configuration is shared by all fragments; configureActionBar replaces it and pushes it to the
 * host activity.
 */
package za.co.caldatix.alvitix.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import za.co.caldatix.alvitix.activity.BaseActivity;
import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.view.Callback;

public class BaseFragment extends Fragment {

    protected Callback dismissCallback;
    /**
     * started, visible and foreground are combined in the callbacks below; foreground changes only
     * inside onForeground and onBackground.
     */
    private boolean started = false;
    private boolean visible = false;
    private boolean foreground = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        Log.e("LIFECYCLE", "setUserVisibleHint(" + isVisibleToUser + ") :: " + this.getClass().getSimpleName());
        // There is no foreground check here, so setting the hint to true twice while started calls
        // onForeground twice. A false hint moves the fragment to the background only if it was in
        // the foreground.
        if (visible && started) {
            onForeground();
        } else if (foreground) {
            onBackground();
        }
    }

    /**
     * Static, so every fragment instance shares it. This title is the default until a subclass
     * calls configureActionBar.
     */
    private static ActionBarConfiguration actionBarConfiguration = new ActionBarConfiguration.Builder()
            .title("EXPLORE THE NIGHT")
            .build();

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;
        Log.e("LIFECYCLE", "onStart :: " + this.getClass().getSimpleName());

        // The !foreground check stops a second onForeground when a hint that arrived earlier has
        // already made the fragment foreground.
        if (visible && !foreground) {
            onForeground();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A stopped fragment is not visible: it leaves the foreground until the next onStart.
        this.started = false;

        if (foreground) {
            onBackground();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.started = false;
        Log.e("LIFECYCLE", "onDestroy :: " + this.getClass().getSimpleName());

        // onStop normally runs first and has already moved the fragment to the background, so this
        // call usually finds foreground false.
        if (foreground) {
            onBackground();
        }
    }

    public void setDismissAction(Callback callback) {
        dismissCallback = callback;
    }

    public void hideKeyboard() {
        // Does nothing when the fragment is detached or when no view has focus, since the window
        // token comes from the focused view.
        if(getActivity() != null) {
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            super.onPause();
        }
    }

    public static ActionBarConfiguration getCurrentActionBarConfiguration() {
       return actionBarConfiguration ;
    }

    protected void configureActionBar(ActionBarConfiguration config){
        // The configuration is stored even while detached, so getCurrentActionBarConfiguration
        // returns it later. The cast requires the host activity to be a BaseActivity.
        BaseFragment.actionBarConfiguration = config;
        if(getActivity()!=null) {
            ((BaseActivity)getActivity()).setUpActionBar(config);
        }
    }

    protected void invalidateView(){
        Log.e("LIFECYCLE", "invalidateView :: " + this.getClass().getSimpleName());
    }

    protected void onForeground() {
        Log.e("LIFECYCLE", "onForeground :: " + this.getClass().getSimpleName());
        foreground = true;
    }

    protected void onBackground() {
        Log.e("LIFECYCLE", "onBackground :: " + this.getClass().getSimpleName());
        foreground = false;
    }

    protected boolean isForeground() {
        return foreground;
    }
}
