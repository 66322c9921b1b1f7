/*
 * Lazily created singleton whose order tracking only writes to the debug log, and only after
 * initTrack has run.
 */
package com.teldelin.gamesdk.utils;

import android.content.Context;

/**
 * 数据跟踪：初始化后记录下单事件到日志
 */
public class TrackSDK {
	private static TrackSDK instance;
	private boolean initialized = false;
	private boolean debug;

	public static synchronized TrackSDK getInstance() {
		if (instance == null) {
			instance = new TrackSDK();
		}
		return instance;
	}

	public void initTrack(Context context, boolean debug) {
		this.debug = debug;
		initialized = true;
		// Logs the package name and the debug flag on each init call.
		ShowMessageUtils.showInLogCat("TrackSDK init " + context.getPackageName() + " debug=" + debug);
	}

	public void payOrderSuccessTrack(String orderId, String totalFee) {
		// Calls made before initTrack are dropped silently, not queued.
		if (initialized) {
			ShowMessageUtils.showInLogCat("TrackSDK order " + orderId + " fee " + totalFee);
		}
	}
}
