/*
 * Customer-service screen that reads a string map of contact settings from SdkDataManager and
 * wires each entry to a view. onCreate picks a theme by orientation and inflates the layout. It
 * then either fills the views through setupContacts or, when the map is null or empty, calls
 * ApiClient.requestServiceInfo and fills nothing itself. Each contact action first checks for the
 * needed app or permission and reports problems with a ShowMessageUtils toast.
 */
package com.teldelin.gamesdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldelin.gamesdk.ApiClient;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import java.util.HashMap;

public class CusServicesActivity extends BaseActivity {
	private static final String TAG = CusServicesActivity.class
			.getSimpleName();

	private TextView serviceTimeHintView;
	private TextView serviceTimeView;
	private TextView qqView;
	private TextView teleView;
	private TextView focusUsView;

	/**
	 * Shows the ID on the wexin view and gives focus_us the same install check, clipboard copy and
	 * app launch that setupFocusButton gives the button.
	 */
	@Deprecated
	private void setupWechat(final String wechatId) {
		TextView wechatView = (TextView) findViewById(ResourceUtils.getResId(
				context, "id", "wexin"));
		wechatView.setText("公众号:"+wechatId);
		focusUsView = (TextView) findViewById(ResourceUtils.getResId(
				context, "id", "focus_us"));
		focusUsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean hasInstalled = ResourceUtils.isAppInstalled(context, "com.tencent.mm");
				if (hasInstalled) {
					// The app is opened whether or not the copy succeeded; only the toast differs,
					// saying either that the ID was copied or that the user must find it.
					boolean success = ResourceUtils.copyToClipboard(context, wechatId);
					if (success) {
						ResourceUtils.openWechat(activity);
						ShowMessageUtils.show(context,
								ResourceUtils.getResId(context, "string", "copy_wechat"));
					} else {
						ResourceUtils.openWechat(activity);
						ShowMessageUtils.show(context,
								ResourceUtils.getResId(context, "string", "find_wechat"));
					}
				} else {
					ShowMessageUtils.show(context,
							ResourceUtils.getResId(context, "string", "uninstall_wechat"));
				}
			}
		});
	}

	private void setupPhone(final String phone, String time) {
		teleView = (TextView) findViewById(ResourceUtils.getResId(
				context, "id", "cs_tele"));
		serviceTimeView = (TextView) findViewById(ResourceUtils.getResId(
				context, "id", "tv_service_time"));
		teleView.setText(phone);
		serviceTimeView.setText(time);
		teleView.setOnClickListener(new View.OnClickListener() {
			@Override
            @RequiresApi(
					api = Build.VERSION_CODES.DONUT)
			public void onClick(View v) {
				// Dialing waits for CALL_PHONE through performCodeWithPermission. On grant it
				// opens ACTION_DIAL with a tel: URI, so phone "12345" becomes tel:12345; on denial
				// it shows the reject_perm toast.
				performCodeWithPermission(getString(ResourceUtils.getResId(context, "string", "request_perm")),
						new BaseActivity.PermissionCallback() {
							@Override
							public void onPermissionGranted() {
								Intent it = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:" + phone));
								startActivity(it);
							}

							@Override
							public void onPermissionDenied() {
								ShowMessageUtils.show(context, ResourceUtils.getResId(context, "string", "reject_perm"));
							}
						}, Manifest.permission.CALL_PHONE);
			}
		});
	}

	private void setupContacts(HashMap<String, String> paramMap) {
		// A missing or empty wechat entry falls back to a fixed default ID for both the text view
		// and the button.
		if(TextUtils.isEmpty(paramMap.get("wechat"))) {
			setupWechat("examplegamesvc");
			setupFocusButton("examplegamesvc");
		} else {
			setupWechat(paramMap.get("wechat"));
			setupFocusButton(paramMap.get("wechat"));
		}

		// crmqq takes precedence over qq; if both are empty, setupQq is not called and its view is
		// never bound.
		if (!TextUtils.isEmpty(paramMap.get("crmqq"))) {
			setupQq(paramMap.get("crmqq"));
		} else if (!TextUtils.isEmpty(paramMap.get("qq"))) {
			setupQq(paramMap.get("qq"));
		}
		
		// The time entry feeds both the phone section here and the service-time text below.
		if (!TextUtils.isEmpty(paramMap.get("phone"))) {
			// 电话
			setupPhone(paramMap.get("phone"), paramMap.get("time"));
		}
		
		if(!TextUtils.isEmpty(paramMap.get("time"))) {
			// 服务时间
			setupServiceTime("服务时间："+paramMap.get("time"));
		}
	}

	private void setupFocusButton(final String wechatId) {
		Button focusBtn = (Button) findViewById(ResourceUtils.getResId(context, "id", "btn_focus_us"));
		focusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				boolean hasInstalled = ResourceUtils.isAppInstalled(context, "com.tencent.mm");
				if (hasInstalled) {
					boolean success = ResourceUtils.copyToClipboard(context, wechatId);
					if (success) {
						ResourceUtils.openWechat(activity);
						ShowMessageUtils.show(context,
								ResourceUtils.getResId(context, "string", "copy_wechat"));
					} else {
						ResourceUtils.openWechat(activity);
						ShowMessageUtils.show(context,
								ResourceUtils.getResId(context, "string", "find_wechat"));
					}
				} else {
					ShowMessageUtils.show(context,
							ResourceUtils.getResId(context, "string", "uninstall_wechat"));
				}
			}
		});
	}

	@Deprecated
	private void setupQq(final String qq) {
		qqView = (TextView) findViewById(ResourceUtils.getResId(context,
				"id", "cs_qq"));
		// The view is set GONE both before and after its text and click handler are applied, so
		// this method leaves it hidden.
		qqView.setVisibility(View.GONE);
		qqView.setText("客服QQ:"+qq);
		qqView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean hasInstalled = ResourceUtils.isAppInstalled(context,
						"com.tencent.mobileqq");
				if (hasInstalled) {
					// 存在qq客户端
					String startUrl = "mqqwpa://im/chat?chat_type=wpa&uin="
							+ qq;
					// Numbers starting with 400 or 800 switch to the crm chat type and the mqqapi
					// scheme; for example, 4001234 takes the crm form while 12345 keeps the wpa
					// form.
					if (qq.startsWith("400") || qq.startsWith("800")) {
						startUrl = "mqqapi://im/chat?chat_type=crm&uin=" + qq;
					}
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse(startUrl));
					startActivity(i);
				} else {
					ShowMessageUtils.show(context,
							ResourceUtils.getResId(context, "string", "uninstall_qq"));
				}
			}
		});
		qqView.setVisibility(View.GONE);
	}
	
	@Deprecated
	private void setupServiceTime(String formatString) {
		serviceTimeHintView = (TextView) findViewById(ResourceUtils.getResId(context,
				"id", "service_time"));
		// The text is set, but the view is left GONE.
		serviceTimeHintView.setVisibility(View.GONE);
		serviceTimeHintView.setText(formatString);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int dialogStyle = ResourceUtils.getResId(this,
				"style", "uuuo_activity_dialog");
		int activityStyle = ResourceUtils.getResId(this,
				"style", "uuuo_activity_normal");
		// Landscape uses the normal activity style and portrait uses the dialog style; setTheme
		// comes before setContentView so the chosen style applies to the inflated layout.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			setTheme(activityStyle);
		}else{
			setTheme(dialogStyle);
		}
		
		setContentView(ResourceUtils.getResId(
				context, "layout", "uuuo_activity_cus_services"));
		ResourceUtils.setTitleText(activity, "客服");
		HashMap<String, String> paramMap = SdkDataManager.getInstance()
				.getParamMap();
		if (paramMap == null || paramMap.isEmpty()) {
			ApiClient.requestServiceInfo(context);
		} else {
			setupContacts(paramMap);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


}
