/*
 * Called by JavaScriptObject.switchAccount, when one is registered, just before the page closes.
 */
package com.teldelin.gamesdk.open;

/**
 * 页面要求切换账号时回调
 */
public interface UGameSwtichLoginListener {
	void callSwtick();
}
