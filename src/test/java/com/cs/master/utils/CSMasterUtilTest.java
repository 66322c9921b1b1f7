/*
 * Drives CSMasterUtil's decision, trigger and pay-page calls against a local stub server whose
 * routes and union config the tests set through MasterRoutes. Each asynchronous call reports an
 * int through a callback that stores it in code. Here 0 means no answer yet, 1 means every
 * condition held and 2 means one did not. Tests reset code to 0 before a call, then let Wait.until
 * pump the main looper until it changes. Accepted calls open CSMasterWebviewActivity with PAY_URL,
 * which payPage checks, and the last test also drives that page's JavaScript bridge.
 */
package com.cs.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cs.master.Wait;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.widget.CSMasterWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import platform.MasterRoutes;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CSMasterUtilTest {
    /**
     * Expected page address for payInfo and user 602_t: extra data role=9&day=1 appears
     * URL-encoded as role%3D9%26day%3D1, and zone s1 appears as _server.
     */
    private static final String PAY_URL = "https://pay.example/pay.php?username=602_t&amount=6&gid=1001&_server=s1&union=1&extra_info=role%3D9%26day%3D1&cp=602";
    private Activity activity;
    private int code;

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CSMasterUtil.setUserName(activity, "602_t");
        // Seeds the stub server's user table under key t for 602_t; 602_nobody is left unknown for
        // the refusing cases.
        MasterRoutes.users.put("t", new HashMap<String, String>(Collections.singletonMap("username", "602_t")));
        // Baseline config for game 1001 under which getInfo(7200, 10, 2) answers 1; the first test
        // changes one value at a time from here.
        MasterRoutes.setUnionConfig("1001", "click", "10", "3600", "1", "2");
        code = 0;
    }

    /**
     * age is in seconds: the registration time sent is the current Unix time in seconds minus age,
     * so 7200 means two hours ago. Resetting code first keeps an earlier answer from ending the
     * wait.
     */
    private int getInfo(long age, float money, int payTimes) {
        code = 0;
        String registered = String.valueOf(System.currentTimeMillis() / 1000 - age);
        CSMasterUtil.getInfo(activity, "602", new CSMasterGotUserInfo("602_t", "s", registered, money, payTimes), c -> code = c);
        Wait.until(() -> code != 0);
        return code;
    }

    private static CSMasterCpPayInfo payInfo() {
        CSMasterCpPayInfo info = new CSMasterCpPayInfo();
        info.setAmount("6");
        info.setZoneId("s1");
        info.setExtraData("role=9&day=1");
        return info;
    }

    private Intent payPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSMasterWebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PAY_URL, intent.getStringExtra("url"));
        return intent;
    }

    @Test
    public void getInfoSwitchesOnlyWhenEveryConditionHolds() {
        assertEquals(1, getInfo(7200, 10, 2));
        // Against the baseline, money 9.5 below 10, age 60 below 3600 and one payment instead of
        // two each turn the answer to 2.
        assertEquals(2, getInfo(7200, 9.5f, 2));
        assertEquals(2, getInfo(60, 10, 2));
        assertEquals(2, getInfo(7200, 10, 1));
        // Each remaining case changes one config entry: the fifth value to 0, the switch to close,
        // the game id to 1002, a missing ext3 key, or an empty third value; each gives 2.
        MasterRoutes.setUnionConfig("1001", "click", "10", "3600", "0", "2");
        assertEquals(2, getInfo(7200, 10, 2));
        MasterRoutes.setUnionConfig("1001", "close", "10", "3600", "1", "2");
        assertEquals(2, getInfo(7200, 10, 2));
        MasterRoutes.setUnionConfig("1002", "click", "10", "3600", "1", "2");
        assertEquals(2, getInfo(7200, 10, 2));
        MasterRoutes.setUnionConfig("1001", "click", "10", "3600", "1", "2");
        MasterRoutes.unionConfig.get(0).remove("ext3");
        assertEquals(2, getInfo(7200, 10, 2));
        MasterRoutes.setUnionConfig("1001", "click", "", "3600", "1", "2");
        assertEquals(2, getInfo(7200, 10, 2));
    }

    @Test
    public void triggerAsksPayTotalAndOpensPayPage() {
        // With zero and empty values here, a user registered this second with 0 in money is
        // accepted.
        MasterRoutes.setUnionConfig("1001", "click", "0", "", "", "");
        CSMasterUtil.trigger(activity, "602", "602_t", System.currentTimeMillis() / 1000, 0, payInfo(), c -> code = c);
        Wait.until(() -> code != 0);
        assertEquals(1, code);
        assertEquals("602", payPage().getStringExtra("channel"));
        // received records the addresses the stub served, so this shows the pay total was fetched.
        assertTrue(PlatformServer.get().received.contains("https://master.game.example/api/pay_total.php"));
        // the pay total of a user the server does not know
        CSMasterUtil.setUserName(activity, "602_nobody");
        code = 0;
        CSMasterUtil.trigger(activity, "602", "602_nobody", System.currentTimeMillis() / 1000, 0, payInfo(), c -> code = c);
        Wait.until(() -> code != 0);
        assertEquals(2, code);
    }

    @Test
    public void triggerWayUsesTheLoginInfo() {
        MasterRoutes.setUnionConfig("1001", "click", "0", "", "1", "");
        // getLoginInfo returns at once and fills the map in the background; five entries mark the
        // fetch as done, and the test then edits its keys to steer triggerWay.
        Map<String, Object> info = CSMasterUtil.getLoginInfo(activity, "602", System.currentTimeMillis() / 1000);
        Wait.until(() -> info.size() == 5);
        CSMasterUtil.triggerWay(info, activity, "602_t", "602", 0, payInfo(), c -> code = c);
        Wait.until(() -> code != 0);
        assertEquals(1, code);
        payPage();
        // pay times set above the user's (none paid)
        info.put("set_times", 1);
        code = 0;
        CSMasterUtil.triggerWay(info, activity, "602_t", "602", 0, payInfo(), c -> code = c);
        Wait.until(() -> code != 0);
        assertEquals(2, code);
        info.put("set_times", 0);
        info.put("maxAmount", 1);
        code = 0;
        CSMasterUtil.triggerWay(info, activity, "602_t", "602", 0, payInfo(), c -> code = c);
        Wait.until(() -> code != 0);
        assertEquals(2, code);
        info.put("isSwitch", "close");
        code = 0;
        CSMasterUtil.triggerWay(info, activity, "602_t", "602", 0, payInfo(), c -> code = c);
        Wait.until(() -> code != 0);
        assertEquals(2, code);
        info.put("isSwitch", "click");
        // Only the saved user name changes while 602_t is still passed in, and the answer becomes
        // 2.
        CSMasterUtil.setUserName(activity, "602_nobody");
        code = 0;
        CSMasterUtil.triggerWay(info, activity, "602_t", "602", 0, payInfo(), c -> code = c);
        Wait.until(() -> code != 0);
        assertEquals(2, code);
        // None of the refused calls opened a page; payPage already consumed the one the accepted
        // call opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void getOrderidOpensPayPageAndItsBridgeWorks() {
        CSMasterUtil.getOrderid(activity, "602_t", payInfo(), "602");
        Intent intent = payPage();
        // Starting the page from the exact intent getOrderid produced checks that it loads the URL
        // it was given.
        CSMasterWebviewActivity page = Robolectric.buildActivity(CSMasterWebviewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PAY_URL, shadowOf(webView).getLastLoadedUrl());
        CSJSImpl js = (CSJSImpl) shadowOf(webView).getJavascriptInterface("Contact");
        js.callPhone("10086");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // otherWay answers with a broadcast to the application that carries the channel from the
        // intent.
        js.otherWay();
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(BroadCastUtils.ACTION_OTHER_WAY, broadcast.getAction());
        assertEquals("602", broadcast.getStringExtra("channel"));
        js.closeUI("");
        assertTrue(page.isFinishing());
    }
}
