// Stand-in for Fabric (io.fabric.sdk.android), which sets up its kits (here Crashlytics). The
// stand-in keeps the kits so that they can be looked up.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {

	private static Fabric singleton;

	private final Map<Class<? extends Kit>, Kit> kits = new HashMap<Class<? extends Kit>, Kit>();

	public static Fabric with(Context context, Kit... kits) {
		if (singleton == null) {
			singleton = new Fabric();
		}
		for (Kit kit : kits) {
			singleton.kits.put(kit.getClass(), kit);
		}
		return singleton;
	}

	public static <T extends Kit> T getKit(Class<T> type) {
		if (singleton == null) {
			throw new IllegalStateException("Must Initialize Fabric before using singleton()");
		}
		return type.cast(singleton.kits.get(type));
	}
}
