/*
 * Holds a pager page's fragment and icons; the fragment is either created from a class or supplied
 * directly.
 */
package com.alvitix.native_app.model;

import android.util.Log;

import za.co.caldatix.alvitix.fragment.BaseFragment;

public class MainPagerItem {
    private BaseFragment instance;
    public int icon;
    public int iconStart;

    /**
     * The class needs a public no-argument constructor. If creation fails, the error is logged and
     * the previous instance is kept. A null class changes nothing.
     */
    public void setClass(Class<? extends BaseFragment> clazz) {
        if (clazz != null) try {
            instance = clazz.newInstance();
            instance.setRetainInstance(true);
        } catch (Exception e) {
            Log.e("INSTANCE", "Failed to create an instance of " + clazz.getName());
        }
    }

    public void setInstance(BaseFragment instance) {
        this.instance = instance;
    }

    public BaseFragment getFragmentInstance() {
        return instance;
    }
}
