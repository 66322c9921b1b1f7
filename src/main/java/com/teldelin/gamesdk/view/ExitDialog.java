/*
 * A game exit prompt that shows a promo image and reports the player's choice to a UGameListener.
 * The image address and the image's click target are the key and value of a pair from
 * SdkDataManager. Tapping the image dismisses the dialog and opens that target, with no callback.
 * OK reports SUCCESS, the cancel button reports FAIL and opens a fixed web page, and the close
 * menu reports CANCLE. Touching outside does not close it.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.entity.Pair;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 *  游戏退出弹出框 
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private ImageView imageContent;
	private TextView okButton;
	private TextView cancelButton;
	private TextView menuClose;
	
	private UGameListener<String> callback;			//sdk调用点

	public ExitDialog(Context context,UGameListener<String> listener) {
		super(context, ResourceUtils.getResId(context, "style", "uuuo_alert_dialog"));
		this.context = context;
		this.callback = listener;
	}

	private void initViews() {
		imageContent = (ImageView) findViewById(ResourceUtils.getResId(context, "id","image_content"));
		okButton = (TextView) findViewById(ResourceUtils.getResId(context, "id","btn_ok"));
		cancelButton = (TextView) findViewById(ResourceUtils.getResId(context, "id","btn_cancel"));
		menuClose = (TextView) findViewById(ResourceUtils.getResId(context, "id","menu_close"));
		
		menuClose.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// The key is the image address and the value is the page opened when the image is tapped.
		// Both calls below read the pair without a null check.
		final Pair<String, String> pair = SdkDataManager.getInstance().getStringPair();
		
		// One placeholder drawable covers loading, an empty address and a failed load. Images are
		// cached on disk only, not in memory, and are decoded at a power-of-two reduction to save
		// memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(ResourceUtils.getResId(context,	"drawable", "uuuo_exit_default"))
				.showImageForEmptyUri(ResourceUtils.getResId(context, "drawable", "uuuo_exit_default"))
				.showImageOnFail(ResourceUtils.getResId(context,"drawable", "uuuo_exit_default")).cacheInMemory(false)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		ImageLoader.getInstance().displayImage(pair.getKey(), imageContent, options);
		
		imageContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				ResourceUtils.openUrl(context, pair.getValue());
			}
		});
	}

	@Override
	public void onClick(View v) {

		// With no listener set, none of the three views reacts, not even by dismissing.
		if(callback != null){
			if (v.getId() == ResourceUtils.getResId(context, "id", "btn_cancel")) {
				dismiss();
				callback.callback(UGameState.FAIL, "用户点击官网", "");	
				ResourceUtils.openUrl(context, "http://games.example/h5");		//访问官网

			} else if (v.getId() == ResourceUtils.getResId(context, "id", "btn_ok")) {
				dismiss();
				callback.callback(UGameState.SUCCESS, "用户确认退出", "");
 			} else {
				dismiss();
				callback.callback(UGameState.CANCLE, "用户取消操作", "");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResId(context, "layout", "uuuo_view_game_exit"));
		initViews();
		setCanceledOnTouchOutside(false);
	}

}
