/*
 * Adds lifecycle handling for an optional WebView held by subclasses: back presses walk the page
 * history before leaving, and pause and resume reach the WebView after the base SDK calls.
 */
package com.teldelin.gamesdk.activity;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;
import android.webkit.WebView;

public class BaseWebActivity extends BaseActivity {

	protected WebView webView;

	protected void removeWebView() {
		if (webView != null) {
			// The view is detached from its parent before destroy, and the field is nulled so
			// later lifecycle calls skip it.
			ViewGroup vg = (ViewGroup) webView.getParent();
			vg.removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null)
			webView.onPause();
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}



}
