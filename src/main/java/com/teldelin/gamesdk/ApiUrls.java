/*
 * Holds the SDK's server endpoint URLs as static strings and expands placeholders in URLs.
 * initUrls builds each endpoint by appending a path to baseUrl, so baseUrl has to be set first,
 * and initSDK in Game602SDK does this before calling it. fillUrlPlaceholders swaps tokens such as
 * {GAME_ID} for ready-made query pairs drawn from the current user, the game, the SDK version and
 * the device.
 */
package com.teldelin.gamesdk;

import android.content.Context;
import android.text.TextUtils;

import com.teldelin.gamesdk.db.UserHistoryDao;

import java.util.HashMap;
import java.util.Map;

public class ApiUrls {

	/**
	 * Each field stays null until assigned: baseUrl by the caller, the rest by initUrls.
	 */
	public static String baseUrl , signUpByMobileUrl, iosSignUpByUserNameUrl,
			loginByPasswordUrl, setPasswordUrl, quickLoginUrl, loginByTokenUrl,
			mobileBindUrl, payCenterUrl, orderFinishUrl, orderCancelUrl,
			resetPasswordUrl, smsSendUrl, userInfoByTokenUrl, bindIdCardUrl,
			createAccountByRandUrl, indexIconListUrl, userCenterIconListUrl,
			setUserNameUrl, modifyPasswordUrl, newMessageUrl, scrollMessageUrl,
			adviceUrl, userInfoTokenUrl, aboutUsUrl, appStartupLogUrl,
			matchUidUrl, contactIndexUrl, appExitLogUrl, onLineTimeLogUrl;

	/**
	 * 填充url中占位符
	 */
	public static String fillUrlPlaceholders(Context context, String url) {
		// A null or empty URL comes back as "" rather than null.
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			Map<String, String> mapUrlPlaceholders = new HashMap<String, String>();
			// The login token is the ticket UserHistoryDao stores for the current user id; it is
			// looked up even when the URL has no {LOGIN_TOKEN}.
			String userID = Game602SDK.getInstance().getUserID();
			mapUrlPlaceholders.put("{LOGIN_TOKEN}", "login_token="
					+ UserHistoryDao.getInstance(context)
							.getTicket(userID));
			mapUrlPlaceholders.put("{GAME_ID}", "game_id="
					+ ResourceUtils.getGameId(context));
			mapUrlPlaceholders.put("{VERSION}", "version="
					+ Game602SDK.getInstance().getSDKVersion());
			mapUrlPlaceholders.put("{DEVICE_NUMBER}", "device_number="
					+ ResourceUtils.getDeviceId(context));

			// Each token becomes a full key=value pair, not just a value:
			// "pay?{GAME_ID}&{VERSION}" turns into "pay?game_id=<id>&version=2.4.3".
			// String.replace swaps every occurrence, and tokens absent from the URL are skipped.
			for (Map.Entry<String, String> entry : mapUrlPlaceholders
					.entrySet()) {
				String key = entry.getKey();
				if (url.contains(key)) {
					url = url.replace(key, entry.getValue());
				}
			}
		}

		return url;
	}

	public static void initUrls() {
		signUpByMobileUrl = baseUrl + "user/signUpByMobile";
		smsSendUrl = baseUrl + "sms/send";
		userInfoByTokenUrl = baseUrl + "user/getUserInfoByToken";
		bindIdCardUrl = baseUrl + "user/bindIdCard";

		// ios账号注册
		iosSignUpByUserNameUrl = baseUrl + "ios/user/signUpByUserName";

		loginByPasswordUrl = baseUrl + "user/loginByPassword";
		setPasswordUrl = baseUrl + "user/setPassword";
		quickLoginUrl = baseUrl + "user/quickLogin";
		loginByTokenUrl = baseUrl + "user/loginByToken";
		mobileBindUrl = baseUrl + "user/mobileBind";
		payCenterUrl = baseUrl + "order/payCenter";
		orderFinishUrl = baseUrl + "order/finish";
		orderCancelUrl = baseUrl + "order/cancel";
		resetPasswordUrl = baseUrl + "user/resetPassword";
		createAccountByRandUrl = baseUrl + "user/createAccountByRand";
		indexIconListUrl = baseUrl + "index/indexIconList";
		userCenterIconListUrl = baseUrl + "index/userCenterIconList";
		setUserNameUrl = baseUrl + "user/setUserName";
		modifyPasswordUrl = baseUrl + "user/modifyPassword";
		newMessageUrl = baseUrl + "index/newMessage";
		scrollMessageUrl = baseUrl + "message/scrollMessage";
		adviceUrl = baseUrl + "advice";
		userInfoTokenUrl = baseUrl + "user/getUserInfoByToken";
		aboutUsUrl = baseUrl + "aboutUs/index";

		appStartupLogUrl = baseUrl + "log/appStartup";
		matchUidUrl = baseUrl + "match/uid";
		contactIndexUrl = baseUrl + "contact/index";
		appExitLogUrl = baseUrl + "log/appExit";
		onLineTimeLogUrl = baseUrl + "log/onLineTime";
	}
}
