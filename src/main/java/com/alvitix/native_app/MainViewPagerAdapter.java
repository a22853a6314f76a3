/*
 * Feeds a ViewPager and its icon indicator from a list of MainPagerItem: each position gives the
 * item's fragment, the fragment's simple class name as title, and one of two icon resources.
 * setItems and setStartIcons call notifyDataSetChanged so pager and indicator refresh. items must
 * be set before the pager asks for the count.
 */
package com.alvitix.native_app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.githang.viewpagerindicator.IconPagerAdapter;
import com.alvitix.native_app.model.MainPagerItem;

import java.util.List;

public class MainViewPagerAdapter extends FragmentStatePagerAdapter implements
		IconPagerAdapter {

	public List<MainPagerItem> items;
	
	private boolean startIcons = true;
	
	public void setItems(List<MainPagerItem> i){
		items = i;
		
		notifyDataSetChanged();
	}

	public MainViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void setStartIcons(boolean start){
		startIcons = start;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return items.get(position).getFragmentInstance();
	}
	
	public MainPagerItem getItemObject(int position){
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public CharSequence getPageTitle(int index) {
		return items.get(index).getFragmentInstance().getClass()
				.getSimpleName();
	}

	@Override
	public int getIconResId(int index) {
		// With the default true the start icon is shown; false switches every page to its other
		// icon.
		return startIcons ? items.get(index).iconStart : items.get(index).icon;
	}

}
