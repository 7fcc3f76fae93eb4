/*
 * Starts MainService with opCode 6 in its extras whenever this receiver gets a broadcast; the
 * action itself is not checked.
 */
package com.sz.vidonn2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("重启广播=");
		Bundle bundle = new Bundle();
		bundle.putInt("opCode", 6);
		Intent mainService = new Intent(context, MainService.class);
		mainService.putExtras(bundle);
		context.startService(mainService);
	}
}
