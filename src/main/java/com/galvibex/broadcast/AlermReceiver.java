/*
 * When an alarm broadcast arrives, reads the title and clock_voice extras and posts a notification
 * that shows the title and opens MainActivity when tapped. Every notification uses the same id and
 * the same PendingIntent request code. As a result, a new alarm replaces any of its notifications
 * still shown instead of stacking.
 */
package com.galvibex.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.galvibex.my_note.MainActivity;
import com.galvibex.my_note.R;

public class AlermReceiver extends BroadcastReceiver {
	private String clock_voice = "";
	private String title = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		this.clock_voice = intent.getStringExtra("clock_voice");
		this.title = intent.getStringExtra("title");

		// 新建intent
		final Intent intent1 = new Intent(context, MainActivity.class);
		// BROUGHT_TO_FRONT is set here without NEW_TASK, even though the intent is fired later
		// from a notification.
		intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// PendingIntent用于封装Intent
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

		// 获取notiffication
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// 新建notification
		Notification mNotification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.app_icon).setAutoCancel(true)
				.setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL).setTicker(title).setLights(Color.BLUE, 10000, 0)
				.build();
		// Title, text and tap target are attached after build(), through the deprecated
		// setLatestEventInfo call.
		mNotification.setLatestEventInfo(context, "事记", title, pendingIntent);
		// The drawable resource id doubles as the notification id, so each call overwrites the
		// previous notification.
		mNotificationManager.notify(R.drawable.app_icon, mNotification);

	}
}
