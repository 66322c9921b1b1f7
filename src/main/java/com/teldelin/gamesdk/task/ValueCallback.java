/*
 * Generic callback through which one result value of type T is delivered.
 */
package com.teldelin.gamesdk.task;

public interface ValueCallback<T> {
	void onValue(T res);
}
