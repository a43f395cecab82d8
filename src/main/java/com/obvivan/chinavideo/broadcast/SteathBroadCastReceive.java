/*
 * Broadcast receiver that passes each broadcast whose action matches its constant to the
 * ReceiveInterface it was given.
 */
package com.obvivan.chinavideo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class: SteathBroadCastReceive
 * Description: 广播接收器
 ****************************************/
public class SteathBroadCastReceive extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Calling equals on the constant means an intent with no action simply fails the match.
		if(action.equals(intent.getAction()))
			ri.receive();
	}

	public static final String action = "cn.com.chinavideo.GET_STEATH";
	
	private ReceiveInterface ri;

	/**
	 * @param ri
	 */
	public SteathBroadCastReceive(ReceiveInterface ri) {
		this.ri = ri;
	}

	

}
