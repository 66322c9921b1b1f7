/*
 * Long-press handler for a WebView that saves the pressed image to the public Pictures directory.
 * onLongClick acts only on image hit results. It downloads on a new thread, then shows the saved
 * path or a failure message as a toast on the UI thread.
 */
package com.cs.master.utils;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 长按页面中的图片(如二维码)保存到相册目录
 */
public class QRCodeDowload implements View.OnLongClickListener {
    private Activity mActivity;
    private WebView webView;

    public QRCodeDowload(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        WebView.HitTestResult result = webView.getHitTestResult();
        // Returning false for other targets leaves the long press to the view's default handling.
        if (result == null || (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
            return false;
        }
        // For image hit results, the extra holds the image URL.
        final String imageUrl = result.getExtra();
        // Network and file work run off the main thread, where Android forbids network access.
        new Thread() {
            @Override
            public void run() {
                final File file = save(imageUrl);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, file != null ? "图片已保存到" + file.getAbsolutePath() : "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
        return true;
    }

    private File save(String imageUrl) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // mkdirs does nothing when the directory already exists; if it cannot create the
            // directory, the error appears when the file is opened.
            dir.mkdirs();
            // The millisecond timestamp keeps names apart across saves; the name always ends in
            // .png, whatever the image's format.
            File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
            InputStream in = new URL(imageUrl).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            LogUtil.e("libMaster", "save image: " + e);
            // null makes the toast in onLongClick report a failure.
            return null;
        }
    }
}
