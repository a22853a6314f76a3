// Stand-in for CrashlyticsCore (com.crashlytics.android.core): log writes the message to the
// Android log instead of a crash report.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

	private static final String TAG = "CrashlyticsCore";

	public void log(String msg) {
		Log.i(TAG, msg);
	}
}
