/*
 * A yes/no dialog whose OK and cancel buttons each dismiss it and then call their own
 * ConfirmCallback, if one was given. Its views are bound only in onCreate, so the text setters do
 * nothing until the dialog has been shown once; callers set texts after show(). Touching outside
 * the dialog does not close it.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teldelin.gamesdk.ResourceUtils;

/**
 * 统一弹出对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	private TextView okButton;
	private TextView cancelButton;
	private TextView hintText;
	private TextView usernameText;
	private TextView questionMarkText;

	/**
	 * Either callback may be null, in which case that button only dismisses. Both go through the
	 * same onConfirm method, so the cancel handler is also told through onConfirm.
	 */
	private ConfirmCallback okCallback, cancelCallback;
	
	public ConfirmDialog(Context context,ConfirmCallback ok, ConfirmCallback cancel) {
		super(context, ResourceUtils.getResId(context, "style", "uuuo_alert_dialog"));
		this.context = context;
		this.okCallback = ok;
		this.cancelCallback = cancel;
	}
	
	private void bindViews() {
		okButton = (TextView) findViewById(ResourceUtils.getResId(context,"id", "btn_ok"));
		cancelButton = (TextView) findViewById(ResourceUtils.getResId(context,"id", "btn_cancel"));
		hintText = (TextView) findViewById(ResourceUtils.getResId(context,"id", "text_hint"));
		usernameText = (TextView) findViewById(ResourceUtils.getResId(context,"id", "text_username"));
		questionMarkText = (TextView) findViewById(ResourceUtils.getResId(context,"id", "text_question_mark"));
		ResourceUtils.applyButtonStyle(context, okButton);
		ResourceUtils.applyButtonStyle(context, cancelButton);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * The views stay null until onCreate has run, so before the first show() this call is dropped
	 * without notice.
	 */
	public void setHint(String hint){
		if(hintText != null){
			hintText.setText(hint);
		}
	}

	public void setUsername(String username){
		if(usernameText != null){
			usernameText.setText(username);
		}
	}

	public void setQuestionMark(String mark){
		if(questionMarkText != null){
			questionMarkText.setText(mark);
		}
	}

	public void setOkText(String text){
		if(okButton != null){
			okButton.setText(text);
		}
	}
	
	public void setCancelText(String text){
		if(cancelButton != null){
			cancelButton.setText(text);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are told apart by comparing ids resolved by name at click time. dismiss runs
		// before the callback, so the callback gets a dialog that is already closing.
		if(v.getId() == ResourceUtils.getResId(context,"id", "btn_cancel")){
			dismiss();
			if(cancelCallback != null){
				cancelCallback.onConfirm(this);
			}
		}else if(v.getId() == ResourceUtils.getResId(context,"id", "btn_ok")){
			dismiss();
			if(okCallback != null){
				okCallback.onConfirm(this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, because findViewById searches the content view.
		setContentView(ResourceUtils.getResId(context,"layout", "uuuo_view_dialog"));
		bindViews();
		setCanceledOnTouchOutside(false);
	}
}
