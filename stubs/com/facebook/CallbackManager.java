// Stand-in for the Facebook SDK's CallbackManager (com.facebook), which the app feeds its activity
// results. The stand-in sign-in and share flows call their callbacks directly, so there is
// nothing pending here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

	/**
	 * Returns true when the result belonged to a pending Facebook request; the stand-in has none.
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {

		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
