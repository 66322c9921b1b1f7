/*
 * Generic result callback. RealNameActivity calls it once, passing an empty-string data value.
 */
package com.teldelin.gamesdk.open;

/**
 * SDK回调：状态码(UGameState)、提示信息、数据
 */
public interface UGameListener<T> {
	void callback(int code, String msg, T data);
}
