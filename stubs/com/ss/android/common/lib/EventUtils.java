// Stand-in for TouTiao analytics' event reporter: records what it is told.
package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.List;

public class EventUtils {
	public static final List<String> events = new ArrayList<String>();

	/**
	 * Only appends to events; this stub sends no analytics event.
	 */
	public static void setLogin(String method, boolean success) {
		events.add("login " + method + " " + success);
	}

	public static void setRegister(String method, boolean success) {
		events.add("register " + method + " " + success);
	}

	public static void setAccessAcount(String method, boolean success) {
		events.add("access " + method + " " + success);
	}

	public static void setPurchase(String type, String name, String id, int num, String channel, String currency,
			boolean success, int amount) {
		events.add("purchase " + name + " " + id + " " + num + " " + channel + " " + currency + " " + success + " " + amount);
	}
}
