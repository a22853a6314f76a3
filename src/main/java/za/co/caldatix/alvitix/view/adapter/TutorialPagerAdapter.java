/*
 * Supplies a ViewPager with one view per TutorialPage constant: instantiateItem inflates the
 * page's layout into the container and returns that view as the page key, destroyItem removes it
 * again, and isViewFromObject matches the two by identity.
 */
package za.co.caldatix.alvitix.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import za.co.caldatix.alvitix.model.TutorialPage;

/**
 * One page per TutorialPage, in enum order, each inflated from the page's layout.
 */
public class TutorialPagerAdapter extends PagerAdapter {

    private Context context;

    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // values() lists constants in declaration order, so position 0 is the first constant;
        // getCount bounds the position.
        TutorialPage page = TutorialPage.values()[position];
        View layout = LayoutInflater.from(context).inflate(page.getLayout(), collection, false);
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return TutorialPage.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
