// Stand-in for the Crashlytics kit (com.crashlytics.android): crash reporting cannot be had here;
// its core writes what it is given to the log.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	public final CrashlyticsCore core = new CrashlyticsCore();

	/**
	 * The kit that Fabric.with set up.
	 */
	public static Crashlytics getInstance() {
		return Fabric.getKit(Crashlytics.class);
	}
}
