// Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget). Facebook sharing cannot
// be had here, so show writes the content to the log and, as the real flow ends in the callback
// manager, reports success to the registered callback later on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	private static final String TAG = "ShareDialog";

	public enum Mode {
		AUTOMATIC
	}

	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content, Mode mode) {
		Log.i(TAG, "Shared: " + content.getContentTitle() + " " + content.getContentUrl() + " " + content.getContentDescription());

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(new Sharer.Result());
				}
			}
		});
	}
}
