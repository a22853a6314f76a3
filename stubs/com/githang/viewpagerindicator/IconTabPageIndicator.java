// Stand-in for IconTabPageIndicator (com.githang.viewpagerindicator): a tab bar bound to a
// ViewPager with one icon tab per page, the icons from the pager's IconPagerAdapter.
package com.githang.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The tabs share the width equally. Tapping a tab moves the pager to its page, and calls the
 * OnTabReselectedListener when the pager was already on that page. The tab of the selected page
 * is in the selected state. As in the library, the indicator is the pager's page-change listener:
 * onPageSelected moves the pager to the page and passes the call on to the listener set with
 * setOnPageChangeListener.
 */
public class IconTabPageIndicator extends LinearLayout {

	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private OnTabReselectedListener tabReselectedListener;
	private int selectedTabIndex;

	private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (listener != null) {
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			IconTabPageIndicator.this.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (listener != null) {
				listener.onPageScrollStateChanged(state);
			}
		}
	};

	private final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int oldSelected = viewPager.getCurrentItem();
			int newSelected = indexOfChild(view);
			viewPager.setCurrentItem(newSelected);
			if (oldSelected == newSelected && tabReselectedListener != null) {
				tabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	public IconTabPageIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public IconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds the tabs from the pager's adapter, which must be an IconPagerAdapter and already set.
	 */
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pagerListener);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(pagerListener);
		selectedTabIndex = viewPager.getCurrentItem();
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs, with the icons the adapter gives now, and selects the selected tab again
	 * through setCurrentItem.
	 */
	public void notifyDataSetChanged() {
		removeAllViews();
		IconPagerAdapter adapter = (IconPagerAdapter) viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView tab = new ImageView(getContext());
			tab.setImageResource(adapter.getIconResId(i));
			tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			tab.setFocusable(true);
			tab.setOnClickListener(tabClickListener);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		if (selectedTabIndex >= adapter.getCount()) {
			selectedTabIndex = adapter.getCount() - 1;
		}
		setCurrentItem(selectedTabIndex);
	}

	/**
	 * Moves the pager to the page and selects its tab.
	 */
	public void setCurrentItem(int item) {
		selectedTabIndex = item;
		viewPager.setCurrentItem(item);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
	}

	/**
	 * The pager's page-change call, public as in the library: setCurrentItem(position) (which
	 * moves the pager if it is on another page), then the listener's onPageSelected.
	 */
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		tabReselectedListener = listener;
	}
}
