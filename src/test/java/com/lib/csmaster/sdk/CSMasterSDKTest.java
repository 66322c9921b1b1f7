/*
 * Tests CSMasterSDK as a layer over Game602SDK, with the 602 screens, the aggregator's servers and
 * TeaAgent backed by local stubs that record what reaches them. Asynchronous results arrive
 * through callBack, which stores either the success value or the CSMasterErrorInfo in answer. The
 * helpers clear answer, make the call and poll with Wait.until until it is set. login() runs the
 * real AuthActivity from the intent the SDK started, pay() stops at the first answer or started
 * activity, and account() maps the signed-in 602 user id back to the stub's account record. setUp
 * resets the 602 SDK and attaches it to a new activity, and tearDown releases it through
 * onDestroy.
 */
package com.lib.csmaster.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cs.master.Wait;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.widget.CSFloatViewManager;
import com.ss.android.common.applog.TeaAgent;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.Sdk602TestBase;
import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.activity.PayActivity;
import com.teldelin.gamesdk.jsbridge.JavaScriptObject;
import com.teldelin.gamesdk.open.UGameOrientation;
import com.teldelin.gamesdk.open.UGameState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.MasterRoutes;
import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class CSMasterSDKTest {
    /**
     * The SDK is a shared instance, so setUp and tearDown re-attach and release it around every
     * test.
     */
    private final CSMasterSDK sdk = CSMasterSDK.getInstance();
    private Activity activity;
    private Object answer;
    /**
     * Raw casts at the call sites let this one Object callback serve logins that return
     * CSMasterGotUserInfo as well as the other calls.
     */
    private final CSMasterCallBack<Object> callBack = new CSMasterCallBack<Object>() {
        @Override
        public void onSuccess(Object o) {
            answer = o;
        }

        @Override
        public void onFailed(CSMasterErrorInfo errorInfo) {
            answer = errorInfo;
        }
    };

    /**
     * Records when the splash hooks run, to check their order and the finish delay.
     */
    public static class Splash extends CSMasterSplashActivity {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void onSplashBefore(Activity activity, Bundle savedInstanceState) {
            calls.add("before");
        }

        @Override
        public void onSplashFinish() {
            calls.add("finish");
        }
    }

    @Before
    public void setUp() throws Exception {
        PlatformServer.start();
        Sdk602TestBase.fresh602();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.initGameActivity(activity);
    }

    @After
    public void tearDown() {
        sdk.onDestroy(activity);
    }

    private static void setLandscape(boolean landscape) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes the CSMASTER_LANDSCAPE flag into the app's manifest meta-data through the shadow
        // package manager, where later init and splash creation read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putBoolean("CSMASTER_LANDSCAPE", landscape);
    }

    private Object await() {
        Wait.until(() -> answer != null);
        return answer;
    }

    /** The game's login: the 602 login screen signs in with a one-tap account, or with the saved one's ticket. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object login() {
        answer = null;
        sdk.login(activity, (CSMasterCallBack) callBack);
        // Building the activity from the intent the SDK started runs the real sign-in screen.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View oneTap = auth.findViewById(R.id.btn_register);
        if (oneTap != null) {
            oneTap.performClick();
        }
        return await();
    }

    /** The 602 account signed in last. */
    private static PlatformServer.Account account() {
        // Iterated under the map's own lock so concurrent changes cannot disturb the loop.
        synchronized (PlatformServer.get().accounts) {
            for (PlatformServer.Account account : PlatformServer.get().accounts.values()) {
                if (account.uid.equals(Game602SDK.getInstance().getUserID())) {
                    return account;
                }
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object pay(String amount) {
        CSMasterCpPayInfo info = new CSMasterCpPayInfo();
        info.setProductName("60元宝");
        info.setAmount(amount);
        info.setZoneId("s1");
        info.setExtraData("ext9");
        answer = null;
        sdk.doPayBySDK(activity, info, (CSMasterCallBack) callBack);
        // Either an error answer or the started pay screen ends the wait; on the success path no
        // callback fires, so null comes back.
        Wait.until(() -> answer != null || shadowOf(activity).peekNextStartedActivity() != null);
        return answer;
    }

    @Test
    public void initGameActivityStarts602InTheConfiguredOrientation() {
        assertSame(activity, sdk.mActivity);
        assertEquals(UGameOrientation.LANDSCAPE, Game602SDK.getInstance().getOrientation());
        setLandscape(false);
        // Init reads the orientation flag again, so a second call switches the 602 SDK to
        // portrait.
        sdk.initGameActivity(activity);
        assertEquals(UGameOrientation.PORTRAIT, Game602SDK.getInstance().getOrientation());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void platformSwitchRequestTellsTheGameUserInvalid() {
        sdk.setFloatViewSwitchAccountListener(activity, (CSMasterCallBack) callBack);
        // switchAccount from the page's bridge reaches the listener at once, with no polling.
        sdk.onCreate(activity);
        new JavaScriptObject(activity, new WebView(activity)).switchAccount();
        CSMasterErrorInfo error = (CSMasterErrorInfo) answer;
        assertEquals(-1000103, error.getCode());
        assertEquals("用户失效", error.getMsg());
    }

    @Test
    public void loginAnswersTheAggregatorUserAndShowsTheFloatBall() {
        CSMasterGotUserInfo user = (CSMasterGotUserInfo) login();
        // The aggregator user name is the 602 account name prefixed with 602_, and the
        // registration time is copied as a string.
        assertEquals("602_" + account().userName, user.getUserName());
        assertEquals(String.valueOf(account().registerTime), user.getRegister_time());
        assertNotNull(user.getSession_id());
        assertEquals(0, user.getPay_times());
        assertNotNull(Game602SDK.getInstance().getFloatView());
        assertTrue(PlatformServer.get().received.contains("https://master.game.example/api/login_verify.php"));
        // the aggregator's own float ball opens its page for this user
        CSFloatViewManager.getInstance().showFloatView(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        WebView page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_left_layout);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(user.getUserName(), Uri.parse(url).getQueryParameter("username"));
        // the login's cookie reaches the page
        assertEquals("session_id=" + user.getSession_id(), CookieManager.getInstance().getCookie(url));
        ShadowDialog.getLatestDialog().dismiss();
        // a session token the aggregator's server does not know
        answer = null;
        // Feeds the 602 login listener directly: a SUCCESS whose token the verify stub rejects
        // yields code 1, while FAIL yields -100103 synchronously, without await.
        Game602SDK.getInstance().getLoginListener().callback(UGameState.SUCCESS, "登录成功", "no-such-token");
        CSMasterErrorInfo refused = (CSMasterErrorInfo) await();
        assertEquals(1, refused.getCode());
        assertEquals("登录凭证无效", refused.getMsg());
        answer = null;
        Game602SDK.getInstance().getLoginListener().callback(UGameState.FAIL, "cancel", "");
        CSMasterErrorInfo failed = (CSMasterErrorInfo) answer;
        assertEquals(-100103, failed.getCode());
        assertEquals("登录失败", failed.getMsg());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payCreatesTheOrderAndOpens602PayAndPaidOrdersCount() {
        login();
        assertNull(pay("6"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        HashMap<String, String> order = (HashMap<String, String>) intent.getSerializableExtra("PAY_PARA");
        assertEquals("60元宝", order.get("subject"));
        // Amount 6 is sent as total_fee 600.0, a factor of 100 written as a decimal.
        assertEquals("600.0", order.get("total_fee"));
        assertEquals("ext9", order.get("game_param"));
        // The stub stored the order under its game_sn with the same extra data.
        assertEquals("ext9", MasterRoutes.orders.get(order.get("game_sn")).ext);
        // An amount of 0 is answered with an error through the callback.
        CSMasterErrorInfo refused = (CSMasterErrorInfo) pay("0");
        assertEquals(-100201, refused.getCode());
        assertEquals("支付失败", refused.getMsg());
        // unpaid until the test pays it
        assertEquals(0, ((CSMasterGotUserInfo) login()).getPay_times());
        // Marks the order paid on the stub server, so the next login reports one payment and money
        // 6.
        MasterRoutes.pay(order.get("game_sn"));
        CSMasterGotUserInfo user = (CSMasterGotUserInfo) login();
        assertEquals(1, user.getPay_times());
        assertEquals(6f, user.getMonney(), 0.001);
    }

    @Test
    public void submitUserInfoReportsTheRole() {
        login();
        // Drops any earlier reports so the first entry is this ENTER_SERVER one.
        MasterRoutes.roleReports.clear();
        sdk.submitUserInfo(activity, CSMasterGameAction.ENTER_SERVER, new CSMasterPlatformSubUserInfo("r1", "hero", "10", "s1", "一区"));
        Wait.until(() -> !MasterRoutes.roleReports.isEmpty());
        Map<String, String> report = MasterRoutes.roleReports.get(0);
        assertEquals("ENTER_SERVER", report.get("action"));
        assertEquals("602_" + account().userName, report.get("username"));
        assertEquals("r1", report.get("role_id"));
        assertEquals("一区", report.get("server_name"));
    }

    @Test
    public void quitGettersAndLifecycle() {
        final List<String> quit = new ArrayList<String>();
        CSMasterQuitCallBack quitCallBack = new CSMasterQuitCallBack() {
            @Override
            public void quit() {
                quit.add("quit");
            }

            @Override
            public void cancel() {
                quit.add("cancel");
            }
        };
        sdk.quit(activity, quitCallBack);
        // The confirm button answers quit and the close button cancel, one per dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        sdk.quit(activity, quitCallBack);
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_close).performClick();
        assertEquals("[quit, cancel]", quit.toString());
        assertEquals("602", sdk.getChannelName());
        assertEquals(Game602SDK.getInstance().getSDKVersion(), sdk.getPlatformVersion());
        assertEquals(0, sdk.getConfigKeys().length);
        assertTrue(sdk.hadPlatformQuitUI());
        login();
        // With the ball hidden first, its visibility after onResume shows that resuming showed it
        // again.
        Game602SDK.getInstance().getFloatView().hideFloat();
        // The TeaAgent stub keeps the events it received; clearing it leaves only pause and
        // resume.
        TeaAgent.events.clear();
        sdk.onPause(activity);
        sdk.onResume(activity);
        assertEquals("[pause, resume]", TeaAgent.events.toString());
        View ball = activity.getWindow().getDecorView().findViewById(R.id.float_unread);
        assertEquals(View.VISIBLE, ((View) ball.getParent()).getVisibility());
        sdk.onDestroy(activity);
        assertNull(Game602SDK.getInstance().getFloatView());
    }

    @Test
    public void splashShowsTheLandscapePictureThenFinishesAfter2s() {
        long start = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals("[before]", splash.calls.toString());
        // Under the default flag the splash window is fullscreen and locked to landscape.
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
        assertTrue(((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable() instanceof BitmapDrawable);
        // Setup already advanced the clock, so the idle runs only to 1999 ms after start, one
        // short of the 2000 ms delay; 50 ms more crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()));
        assertEquals("[before]", splash.calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("[before, finish]", splash.calls.toString());
        setLandscape(false);
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Without the landscape flag no orientation is forced and the splash picture is not a
        // bitmap.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, splash.getRequestedOrientation());
        assertTrue(!(((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable() instanceof BitmapDrawable));
    }
}
