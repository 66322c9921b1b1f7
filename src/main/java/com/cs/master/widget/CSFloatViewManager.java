/*
 * Keeps one floating "assistant" ball per activity. showFloatView builds the ball the first time
 * or when called with a different activity, then makes it visible. Tapping the ball hides it and
 * opens CSPopupDialog with the current user info. hideFloatView only changes visibility, so the
 * same view is reused on the next show.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.utils.DesityUtil;
import com.cs.master.utils.ResourceUtil;

/**
 * 聚合SDK的悬浮球: 点击打开悬浮窗页面 CSPopupDialog
 */
public class CSFloatViewManager {
    private static CSFloatViewManager instance;
    private TextView floatView;

    public static synchronized CSFloatViewManager getInstance() {
        if (instance == null) {
            instance = new CSFloatViewManager();
        }
        return instance;
    }

    public void showFloatView(final Activity activity) {
        // A ball belongs to the activity it was added to, so a different activity gets a new one.
        // A repeat call with the same activity only shows the existing view again.
        if (floatView == null || floatView.getContext() != activity) {
            floatView = new TextView(activity);
            floatView.setText("助手");
            floatView.setTextColor(Color.WHITE);
            floatView.setGravity(Gravity.CENTER);
            floatView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "csmaster_float_ball"));
            // The ball is 48 dp square, pinned to the left edge and centred vertically over the
            // activity's content.
            int size = DesityUtil.dip2px(activity, 48);
            activity.addContentView(floatView, new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL));
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFloatView();
                    CSPopupDialog dialog = new CSPopupDialog(activity, CSMasterBaseSDK.getGotUserInfo());
                    dialog.initView();
                    dialog.show();
                }
            });
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloatView() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }
}
