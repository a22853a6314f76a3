// Stand-in for the Facebook SDK's LoginManager (com.facebook.login). Facebook sign-in cannot be
// had here, so logInWithReadPermissions signs in a local user: id and name come from the settings
// "standin.facebook.id" and "standin.facebook.name" (Java system properties), with a fresh random
// access token each time. As the real flow ends in the callback manager, the result arrives later
// on the main thread: the Profile is made current, then the registered callback gets a
// LoginResult.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

	private static LoginManager instance;

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * The callback replaces any registered before.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final String id = System.getProperty("standin.facebook.id", "100000000000001");
		final String name = System.getProperty("standin.facebook.name", "Local User");
		final AccessToken accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""), id, AccessTokenSource.WEB_VIEW);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Profile.setCurrentProfile(new Profile(id, name));
				if (callback != null) {
					callback.onSuccess(new LoginResult(accessToken));
				}
			}
		});
	}
}
