/*
 * Builds and sends the SDK's server requests and applies their results to shared SDK state. Most
 * calls start from baseParams (game id, device id, SDK version, channel), add their own fields,
 * then run through StringRequestTask or JsonRequestTask with a callback. reportOnlineTime instead
 * posts directly on the caller's thread. afterInit fetches contact info, scroll messages and the
 * float menu, and starts a repeating online-time reporter. onLoginSuccess records the user, so
 * later calls can read the login ticket through loginToken.
 */
package com.teldelin.gamesdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.teldelin.gamesdk.db.ChannelDao;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.entity.http.BaseResponse;
import com.teldelin.gamesdk.entity.http.HttpDataMobile;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.entity.http.ResponseCallback;
import com.teldelin.gamesdk.entity.http.SDKUserEntity;
import com.teldelin.gamesdk.entity.http.Statistic;
import com.teldelin.gamesdk.entity.local.ChannelEntity;
import com.teldelin.gamesdk.entity.local.GameListEntity;
import com.teldelin.gamesdk.entity.local.UserHistoryEntity;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.task.JsonRequestTask;
import com.teldelin.gamesdk.task.OnlineTimeReporter;
import com.teldelin.gamesdk.task.StringRequestTask;
import com.teldelin.gamesdk.task.ValueCallback;
import com.teldelin.gamesdk.utils.HttpUtils;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.MD5Util;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.utils.TouTiaoSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 602服务器接口（ApiUrls）请求
 */
public class ApiClient {
	private static final int GET = 0, POST = -1;
	/**
	 * Handle of the repeating online-time job, kept so that a later afterInit can cancel it before
	 * scheduling another.
	 */
	private static ScheduledFuture<?> onlineTimeTask;

	/**
	 * Returns a new map on every call, so callers can add their own fields without affecting other
	 * requests.
	 */
	private static HashMap<String, String> baseParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_id", ResourceUtils.getGameId(context));
		params.put("device_number", ResourceUtils.getDeviceId(context));
		params.put("version", Game602SDK.getInstance().getSDKVersion());
		params.put("channel", MD5Util.getChannelId(context));
		return params;
	}

	/**
	 * Ticket stored in the user history for the current user id; it depends on onLoginSuccess
	 * having saved that user.
	 */
	private static String loginToken(Context context) {
		return UserHistoryDao.getInstance(context).getTicket(Game602SDK.getInstance().getUserID());
	}

	/** 保存渠道并上报启动统计，返回上报的统计 */
	public static Statistic uploadStatistic(Context context, Statistic statistic) {
		ChannelEntity channel = new ChannelEntity();
		channel.setOldChannel(ResourceUtils.getChannelKey(context));
		// The new channel is the uid alone when suid is empty; otherwise uid and suid are joined
		// by '#'. For example, uid 100 and suid 7 give "100#7".
		channel.setNewChannel(TextUtils.isEmpty(statistic.getSuid()) ? statistic.getUid() : statistic.getUid() + "#" + statistic.getSuid());
		channel.setPackName(statistic.getPackage_name());
		// The channel is saved before the startup log is sent. The request has no callback, so the
		// local record does not depend on the upload result.
		new ChannelDao(context).saveChannel(channel);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_id", statistic.getGameid());
		params.put("game_name", statistic.getGameName());
		params.put("device_id", statistic.getDeviceId());
		params.put("version", statistic.getVersion());
		params.put("package_name", statistic.getPackage_name());
		params.put("mac", statistic.getAndroidMac());
		params.put("imei", statistic.getAndroidIMEI());
		params.put("android_id", statistic.getAndroidId());
		params.put("client_type", statistic.getOs());
		params.put("uid", statistic.getUid());
		params.put("suid", statistic.getSuid());
		new StringRequestTask(context, ApiUrls.appStartupLogUrl, params, POST, null).execute();
		return statistic;
	}

	/** 初始化后：客服信息、滚动消息、悬浮菜单，并开始在线时长上报 */
	public static void afterInit(final Context context) {
		requestServiceInfo(context);
		new StringRequestTask(context, ApiUrls.scrollMessageUrl, baseParams(context), GET, new StringRequestTask.StringCallback() {
			@Override
			public void onResult(BaseResponse<String> response) {
				if (response.getErrno() == 0 && !TextUtils.isEmpty(response.getData())) {
					SdkDataManager.getInstance().setScrollMessage(JsonTool.parseMenuItemEntity(response.getData()));
				}
			}
		}).execute();
		// The menu request carries the cached menu version from preferences. saveMenu stores the
		// server's new version only after a menu is accepted.
		HashMap<String, String> menuParams = baseParams(context);
		menuParams.put(ResourceUtils.KEY_MENU_TAG, SharedPreferencesUtils.getString(context, ResourceUtils.KEY_MENU_TAG));
		new StringRequestTask(context, ApiUrls.indexIconListUrl, menuParams, GET, new StringRequestTask.StringCallback() {
			@Override
			public void onResult(BaseResponse<String> response) {
				if (response.getErrno() == 0 && !TextUtils.isEmpty(response.getData())) {
					saveMenu(context, response.getData());
				}
			}
		}).execute();
		Game602Application application = Game602Application.getInstance();
		if (application != null) {
			// Cancelling first keeps only one reporter running if afterInit is called again. The
			// new reporter runs at once and then every 60 seconds with the application context.
			// Without a Game602Application instance, no reporting is scheduled.
			if (onlineTimeTask != null) {
				onlineTimeTask.cancel(false);
			}
			onlineTimeTask = application.getExecutorService().scheduleAtFixedRate(
					new OnlineTimeReporter(context.getApplicationContext()), 0, 60, TimeUnit.SECONDS);
		}
	}

	/** 服务器下发的菜单全部有效时替换内置菜单并缓存 */
	private static void saveMenu(Context context, String data) {
		try {
			JSONObject object = JsonTool.parse(data);
			JSONArray array = object.getJSONArray("list");
			LinkedList<MenuItemEntity> items = new LinkedList<MenuItemEntity>();
			for (int i = 0; i < array.length(); i++) {
				MenuItemEntity item = JsonTool.parseMenuItemEntity(array.getString(i));
				// One entry that cannot be parsed abandons the whole update, leaving the current
				// menu and cached version untouched.
				if (item == null) {
					return;
				}
				// The position in the server list becomes the item index, so the third entry gets
				// index 2. The icon URL is used as the image path.
				item.setItemIndex(i);
				item.setImgPath(item.getIcon());
				items.add(item);
			}
			// An empty list also keeps the existing menu.
			if (items.isEmpty()) {
				return;
			}
			SdkDataManager.getInstance().setMenuItems(items);
			// The menu list and version are cached together, so the next menu request reports the
			// version of the menu actually stored.
			SharedPreferencesUtils.setString(context, ResourceUtils.KEY_MENU_LIST, ResourceUtils.menuItemsToString(items));
			SharedPreferencesUtils.setString(context, ResourceUtils.KEY_MENU_TAG, object.optString(ResourceUtils.KEY_MENU_TAG));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 客服联系方式存入 SdkDataManager.getParamMap，退出图片和链接存入 getStringPair */
	public static void requestServiceInfo(Context context) {
		new StringRequestTask(context, ApiUrls.contactIndexUrl, baseParams(context), GET, new StringRequestTask.StringCallback() {
			@Override
			public void onResult(BaseResponse<String> response) {
				if (response.getErrno() != 0 || TextUtils.isEmpty(response.getData())) {
					return;
				}
				try {
					JSONObject data = JsonTool.parse(response.getData());
					// Every key in the response is copied into the shared parameter map,
					// overwriting values stored under the same key by earlier responses.
					HashMap<String, String> paramMap = SdkDataManager.getInstance().getParamMap();
					for (Iterator<String> keys = data.keys(); keys.hasNext();) {
						String key = keys.next();
						paramMap.put(key, data.optString(key));
					}
					// Missing exit fields become empty strings through optString.
					SdkDataManager.getInstance().getStringPair().setKey(data.optString("exit_image"));
					SdkDataManager.getInstance().getStringPair().setValue(data.optString("exit_url"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/** 在线时长上报，在 OnlineTimeReporter 的后台线程中调用 */
	public static void reportOnlineTime(Context context, String time, String clientTime) {
		// Runs on the reporter's background thread, so the blocking post is made directly.
		// Exceptions are printed and not rethrown, so they cannot cancel the fixed-rate schedule.
		HashMap<String, String> params = baseParams(context);
		params.put("user_id", Game602SDK.getInstance().getUserID());
		params.put("login_token", loginToken(context));
		params.put("online_time", time);
		params.put("client_time", clientTime);
		try {
			ShowMessageUtils.showInLogCat(HttpUtils.doPostRequest(ApiUrls.onLineTimeLogUrl, params));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 从服务器读取实名状态，完成后 handler 收到 1(已实名) 或 0 */
	public static void queryRealName(Context context, final Handler handler) {
		HashMap<String, String> params = baseParams(context);
		params.put("login_token", loginToken(context));
		new StringRequestTask(context, ApiUrls.userInfoByTokenUrl, params, GET, new StringRequestTask.StringCallback() {
			@Override
			public void onResult(BaseResponse<String> response) {
				if (response.getErrno() == 0 && !TextUtils.isEmpty(response.getData())) {
					try {
						HttpDataMobile user = JsonTool.toBean(response.getData(), HttpDataMobile.class);
						// The real-name flag is true when the returned id card field is not empty.
						Game602SDK.getInstance().setRealName(!TextUtils.isEmpty(user.getIdcard()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The handler is notified even after a failed request or a parse error, using
				// whatever real-name flag the SDK already held.
				handler.sendEmptyMessage(Game602SDK.getInstance().isRealName() ? 1 : 0);
			}
		}).execute();
	}

	public static void loginByPassword(Context context, String userName, String password, ResponseCallback<HttpDataMobile> callback) {
		HashMap<String, String> params = baseParams(context);
		params.put("user_name", userName);
		params.put("password", password);
		// This method does not record the login itself; on success the caller passes the result to
		// onLoginSuccess.
		new JsonRequestTask<HttpDataMobile>(context, ApiUrls.loginByPasswordUrl, params, POST, HttpDataMobile.class, callback).execute();
	}

	public static void loginByToken(Context context, String loginToken, ResponseCallback<HttpDataMobile> callback) {
		HashMap<String, String> params = baseParams(context);
		params.put("login_token", loginToken);
		new JsonRequestTask<HttpDataMobile>(context, ApiUrls.loginByTokenUrl, params, POST, HttpDataMobile.class, callback).execute();
	}

	/** 一键注册，得到新账号的用户名和密码；失败时提示并回调null */
	public static void createAccountByRand(final Context context, final ValueCallback<SDKUserEntity> callback) {
		new StringRequestTask(context, ApiUrls.createAccountByRandUrl, baseParams(context), POST, new StringRequestTask.StringCallback() {
			@Override
			public void onResult(BaseResponse<String> response) {
				// user stays null on a non-zero errno or when the data lacks a username or
				// password. In either case a message is shown, using the server's message when
				// there is one, and the callback still runs with null.
				SDKUserEntity user = null;
				try {
					if (response.getErrno() == 0) {
						JSONObject data = JsonTool.parse(response.getData());
						user = new SDKUserEntity(data.getString("username"), data.getString("password"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (user == null) {
					ShowMessageUtils.show(context, TextUtils.isEmpty(response.getMsg()) ? "注册失败" : response.getMsg());
				}
				callback.onValue(user);
			}
		}).execute();
	}

	public static void bindIdCard(Context context, String trueName, String idCard, ResponseCallback<Object> callback) {
		HashMap<String, String> params = baseParams(context);
		params.put("login_token", loginToken(context));
		params.put("truename", trueName);
		params.put("idcard", idCard);
		new JsonRequestTask<Object>(context, ApiUrls.bindIdCardUrl, params, POST, null, callback).execute();
	}

	/** 登录成功：设置用户、保存登录记录、通知头条和登录监听 */
	public static void onLoginSuccess(Context context, HttpDataMobile user, boolean newAccount) {
		Game602SDK sdk = Game602SDK.getInstance();
		sdk.setUserID(user.getUser_id());
		sdk.setSessionToken(user.getSession_token());
		sdk.setRealName(!TextUtils.isEmpty(user.getIdcard()));
		UserHistoryDao dao = UserHistoryDao.getInstance(context);
		// The column upgrade runs before any lookup or write in the user history.
		dao.upgradeUserNameColumn();
		UserHistoryEntity history = new UserHistoryEntity(user.getUser_id(), user.getUser_name(), user.getMobile(),
				UserHistoryEntity.KEY_USER_NAME_FIELD, user.getLogin_token());
		// An existing user is updated, and this game's entry is refreshed with the current time. A
		// new user gets a history row and a game-list entry for this game.
		if (dao.hasUser(user.getUser_id())) {
			dao.updateUser(history);
			dao.updateGameList(user.getUser_id(), sdk.getGameID(), sdk.getGameName(), System.currentTimeMillis());
		} else {
			dao.insertUser(history);
			dao.insertGameList(new GameListEntity(user.getUser_id(), sdk.getGameID(), sdk.getGameName()));
		}
		// Registration is reported to TouTiaoSdk before the login event, for accounts created here
		// or flagged as new by the server. Both are reported only when that SDK is initialized.
		if (TouTiaoSdk.getTouTiaoSdk().isInitialized()) {
			if (newAccount || user.isReg()) {
				TouTiaoSdk.getTouTiaoSdk().registerSuccess(user.getUser_id());
			}
			TouTiaoSdk.getTouTiaoSdk().loginSuccess(user.getUser_id());
		}
		// The game's login listener gets the session token last, after SDK state and history have
		// been stored.
		if (sdk.getLoginListener() != null) {
			sdk.getLoginListener().callback(UGameState.SUCCESS, "登录成功", user.getSession_token());
		}
	}
}
