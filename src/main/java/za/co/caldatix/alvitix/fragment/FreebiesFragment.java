/*
 * Presents freebie choices as buttons with captions, and disables and dims each choice whose
 * Freebie is null. setFreebies can be called before or after onCreateView. It stores the values
 * and, if the views already exist, restyles them at once, while onCreateView applies the same
 * styling from whatever was stored. Click handlers read the fields when the click happens, so the
 * listener receives the Freebie current at that moment.
 */
package za.co.caldatix.alvitix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.model.Freebie;

public class FreebiesFragment extends BaseFragment {
    
    public FreebiesButtonListener listener;
    public void setButtonListener(FreebiesButtonListener listener) {
        this.listener = listener;
    }

    /**
     * A null entry means that choice is not offered: its button is disabled and drawn at 0.25
     * alpha, and its caption is dimmed to match.
     */
    Freebie mb, itunes, ticket;
    public void setFreebies(Freebie mb, Freebie itunes, Freebie ticket) {

        this.mb = mb;
        this.itunes = itunes;
        this.ticket = ticket;

        // The view fields stay null until onCreateView looks them up, so each one is checked
        // first; before that only the stored values change. Only the enabled state and alpha
        // change here, and caption text is set only in onCreateView.
        if (mbButton != null) {
            mbButton.setEnabled(mb != null);
            mbButton.setAlpha(mb != null ? 1f : 0.25f);
        }

        if (mbText != null) {
            mbText.setAlpha(mb != null ? 1f : 0.25f);
        }

        if (itunesButton != null) {
            itunesButton.setEnabled(itunes != null);
            itunesButton.setAlpha(itunes != null ? 1f : 0.25f);
        }

        if (itunesText != null) {
            itunesText.setAlpha(itunes != null ? 1f : 0.25f);
        }

        if (ticketButton != null) {
            ticketButton.setEnabled(ticket != null);
            ticketButton.setAlpha(ticket != null ? 1f : 0.25f);
        }

        if (ticketText != null) {
            ticketText.setAlpha(ticket != null ? 1f : 0.25f);
        }

    }

    /**
     * Null until looked up in onCreateView, which setFreebies relies on when it skips restyling.
     */
    ImageButton mbButton, itunesButton, ticketButton;
    TextView mbText, itunesText, ticketText;

    LinearLayout noThanks;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_freebies, container, false);

        mbText= (TextView) layout.findViewById(R.id.mb_text);

        mbButton = (ImageButton) layout.findViewById(R.id.mb);
        mbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMBClicked(mb);
                }
            }
        });

        itunesText = (TextView) layout.findViewById(R.id.itunes_text);

        itunesButton = (ImageButton) layout.findViewById(R.id.itunes);
        itunesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onITunesClicked(itunes);
                }
            }
        });

        // Reapplies the state from the stored values, so freebies set before the view existed
        // still take effect. For example, with mb null and itunes set, the mb button is disabled
        // at 0.25 alpha and the itunes button is enabled at 1.
        mbButton.setEnabled(mb != null);
        mbButton.setAlpha(mb != null ? 1f : 0.25f);
        mbText.setAlpha(mb != null ? 1f : 0.25f);
        // The caption takes the Freebie title only when a Freebie is present; otherwise the
        // layout's own text stays, dimmed.
        if (mb != null) {
            mbText.setText(mb.title);
        }

        itunesButton.setEnabled(itunes != null);
        itunesButton.setAlpha(itunes != null ? 1f : 0.25f);
        itunesText.setAlpha(itunes != null ? 1f : 0.25f);
        if (itunes != null) {
            itunesText.setText(itunes.title);
        }

        noThanks = (LinearLayout) layout.findViewById(R.id.no_thanks);
        noThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return layout;
    }

    public interface FreebiesButtonListener {
        public void onMBClicked(Freebie mb);
        public void onITunesClicked(Freebie itunes);
        public void onTicketClicked(Freebie ticket);
    }
}
