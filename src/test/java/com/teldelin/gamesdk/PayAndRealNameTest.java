/*
 * Checks payment and real-name verification from the game's side. Payment needs a login, and goes
 * through PayActivity to a WebPayActivity whose URL is built from the order map plus the login
 * ticket. The page talks back through the JavaScript object registered as AndroidObject. Real-name
 * verification checks the form locally, sends the ID number to the server, and answers at once
 * when the account is already verified.
 */
package com.teldelin.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.cs.master.Wait;
import com.ss.android.common.lib.EventUtils;
import com.teldelin.gamesdk.activity.PayActivity;
import com.teldelin.gamesdk.activity.RealNameActivity;
import com.teldelin.gamesdk.activity.WebPayActivity;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.jsbridge.JavaScriptObject;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.open.UGameSwtichLoginListener;
import com.teldelin.gamesdk.utils.HttpUtils;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import platform.Sdk602Routes;

public class PayAndRealNameTest extends Sdk602TestBase {

	/**
	 * The purchase event checked below reports 6 for this total_fee of 600.
	 */
	private HashMap<String, String> order() {
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("subject", "60元宝");
		order.put("total_fee", "600");
		order.put("game_sn", "SN1");
		order.put("game_param", "role=7");
		return order;
	}

	@Test
	public void payOpensPayCentreAndPageBridgeWorks() throws Exception {
		init();
		sdk().pay(game, order());
		// Before login, pay only shows a toast and starts nothing.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		loginNewAccount();
		sdk().pay(game, order());
		// PayActivity forwards to WebPayActivity with a URL made of payCenterUrl, "?", the order
		// fields and login_token.
		start(PayActivity.class, nextStarted());
		Intent web = nextStarted();
		String url = web.getStringExtra(ResourceUtils.EXTRA_URL);
		assertTrue(url.startsWith(ApiUrls.payCenterUrl + "?"));
		assertTrue(url.contains("game_sn=SN1") && url.contains("total_fee=600"));
		assertTrue(url.contains("login_token=" + UserHistoryDao.getInstance(game).getTicket(sdk().getUserID())));
		WebPayActivity page = start(WebPayActivity.class, web);
		WebView webView = (WebView) view(page, "pay_web_view");
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// A plain GET on the same URL returns the pending page, and order SN1 is recorded as
		// unpaid.
		assertTrue(HttpUtils.doGetRequest(url, null).contains("待支付"));
		assertEquals("0", Sdk602Routes.orders.get("SN1").get("paid"));

		JavaScriptObject bridge = (JavaScriptObject) shadowOf(webView).getJavascriptInterface("AndroidObject");
		// paySuccess logs a purchase event. realNameVerify starts RealNameActivity for a result
		// with the pay extra, and a RESULT_OK answer makes the page run the success callback
		// script.
		bridge.paySuccess("alipay");
		assertTrue(EventUtils.events.contains("purchase 60元宝 SN1 1 alipay CNY true 6"));
		bridge.realNameVerify();
		Intent realName = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(RealNameActivity.class.getName(), realName.getComponent().getClassName());
		assertTrue(realName.hasExtra("pay"));
		shadowOf(page).receiveResult(realName, Activity.RESULT_OK, null);
		assertEquals("javascript:authenticationSuccessCallBack()", shadowOf(webView).getLastLoadedUrl());

		final boolean[] switched = { false };
		sdk().setuGameSwtichLoginListener(new UGameSwtichLoginListener() {
			public void callSwtick() {
				switched[0] = true;
			}
		});
		// switchAccount calls the registered switch listener and finishes the page; idleFor gives
		// that time to happen.
		bridge.switchAccount();
		idleFor(20);
		assertTrue(switched[0]);
		assertTrue(page.isFinishing());

		WebPayActivity second = start(WebPayActivity.class, web);
		WebView secondView = (WebView) view(second, "pay_web_view");
		// The page's client intercepts a load of orderFinishUrl and finishes the activity.
		assertTrue(shadowOf(secondView).getWebViewClient().shouldOverrideUrlLoading(secondView, ApiUrls.orderFinishUrl + "?game_sn=SN1"));
		assertTrue(second.isFinishing());
	}

	@Test
	public void realNameVerificationAndCheck() throws Exception {
		init();
		Answer notLogged = new Answer();
		// Without a login, verification answers FAIL and shows the login toast.
		sdk().callRealNameVertify(game, notLogged);
		assertEquals(UGameState.FAIL, (int) notLogged.code);
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

		loginNewAccount();
		// The overload with no extra argument starts the screen without the pay extra, and passing
		// true adds it.
		sdk().callRealNameVertify(game);
		assertFalse(nextStarted().hasExtra("pay"));
		sdk().callRealNameVertify(game, true);
		assertTrue(nextStarted().hasExtra("pay"));
		final Answer answer = new Answer();
		sdk().callRealNameVertify(game, answer);
		RealNameActivity screen = start(RealNameActivity.class, nextStarted());
		// Empty fields are refused locally, and no bindIdCard request is sent.
		view(screen, "btn_submit").performClick();
		assertEquals("真实姓名和身份证号不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(server.received.toString().contains("bindIdCard"));
		((EditText) view(screen, "et_real_name")).setText("张三");
		((EditText) view(screen, "et_id_card")).setText("110101199001011234");
		view(screen, "btn_submit").performClick();
		Wait.until(() -> answer.code != null);
		assertEquals(UGameState.SUCCESS, (int) answer.code);
		assertTrue(sdk().isRealName());
		assertTrue(screen.isFinishing());
		String token = UserHistoryDao.getInstance(game).getTicket(sdk().getUserID());
		assertEquals("110101199001011234", server.accountByToken(token).idNumber);

		// After the flag is cleared, checkRealName sets it again from the server; a later call
		// then answers SUCCESS at once with the already-verified toast.
		sdk().setRealName(false);
		sdk().checkRealName(game);
		Wait.until(() -> sdk().isRealName());
		Answer again = new Answer();
		sdk().callRealNameVertify(game, again);
		assertEquals(UGameState.SUCCESS, (int) again.code);
		assertEquals("您的账号已经被实名认证！", ShadowToast.getTextOfLatestToast());
	}
}
