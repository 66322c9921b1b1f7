/*
 * Sends a GET (method 0) or POST (method -1) in the background without a loading dialog. It copies
 * the reply's errno, msg and raw data string into a BaseResponse, which a StringCallback receives
 * on the UI thread.
 */
package com.teldelin.gamesdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.teldelin.gamesdk.entity.http.BaseResponse;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class StringRequestTask extends BaseAsyncTask {
	private BaseResponse<String> response;
	private String url;
	private HashMap<String, String> params;
	private int requestMethod;
	private StringCallback callback;

	public StringRequestTask(Context context, String url,HashMap<String, String> params,
							 int method, StringCallback callback) {
		super(context, false, "");
		this.url = url;
		this.params = params;
		this.requestMethod = method;
		this.callback = callback;
	}

	@Override
	public void onBeforeStart() {
	}

	@Override
	public Integer performRequest(String... params) {
		//返回码
		Integer rs = 1;
		// 判断网络
		if (!HttpUtils.isNetworkConnected(context)) {
			rs = -2;
		} else {
			String string ="";
			try {
				if (requestMethod == 0) {
					string = HttpUtils.doGetRequest(url, this.params);
				} else if (requestMethod == -1) {
					string = HttpUtils.doPostRequest(url, this.params);
				}
				ShowMessageUtils.showInLogCat(string);
				// An empty reply, including one caused by an unknown method value, returns -3
				// before response exists, so no callback runs.
				if (TextUtils.isEmpty(string)) {
					return -3;
				}
				response = new BaseResponse<String>();
				//JSONObject封装返回数据
				JSONObject object = JsonTool.parse(string);
				//错误码
				response.setErrno(object.getInt("errno"));
				//错误消息
				response.setMsg(object.getString("msg"));
				response.setData(object.getString("data"));
				rs = 0;
			} catch (Exception e) {
				// Any failure while requesting or parsing still yields a response with errno
				// 10001, a fixed message and empty data, so handleResult passes it to the callback
				// with code -1.
				if (response == null) response = new BaseResponse<String>();
				response.setErrno(10001);
				response.setMsg("服务器返回失败");
				response.setData("");
				e.printStackTrace();
				return -1;
			}
		}
		return rs;
	}

	@Override
	public void handleResult(Integer code) {
		//网络不可用
		if(code == -2){
			ShowMessageUtils.show(context, "网络连接失败,请检测网络设置");
		}else{
			if(response!=null && callback!=null){
				callback.onResult(response);
			}
		}
	}
	public interface StringCallback{
		public void onResult(BaseResponse<String> response);
	}
}
