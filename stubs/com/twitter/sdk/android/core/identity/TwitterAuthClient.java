// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity). Twitter
// sign-in cannot be had here, so authorize signs in a local user: id and screen name come from the
// settings "standin.twitter.id" and "standin.twitter.screen_name" (Java system properties), with a
// fresh random token and secret each time. As the real flow ends in onActivityResult, the session
// arrives later on the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

	public void authorize(Activity activity, final Callback<TwitterSession> callback) {
		TwitterAuthToken authToken = new TwitterAuthToken(UUID.randomUUID().toString().replace("-", ""),
				UUID.randomUUID().toString().replace("-", ""));
		final TwitterSession session = new TwitterSession(authToken,
				Long.parseLong(System.getProperty("standin.twitter.id", "1000000000001")),
				System.getProperty("standin.twitter.screen_name", "localuser"));

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.success(new Result<TwitterSession>(session));
			}
		});
	}

	/**
	 * The stand-in sign-in does not go through an activity, so there is no result to take.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
