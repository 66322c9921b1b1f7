/*
 * Base splash activity. On creation it loads the manifest config and creates the shared preference
 * store, and subclasses implement the hooks called before and after the splash.
 */
package com.cs.master.api;

import android.app.Activity;
import android.os.Bundle;

import com.cs.master.entity.CSMasterConfig;
import com.cs.master.utils.AppPreference;

/**
 * 聚合SDK的基础Activity(闪屏): 读取配置, 由子类实现闪屏前后的回调
 */
public abstract class CSMasterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that call super.onCreate first will see the loaded landscape flag, and a
        // non-null AppPreference.instance().
        CSMasterConfig.getInstance().load(this);
        AppPreference.getInstance(this);
    }

    /**
     * 闪屏显示前调用
     */
    public abstract void onSplashBefore(Activity activity, Bundle savedInstanceState);

    /**
     * 闪屏结束时调用
     */
    public abstract void onSplashFinish();
}
