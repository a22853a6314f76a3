// Stand-in for the Facebook SDK's Profile (com.facebook): the signed-in user's public profile.
// The stand-in sign-in sets it; the picture address comes from the setting
// "standin.facebook.picture" (a Java system property), by default the app's placeholder avatar.
package com.facebook;

import android.net.Uri;

import java.util.ArrayList;

public final class Profile {

	private static Profile currentProfile;

	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static Profile getCurrentProfile() {
		return currentProfile;
	}

	/**
	 * Makes the profile current and tells every started ProfileTracker.
	 */
	public static void setCurrentProfile(Profile profile) {
		Profile oldProfile = currentProfile;
		currentProfile = profile;
		for (ProfileTracker tracker : new ArrayList<ProfileTracker>(ProfileTracker.trackers)) {
			tracker.onCurrentProfileChanged(oldProfile, profile);
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getProfilePictureUri(int width, int height) {
		String base = System.getProperty("standin.facebook.picture", "android.resource://com.alvitix.native_app/drawable/avatar");
		return Uri.parse(base).buildUpon()
				.appendQueryParameter("width", String.valueOf(width))
				.appendQueryParameter("height", String.valueOf(height))
				.build();
	}
}
