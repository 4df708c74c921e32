/*
 * Posts or cancels the app's single notification and gives the screens small shared helpers: a
 * clock check against a minute range, typeface and icon choice, time formatting and launching
 * another app. showNotification always posts under NOTIFICATION_ID, so a status and an alert
 * replace each other rather than stack.
 */
package com.braromex.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.braromex.broadcastreceiver.CloseNotificationBroadcast;
import com.braromex.callblocker.R;
import com.braromex.callblocker.screen.PaddyInitActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationHelper {

	/**
	 * The one notification id of the app: the status and the alert take each other's place.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Sent when the alert is dismissed; CloseNotificationBroadcast is registered for it.
	 */
	public static final String ACTION_CLOSE_NOTIFICATION = "com.braromex.callblocker.CLOSE_NOTIFICATION";

	/**
	 * show false cancels the notification. alert false posts the standing status; alert true
	 * posts a dismissable notice whose dismissal brings the status back; its tap opens the page of
	 * PaddyApplication.notificationPage (1 blocked calls, 0 blocked SMS).
	 */
	public static void showNotification(boolean show, boolean alert, Context context, String title, String text) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (!show) {
			manager.cancel(NOTIFICATION_ID);
			return;
		}
		Intent main = new Intent(context, PaddyInitActivity.class);
		// Only the alert carries the action extra; tapping the standing status opens
		// PaddyInitActivity without one.
		if (alert)
			main.putExtra("action", PaddyApplication.notificationPage == 1 ? "call" : "sms");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so a tap follows the latest post.
		PendingIntent open = PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_blacklist_1)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(open);
		if (alert) {
			Intent close = new Intent(ACTION_CLOSE_NOTIFICATION);
			close.setClass(context, CloseNotificationBroadcast.class);
			// Auto-cancel clears the alert on tap; the delete intent, aimed at
			// CloseNotificationBroadcast by class, runs when the user dismisses it.
			builder.setAutoCancel(true).setDeleteIntent(PendingIntent.getBroadcast(context, 0,
					close, PendingIntent.FLAG_UPDATE_CURRENT));
		} else {
			builder.setOngoing(true);
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * Minutes since midnight; a range whose end comes before its start runs over midnight.
	 */
	public static boolean isInTimeRange(int startMinutes, int endMinutes) {
		Calendar now = Calendar.getInstance();
		// Counts minutes since midnight: at 23:30 this is 23 * 60 + 30 = 1410, and a range of 1380
		// to 60 takes the wrap branch, where 1410 >= 1380 gives true.
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Start is inclusive and end exclusive, so equal bounds match no minute.
		if (startMinutes <= endMinutes)
			return startMinutes <= minutes && minutes < endMinutes;
		return minutes >= startMinutes || minutes < endMinutes;
	}

	public static void applyFont(TextView... views) {
		for (TextView view : views) {
			view.setTypeface(PaddyApplication.fontLight);
		}
	}

	public static int pickIcon(int[] ids, int position) {
		// With three ids, position 7 picks ids[1]; an empty array throws ArithmeticException.
		return ids[position % ids.length];
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(millis));
	}

	public static String formatRelativeTime(long millis, Context context) {
		return DateUtils.getRelativeTimeSpanString(context, millis).toString();
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Null when the package is absent or has no launcher activity; then nothing starts.
		if (intent != null)
			context.startActivity(intent);
	}
}
