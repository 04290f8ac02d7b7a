/*
 * Starts ClockService for the broadcast_start_alterservice action and stops it for
 * broadcast_stop_alterservice. Any other action does nothing.
 */
package com.galvibex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvibex.service.ClockService;

public class SSCSReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action strings are plain literals; senders must use exactly these texts.
		if (action.equals("broadcast_start_alterservice")) {
			Intent i = new Intent(context, ClockService.class);
			context.startService(i);
		}else if (action.equals("broadcast_stop_alterservice")) {
			Intent i = new Intent(context, ClockService.class);
			context.stopService(i);
			Log.i("info", "action.equals(Constant.BROADCAST_STOP_ALERTSERVICE)");
		}
	}
}
