/*
 * Holds the single config instance; load reads the CSMASTER_LANDSCAPE meta-data, and each call
 * overwrites the flag.
 */
package com.cs.master.entity;

import android.content.Context;

import com.cs.master.utils.ConfigUtil;

/**
 * 聚合SDK配置, 读自 AndroidManifest 的 meta-data
 */
public class CSMasterConfig {
    private static final CSMasterConfig INSTANCE = new CSMasterConfig();
    private boolean landscape;

    public static CSMasterConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        // parseBoolean is true only for "true" in any letter case. Missing meta-data yields "" and
        // so false, which is also the value before load is first called.
        landscape = Boolean.parseBoolean(ConfigUtil.getMetaData(context, "CSMASTER_LANDSCAPE"));
    }

    public boolean isLandscape() {
        return landscape;
    }
}
