/*
 * Sends one HTTP GET or POST in the background and parses the reply's errno, msg and data fields.
 * If a bean class is given, data is converted into it. The three values then go to a
 * ResponseCallback on the UI thread. A loading dialog is always shown because the constructor
 * passes true for showDialog.
 */
package com.teldelin.gamesdk.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.teldelin.gamesdk.entity.http.BaseResponse;
import com.teldelin.gamesdk.entity.http.ResponseCallback;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 【功能说明】json请求,返回值解析
 */
public class JsonRequestTask<T> extends BaseAsyncTask {
	private static final String TAG = JsonRequestTask.class.getSimpleName();
	private BaseResponse<T> response;
	private String url;
	private HashMap<String, String> params;
	private int requestMethod;
	//要解析的数据类型
	private Class<T> beanClass;
	//返回结果监听
	private ResponseCallback<T> callback;

	public JsonRequestTask(Context context, String url,HashMap<String, String> params,
							  int method, Class<T> beanClass,ResponseCallback<T> callback) {
		super(context, true, "");
		this.url = url;
		this.params = params;
		this.requestMethod = method;
		this.beanClass = beanClass;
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
            Log.e(TAG,this.params.toString());
			try {
				// Method 0 sends GET and -1 sends POST; any other value leaves the reply empty and
				// the task returns -3. The request uses the params field, not the varargs.
				if (requestMethod == 0) {
					string = HttpUtils.doGetRequest(url, this.params);
				} else if (requestMethod == -1) {
					string = HttpUtils.doPostRequest(url, this.params);
				}
                Log.e(TAG,string);
				if (TextUtils.isEmpty(string)) {
					return -3;
				}
				response = new BaseResponse<T>();
				//JSONObject封装返回数据
				JSONObject object = JsonTool.parse(string);
				//错误码
				response.setErrno(object.getInt("errno"));
				//错误消息
				response.setMsg(object.getString("msg"));
				//返回的实体数据
				if(beanClass!=null){
					T bean =null;
					//解析data中的结果
					String data = object.getString("data");
					// An empty data string leaves the bean null instead of being parsed; a reply
					// without a data key throws and ends in -1.
					if(!TextUtils.isEmpty(data)){
						bean = JsonTool.toBean(data, beanClass);
					}
					response.setData(bean);
				}else{
					response.setData(null);
				}
				// Code 0 only means the reply was parsed; a non-zero errno from the server still
				// reaches the callback, which must check it.
				rs = 0;
			} catch (Exception e) {
				response = null;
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
			// Only a successful parse leaves response set: on -3 it was never created and on -1 it
			// was reset to null, so both end without a callback.
			if(response!=null && callback!=null){
				callback.onResponse(response.getErrno(),response.getMsg(),response.getData());
			}
		}
	}
}
