// Stand-in for Google Analytics' tracker: logs each hit (category, action, label, value) instead of sending it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private static final String TAG = "Tracker";

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, trackingId + " " + params.get(HitBuilders.HIT_TYPE)
                + ": category=" + params.get(HitBuilders.CATEGORY)
                + ", action=" + params.get(HitBuilders.ACTION)
                + ", label=" + params.get(HitBuilders.LABEL)
                + ", value=" + params.get(HitBuilders.VALUE));
    }
}
