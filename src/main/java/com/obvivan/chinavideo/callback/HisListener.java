/*
 * Callback that receives the string id of an item to delete.
 */
package com.obvivan.chinavideo.callback;

public interface HisListener {
	void deleteItem(String id);
}
