/*
 * Tests the floating page dialog: opening it loads the float page with user and device facts in
 * the query, and its WebView exposes the Contact, DownloadGame and floatJS bridges. The tests
 * reach the WebView's clients through Robolectric shadows to drive file choosing, an external-app
 * link and a page cookie. They also watch the float ball that the dialog leaves in the activity's
 * content frame. Each test opens a new dialog with open(), which calls initView before show.
 */
package com.cs.master.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CSPopupDialogTest {
    /**
     * Session id sid1 is sent as the page's session_id parameter until a page cookie replaces it.
     */
    private static final CSMasterGotUserInfo USER = new CSMasterGotUserInfo("602_u", "sid1", "0", 0, 0);
    private Activity activity;
    private CSPopupDialog dialog;
    private Uri[] chosen;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPreference.getInstance(activity);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // list is static, so it is emptied to keep dialogs from earlier tests out of this one.
        CSPopupDialog.list.clear();
    }

    private WebView open() {
        return open(USER);
    }

    private WebView open(CSMasterGotUserInfo user) {
        dialog = new CSPopupDialog(activity, user);
        dialog.initView();
        dialog.show();
        // The WebView is looked up by resource name at run time through ResourceUtil.
        return (WebView) dialog.findViewById(ResourceUtil.getId(activity, "wv_left_layout"));
    }

    @Test
    public void floatPageLoadsUserAndBridgesAndDismissShowsTheBall() {
        WebView web = open();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith(CSMasterHttp.URL_FLOAT));
        Uri uri = Uri.parse(url);
        assertEquals("1001", uri.getQueryParameter("gid"));
        assertEquals("602_u", uri.getQueryParameter("username"));
        assertEquals("1", uri.getQueryParameter("sid"));
        assertEquals("sid1", uri.getQueryParameter("session_id"));
        assertEquals("860000000000001", uri.getQueryParameter("device_imei"));
        assertNotNull(shadowOf(web).getJavascriptInterface("Contact"));
        assertNotNull(shadowOf(web).getJavascriptInterface("DownloadGame"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // file choice: the picture chosen comes back through uploadFile
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen = uris, null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10001, pick.requestCode);
        dialog.uploadFile(10001, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pic/1")));
        assertEquals("content://pic/1", chosen[0].toString());
        // an alipay address goes to its app and closes the page; the float ball shows
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?x=1");
        // Lets posted work run so the dismissal and the ball's display take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("alipays://platformapi/startapp?x=1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The ball is the last view in the content frame and stays there across dialogs.
        View ball = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // the page can ask to hide the ball
        web = open();
        CSFloatJSImpl floatJS = (CSFloatJSImpl) shadowOf(web).getJavascriptInterface("floatJS");
        floatJS.hideFloat("");
        shadowOf(Looper.getMainLooper()).idle();
        // hideFloat both closes the dialog and hides the ball.
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void withNoUserAndNoSessionThePageIsNotLoaded() {
        // With a null user and no stored session, loadUrl is skipped, so no URL is recorded.
        assertNull(shadowOf(open(null)).getLastLoadedUrl());
    }

    @Test
    public void sessionIdComesFromThePageCookieOnceSet() {
        WebView web = open();
        String page = "https://master.game.example/float/index.php";
        CookieManager.getInstance().setCookie(page, "session_id=fromPage");
        // onPageFinished picks up the session_id cookie set for the page, so the next dialog sends
        // fromPage instead of sid1.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        dialog.dismiss();
        web = open();
        assertEquals("fromPage", Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("session_id"));
    }
}
