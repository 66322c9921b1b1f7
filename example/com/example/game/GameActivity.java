package com.example.game;

import android.os.Bundle;

import com.brarirex.qztx.sdk.SDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The example game: a Cocos2d-x activity whose Lua side makes the bridge's calls, and whose Java side
 * integrates the aggregator SDK (init, login, pay, quit) and prints what each answers.
 * What reaches Lua is printed by the engine's Lua bridge.
 */
public class GameActivity extends Cocos2dxActivity {
	/**
	 * Handles passed to SDK.setCallBack and SDK.init in runLua.
	 */
	static final int LOGIN = 1, LOGOUT = 2, CHARGE = 3, INIT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDK.setActivity(this);
		SDK.onCreate();
		CSMasterSDK.getInstance().initGameActivity(this);
		CSMasterSDK.getInstance().onCreate(this);
	}

	/**
	 * errorInfo must not be null; its code and message are printed as given.
	 */
	private static void failed(String call, CSMasterErrorInfo errorInfo) {
		System.out.println(call + " failed: " + errorInfo.getCode() + " " + errorInfo.getMsg());
	}

	/** The platform's login screen opens; it answers when the player has signed in. */
	public void login() {
		CSMasterSDK.getInstance().login(this, new CSMasterCallBack<CSMasterGotUserInfo>() {
			@Override
			public void onSuccess(CSMasterGotUserInfo user) {
				System.out.println("login succeeded: " + user.getUserName() + ", session " + user.getSession_id());
			}

			@Override
			public void onFailed(CSMasterErrorInfo errorInfo) {
				failed("login", errorInfo);
			}
		});
	}

	/**
	 * The amount is a string in yuan; "6" here matches realPayMoney 6 in runLua's charge.
	 */
	public void pay() {
		CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo();
		payInfo.setProductName("60元宝");
		payInfo.setAmount("6");
		payInfo.setZoneId("s1");
		payInfo.setExtraData("role-r1");
		CSMasterSDK.getInstance().doPayBySDK(this, payInfo, new CSMasterCallBack<Bundle>() {
			@Override
			public void onSuccess(Bundle result) {
				System.out.println("pay succeeded");
			}

			@Override
			public void onFailed(CSMasterErrorInfo errorInfo) {
				failed("pay", errorInfo);
			}
		});
	}

	/**
	 * Only prints the answer; neither branch finishes the activity.
	 */
	public void quit() {
		CSMasterSDK.getInstance().quit(this, new CSMasterQuitCallBack() {
			@Override
			public void quit() {
				System.out.println("quit: the player left the game");
			}

			@Override
			public void cancel() {
				System.out.println("quit: cancelled");
			}
		});
	}

	/** The game's Lua script, in the order a game makes its calls. */
	public void runLua() {
		SDK.setCallBack(LOGIN, LOGOUT, CHARGE);
		SDK.init(INIT);
		SDK.login();
		// charge takes one JSON string. productCount and realPayMoney are numbers, and the other
		// fields are strings.
		SDK.charge("{\"orderId\":\"ex-1\",\"roleUid\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"s1\","
				+ "\"productName\":\"60 gems\",\"productID\":\"gem60\",\"productCount\":1,\"realPayMoney\":6}");
		SDK.uploadUserInfo("{\"type\":2,\"server_id\":\"s1\",\"server_name\":\"S1\",\"role_id\":\"r1\",\"role_name\":\"hero\",\"role_level\":3}");
		SDK.uploadConsumeInfo("{\"consume_coin\":60,\"remain_coin\":40,\"item_count\":1,\"item_name\":\"sword\"}");
		SDK.getSdkPlayerInfo();
		System.out.println("channel " + SDK.getChannelID() + ", game " + SDK.getGameID());
		SDK.logout();
		SDK.exitGame();
	}
}
