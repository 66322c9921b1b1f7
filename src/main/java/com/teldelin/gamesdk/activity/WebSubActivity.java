/*
 * Shows a secondary web page with an optional title, using the same WebView setup as the payment
 * screen. onCreate reads the page URL and title from the launching intent before it builds the
 * PageLayout. onReloadSuccess then wires the back button, sets the title when one was given, takes
 * the LoadingDialog and calls initWebView to load pageUrl. The loading dialog follows page start,
 * finish, error and error-like titles. Navigating to a URL that contains the order-finish address
 * closes the screen, and onDestroy releases the dialog and then the WebView.
 */
package com.teldelin.gamesdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelin.gamesdk.ApiUrls;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.jsbridge.JavaScriptObject;
import com.teldelin.gamesdk.view.LoadingDialog;
import com.teldelin.gamesdk.view.PageLayout;

/**
 * 子页面的Activity
 */
public class WebSubActivity extends BaseWebActivity implements PageLayout.OnReloadListener
{

    /**
     * 页面地址
     */
    private String pageUrl;
    /**
     * Optional; when it is missing or empty, the title view keeps the text its layout gives it.
     */
    private String pageTitle;
    private TextView titleView;
    private ImageView backButton;
    /**
     * Null until onReloadSuccess runs; released in onDestroy.
     */
    private LoadingDialog loadingView = null;

    /**
     * Expects pageUrl to have been read in onCreate and loadingView to be assigned before it runs,
     * because it ends by loading pageUrl and its callbacks use the dialog.
     */
    @SuppressLint ({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    @TargetApi (Build.VERSION_CODES.ECLAIR_MR1)
    private void initWebView ()
    {
        webView = (WebView) findViewById (ResourceUtils.getResId (context, "id", "pay_web_view"));
        WebSettings mWebSettings = webView.getSettings ();
        mWebSettings.setJavaScriptEnabled (true);
        mWebSettings.setSupportZoom (false);// 是否支持页面缩放

        // js交互接口
        webView.addJavascriptInterface (new JavaScriptObject (activity, webView), "AndroidObject");

        // Consuming every long press stops the WebView's default long-press handling.
        webView.setOnLongClickListener (new View.OnLongClickListener ()
        {
            @Override
            public boolean onLongClick (View v)
            {
                return true;
            }
        });

        webView.setWebViewClient (new WebViewClient ()
        {
            @Override
            public void onPageFinished (WebView view, String url)
            {
                super.onPageFinished (view, url);
                // Failures from the dialog are ignored so the callback always completes.
                try
                {
                    loadingView.dismiss ();
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted (view, url, favicon);
                try
                {
                    loadingView.show ();
                }
                catch (Exception e)
                {
                }
            }

            @Override
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError (view, errorCode, description, failingUrl);
                try
                {
                    loadingView.dismiss ();
                }
                catch (Exception e)
                {
                }
            }

            // Matches on containment of ApiUrls.orderFinishUrl. A match finishes the activity and
            // returns true, so that URL is not loaded; any other URL goes to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url)
            {
                // 跳转到订单结束地址时关闭页面
                if (url.contains (ApiUrls.orderFinishUrl))
                {
                    finish ();
                    return true;
                }
                else
                {
                    return super.shouldOverrideUrlLoading (view, url);
                }
            }

        });

        webView.setWebChromeClient (new WebChromeClient ()
        {
            @Override
            public void onReceivedTitle (WebView view, String title)
            {
                super.onReceivedTitle (view, title);
                // Either marker in the title counts as an error page and hides the dialog.
                if (title.contains ("网页无法打开") || title.contains ("404"))
                {
                    try
                    {
                        loadingView.dismiss ();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });

        webView.loadUrl (pageUrl);

    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // The extras are read before the layout exists so that onReloadSuccess can use them; a
        // missing extra leaves its field null.
        Intent intent = getIntent ();
        if (intent.hasExtra (ResourceUtils.EXTRA_URL))
        {
            pageUrl = intent.getStringExtra (ResourceUtils.EXTRA_URL);
        }
        if (intent.hasExtra (ResourceUtils.EXTRA_TITLE))
        {
            pageTitle = intent.getStringExtra (ResourceUtils.EXTRA_TITLE);
        }

        // The views looked up later by id, pay_web_view, img_back and web_title, have to exist in
        // what PageLayout displays.
        PageLayout pageLayout = new PageLayout (this, ResourceUtils.getResId (context, "layout", "uuuo_activity_web_sub_common"),
                ResourceUtils.getResId (context, "layout", "uuuo_activity_pay"));
        pageLayout.setReloadListener (this);
        pageLayout.display ();
    }

    @Override
    protected void onDestroy ()
    {
        // Guarded because the dialog is created only in onReloadSuccess.
        if (loadingView != null)
        {
            loadingView.release ();
        }
        removeWebView ();
        super.onDestroy ();
    }

    @Override
    public void onReloadSuccess ()
    {
        backButton = (ImageView) findViewById (ResourceUtils.getResId (context, "id", "img_back"));
        // Back goes through onBackPressed rather than finish, so the activity's normal back
        // handling decides the outcome.
        backButton.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                onBackPressed();
            }
        });
        // The title view is looked up only when a non-empty title was passed.
        if (!TextUtils.isEmpty (pageTitle))
        {
            titleView = (TextView) findViewById (ResourceUtils.getResId (context, "id", "web_title"));
            titleView.setText (pageTitle);

        }
        // Assigned before initWebView because its callbacks use the dialog.
        loadingView = LoadingDialog.getInstance (context);
        initWebView ();
    }

}
