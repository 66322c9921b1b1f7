package com.example.game;

import android.os.Bundle;

import com.brarirex.qztx.sdk.SDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The example game: a Cocos2d-x activity whose Lua side makes the SDK calls a game makes.
 * What reaches Lua is printed by the engine's Lua bridge.
 */
public class GameActivity extends Cocos2dxActivity {
	static final int LOGIN = 1, LOGOUT = 2, CHARGE = 3, INIT = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDK.setActivity(this);
		SDK.onCreate();
	}

	/** The game's Lua script, in the order a game makes its calls. */
	public void runLua() {
		SDK.setCallBack(LOGIN, LOGOUT, CHARGE);
		SDK.init(INIT);
		SDK.login();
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
