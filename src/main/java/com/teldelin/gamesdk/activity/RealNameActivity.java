package com.teldelin.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldelin.gamesdk.ApiClient;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.entity.http.ResponseCallback;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

/**
 * 实名认证：真实姓名 + 身份证号提交到 bindIdCardUrl；带 pay 时把结果交回支付页
 */
public class RealNameActivity extends BaseActivity {

	private EditText nameEdit;
	private EditText idCardEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResId(context, "layout", "uuuo_activity_real_name"));
		ResourceUtils.setTitleText(activity, "实名认证");
		nameEdit = (EditText) findViewById(ResourceUtils.getResId(context, "id", "et_real_name"));
		idCardEdit = (EditText) findViewById(ResourceUtils.getResId(context, "id", "et_id_card"));
		findViewById(ResourceUtils.getResId(context, "id", "img_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(ResourceUtils.getResId(context, "id", "btn_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(nameEdit.getText().toString().trim(), idCardEdit.getText().toString().trim());
			}
		});
	}

	private void submit(String name, String idCard) {
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
			ShowMessageUtils.show(context, "真实姓名和身份证号不能为空");
			return;
		}
		ApiClient.bindIdCard(context, name, idCard, new ResponseCallback<Object>() {
			@Override
			public void onResponse(int errno, String message, Object data) {
				if (errno != 0) {
					ShowMessageUtils.show(context, message);
					return;
				}
				Game602SDK.getInstance().setRealName(true);
				ShowMessageUtils.show(context, "实名认证成功");
				answer(UGameState.SUCCESS, "实名认证成功");
				if (getIntent().hasExtra("pay")) {
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		});
	}

	private void answer(int state, String message) {
		UGameListener<String> listener = Game602SDK.getInstance().getRealNameListener();
		if (listener != null) {
			Game602SDK.getInstance().setRealNameListener(null);
			listener.callback(state, message, "");
		}
	}

	@Override
	public void onBackPressed() {
		answer(UGameState.CANCLE, "用户取消实名认证");
		super.onBackPressed();
	}
}
