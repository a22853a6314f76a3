// Stand-in for Twitter Kit's AccountService (com.twitter.sdk.android.core.services). The Twitter
// API cannot be had here, so verifyCredentials answers the session's local user later on the main
// thread: name and profile image address come from the settings "standin.twitter.name" and
// "standin.twitter.image" (Java system properties), the image by default the app's placeholder avatar.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

	private final TwitterSession session;

	public AccountService(TwitterSession session) {
		this.session = session;
	}

	public void verifyCredentials(Boolean includeEntities, Boolean skipStatus, final Callback<User> cb) {
		final User user = new User(System.getProperty("standin.twitter.name", "Local User"),
				System.getProperty("standin.twitter.image", "android.resource://com.alvitix.native_app/drawable/avatar"));

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.success(new Result<User>(user));
			}
		});
	}
}
