/*
 * Puts a content layout on an activity and switches between a loaded view and a failure panel
 * based on network state. display() sets the content view, places the loaded view inside its
 * container and shows one container or the other. The reload listener is called when the network
 * is up at display time, or when a tap on the failure panel finds it back. It lets the caller
 * fetch its data. setReloadListener must run before display for the first load to reach the
 * listener.
 */
package com.teldelin.gamesdk.view;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

/**
 *  自定义加载布局帮助类
 */
public class PageLayout {

	/**
	 * Both containers are found in display(), so showContent and showFailure must not run before
	 * it.
	 */
	private ViewGroup needLoadContainer;
	private ViewGroup failLoadContainer;
	private Activity activity;
	private View contentView;
	private View loadedView;
	private OnReloadListener reloadListener;

	/**
	 * Both layouts are inflated right away with no parent. loadedView is attached to the content
	 * layout later, in display.
	 */
	public PageLayout(Activity activity,	@LayoutRes int resId, @LayoutRes int loadedId) {
		this.activity = activity;
		contentView = LayoutInflater.from(activity).inflate(resId, null);
		loadedView = LayoutInflater.from(activity).inflate(loadedId, null);
	}

	private void showContent() {
		failLoadContainer.setVisibility(View.GONE);
		needLoadContainer.setVisibility(View.VISIBLE);
	}

	private void showFailure() {
		failLoadContainer.setVisibility(View.VISIBLE);
		needLoadContainer.setVisibility(View.GONE);
	}

	public void display() {
		// 显示主布局
		activity.setContentView(contentView);
		// 初始化各个加载布局相应的Layout控件
		needLoadContainer = (ViewGroup) contentView.findViewById(ResourceUtils.getResId(activity, "id", "need_load_layout"));
		// Match-parent size in both directions, so the loaded view fills its container.
		needLoadContainer.addView(loadedView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		failLoadContainer = (ViewGroup) contentView.findViewById(ResourceUtils.getResId(activity, "id", "fail_load_layout"));

		// 给加载失败提示框绑定点击监听事件
		failLoadContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// When the network is back, the listener runs first, then the view
						// switches to content and the message is hidden.
						if (HttpUtils.isNetworkConnected(activity)) {
								if (reloadListener != null) {
									reloadListener.onReloadSuccess();
								}
								showContent();
								ShowMessageUtils.hide();
						}else{
							ShowMessageUtils.show(activity, "网络连接失败,请检查网络");
						}
					}
				});
		
		failLoadContainer.findViewById(ResourceUtils.getResId(activity, "id", "img_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// The first check decides which panel shows. A later loss of network is only noticed
		// through a tap on the failure panel.
		if (!HttpUtils.isNetworkConnected(activity)) {
			ShowMessageUtils.show(activity, "网络连接失败,请检查网络");
			showFailure();
		}else{
			showContent();
			if(reloadListener != null){
				reloadListener.onReloadSuccess();	//网络获取数据
			}
		 }
	}

	// 回调函数
	public interface OnReloadListener {
		void onReloadSuccess();//重新加载数据
	}
	// 设置数据重新获取回调接口引用
	public void setReloadListener(OnReloadListener listener) {
		// A null listener is ignored, so once set, the listener cannot be cleared through this
		// method.
		if(listener != null){
			this.reloadListener = listener;
		}
	}
}
