// Stand-in for Twitter Kit's TweetComposer (com.twitter.sdk.android.tweetcomposer). The composer
// is Android's share intent with the tweet text.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

public class TweetComposer {

	public static class Builder {

		private final Context context;
		private String text;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Intent createIntent() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return intent;
		}

		public void show() {
			context.startActivity(createIntent());
		}
	}
}
