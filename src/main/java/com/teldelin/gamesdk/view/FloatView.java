/*
 * Floating button drawn over a host activity's window. The initAndShow method inflates and
 * attaches it, and a click hides it and opens FloatMenuActivity. The resume method brings it back
 * when that menu is not showing, and destory detaches it and clears the SDK's reference to this
 * view.
 */
package com.teldelin.gamesdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.activity.FloatMenuActivity;

/**
 * 游戏界面上的悬浮球，点击打开悬浮菜单
 */
public class FloatView {
	private Activity activity;
	private View floatLayout;
	private View unreadView;

	public FloatView(Activity activity) {
		this.activity = activity;
	}

	public void initAndShow() {
		// Inflates and attaches only on the first call, or after destory. Later calls just make
		// the existing view visible.
		if (floatLayout == null) {
			// Inflated with no root, so its size and placement come from the layout params passed
			// to addView below.
			floatLayout = LayoutInflater.from(activity).inflate(ResourceUtils.getResId(activity, "layout", "uuuo_view_float"), null);
			unreadView = floatLayout.findViewById(ResourceUtils.getResId(activity, "id", "float_unread"));
			floatLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hidden before the menu opens. The resume method shows it again once the menu
					// is gone.
					hideFloat();
					activity.startActivity(new Intent(activity, FloatMenuActivity.class));
				}
			});
			((ViewGroup) activity.getWindow().getDecorView()).addView(floatLayout, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		}
		showFloat();
	}

	public void showFloat() {
		if (floatLayout != null) {
			floatLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideFloat() {
		if (floatLayout != null) {
			floatLayout.setVisibility(View.GONE);
		}
	}

	/** 回到游戏时，菜单未打开则重新显示 */
	public void resume() {
		FloatMenuActivity menu = FloatMenuActivity.instance;
		// Shown when no menu activity instance exists or the last one is finishing.
		if (menu == null || menu.isFinishing()) {
			showFloat();
		}
	}

	public void destory() {
		if (floatLayout != null && floatLayout.getParent() != null) {
			((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
		}
		// Clearing this makes the next initAndShow inflate and attach a fresh view.
		floatLayout = null;
		// Clears the SDK's field only while it still points to this object, so a newer FloatView
		// stays registered.
		if (Game602SDK.getInstance().floatView == this) {
			Game602SDK.getInstance().floatView = null;
		}
	}

	public void setHasUnread(boolean hasUnread) {
		// Has no effect before the first initAndShow, since unreadView is set there.
		if (unreadView != null) {
			unreadView.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
		}
	}
}
