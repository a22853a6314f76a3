/*
 * Handles a GCM intent on the IntentService worker thread after a wakeful broadcast receiver has
 * taken a wake lock. The message type is read through GoogleCloudMessaging, plain data messages go
 * to onMessage with the application context, and the wake lock is then released. onMessage,
 * onDeletedMessages and onError only write to the log. Two static helpers build and post a
 * notification under one fixed id, rebuilding it without vibration when posting throws a
 * SecurityException.
 */
package com.alvitix.native_app;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import za.co.caldatix.alvitix.ETNApplication;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * When the service is finished, it calls {@code completeWakefulIntent()} to
 * release the wake lock.
 */
public class GcmIntentService extends IntentService {
	private static final String TAG = "GCMIntentService";
	/**
	 * Every notify call uses this id, so a new notification replaces the one already shown instead
	 * of stacking.
	 */
	private static int NOTIFICATION_ID = 9436;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Send-error and deleted-messages types, and a null type, skip onMessage and go straight
		// to releasing the wake lock.
		if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

			onMessage(ETNApplication.getContext(), intent);
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
	}

	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	/**
	 * Looks only at the most recent running task: returns true when its top activity belongs to
	 * another package, false when it belongs to this app or the list is empty.
	 */
	private boolean isApplicationBroughtToBackground(Context ctx) {
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(ctx.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	private static void generateNotification(Context context, String message) {
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// DEFAULT_ALL includes vibration, which needs the vibrate permission; without it notify
		// throws SecurityException, and the notification is rebuilt with only lights and sound and
		// posted under the same id.
		try {
			notificationManager.notify(NOTIFICATION_ID, buildNotification(context, message, true));
		} catch (SecurityException e) {
			notificationManager.notify(NOTIFICATION_ID, buildNotification(context, message, false));
		}
	}

	private static Notification buildNotification(Context context,
			String message, boolean vibrate) {
		// create the builder and apply everything we have for the notification
		int smallIconRes = R.drawable.ic_launcher;

		// Ongoing keeps the notification from being swiped away, while auto-cancel still removes
		// it when tapped; the big-text style shows the whole message when expanded.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context)
				.setLargeIcon(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.ic_launcher)).setSmallIcon(smallIconRes)

				.setDefaults(!vibrate ? Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND : Notification.DEFAULT_ALL)

				.setContentTitle(context.getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message)
				.setOngoing(true)
				.setAutoCancel(true);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);

		return builder.getNotification();
	}
}
