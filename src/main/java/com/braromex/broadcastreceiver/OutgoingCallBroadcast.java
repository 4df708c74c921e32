/*
 * Ignores every broadcast it receives, and its public enabled flag starts true and is read nowhere
 * in this class.
 */
package com.braromex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cuộc gọi hiện tại
 */
public class OutgoingCallBroadcast extends BroadcastReceiver {

	public boolean enabled = true;

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
