/*
 * Lazily created singleton that keeps the SDK session state and starts the SDK's activities for
 * game calls. That state covers game id and name, channel, user id, session token, orientation and
 * listeners. initSDK must succeed first: it reads game data, resolves the channel, sets the API
 * base URL and endpoints, reports device statistics and marks the SDK initialized, which login
 * checks. Real-name calls and pay require a non-empty user id, set through the package-private
 * setUserID. Pause, resume and pay also forward to the tracking SDKs.
 */
package com.teldelin.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.activity.PayActivity;
import com.teldelin.gamesdk.activity.RealNameActivity;
import com.teldelin.gamesdk.db.ChannelDao;
import com.teldelin.gamesdk.entity.local.ChannelEntity;
import com.teldelin.gamesdk.entity.http.Statistic;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameOrientation;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.open.UGameSwtichLoginListener;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.utils.TouTiaoSdk;
import com.teldelin.gamesdk.utils.TrackSDK;
import com.teldelin.gamesdk.view.ExitDialog;
import com.teldelin.gamesdk.view.FloatView;

import java.util.HashMap;

public class Game602SDK {

	/**
	 * Double-checked locking on the class creates the single instance on first use.
	 */
	public static final Game602SDK getInstance() {
		if (instance == null) {
			synchronized (Game602SDK.class) {
				if (instance == null) {
					instance = new Game602SDK();
				}
			}
		}
		return instance;
	}

	/**
	 * Cached real-name status, written through setRealName and returned by checkRealName.
	 */
	private boolean realName;
	// 悬浮窗
	public FloatView floatView = null;
	private String channel;
	private Context context;
	private UGameListener<String> loginListener = null;
	private UGameListener<String> realNameListener = null;
	// 用户id
	private String userID = "";
	private String sessionToken;
	private UGameOrientation orientation = UGameOrientation.AUTO;
	/**
	 * Set only by a successful initSDK; login fails at once while it is false.
	 */
	private boolean initialized = false;
	private String gameID;
	private String gameName;
	private static Game602SDK instance;

	private UGameSwtichLoginListener switchLoginListener;

	public UGameSwtichLoginListener getuGameSwtichLoginListener() {
		return switchLoginListener;
	}

	public void setuGameSwtichLoginListener(
			UGameSwtichLoginListener switchLoginListener) {
		this.switchLoginListener = switchLoginListener;
	}

	public boolean isRealName() {
		return realName;
	}

	void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	void setUserID(String userID) {
		this.userID = userID;
	}

	public void callRealNameVertify(Context context) {
		// When not logged in, shows a prompt and returns; an already verified account gets a
		// notice; otherwise RealNameActivity opens.
		if (TextUtils.isEmpty(getInstance().getUserID())) {
			ShowMessageUtils.show(context, "请先登录！");
			return;
		}
		if (checkRealName(context)) {
			ShowMessageUtils.show(context, "您的账号已经被实名认证！");
			return;
		}
		Intent realNameIntent = new Intent(context, RealNameActivity.class);
		context.startActivity(realNameIntent);

	}

	public void callRealNameVertify(Context context,
			UGameListener<String> listener) {
		// Same checks as above, but each outcome is also reported to the listener; the listener is
		// stored as realNameListener, readable through getRealNameListener, before
		// RealNameActivity opens.
		if (TextUtils.isEmpty(getInstance().getUserID())) {
			ShowMessageUtils.show(context, "请先登录！");
			listener.callback(UGameState.FAIL, "请先登录", "没有登陆");
			return;
		}
		if (checkRealName(context)) {
			ShowMessageUtils.show(context, "您的账号已经被实名认证！");
			listener.callback(UGameState.SUCCESS, "已经实名认证过", "没有登陆");
			return;
		}
		this.realNameListener = listener;

		getInstance().setRealNameListener(listener);

		Intent realNameIntent = new Intent(context, RealNameActivity.class);
		context.startActivity(realNameIntent);
	}

	public void callRealNameVertify(Context context, boolean pay) {
		if (TextUtils.isEmpty(getInstance().getUserID())) {
			ShowMessageUtils.show(context, "请先登录！");
			return;
		}
		if (checkRealName(context)) {
			ShowMessageUtils.show(context, "您的账号已经被实名认证！");
			return;
		}
		Intent realNameIntent = new Intent(context, RealNameActivity.class);
		// With pay true, the intent carries the extra "pay" with value "pay"; the other checks
		// match the first overload.
		if (pay) {
			realNameIntent.putExtra("pay", "pay");
		}
		context.startActivity(realNameIntent);
	}

	public boolean checkRealName(Context context) {
		// The handler adds nothing beyond the base class, and the method returns realName as it
		// stands when queryRealName returns, so the result depends on what that call or
		// setRealName has already stored.
		ApiClient.queryRealName(context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		});
		return getInstance().realName;
	}

	/**
	 * 创建浮窗
	 * 
	 * @param activity
	 *            创建浮窗的Activity
	 * @return 浮窗view
	 */
	public FloatView createFloat(Activity activity) {
		// Only the first call builds a FloatView; later calls return that same view even when
		// given another activity.
		if (floatView == null) {
			floatView = new FloatView(activity);
		}
		return floatView;
	}

	// 退出游戏提示弹窗
	public void exitGame(Context context, UGameListener<String> listener) {
		ExitDialog dialog = new ExitDialog(context, listener);
		dialog.show();
	}

	public String getChannel() {
		// Loaded once from the channel database through the context saved by initSDK, then cached;
		// a non-empty channel is returned as is.
		if (TextUtils.isEmpty(channel)) {
			channel = getChannelInfo(context).getNewChannel();
		}
		return channel;
	}

	public ChannelEntity getChannelInfo(Context context) {
		return new ChannelDao(context).queryChannel(ResourceUtils.getChannelKey(context),
				ResourceUtils.getPackageName(context));
	}

	public FloatView getFloatView() {
		return floatView;
	}

	public String getGameID() {
		return gameID;
	}

	public String getGameName() {
		return gameName;
	}

	public UGameListener<String> getLoginListener() {
		return loginListener;
	}

	public UGameOrientation getOrientation() {
		return orientation;
	}

	public UGameListener<String> getRealNameListener() {
		return realNameListener;
	}

	public String getSDKVersion() {
		// Fixed version string, sent in the statistics and used for the {VERSION} URL placeholder.
		return "2.4.3";
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getUserID() {
		return userID;
	}

	public void initSDK(Context context, String channel,
			UGameOrientation orientation, UGameListener<String> listener) {
		this.context = context;
		this.gameID = ResourceUtils.getGameId(context);
		this.gameName = ResourceUtils.getGameName(context);

		// A missing game id or name fails initialisation before anything besides context, id and
		// name has been changed.
		if (TextUtils.isEmpty(gameID) || TextUtils.isEmpty(gameName)) {
			if (null != listener)
				listener.callback(UGameState.FAIL, "游戏ID 或 名称获取失败", "");
			return;
		}
		// Channel priority: a stored channel first, then the argument, then "examplegame".
		String channelInDB = ResourceUtils.getStoredChannel(context);
		if (!TextUtils.isEmpty(channelInDB)) {
			this.channel = channelInDB;
		} else if (!TextUtils.isEmpty(channel)) {
			this.channel = channel;
		} else {
			this.channel = "examplegame";
		}
		this.orientation = orientation;
		// baseUrl must be set before initUrls, which builds every endpoint from it.
		ApiUrls.baseUrl = "https://sdk.game.example/";
		ResourceUtils.enableDebug = false;
		ApiUrls.initUrls();

		ResourceUtils.filesDir = context.getFilesDir().getAbsolutePath();
		initialized = true;
		ShowMessageUtils.showInLogCat("channel--->" + this.channel);
		// The success callback fires before the statistics are built and the tracking SDKs are
		// started.
		if (null != listener)
			listener.callback(UGameState.SUCCESS, "初始化成功", "");

		// 统计
		Statistic mStatistic = new Statistic();
		mStatistic.setGameid(gameID);
		mStatistic.setGameName(gameName);
		mStatistic.setDeviceId(ResourceUtils.getDeviceId(context));
		mStatistic.setVersion(getSDKVersion());
		mStatistic.setPackage_name(ResourceUtils.getPackageName(context));
		mStatistic.setAndroidMac(ResourceUtils
				.getMacAddress(context.getApplicationContext()));
		mStatistic.setAndroidIMEI(ResourceUtils
				.getImei(context.getApplicationContext()));
		mStatistic.setAndroidId(ResourceUtils
				.getAndroidId(context.getApplicationContext()));
		// Splits the channel on "#" into uid and suid: "u1#s2" gives uid u1 and suid s2, "u1"
		// gives uid u1, and "u1#" also gives only u1 because split drops the trailing empty
		// string.
		String uid = "", suid = "";
		if (!TextUtils.isEmpty(this.channel)) {
			if (this.channel.contains("#")) {
				final String[] results = this.channel.split("#");
				if (results.length > 1) {
					uid = results[0];
					suid = results[1];
				} else {
					uid = results[0];
				}
			} else {
				uid = this.channel;
			}
		}
		mStatistic.setSuid(suid);
		mStatistic.setUid(uid);

		Log.e("ChannelActivity", "1channel:" + mStatistic.toString());

		// Rebuilds the channel from the parts: uid alone gives "u1", suid alone gives "s2", and
		// both give "u1#s2".
		if (!TextUtils.isEmpty(mStatistic.getUid())) {
			this.channel = mStatistic.getUid();
		}

		if (!TextUtils.isEmpty(mStatistic.getSuid())) {
			this.channel = mStatistic.getSuid();
		}
		if (!TextUtils.isEmpty(mStatistic.getUid())
				&& !TextUtils.isEmpty(mStatistic.getSuid())) {
			this.channel = mStatistic.getUid() + "#" + mStatistic.getSuid();
		}

		TrackSDK.getInstance().initTrack(context, false);

		// 初始化今日头条
		TouTiaoSdk.getTouTiaoSdk().initSdk(context, false);
		// The upload result is only logged; the channel is then replaced again by the database's
		// new channel.
		Statistic uploaded = ApiClient.uploadStatistic(context, mStatistic);
		Log.e(ApiClient.class.getSimpleName(), "statistic:" + uploaded.toString());
		this.channel = getChannelInfo(context).getNewChannel();
		ApiClient.afterInit(context);

	}

	public void login(Context context, boolean fastLogin,
			UGameListener<String> listener) {
		// Without initialisation the listener receives FAIL at once; otherwise it is kept as
		// loginListener, returned by getLoginListener, and AuthActivity starts with the FAST_LOGIN
		// extra.
		if (!initialized) {
			listener.callback(UGameState.FAIL, "SDK还未初始化", "");
		} else {
			loginListener = listener;
			Intent intent = new Intent(context, AuthActivity.class);
			intent.putExtra("FAST_LOGIN", fastLogin);
			context.startActivity(intent);
		}
	}

	public void pause(Context context) {
		// Forwards only once the TouTiao SDK reports that it is initialized; resume below does the
		// same.
		if (TouTiaoSdk.getTouTiaoSdk().isInitialized()) {
			TouTiaoSdk.getTouTiaoSdk().pause(context);
		}
	}

	public void pay(Context context, HashMap<String, String> result) {
		if (TextUtils.isEmpty(getInstance().getUserID())) {
			ShowMessageUtils.show(context, "请先登录！");
			return;
		}

		// Purchase tracking for both SDKs runs before PayActivity starts, using the map's game_sn
		// and total_fee; the whole map goes to PayActivity as the PAY_PARA extra.
		TrackSDK.getInstance().payOrderSuccessTrack(result.get("game_sn"),
				result.get("total_fee"));
		// 今日头条 的支付SDK
		TouTiaoSdk.getTouTiaoSdk().payOrderSuccessTrack(result);

		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("PAY_PARA", result);
		context.startActivity(intent);
	}

	public void resume(Context context) {
		if (TouTiaoSdk.getTouTiaoSdk().isInitialized()) {
			TouTiaoSdk.getTouTiaoSdk().resume(context);
		}
	}

	public void setOrientation(UGameOrientation orientation) {
		this.orientation = orientation;
	}

	public void setRealName(boolean realName) {
		this.realName = realName;
	}

	public void setRealNameListener(UGameListener<String> realNameListener) {
		this.realNameListener = realNameListener;
	}

}
