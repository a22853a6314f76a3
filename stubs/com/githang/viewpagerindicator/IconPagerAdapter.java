// Stand-in for IconPagerAdapter of the icon tab page indicator (com.githang.viewpagerindicator):
// the pager adapter gives the tab icon of each page.
package com.githang.viewpagerindicator;

public interface IconPagerAdapter {

	/**
	 * Drawable resource of the page's tab icon; a state list shows the selected state.
	 */
	int getIconResId(int index);

	int getCount();
}
