/*
 * Exposes downloadGame to page JavaScript, which passes the URL to DownUtils. When a result names
 * an existing file, it opens the system installer for that file; failures are logged and shown as
 * a toast.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cs.master.callback.CSMasterDownCallback;

import java.io.File;

/**
 * 页面桥 "DownloadGame": 下载游戏安装包, 完成后打开安装
 */
public class CSDownloadGame {
    private Activity mActivity;

    public CSDownloadGame(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The annotation makes this method callable from page scripts once the object has been added
     * to a WebView.
     */
    @JavascriptInterface
    public void downloadGame(String url) {
        DownUtils.MultiThreadDownload(mActivity, url, new CSMasterDownCallback() {
            @Override
            public void onSuccess(String result) {
                File apk = new File(result);
                // Results that do not name an existing file, such as progress counts, are only
                // logged.
                if (!apk.isFile()) {
                    LogUtil.e("libMaster", "downloaded:" + result);
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                // NEW_TASK starts the installer in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }

            @Override
            public void onFailed(final String error) {
                LogUtil.e("libMaster", "download failed:" + error);
                // Posts to the UI thread, because a Toast must be shown there and the thread that
                // runs this callback is not known.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
