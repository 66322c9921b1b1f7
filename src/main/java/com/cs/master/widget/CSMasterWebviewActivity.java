/*
 * Full-screen WebView page that loads the URL passed in the "url" extra and exposes CSJSImpl to
 * the page as "Contact". The page can pick images through WebViewUpload. Links that are not web
 * links are handed to other apps, and file chooser results coming back through onActivityResult
 * are routed to the chrome client.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.master.utils.CSJSImpl;
import com.cs.master.utils.LogUtil;

/**
 * 聚合支付页: 加载 extra "url", 页面桥为 CSJSImpl ("Contact")
 */
public class CSMasterWebviewActivity extends Activity {
    private WebView webView;
    private WebViewUpload chromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links stay in this WebView because the method returns false. Any
                // other scheme is opened with ACTION_VIEW, and returning true stops the WebView
                // from loading it itself, even when no app handles it.
                if (url.startsWith("http")) {
                    return false;
                }
                // alipays:, weixin: 等交给对应的应用
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.e("libMaster", "no app for " + url);
                }
                return true;
            }
        });
        chromeClient = new WebViewUpload(null, this);
        webView.setWebChromeClient(chromeClient);
        webView.addJavascriptInterface(new CSJSImpl(this, webView), "Contact");
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's request code is forwarded; the chrome client then answers the page's
        // pending callback.
        if (requestCode == WebViewUpload.REQUEST_CODE) {
            chromeClient.uploadImgFromSysPhotos(resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
