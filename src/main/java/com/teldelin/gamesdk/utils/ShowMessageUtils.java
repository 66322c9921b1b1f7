/*
 * Keeps one static Toast at a time and logs debug messages under a single tag.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 提示信息：Toast 与日志
 */
public class ShowMessageUtils {
	private static final String TAG = "Game602SDK";
	private static Toast toast;

	public static void show(Context context, String message) {
		// Cancels the previous toast first, so a new message replaces it rather than waiting
		// behind it.
		hide();
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void showInLogCat(String message) {
		// String.valueOf turns a null message into "null" instead of failing.
		Log.d(TAG, String.valueOf(message));
	}

	public static void hide() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
