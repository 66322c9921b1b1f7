/*
 * Robolectric tests for SDK's static entry points. Each answer to Lua is read from
 * Cocos2dxLuaJavaBridge.calls as "callbackId:json". What reached the channel is read from
 * ChannelInterface's static fields, such as lastOrder, uploaded and events. startGame resets those
 * statics, gives SDK a Cocos2dxActivity and the three callback ids, runs onCreate, and clears the
 * Lua calls. Every test drains the main looper before asserting.
 */
package com.brarirex.qztx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import prj.chameleon.channelapi.ChannelInterface;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
	/**
	 * Callback ids handed to setCallBack in this order. The lua helper checks each answer's prefix
	 * against them.
	 */
	private static final int LOGIN = 1, LOGOUT = 2, CHARGE = 3;

	@Before
	public void startGame() {
		// The channel's flags are static and outlive a test, so each test starts with init
		// succeeding, login allowed and nothing paid.
		ChannelInterface.initCode = 0;
		ChannelInterface.refuseLogin = false;
		ChannelInterface.paid = false;
		ChannelInterface.uploaded.clear();
		// setupActivity takes the activity through create, start and resume before SDK receives
		// it.
		SDK.setActivity(Robolectric.setupActivity(Cocos2dxActivity.class));
		SDK.setCallBack(LOGIN, LOGOUT, CHARGE);
		SDK.onCreate();
		idle();
		// Cleared so that answers produced during setup are not counted by the tests' lua checks.
		Cocos2dxLuaJavaBridge.calls.clear();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work SDK posted there has finished before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The one call Lua received since the test began, as callback id and JSON. */
	private static JSONObject lua(int callback) throws Exception {
		// Exactly one pending call is required. It is removed, so the next lua check sees only
		// later answers. Example: 1:{"resultCode":1} passes lua(1) and yields {"resultCode":1}.
		assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());
		String call = Cocos2dxLuaJavaBridge.calls.remove(0);
		assertTrue(call, call.startsWith(callback + ":"));
		return new JSONObject(call.substring(call.indexOf(':') + 1));
	}

	@Test
	public void onlyInitAnswersBeforeTheChannelInitSucceeded() throws Exception {
		// A non-zero init code makes this second onCreate fail and show the restart toast.
		ChannelInterface.initCode = 1;
		SDK.onCreate();
		idle();
		assertEquals("初始化失败，请重新启动游戏。", ShadowToast.getTextOfLatestToast());
		SDK.login();
		SDK.charge("{\"orderId\":\"o1\"}");
		SDK.logout();
		SDK.uploadUserInfo("{\"type\":1}");
		SDK.uploadConsumeInfo("{}");
		idle();
		// None of the five calls above reached Lua or the channel.
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
		assertTrue(ChannelInterface.uploaded.isEmpty());
		// init still answers, on the callback id it is given, with resultCode 1.
		SDK.init(9);
		idle();
		assertEquals(1, lua(9).getInt("resultCode"));
	}

	@Test
	public void loginAnswersTheAccountAndAccountLogoutReachesLua() throws Exception {
		SDK.login();
		idle();
		JSONObject data = lua(LOGIN);
		assertEquals(1, data.getInt("resultCode"));
		for (String key : new String[] { "uid", "user_name", "session_id", "others" }) {
			assertTrue(key, data.getString(key).length() > 0);
		}
		// The three ids in the login answer are fixed strings.
		assertEquals("602", data.getString("channel_id"));
		assertEquals("602001", data.getString("game_channel_id"));
		assertEquals("100", data.getString("game_id"));

		// A logout raised by the channel's account listener, not by the game, also reaches the
		// LOGOUT callback.
		ChannelInterface.accountListener.onAccountLogout();
		idle();
		assertEquals(1, lua(LOGOUT).getInt("resultCode"));
	}

	@Test
	public void refusedLoginGivesResultCodeZero() throws Exception {
		// refuseLogin makes the channel turn the login down, and SDK answers it with resultCode 0.
		ChannelInterface.refuseLogin = true;
		SDK.login();
		idle();
		assertEquals(0, lua(LOGIN).getInt("resultCode"));
	}

	@Test
	public void chargeHandsTheOrderOnAndAnswersWhetherItWasPaid() throws Exception {
		String order = "{\"orderId\":\"o7\",\"roleUid\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"s2\","
				+ "\"productName\":\"gems\",\"productID\":\"g60\",\"payInfo\":\"x\",\"productCount\":2,"
				+ "\"realPayMoney\":12,\"notifyUrl\":\"http://game.example/notify\"}";
		SDK.charge(order);
		idle();
		// An unpaid charge answers 0. The second charge, made with paid set, answers 1.
		assertEquals(0, lua(CHARGE).getInt("resultCode"));
		// The order reaches the channel with roleUid renamed to roleId and productID renamed to
		// productId. Comparing the serialized text also pins the key order and the escaped slashes
		// in notifyUrl.
		assertEquals("{\"orderId\":\"o7\",\"roleId\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"s2\",\"productName\":\"gems\","
				+ "\"productId\":\"g60\",\"payInfo\":\"x\",\"productCount\":2,\"realPayMoney\":12,"
				+ "\"notifyUrl\":\"http:\\/\\/game.example\\/notify\"}", ChannelInterface.lastOrder.toString());

		ChannelInterface.paid = true;
		SDK.charge(order);
		idle();
		assertEquals(1, lua(CHARGE).getInt("resultCode"));
	}

	@Test
	public void logoutAnswersOneOnlyForTheChannelsCode22() throws Exception {
		SDK.logout();
		idle();
		// Logging out before any login answers 0. After a login, logging out answers 1.
		assertEquals(0, lua(LOGOUT).getInt("resultCode"));
		SDK.login();
		idle();
		// Consumes the login answer so the next lua check sees only the logout.
		lua(LOGIN);
		SDK.logout();
		idle();
		assertEquals(1, lua(LOGOUT).getInt("resultCode"));
	}

	@Test
	public void uploadsRenameTheKeysForTheChannel() {
		SDK.uploadUserInfo("{\"type\":3,\"server_id\":\"s1\",\"server_name\":\"S1\",\"role_id\":\"r1\",\"role_name\":\"hero\","
				+ "\"role_level\":7,\"role_vip\":2,\"role_diamond\":50,\"role_guild\":\"g\",\"create_time\":100,\"update_time\":200}");
		SDK.uploadConsumeInfo("{\"consume_coin\":5,\"consume_bind_coin\":1,\"remain_coin\":9,\"remain_bind_coin\":3,"
				+ "\"item_count\":1,\"item_name\":\"sword\",\"item_desc\":\"sharp\"}");
		idle();
		// Uploads are recorded in call order, user info first. Its keys are renamed, for example
		// server_id to serverID, role_vip to vipLevel, role_diamond to balance and type to action.
		// The text comparison also pins the map's iteration order.
		Map role = ChannelInterface.uploaded.get(0);
		assertEquals("{vipLevel=2, role_update_time=200, balance=50, roleID=r1, roleName=hero, partyName=g, action=3, "
				+ "serverName=S1, roleLevel=7, role_create_time=100, serverID=s1}", role.toString());
		Map consume = ChannelInterface.uploaded.get(1);
		// Consume info is sent with action 4 and each key upper-cased, values unchanged.
		assertEquals(4, consume.get("action"));
		assertEquals(5, consume.get("CONSUME_COIN"));
		assertEquals(1, consume.get("CONSUME_BIND_COIN"));
		assertEquals(9, consume.get("REMAIN_COIN"));
		assertEquals(3, consume.get("REMAIN_BIND_COIN"));
		assertEquals(1, consume.get("ITEM_COUNT"));
		assertEquals("sword", consume.get("ITEM_NAME"));
		assertEquals("sharp", consume.get("ITEM_DESC"));
	}

	@Test
	public void playerInfoAddsRetCodeAndResultCode() throws Exception {
		SDK.login();
		idle();
		String uid = lua(LOGIN).getString("uid");
		SDK.getSdkPlayerInfo();
		idle();
		// Player info comes back on the LOGIN callback with the logged-in uid, retCode 0 and
		// resultCode 10000.
		JSONObject info = lua(LOGIN);
		assertEquals(uid, info.getString("uid"));
		assertEquals(0, info.getInt("retCode"));
		assertEquals(10000, info.getInt("resultCode"));
	}

	@Test
	public void exitWithCode26ShowsTheGamesOwnDialog() {
		SDK.exitGame();
		idle();
		// The exit prompt is an AlertDialog, checked by its title and message.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否退出游戏", shadowOf(dialog).getMessage().toString());
		assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void loginRspAndLifecycleReachTheChannelAndNoUserCentreAnswersNothing() {
		// Cleared so only the calls below are compared.
		ChannelInterface.events.clear();
		SDK.loginRsp("{\"code\":0}");
		SDK.onCreate();
		SDK.onStart();
		SDK.onResume();
		SDK.onWindowFocusChanged(true);
		SDK.onNewIntent(new Intent());
		SDK.onActivityResult(7, 0, null);
		SDK.onPause();
		SDK.onStop();
		SDK.onRestart();
		SDK.onDestroy();
		SDK.openSdkUserCenter();
		idle();
		// Each call reaches the channel in order, with its argument where it has one.
		// onActivityResult records only the request code, and openSdkUserCenter records nothing.
		assertEquals("[onLoginRsp {\"code\":0}, onCreate, onStart, onResume, onWindowFocusChanged true, onNewIntent, "
				+ "onActivityResult 7, onPause, onStop, onRestart, onDestroy]", ChannelInterface.events.toString());
		// None of these calls produces an answer to Lua.
		assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
	}
}
