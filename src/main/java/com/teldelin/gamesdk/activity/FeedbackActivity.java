/*
 * Feedback form that sends a text description and an optional picked image to ApiUrls.adviceUrl.
 * The image comes from ImageSelectPopup through onActivityResult and is kept in selectedImage.
 * Pressing submit checks the text, disables the button and calls uploadFile, which posts on a
 * worker thread and reports back to handler with an errno code. handler then runs on the UI
 * thread, closing the screen on 0 and restoring the button otherwise. loadingDialog is shown
 * during both the image pick and the upload.
 */
package com.teldelin.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldelin.gamesdk.ApiUrls;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.view.ImageSelectPopup;
import com.teldelin.gamesdk.view.LoadingDialog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imageView;
    private EditText contentEdit;
    private Button submitButton;
	private ImageSelectPopup imagePopup;
    private File selectedImage;
    private LoadingDialog loadingDialog = null;
    /**
     * This handler is bound to the main looper, because it is created on the UI thread. what == 0
     * means success and any other value means failure, including -1 for offline or a failed upload.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed on every result, including the offline path, where it was never shown.
			loadingDialog.dismissLoading();
			if(msg.what == 0){
				//用户内容提交成功
				ShowMessageUtils.show(context, "反馈提交成功");
				finish();
			} else {
				submitButton.setEnabled(true);
				submitButton.setText("提交");
				ShowMessageUtils.show(context, "反馈提交失败,请稍候再试");
				
			}
		}
    	
    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored and keep any earlier selectedImage.
		if(resultCode == Activity.RESULT_OK){
			imagePopup.dismiss();
			loadingDialog.showLoading();
			imagePopup.onActivityResult(requestCode, resultCode, data, new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					loadingDialog.dismissLoading();
					// The popup delivers the chosen file in msg.obj, and null means it could not
					// provide one.
					if(msg.obj != null){
						//显示图片
						selectedImage = (File)msg.obj;
						ImageLoader.getInstance().displayImage("file:///" + selectedImage.getAbsolutePath(), imageView);
    					} else {
    						ShowMessageUtils.show(context, "图片选取失败");
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		String content = contentEdit.getText().toString();
		if(TextUtils.isEmpty(content)){
			ShowMessageUtils.show(context, "问题描述不能为空!");
		} else {
			// Disabling the button blocks repeat submits until handler re-enables it on failure;
			// on success the activity finishes instead.
			submitButton.setEnabled(false);
			submitButton.setText("上传中...");
			uploadFile(content,selectedImage);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResId(context, "layout", "uuuo_activity_feedback"));
		imagePopup = new ImageSelectPopup(this);
		imageView = (ImageView) findViewById(ResourceUtils.getResId(context, "id",
				"select_image"));
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imagePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		});
		contentEdit = (EditText) findViewById(ResourceUtils.getResId(context, "id", "et_content"));
		submitButton = (Button) findViewById(ResourceUtils.getResId(context, "id", "submit"));
		submitButton.setOnClickListener(this);
		ResourceUtils.setTitleText(activity, "意见与反馈");
		loadingDialog = LoadingDialog.getInstance(context);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    	// Frees the loading dialog obtained in onCreate.
	    	loadingDialog.release();
	}
	
	public void uploadFile(final String content,final File image){
		// When offline, the failure message is posted and no upload starts.
		if(!HttpUtils.isNetworkConnected(context)){
			Message msg = handler.obtainMessage();
			msg.what = -1;
			handler.sendMessage(msg);
			return;
		}
		//提交文件
		loadingDialog.showLoading();
		new Thread(){

			@Override
			public void run() {
				super.run();
				String url = ApiUrls.adviceUrl;
				HashMap<String,String> para = new HashMap<String, String>();
				para.put("content", content);
				// The login token is the stored ticket for the SDK's current user ID, looked up on
				// this worker thread.
				para.put("login_token", UserHistoryDao.getInstance(context).getTicket(Game602SDK.getInstance().getUserID()));
				HashMap<String, File> fileParams = null; 
				if(image != null){
					fileParams = new HashMap<String, File>();
					// The file is keyed by its own name; with no image, fileParams stays null and
					// only the text fields are sent.
					fileParams.put(image.getName(), image);
				}
				try {
					String result = HttpUtils.uploadFile(url,para,fileParams);
					JSONObject data = JsonTool.parse(result);
					Message msg = handler.obtainMessage();
					// The server's errno becomes msg.what, so errno 0 counts as success and any
					// other value, such as 3, counts as failure.
					msg.what = data.getInt("errno");
					handler.sendMessage(msg);
				} catch(Exception e){
					e.printStackTrace();
					// Network errors, bad JSON or a missing errno all end up here and report -1.
					handler.sendEmptyMessage(-1);
				}
			}
		
		}.start();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	}

}
