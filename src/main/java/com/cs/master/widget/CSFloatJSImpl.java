/*
 * Methods that a web page calls through a JavaScript bridge to close the floating-window dialog,
 * to close it and hide the float ball, or to open the dialer. The dialog owner can read
 * isShowFloat after dismissal to decide whether to show the ball again.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 悬浮窗页面的桥 "floatJS" / "Contact"
 */
public class CSFloatJSImpl {
    /** 关闭悬浮窗页面后是否再显示悬浮球 */
    public volatile boolean isShowFloat = true;
    private Activity mActivity;
    private Dialog dialog;

    public CSFloatJSImpl(Activity activity, Dialog dialog) {
        this.mActivity = activity;
        this.dialog = dialog;
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void closeUI(String s) {
        dialog.dismiss();
    }

    /**
     * 隐藏悬浮球并关闭页面
     */
    @JavascriptInterface
    public void hideFloat(String s) {
        isShowFloat = false;
        dialog.dismiss();
    }

    @JavascriptInterface
    public void callPhone(String number) {
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        // NEW_TASK is set on the intent.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }
}
