// Stand-in for the channel SDK behind the Lua bridge (a sign-in and billing SDK, not rebuilt).
// It answers from what it is asked: init initCode (0 unless a test sets it), login 0 with a new
// account (unless refuseLogin), buy unpaid unless a test's own call set paid, logout 22 for a
// signed-in account, exit 26, no user centre.
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.cbinding.AccountActionListener;

public class ChannelInterface {
	public static int initCode;
	public static boolean refuseLogin;
	public static boolean paid;
	public static JSONObject lastOrder;
	public static final List<Map> uploaded = new ArrayList<Map>();
	public static final List<String> events = new ArrayList<String>();
	public static AccountActionListener accountListener;
	private static JSONObject account;
	private static int accounts;

	public static void onCreate(Activity activity) {
		events.add("onCreate");
	}

	public static void init(Activity activity, boolean landscape, IDispatcherCb cb) {
		cb.onFinished(initCode, new JSONObject());
	}

	public static void login(Activity activity, IDispatcherCb cb, AccountActionListener listener) {
		accountListener = listener;
		if (refuseLogin) {
			cb.onFinished(4, new JSONObject());
			return;
		}
		try {
			accounts++;
			account = new JSONObject();
			account.put("uid", 10000 + accounts);
			account.put("user_name", "player" + accounts);
			account.put("session_id", UUID.randomUUID().toString());
			account.put("others", "{}");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		cb.onFinished(0, account);
	}

	public static void logout(Activity activity, IDispatcherCb cb) {
		cb.onFinished(account == null ? 23 : 22, new JSONObject());
		account = null;
	}

	public static void buy(Activity activity, String orderId, String roleId, String roleName, String serverId,
			String productName, String productId, String payInfo, int productCount, int realPayMoney,
			String notifyUrl, IDispatcherCb cb) {
		try {
			lastOrder = new JSONObject().put("orderId", orderId).put("roleId", roleId).put("roleName", roleName)
					.put("serverId", serverId).put("productName", productName).put("productId", productId)
					.put("payInfo", payInfo).put("productCount", productCount).put("realPayMoney", realPayMoney)
					.put("notifyUrl", notifyUrl);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		cb.onFinished(paid ? 0 : 11, lastOrder);
	}

	public static void exit(Activity activity, IDispatcherCb cb) {
		cb.onFinished(26, new JSONObject());
	}

	public static void uploadUserData(Activity activity, Map data) {
		uploaded.add(data);
	}

	public static void getPlayerInfo(Activity activity, IDispatcherCb cb) {
		cb.onFinished(account == null ? 4 : 0, account == null ? new JSONObject() : account);
	}

	public static void onLoginRsp(String data) {
		events.add("onLoginRsp " + data);
	}

	public static String getChannelID() {
		return "602";
	}

	public static String getGameChannelId() {
		return "602001";
	}

	public static String hasUserCenter() {
		return "";
	}

	public static void openUserCenter(Activity activity, IDispatcherCb cb) {
		cb.onFinished(1, new JSONObject());
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		events.add("onNewIntent");
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		events.add("onActivityResult " + requestCode);
	}

	public static void onDestroy(Activity activity) {
		events.add("onDestroy");
	}

	public static void onPause(Activity activity) {
		events.add("onPause");
	}

	public static void onResume(Activity activity) {
		events.add("onResume");
	}

	public static void onRestart(Activity activity) {
		events.add("onRestart");
	}

	public static void onStop(Activity activity) {
		events.add("onStop");
	}

	public static void onStart(Activity activity) {
		events.add("onStart");
	}

	public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		events.add("onWindowFocusChanged " + hasFocus);
	}
}
