/*
 * Two-button prompt that shows the crash_text string: cancel closes the activity, and OK starts a
 * background thread that only writes a fixed string to the log.
 */
package com.teldelin.gamesdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

public class DialogActivity extends BaseActivity implements View.OnClickListener {

	private TextView hintText;
	private TextView okButton;
	private TextView cancelButton;

	private void bindViews() {
		okButton = (TextView) findViewById(ResourceUtils.getResId(context, "id", "btn_ok"));
		cancelButton = (TextView) findViewById(ResourceUtils.getResId(context, "id", "btn_cancel"));
		hintText = (TextView) findViewById(ResourceUtils.getResId(context, "id", "text_hint"));
		// setText receives a string resource ID here, not literal text.
		hintText.setText(ResourceUtils.getResId(context, "string", "crash_text"));
		ResourceUtils.applyButtonStyle(context, okButton);
		ResourceUtils.applyButtonStyle(context, cancelButton);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by looking their IDs up by name through ResourceUtils, the same way
		// bindViews found them.
		if (v.getId() == ResourceUtils.getResId(context, "id", "btn_cancel")) {
			finish();
		} else if (v.getId() == ResourceUtils.getResId(context, "id", "btn_ok")) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					ShowMessageUtils.showInLogCat("1111111111111111111");
				}
			}.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResId(context, "layout", "uuuo_view_dialog"));
		bindViews();
	}
}
