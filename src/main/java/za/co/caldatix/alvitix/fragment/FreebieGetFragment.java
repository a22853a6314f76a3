/*
 * Shows a form for claiming a chosen freebie. The user picks a network when needed and enters a
 * phone number; the choice is then passed to a listener. For "data" freebies, the spinner lists
 * the providers plus a trailing hint entry, which the adapter leaves out of its count. OK stays
 * disabled until a type counts as selected and the number has at least 10 characters, and
 * showOkBtn and hideOkBtn fade it in and out. setFreebie must be called before the view is
 * created, because onCreateView reads the freebie's title, type and providers.
 */
package za.co.caldatix.alvitix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvitix.native_app.R;
import com.alvitix.native_app.model.Freebie;

import java.util.ArrayList;
import java.util.List;

public class FreebieGetFragment extends BaseFragment
{
    public interface FreebieGetButtonListener
    {
        void onOkClicked(Freebie freebie, String phone);
        void onCancelClicked();
    }

    /**
     * The spinner shows the selected item even when that item is past getCount. This lets the hint
     * appear in the closed spinner while the dropdown lists only the real providers.
     */
    public class HintAdapter extends ArrayAdapter<Freebie.Provider>
    {
        public HintAdapter(Context theContext, int resourceId, List<Freebie.Provider> list)
        {
            super(theContext, resourceId, android.R.id.text1, list);
        }

        // The last item is the hint and is left out of the count
        @Override
        public int getCount()
        {
            int count = super.getCount();
            // For example, providers A and B give the list [A, B, hint] and a count of 2. An empty
            // list stays at 0 instead of going negative.
            return count > 0 ? count - 1 : count;
        }
    }

    public FreebieGetButtonListener listener;

    LinearLayout okBtn;
    LinearLayout cancelBtn;
    EditText phone;
    Spinner type;

    TextView title;
    TextView badgeText;
    ImageView badge;

    Freebie freebie;

    HintAdapter dataAdapter;

    /**
     * The length before the latest edit, so OK is hidden only when the text drops from 10 or more
     * to below 10.
     */
    int lastSize = 0;
    boolean typeSelected = false;

    public FreebieGetFragment() {}

    /**
     * The current fade. It is kept so that a new fade can start from the alpha where the running
     * one is.
     */
    AlphaAnimation anim;

    public void setButtonListener(FreebieGetButtonListener buttonListener)
    {
        listener = buttonListener;
    }

    public void setFreebie(Freebie freebie)
    {
        this.freebie = freebie;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_freebie_get, container, false);

        okBtn = (LinearLayout) layout.findViewById(R.id.ok);
        cancelBtn = (LinearLayout) layout.findViewById(R.id.cancel);
        phone = (EditText) layout.findViewById(R.id.phone);
        type = (Spinner) layout.findViewById(R.id.type);
        title = (TextView) layout.findViewById(R.id.title);
        badgeText = (TextView) layout.findViewById(R.id.badge_text);
        badge = (ImageView) layout.findViewById(R.id.badge);


        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(listener != null) listener.onCancelClicked();
            }
        });


        // freebie must be non-null here, which is why setFreebie has to come first.
        title.setText("YOU CHOSE " + freebie.title);
        badgeText.setText(freebie.title);


        if(freebie.type.equals("data"))
        {
            List<Freebie.Provider> pr = new ArrayList<>();
            pr.addAll(freebie.providers);
            Freebie.Provider hint = new Freebie.Provider();
            hint.name = "CHOOSE YOUR NETWORK";
            pr.add(hint);

                dataAdapter = new HintAdapter(getActivity(), R.layout.freebie_spinner_item, pr);
                dataAdapter.setDropDownViewResource(R.layout.freebie_spinner_dropdown_item);
                type.setAdapter(dataAdapter);
                // Selects index getCount(), one past the visible items, which is the hint entry.
                type.setSelection(dataAdapter.getCount());

                badge.setImageResource(R.drawable.freebie_mb);

        }
        else if(freebie.type.equals("itunes"))
        {
            type.setVisibility(View.GONE);
            badge.setImageResource(R.drawable.freebie_itunes);
        }

        // Only the itunes branch hides the spinner. When the freebie also has no providers, no
        // choice is needed and the number alone decides whether OK appears.
        if(type.getVisibility() != View.VISIBLE && freebie.providers.size() == 0)
        {
            // No selection needed
            typeSelected = true;
        }

        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Selecting a network counts as a chosen type; OK appears at once if the number is
                // already long enough. The hint, one past the visible items, is selected on the
                // first layout and is no choice.
                if(position >= parent.getCount()) return;
                typeSelected = true;
                if(phone.getText().length() >= 10) showOkBtn();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // OK starts disabled at quarter opacity, the same level hideOkBtn fades to.
        okBtn.setEnabled(false);
        okBtn.setAlpha(0.25f);

        phone.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s)
            {
                if (typeSelected)
                {
                    // The isEnabled checks stop each further keystroke above 10 characters from
                    // restarting the fade.
                    if (s.length() >= 10 && !okBtn.isEnabled()) {
                        showOkBtn();
                    } else if (lastSize >= 10 && s.length() < 10 && okBtn.isEnabled()) {
                        hideOkBtn();
                    }
                }

                // Updated even before a type is selected, so lastSize always holds the real
                // previous length.
                lastSize = s.length();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the keyboard before handing over the number; it needs the fragment to be
                // attached to an activity.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
                if(listener != null) listener.onOkClicked(freebie, phone.getText().toString());
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) listener.onCancelClicked();
            }
        });

        return layout;
    }

    public void showOkBtn()
    {
        okBtn.setEnabled(true);

        // When a fade is still running, the new one starts from its current alpha so the button
        // doesn't jump. For example, halfway through a 400 ms hide from 1.0 to 0.25, the read
        // alpha is 0.625.
        float alpha = 0.25f;
        if(anim != null && !anim.hasEnded())
        {
            Transformation trans = new Transformation();
            anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), trans);
            alpha = trans.getAlpha();
            anim.cancel();
        }

        anim = new AlphaAnimation(alpha, 1.0f);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Animation alpha is multiplied by the view's own alpha, so the view's 0.25 is
                // raised to 1 first; otherwise the fade could never pass 0.25.
                okBtn.setAlpha(1.f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}
        });
        anim.setDuration(400);
        // Keeps the final alpha after the animation ends; without it, the button would snap back
        // to the view's own alpha.
        anim.setFillAfter(true);
        okBtn.startAnimation(anim);
    }

    public void hideOkBtn()
    {
        // The button is disabled at once, before the fade finishes, so it can't be clicked while
        // it dims.
        okBtn.setEnabled(false);

        float alpha = 1.0f;
        if(anim != null && !anim.hasEnded())
        {
            Transformation trans = new Transformation();
            anim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), trans);
            alpha = trans.getAlpha();
            anim.cancel();
        }

        // The view's own alpha stays at 1 after a show, so the dimmed 0.25 look comes only from
        // this animation and its fill-after setting.
        anim = new AlphaAnimation(alpha, 0.25f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        okBtn.startAnimation(anim);
    }

}
