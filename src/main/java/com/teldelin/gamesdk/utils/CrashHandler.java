/*
 * Process-wide uncaught-exception handler held in a lazily created singleton. Calling init
 * installs it as the default handler. On a crash it logs the throwable and opens DialogActivity in
 * a new task.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teldelin.gamesdk.activity.DialogActivity;

/**
 * 未捕获异常处理：记录异常并弹出 DialogActivity 提示
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context rather than the caller's, so this singleton holds no
		// activity.
		this.context = context.getApplicationContext();
		// Skips saving when this handler is already installed, so a second init call does not make
		// it delegate to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			Log.e("CrashHandler", "uncaught exception", ex);
			Intent intent = new Intent(context, DialogActivity.class);
			// NEW_TASK is required when starting an activity from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// The earlier handler runs only if logging or opening the dialog throws.
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
