// Stand-in for the Facebook SDK's ProfileTracker (com.facebook): told when the current Profile
// changes, from construction (or startTracking) until stopTracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

	static final List<ProfileTracker> trackers = new ArrayList<ProfileTracker>();

	public ProfileTracker() {
		startTracking();
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void startTracking() {
		if (!trackers.contains(this)) {
			trackers.add(this);
		}
	}

	public void stopTracking() {
		trackers.remove(this);
	}
}
