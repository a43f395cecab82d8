/*
 * Callback for reporting whether a stream load succeeded or failed.
 */
package com.obvivan.chinavideo.player;

public interface LoadStreamInterface {
	public abstract void loadSuccess();
	public abstract void loadError();
}
