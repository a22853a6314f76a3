/*
 * Presents three starting choices as buttons. onCreateView inflates the layout, lets ButterKnife
 * fill the annotated fields, then gives each button a handler. When a listener is set, the handler
 * sends an analytics event to the application's default tracker and then calls the matching
 * listener method. With no listener, a tap does nothing and sends no event.
 */
package za.co.caldatix.alvitix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alvitix.native_app.R;

import za.co.caldatix.alvitix.ETNApplication;

public class StartFragment extends BaseFragment {

    /**
     * These fields are package-private so the binder class in the same package can assign them;
     * the ids must match the ones that binder looks up.
     */
    @Bind(R.id.catch_btn)
    ImageButton catchButton;

    @Bind(R.id.feed_btn)
    ImageButton feedButton;

    @Bind(R.id.explore_btn)
    ImageButton exploreButton;

    
    /**
     * Read when a click happens rather than when the view is built, so a listener set after
     * onCreateView is still used.
     */
    public StartButtonListener listener;
    public void setStartButtonListener(StartButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_start, container, false);

        // Must run before the setOnClickListener calls below, because the button fields are null
        // until binding assigns them.
        ButterKnife.bind(this, layout);

        catchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Tracker t = ETNApplication.getDefaultTracker();
                    // All three handlers use the category "Generic" and differ only in the action
                    // string naming the chosen path; the event is sent before the listener is
                    // called.
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Generic")
                            .setAction("Catch A Ride (Path selection)")
                            .build());
                    listener.onStartCatchClicked();
                }
            }
        });
        
        feedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Tracker t = ETNApplication.getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Generic")
                            .setAction("Feed (Path selection)")
                            .build());
                    listener.onStartFeedClicked();
                }
            }
        });
        
        exploreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Tracker t = ETNApplication.getDefaultTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("Generic")
                            .setAction("Explore (Path selection)")
                            .build());
                    listener.onStartExploreClicked();
                }
            }
        });

        return layout;
    }

    public interface StartButtonListener {
        public void onStartCatchClicked();
        public void onStartExploreClicked();
        public void onStartFeedClicked();
    }
}
