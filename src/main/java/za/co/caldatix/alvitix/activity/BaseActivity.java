/*
 * Shared activity base that builds a custom action bar from an ActionBarConfiguration, tracks
 * whether the activity is resumed, and hides the soft keyboard when a touch ends outside a focused
 * text field. onCreate first applies an empty configuration, and subclasses then call
 * setUpActionBar again with their own. The custom view is inflated on the first call that shows
 * the bar and reused after that. Subclasses clear hideActionBar before onCreate to show the bar;
 * otherwise it is hidden. onCreate also obtains the LocationLookupService instance with this
 * context.
 */
package za.co.caldatix.alvitix.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvito.view.TypefaceAutoCompleteTextView;
import com.jalvito.view.TypefaceEditText;
import com.alvitix.native_app.R;

import za.co.caldatix.alvitix.model.ActionBarConfiguration;
import za.co.caldatix.alvitix.service.LocationLookupService;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Set only when the custom bar is first inflated, so setActionBarTitle requires the bar to
	 * have been shown at least once.
	 */
	private TextView actionBarTitle;
	/**
	 * True between onResume and onPause.
	 */
	private boolean isAlive = false;
	protected boolean hideActionBar = true;
	private ActionBarConfiguration actionBarConfiguration = new ActionBarConfiguration.Builder().title("EXPLORE THE NIGHT").build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("LIFECYCLE", "onCreate :: " + getClass().getSimpleName());

		setUpActionBar(new ActionBarConfiguration.Builder().build());
		LocationLookupService.getInstance(this); //instantiate the location lookup service
	}

	public void setUpActionBar(ActionBarConfiguration config) {
		actionBarConfiguration = config;
		Log.e("LIFECYCLE", "setUpActionBar :: " + getClass().getSimpleName());
		// When the bar is hidden, the config is only stored and no custom view work happens.
		if (!hideActionBar) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view;
			// Installs the custom view only once; later calls reuse it, so the actionBarTitle
			// found on the first call stays valid.
			if (getSupportActionBar().getCustomView() == null) {
				view = inflator.inflate(R.layout.actionbar_layout, null);
				ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
				getSupportActionBar().setCustomView(view, layout);
				actionBarTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.text);
			} else {
				view = getSupportActionBar().getCustomView();
			}

			actionBarTitle.setText(config.getTitle());

			// Each of the six buttons is shown or hidden from its visible flag and given its
			// listener. The config must supply every button configuration, since each getter's
			// result is dereferenced.
			view.findViewById(R.id.btnViewMap).setVisibility(config.getViewMapConfig().isVisible() ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.btnViewMap).setOnClickListener(config.getViewMapConfig().getClickListener());

			view.findViewById(R.id.btnViewList).setVisibility(config.getViewListConfig().isVisible() ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.btnViewList).setOnClickListener(config.getViewListConfig().getClickListener());

			view.findViewById(R.id.btnFilterList).setVisibility(config.getFilterConfig().isVisible() ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.btnFilterList).setOnClickListener(config.getFilterConfig().getClickListener());

			view.findViewById(R.id.btnContribute).setVisibility(config.getContributeConfig().isVisible() ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.btnContribute).setOnClickListener(config.getContributeConfig().getClickListener());

			view.findViewById(R.id.btnActionText).setVisibility(config.getActionTextConfig().isVisible() ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.btnActionText).setOnClickListener(config.getActionTextConfig().getClickListener());

			view.findViewById(R.id.back).setVisibility(config.getBackConfig().isVisible() ? View.VISIBLE : View.GONE);
			view.findViewById(R.id.back).setOnClickListener(config.getBackConfig().getClickListener());

            ((Toolbar)getSupportActionBar().getCustomView().getParent()).setContentInsetsAbsolute(0, 0);

			getSupportActionBar().show();
		} else
			getSupportActionBar().hide();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isAlive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isAlive = true;
	}

	public boolean isAlive() {
		// A finishing activity counts as not alive even while still resumed.
		return isFinishing() ? false : isAlive;
	}

	protected void setActionBarTitle(String title) {
		actionBarTitle.setText(title);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is dispatched first, so a tap on another field moves focus before the focused
		// view is read below.
		boolean handleReturn = super.dispatchTouchEvent(ev);

		View view = getCurrentFocus();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (view instanceof EditText || view instanceof TypefaceEditText || view instanceof TypefaceAutoCompleteTextView) {
			View innerView = getCurrentFocus();

			// The keyboard is hidden only on ACTION_UP, and only when the touch point lies outside
			// the focused field's rectangle.
			if (ev.getAction() == MotionEvent.ACTION_UP && !getLocationOnScreen(innerView).contains(x, y)) {

				InputMethodManager input = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				input.hideSoftInputFromWindow(getWindow()
						.getCurrentFocus().getWindowToken(), 0);

			}
		}

		return handleReturn;
	}

	/**
	 * Builds the view's bounds from its top-left screen position plus its width and height; a
	 * 200x50 view at (10, 300) gives left 10, top 300, right 210, bottom 350.
	 */
	protected Rect getLocationOnScreen(View mEditText) {
		Rect mRect = new Rect();
		int[] location = new int[2];

		mEditText.getLocationOnScreen(location);

		mRect.left = location[0];
		mRect.top = location[1];
		mRect.right = location[0] + mEditText.getWidth();
		mRect.bottom = location[1] + mEditText.getHeight();

		return mRect;
	}
}
