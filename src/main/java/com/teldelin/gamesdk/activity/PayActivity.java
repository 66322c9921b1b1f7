/*
 * Turns the order map passed in the PAY_PARA extra into a pay-center URL, hands it to
 * WebPayActivity, and closes itself straight away. Four order fields are copied. The game id, the
 * channel id and the current user's login token are added, and HttpUtils.encode builds the query
 * string from them.
 */
package com.teldelin.gamesdk.activity;

import android.content.Intent;
import android.os.Bundle;

import com.teldelin.gamesdk.ApiUrls;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.MD5Util;

import java.util.HashMap;

/**
 * 把订单参数(PAY_PARA)转成支付中心地址，交给 WebPayActivity 打开
 */
public class PayActivity extends BaseActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast is unchecked. A missing extra gives null, which the loop below turns into empty
		// values.
		HashMap<String, String> order = (HashMap<String, String>) getIntent().getSerializableExtra("PAY_PARA");
		HashMap<String, String> params = new HashMap<String, String>();
		for (String key : new String[] { "subject", "total_fee", "game_sn", "game_param" }) {
			// With no order, each of the four keys is sent as an empty string. A key absent from
			// the order maps to null, which encode also writes as empty.
			params.put(key, order == null ? "" : order.get(key));
		}
		params.put("game_id", ResourceUtils.getGameId(context));
		params.put("channel", MD5Util.getChannelId(context));
		params.put("login_token", UserHistoryDao.getInstance(context).getTicket(Game602SDK.getInstance().getUserID()));
		try {
			Intent intent = new Intent(context, WebPayActivity.class);
			intent.putExtra(ResourceUtils.EXTRA_URL, ApiUrls.payCenterUrl + "?" + HttpUtils.encode(params));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when building the URL or starting WebPayActivity throws, because that
		// exception is caught above.
		finish();
	}
}
