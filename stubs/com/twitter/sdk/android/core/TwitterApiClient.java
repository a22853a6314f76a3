// Stand-in for Twitter Kit's TwitterApiClient (com.twitter.sdk.android.core): the Twitter API
// services for a session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {

	private final TwitterSession session;

	public TwitterApiClient(TwitterSession session) {
		this.session = session;
	}

	public AccountService getAccountService() {
		return new AccountService(session);
	}
}
