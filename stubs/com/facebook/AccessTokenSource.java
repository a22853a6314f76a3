// Stand-in for the Facebook SDK's AccessTokenSource (com.facebook): where an access token came
// from. The stand-in sign-in gives its tokens as if from the web login.
package com.facebook;

public enum AccessTokenSource {
	WEB_VIEW
}
