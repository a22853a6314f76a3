// Stand-in for the Facebook SDK's AccessToken (com.facebook): the token of a signed-in user.
package com.facebook;

public final class AccessToken {

	private final String token;
	private final String userId;
	private final AccessTokenSource source;

	public AccessToken(String token, String userId, AccessTokenSource source) {
		this.token = token;
		this.userId = userId;
		this.source = source;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public AccessTokenSource getSource() {
		return source;
	}
}
