/*
 * Methods a web page can call from JavaScript: close the page, report a payment, open real-name
 * verification, or switch account. The activity and WebView belong to the hosting page, and
 * switchAccount reuses closeWebView.
 */
package com.teldelin.gamesdk.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.activity.RealNameActivity;
import com.teldelin.gamesdk.open.UGameSwtichLoginListener;
import com.teldelin.gamesdk.utils.TouTiaoSdk;

/**
 * 网页的 AndroidObject 接口
 */
public class JavaScriptObject {
	/**
	 * Request code for the RealNameActivity launch. The hosting activity's onActivityResult gets
	 * it with RESULT_OK after a successful verification.
	 */
	public static final int REQUEST_REAL_NAME = 100;
	private Activity activity;
	private WebView webView;

	public JavaScriptObject(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/** 关闭页面 */
	@JavascriptInterface
	public void closeWebView() {
		// JavascriptInterface methods run on a WebView background thread, so finishing the
		// activity is posted to the UI thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/** 支付完成，通知头条 */
	@JavascriptInterface
	public void paySuccess(String payType) {
		TouTiaoSdk touTiao = TouTiaoSdk.getTouTiaoSdk();
		// Does nothing unless the TouTiaoSdk instance is initialized and holds order parameters.
		if (touTiao.isInitialized() && touTiao.getOrderParams() != null) {
			touTiao.paySuccess(payType);
		}
	}

	/** 实名认证，结果回到页面所在 Activity 的 onActivityResult */
	@JavascriptInterface
	public void realNameVerify() {
		Intent intent = new Intent(activity, RealNameActivity.class);
		// RealNameActivity checks only that this extra is present, not its value, before setting
		// RESULT_OK.
		intent.putExtra("pay", "pay");
		activity.startActivityForResult(intent, REQUEST_REAL_NAME);
	}

	/** 切换账号：通知游戏并关闭页面 */
	@JavascriptInterface
	public void switchAccount() {
		UGameSwtichLoginListener listener = Game602SDK.getInstance().getuGameSwtichLoginListener();
		if (listener != null) {
			listener.callSwtick();
		}
		// The page closes whether or not a switch-login listener was registered.
		closeWebView();
	}
}
