/*
 * Sends ACTION_OTHER_WAY only to the app's own package, carrying the channel extra from the
 * activity's start intent.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 支付页选择其他支付方式时通知游戏
 */
public class BroadCastUtils {
    public static final String ACTION_OTHER_WAY = "com.cs.master.action.OTHER_WAY";

    public static void sendBroadCast(Activity activity) {
        Intent intent = new Intent(ACTION_OTHER_WAY);
        intent.setPackage(activity.getPackageName());
        // null when the start intent has no channel extra.
        intent.putExtra("channel", activity.getIntent().getStringExtra("channel"));
        activity.sendBroadcast(intent);
    }
}
