/*
 * Answers a page's file input by opening the system picker for images, then hands the picked image
 * back to the page. The hosting activity must pass its onActivityResult for REQUEST_CODE to
 * uploadImgFromSysPhotos. That call completes and clears the callback saved by onShowFileChooser.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 页面的文件选择(从相册选图上传), 选择结果经 uploadImgFromSysPhotos 交回页面
 */
public class WebViewUpload extends WebChromeClient {
    public static final int REQUEST_CODE = 10001;
    private Activity mActivity;
    private ValueCallback<Uri[]> filePathCallback;

    public WebViewUpload(ProgressBar progressBar, Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A callback left over from an earlier chooser is answered with null before it is
        // replaced, so the page is not left waiting.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE);
        return true;
    }

    public void uploadImgFromSysPhotos(int resultCode, Intent data) {
        if (filePathCallback == null) {
            return;
        }
        // A cancelled pick or a result without data gives null; otherwise the single chosen Uri is
        // wrapped in a one-element array.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
