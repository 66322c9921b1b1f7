/*
 * Reads string values from the app's manifest meta-data; returns "" when the key or the package
 * info is missing.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中的 meta-data
 */
public class ConfigUtil {

    public static String getAppgameAppId(Context context) {
        // The aggregator app id, which every request in this SDK sends as gid.
        return getMetaData(context, "CSMASTER_APPGAME_APPID");
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // valueOf also handles meta-data that is not a string; for example, a numeric
                // value 1001 stored as an Integer comes back as "1001".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("libMaster", "meta-data " + key + ": " + e);
        }
        return "";
    }
}
