/*
 * One shared loading dialog kept in a static field. It is built on the first getInstance with that
 * call's context and reused after that; later contexts are ignored. showLoading dismisses then
 * shows, and dismissLoading hides. release dismisses and drops the shared instance, so the next
 * getInstance builds a new one. The LVCircular spinner in its layout runs only while the dialog's
 * window has focus.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.teldelin.gamesdk.ResourceUtils;

/*加载数据提示进度框*/

public class LoadingDialog extends Dialog {

	private Context context;
	public static LoadingDialog instance;
	private LVCircular loadingView;

	private LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Theme, layout and window settings are applied only when the instance is built. Back can
	 * close it, but touches outside cannot.
	 */
	public static LoadingDialog getInstance(Context context) {
		if (instance == null) {
			instance = new LoadingDialog(context,
					ResourceUtils.getResId(context, "style", "uuuo_progrss_dialog"));
			instance.setContentView(ResourceUtils.getResId(context, "layout",
					"uuuo_view_custom_progress_dialog"));
			instance.getWindow().getAttributes().gravity = Gravity.CENTER;
			instance.setCanceledOnTouchOutside(false);
			instance.setCancelable(true);
		}
		return instance;
	}

	public void showLoading() {
		try {
			if (instance != null) {
				// Dismissing first clears a leftover showing state before showing again.
				instance.dismiss(); //打开界面之前需要清空之前残留
				instance.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			if (instance != null)
				instance.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void release() {
		try {
			if (instance != null) {
				instance.dismiss();
				instance = null;
				context = null;
			}
			if (loadingView != null){
				loadingView.stop();
				loadingView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (instance != null) {
			if (hasFocus) {
				// The spinner is looked up on the first focus gain, then started each time focus
				// comes back and stopped when it goes.
				if (loadingView == null)
					loadingView = (LVCircular) instance.findViewById(ResourceUtils.getResId(context, "id","sf_iv_progress_dialog_loading"));
				loadingView.start();
			} else {
				if (loadingView != null)
					loadingView.stop();
			}
		}
	}


}
