package com.cs.master.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class CSJSImpl {

    private Activity mActivity;

    public CSJSImpl(Activity activity, WebView webView) {
        this.mActivity = activity;
    }

    /**
     * 关掉UI
     */
    @JavascriptInterface
    public void closeUI(String s) {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 打电话方式
     */
    @JavascriptInterface
    public void callPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void otherWay() {
        BroadCastUtils.sendBroadCast(mActivity);
    }

}
