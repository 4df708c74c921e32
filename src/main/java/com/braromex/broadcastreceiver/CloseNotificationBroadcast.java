/*
 * Answers any broadcast it receives by posting the app's notification again, with the app name as
 * title and the enable string as text.
 */
package com.braromex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braromex.callblocker.R;
import com.braromex.utils.NotificationHelper;

public class CloseNotificationBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationHelper.showNotification(true, false, context, context.getString(R.string.paddy_app_name), context.getString(R.string.enable));
	}

}
