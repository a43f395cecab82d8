/*
 * One-method callback that SteathBroadCastReceive invokes when a broadcast with its action
 * arrives.
 */
package com.obvivan.chinavideo.broadcast;

public interface ReceiveInterface {
	
	public void receive();
	
}
