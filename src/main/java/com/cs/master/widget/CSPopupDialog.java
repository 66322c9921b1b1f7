/*
 * Shows a full-screen, transparent dialog whose WebView loads the page at CSMasterHttp.URL_FLOAT.
 * The request carries game id, user name, a fixed sid, a session id and the device IMEI as query
 * parameters. initView must be called to build it: it sets the layout, finds the WebView and loads
 * the URL with cookies copied from the stored login_verify preference, then configures the WebView
 * and its JS bridges and adds the dismiss listener. The session id comes from the static list when
 * that list holds one and from the user info otherwise, and every finished page refreshes the list
 * from its session_id cookie. Dismissing the dialog destroys the WebView and shows or hides the
 * float view according to the JS bridge.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.CSDownloadGame;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DesityUtil;
import com.cs.master.utils.DeviceUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.QRCodeDowload;
import com.cs.master.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSPopupDialog extends Dialog {

	/**
	 * Static, so one WebView is shared by all instances; findViewById assigns it and the dismiss
	 * listener destroys and clears it.
	 */
	private static WebView webView;
	private Activity mActivity;
	/**
	 * Static bridge object created in webviewSetting; the dismiss listener reads its isShowFloat,
	 * so setListener must only run after webviewSetting.
	 */
	private static CSFloatJSImpl floatJS;
	private CSMasterGotUserInfo csMasterGotUserInfo;
	/**
	 * Holds the session id parsed from the last page's cookies; onPageFinished clears it before
	 * adding, so it has at most one entry, and processLogic sends that entry in place of the user
	 * info session id.
	 */
	public static List<String> list = new ArrayList<String>();

	public CSPopupDialog(Activity activity, CSMasterGotUserInfo csMasterGotUserInfo) {
		// Uses the PopupDialogStyle theme, looked up by name through ResourceUtil.
		super(activity, ResourceUtil.getStyleId(activity, "PopupDialogStyle"));
		this.csMasterGotUserInfo = csMasterGotUserInfo;
		this.mActivity = activity;
	}

	/**
	 * 加载自定义样式
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hides the host activity's navigation bar, then sizes the dialog window to the full
		// display width and height, keeps it left-aligned and turns off background dimming, so the
		// area behind the transparent window is not darkened.
		super.onCreate(savedInstanceState);
		// 兼容带有虚拟按键的屏幕
		mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		final WindowManager.LayoutParams params = window.getAttributes();
		params.width = DesityUtil.getWidthMetrics(getContext());
		params.height = DesityUtil.getHeightMetrics(getContext());
		params.gravity = Gravity.LEFT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			window.setDimAmount(0f);
		}
		window.setAttributes(params);
	}

	/**
	 * The steps run in a fixed order: the layout must be set before findViewById can locate the
	 * WebView, and processLogic and webviewSetting both dereference that WebView; setListener
	 * comes last, so floatJS already exists.
	 */
	public void initView() {
		/** 加载自定义布局 */
		loadLayout();
		/** 初始化控件 */
		findViewById();
		/** 设置业务逻辑 */
		processLogic();
		/** 设置WEBVIEW */
		webviewSetting();
		/** 设置监听器 */
		setListener();
	}

	/**
	 * 设置监听
	 */
	protected void setListener() {
		// 监听Dialog消失
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Releases the WebView and clears the static field, so the next dialog's
				// findViewById supplies a fresh one.
				webView.removeAllViews();
				webView.destroy();
				webView = null;
				// The page sets isShowFloat through the floatJS bridge; true shows the float view
				// on the host activity again, false hides it.
				if (floatJS.isShowFloat) {
					CSFloatViewManager.getInstance().showFloatView(mActivity);
				} else {
					CSFloatViewManager.getInstance().hideFloatView();
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	protected void findViewById() {
		webView = (WebView) findViewById(ResourceUtil.getId(mActivity, "wv_left_layout"));
	}

	/**
	 * 处理逻辑
	 */
	protected void processLogic() {
		// Parameters sent on the float URL; sid is always "1", and username falls back to an empty
		// string when there is no user info.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("gid", ConfigUtil.getAppgameAppId(mActivity));
		param.put("username", csMasterGotUserInfo == null ? "" : csMasterGotUserInfo.getUserName());
		param.put("sid", "1");
		// With the list empty, the session id comes from the user info, and nothing is loaded at
		// all when the user info is null; otherwise the id captured from an earlier page's cookie
		// is used.
		if (list != null && list.size() == 0) {
			if (csMasterGotUserInfo == null) {
				return;
			}
			LogUtil.e("libMaster", "csMasterGotUserInfo");
			param.put("session_id", csMasterGotUserInfo.getSession_id());
		} else {
			LogUtil.e("libMaster", "csMasterGo");
			param.put("session_id", list.get(0));
		}

		param.put("device_imei", DeviceUtil.getIMEI(mActivity));
		// For example, gid 5, user "a", sid 1, session "s" and imei "i" yield URL_FLOAT followed
		// by those five pairs joined with "&", in the HashMap's iteration order.
		String param_url = CSMasterHttp.URL_FLOAT + prepareParam(param);
		// Cookies are set for the exact URL about to load, so they accompany that request.
		syncCookie(mActivity, param_url);
		LogUtil.e("libMaster", CSMasterHttp.URL_FLOAT);
		webView.loadUrl(param_url);
	}

	private void syncCookie(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Every existing cookie is removed first, so only the pairs from the stored login_verify
		// string remain.
		cookieManager.removeAllCookie();
		cookieManager.removeSessionCookie();
		String login_verify = AppPreference.instance().getString("login_verify", "");
		// login_verify holds cookie pairs separated by ";" and each piece is set on its own, e.g.
		// "a=1;b=2" sets "a=1" and then "b=2".
		String[] cookies = login_verify.split(";");
		for (int i = 0; i < cookies.length; i++) {
			cookieManager.setCookie(url, cookies[i]);
		}
		LogUtil.e("libMaster", "cookie synced");
		// Flushes the cookie store through the sync manager created at the top of this method.
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 参数
	 */
	private String prepareParam(Map<String, Object> paramMap) {
		// Builds key=value pairs joined with "&", with values appended in their string form; an
		// empty map returns "", and a null value appears as "null".
		StringBuffer strBuffer = new StringBuffer();
		if (paramMap.isEmpty()) {
			return "";
		} else {
			for (String key : paramMap.keySet()) {
				Object value = paramMap.get(key);
				// Only the first pair is written without a leading "&".
				if (strBuffer.length() < 1) {
					strBuffer.append(key).append("=").append(value);
				} else {
					strBuffer.append("&").append(key).append("=").append(value);
				}
			}
			return strBuffer.toString();
		}
	}

	/**
	 * 加载自定义布局
	 */
	protected void loadLayout() {
		// The layout is found by name at runtime and must contain a WebView with id
		// wv_left_layout.
		setContentView(ResourceUtil.getLayoutId(mActivity, "csgame_popup_dialog"));
	}

	/**
	 * Kept as a field so uploadFile can hand file-choosing activity results back to the same
	 * chrome client.
	 */
	private WebViewUpload chromeClient;

	private void webviewSetting() {
		// 2.设置与Js交互的权限
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setAllowFileAccess(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE); // 强制使用网络加载

		setting.setSupportZoom(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setBuiltInZoomControls(true);
		setting.setGeolocationEnabled(true);
		webView.requestFocusFromTouch();
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		// Fully transparent background, so the dialog's transparent window shows through behind
		// the page.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		setting.setSupportMultipleWindows(true);// 设置可以支持多窗口
		setting.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, http resources inside an https page are not loaded.
			setting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		// 3.设置与Js交互的Android类
		webView.setWebViewClient(webViewClient);
		chromeClient = new WebViewUpload(null, mActivity);
		webView.setWebChromeClient(chromeClient);
		// The same instance is stored statically and exposed as "floatJS", so flags the page sets
		// through that bridge are what the dismiss listener reads; "Contact" gets a separate
		// instance.
		floatJS = new CSFloatJSImpl(mActivity, this);
		webView.addJavascriptInterface(floatJS, "floatJS");
		webView.addJavascriptInterface(new CSFloatJSImpl(mActivity, this),
		        "Contact");
		webView.addJavascriptInterface(new CSDownloadGame(mActivity),
				"DownloadGame");
		// Long presses on the page are handled by QRCodeDowload, which receives this WebView.
		webView.setOnLongClickListener(new QRCodeDowload(mActivity, webView));

		WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
		Configuration configuration = mActivity.getResources().getConfiguration(); // 获取设置的配置信息
		int orientation = configuration.orientation; // 获取屏幕方向
		// Follows the host activity: in landscape, a fullscreen host makes the dialog window
		// fullscreen too, while a non-fullscreen host gives the WebView a bottom margin equal to
		// the status bar height. Portrait changes nothing.
		if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
				// 获取顶部状态栏高度
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(0, 0, 0, DesityUtil.getStatusBarHeight(mActivity));
				webView.setLayoutParams(params);
			}
		}

	}

	/**
	 * Forwards an activity result to the chrome client; only results whose request code equals
	 * WebViewUpload.REQUEST_CODE are passed on, and nothing happens before webviewSetting has
	 * created the client.
	 */
	public void uploadFile(int requestCode, int resultCode, Intent data) {
		if (requestCode == WebViewUpload.REQUEST_CODE) {
			if (chromeClient != null) {
				chromeClient.uploadImgFromSysPhotos(resultCode, data);
			}
		}
	}

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.e("libMaster", "url:" + url);
			// Alipay and QQ links open outside the WebView and the dialog closes; if no activity
			// handles them, startActivity throws and a toast is shown instead. The "alipay" prefix
			// also covers "alipays:".
			if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("qq") || url.startsWith("mqqapi:")) {
				try {
					mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					dismiss();
				} catch (Exception e) {
					Toast.makeText(mActivity, "not found alipay", Toast.LENGTH_SHORT).show();
				}
			} else if (url.startsWith("weixin://wap/pay?")) {
				try {

					// WeChat pay links go to the WeChat app the same way; on failure the stack
					// trace is printed and a toast is shown.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri contentUrl = Uri.parse(url);
					intent.setData(contentUrl);
					mActivity.startActivity(intent);
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					if (url.startsWith("weixin://")) {
						Toast.makeText(mActivity, "not found Weixin", Toast.LENGTH_SHORT).show();
					}
				}
			} else if (url.startsWith("http") || url.startsWith("https")) {
				// http and https pages load in this same WebView; any other scheme matches no
				// branch and goes nowhere, because the method returns true for every URL.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the request, so the page does not load.
			handler.cancel();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			CookieManager cookieManager = CookieManager.getInstance();
			String cookieStr = cookieManager.getCookie(url);
			// When the URL has no cookies, the list keeps its previous contents.
			if (cookieStr != null) {
				// 保存页面cookie中的session_id
				String[] split = cookieStr.split(";");
				for (int i = 0; i < split.length; i++) {
					if (split[i].trim().startsWith("session_id=")) {
						CSPopupDialog.list.clear();
						CSPopupDialog.list.add(split[i].trim().substring("session_id".length() + 1, split[i].trim().length()));
						break;
					}
				}
			}
			super.onPageFinished(view, url);

		}
	};

}
