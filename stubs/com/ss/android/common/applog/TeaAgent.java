// Stand-in for TouTiao analytics' agent: records what it is told.
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {
	public static TeaConfig config;
	public static final List<String> events = new ArrayList<String>();

	public static void init(TeaConfig teaConfig) {
		config = teaConfig;
	}

	public static void setDebug(boolean debug) {
	}

	/**
	 * Only appends to events; nothing is reported to analytics.
	 */
	public static void onPause(Context context) {
		events.add("pause");
	}

	public static void onResume(Context context) {
		events.add("resume");
	}
}
