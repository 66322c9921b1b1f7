/*
 * Counts calls to run and saves the count together with the current time in seconds, reporting it
 * whenever it reaches 5. On the first call it reports a count that an earlier session saved but
 * did not report.
 */
package com.teldelin.gamesdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.teldelin.gamesdk.ApiClient;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;

/**
 * 在线时长
 */
public class OnlineTimeReporter implements Runnable{
	private Context context;
	//在线时长
	private final String totalTimeKey = "total_time";
	//当前时间
	private final String lastClientTimeKey = "last_client_time";
	private  boolean firstRun = true;
	private int totalTime = 1;
	public OnlineTimeReporter(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		if(firstRun){
			String time = SharedPreferencesUtils.getString(context, totalTimeKey);
			String clientTime = SharedPreferencesUtils.getString(context, lastClientTimeKey);
			//上报上次保存但未上报的时长
			if(!TextUtils.isEmpty(time) && !TextUtils.isEmpty(clientTime) && !time.equals("5")){
				ApiClient.reportOnlineTime(context, time, clientTime);
			}
			firstRun = false;
		}else{
			//当前时间（秒）
			long currentTime = System.currentTimeMillis()/1000;
			SharedPreferencesUtils.setString(context, totalTimeKey, ""+totalTime);
			SharedPreferencesUtils.setString(context, lastClientTimeKey, ""+currentTime);
			// Trace: calls two to six save 1 to 5; the sixth reports 5 and resets to 0, and the
			// increment makes the next saved value 1.
			if(totalTime>=5){
				ApiClient.reportOnlineTime(context, ""+totalTime, ""+currentTime);
				totalTime = 0;
			}
			totalTime++;
		}
	}
}
