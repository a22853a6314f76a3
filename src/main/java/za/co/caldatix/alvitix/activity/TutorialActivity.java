/*
 * Shows the pages of TutorialPagerAdapter in a ViewPager with two indicator dots. On each page
 * selection, the listener marks the dot for the first page or for any later page, swaps the map
 * and list buttons in the action bar's custom view, and fades the done button in or out, recording
 * that in btnVisible. The done button closes the screen only while btnVisible is set; the action
 * bar's back view always closes it. ButterKnife binds the views in onCreate before initializeView
 * uses them.
 */
package za.co.caldatix.alvitix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalvito.view.TypefaceButton;
import com.alvitix.native_app.R;

import za.co.caldatix.alvitix.view.adapter.TutorialPagerAdapter;

public class TutorialActivity extends BaseActivity {

    @Bind(R.id.pageTutorials)
    ViewPager pager;
    @Bind(R.id.btnGotIt)
    TypefaceButton btnDone;
    @Bind(R.id.indicatorOne)
    ImageView indicatorOne;
    @Bind(R.id.indicatorTwo)
    ImageView indicatorTwo;

    private TutorialPagerAdapter adapter;

    private boolean btnVisible = false;

    /**
     * Set in the constructor so the value is in place before onCreate runs.
     */
    public TutorialActivity() {
        hideActionBar = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        // Binding must follow setContentView, because the required views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        initializeView();
    }

    private void initializeView() {
        setActionBarTitle("EXPLORE");
        setUpActionBar();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A faded button still takes clicks, so this flag keeps a tap on the hidden button
                // from closing the screen.
                if(btnVisible)
                    finish();
            }
        });
        // Starts fully transparent; no page-selected event arrives for the first page, so it stays
        // hidden until the pager moves.
        btnDone.setAlpha(0f);

        adapter = new TutorialPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0) {
                    indicatorOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_circle_s));
                    indicatorTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_circle));

                    // The custom view must contain btnViewList and btnViewMap; the first page
                    // shows the map button and later pages the list button.
                    getSupportActionBar().getCustomView().findViewById(R.id.btnViewList).setVisibility(View.GONE);
                    getSupportActionBar().getCustomView().findViewById(R.id.btnViewMap).setVisibility(View.VISIBLE);
                    setDoneButtonVisibility(false);
                }else {
                    indicatorTwo.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_circle_s));
                    indicatorOne.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_circle));
                    getSupportActionBar().getCustomView().findViewById(R.id.btnViewList).setVisibility(View.VISIBLE);
                    getSupportActionBar().getCustomView().findViewById(R.id.btnViewMap).setVisibility(View.GONE);
                    setDoneButtonVisibility(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setUpActionBar() {
        // getCustomView must return a view holding btnViewMap, btnFilterList and back, or one of
        // these calls throws on null.
        View bar = getSupportActionBar().getCustomView();
        bar.findViewById(R.id.btnViewMap).setVisibility(View.VISIBLE);
        bar.findViewById(R.id.btnFilterList).setVisibility(View.VISIBLE);

        bar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setDoneButtonVisibility(boolean visible){
        // Alpha is reset to 1 so the animation alone sets how opaque the button looks; fill before
        // and after hold its start and end values, so over 300 ms fading out ends at 0 and fading
        // in ends at 1.
        btnDone.setAlpha(1f);
        AlphaAnimation anim = new AlphaAnimation(visible ? 0f : 1f, !visible ? 0f : 1f);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setDuration(300);
        btnDone.startAnimation(anim);

        // Read by the click listener, which finishes only while this is true.
        btnVisible = visible;

    }
}
