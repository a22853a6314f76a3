/*
 * Shows the confirmation screen for a freebie that has been sent. The host calls setFreebie and
 * setPhoneNumber before the view is created. onCreateView then fills the title, the phone text and
 * the badge image from those stored fields, and the OK control reports back through the listener.
 * The setters only store values, so calling them after the view exists does not change what is
 * shown.
 */
package za.co.caldatix.alvitix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.model.Freebie;

public class FreebieSentFragment extends BaseFragment {

    TextView badgeText, badgeText2;
    ImageView badge;
    
    public FreebieSentButtonListener listener;
    public void setButtonListener(FreebieSentButtonListener listener) {
        this.listener = listener;
    }

    Freebie freebie;
    public void setFreebie(Freebie freebie) {
        this.freebie = freebie;
    }

    String phone;
    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_freebie_sent, container, false);

        LinearLayout okBtn = (LinearLayout) layout.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClicked();
                }
            }
        });

        badgeText = (TextView) layout.findViewById(R.id.badge_text);
        badgeText2 = (TextView) layout.findViewById(R.id.badge_text2);
        badge = (ImageView) layout.findViewById(R.id.badge);

        // freebie must be set before onCreateView runs, because it is read here and below with no
        // null check.
        badgeText.setText(freebie.title);
        badgeText2.setText(phone);

        // Only the types "data" and "itunes" choose a badge image; any other type leaves whatever
        // image the layout declares.
        if (freebie.type.equals("data")) {
            badge.setImageResource(R.drawable.freebie_mb);
        } else if (freebie.type.equals("itunes")) {
            badge.setImageResource(R.drawable.freebie_itunes);
        }

        return layout;
    }

    public interface FreebieSentButtonListener {
        public void onOkClicked();
    }
}
