/*
 * Base for background requests tied to the UI: onPreExecute optionally shows a cancellable loading
 * dialog and then calls onBeforeStart, doInBackground runs performRequest on the worker thread,
 * and onPostExecute dismisses the dialog and hands the integer code to handleResult on the UI
 * thread.
 */
package com.teldelin.gamesdk.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.view.LoadingDialog;

/**
 * 
 * 【功能说明】异步请求基类
 */
public abstract class BaseAsyncTask extends AsyncTask<String, String, Integer> {
	protected boolean showDialog = false;
	protected String message = "";
	public Context context = null;
	private boolean finished = false;
	// 加载进度框
	LoadingDialog loadingDialog;
	/**
	 * Created along with the task, so the constructing thread must have a Looper.
	 */
	Handler handler = new Handler();
	public BaseAsyncTask(Context context, boolean showDialog, String message) {
		this.context = context;
		this.showDialog = showDialog;
		this.message = message;
	}
	
	protected Integer runInBackground(String... params) {
		return performRequest(params);
	}
	public abstract void onBeforeStart();
 
	protected void finishTask(Integer code){
		super.onPostExecute(code);
		finished = true;
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}
		handleResult(code);
	}
	
	/**
	 * 返回码说明：0 无错误，-1 异常退出，-2 网络不可用，-3 接口返回数据为空
	 */
	public abstract Integer performRequest(String... params);
	
	public abstract void handleResult(Integer code);
	
	@Override
	protected Integer doInBackground(String... params) {
		return runInBackground(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		this.cancel(true);
	}

	@Override
	protected void onPostExecute(Integer result) {
		finishTask(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog)// 显示对话框
		{
			loadingDialog = LoadingDialog.getInstance(context);
			loadingDialog.setCancelable(true);
			// Cancelling the dialog cancels the task; AsyncTask then calls onCancelled instead of
			// onPostExecute, so handleResult does not run for that request.
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					BaseAsyncTask.this.cancel(true);
					if (!context.equals(null)) {
						ShowMessageUtils.show(context, "您已取消该操作！");
					}
					loadingDialog.dismissLoading();
				}
			});
			loadingDialog.showLoading();
		}
		//执行该方法
		onBeforeStart();
	}
}
