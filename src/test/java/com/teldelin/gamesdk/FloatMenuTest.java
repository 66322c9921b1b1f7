/*
 * Drives the floating ball, its menu and the screens the menu opens through Robolectric, using the
 * base class's SDK reset, login helpers and started-intent queue. In the first test the menu comes
 * from JSON placed in Sdk602Routes before login, while the grid test hands items straight to
 * SdkDataManager and MenuGridAdapter. Taps go through the adapter's own cell views so the grid's
 * click listener fires as it would on a device. Started intents are taken one at a time with
 * nextStarted, so the assertions must consume them in the order the code starts them. The feedback
 * test covers picking a picture, a successful submit and a refused submit.
 */
package com.teldelin.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.master.Wait;
import com.teldelin.gamesdk.activity.CusServicesActivity;
import com.teldelin.gamesdk.activity.FeedbackActivity;
import com.teldelin.gamesdk.activity.FloatMenuActivity;
import com.teldelin.gamesdk.activity.WebSubActivity;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.entity.http.MenuAction;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.utils.ImageUtil;
import com.teldelin.gamesdk.view.FloatView;
import com.teldelin.gamesdk.view.MenuGridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;
import platform.Sdk602Routes;

/** The float ball, its menu and the screens the menu opens: customer service and feedback. */
public class FloatMenuTest extends Sdk602TestBase {

	/**
	 * Builds one menu-entry JSON object with both key and title set to title, a fixed icon, and
	 * the target nested as data.uri. Title and uri go in unescaped, so they must not contain
	 * quotes or backslashes. For example, item("客服", "native", "customerService") gives a native
	 * entry whose uri is customerService, which the first test expects to open
	 * CusServicesActivity.
	 */
	private static String item(String title, String mode, String uri) {
		return "{\"key\":\"" + title + "\",\"title\":\"" + title + "\",\"icon\":\"drawable://1\",\"mode\":\"" + mode
				+ "\",\"data\":{\"uri\":\"" + uri + "\"}}";
	}

	/**
	 * Casts the found view to TextView, so a missing id gives a NullPointerException and a
	 * non-text view gives a ClassCastException.
	 */
	private static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/**
	 * Resolves a string resource by name against the application, so expected toasts are compared
	 * with the resource text rather than with a literal.
	 */
	private static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(ResourceUtils.getResId(RuntimeEnvironment.getApplication(), "string", name));
	}

	/** Taps cell {@code position} of a menu page as a user does. */
	private static void tap(GridView page, int position) {
		// The cell is built fresh by the adapter, not taken from the grid's children;
		// performItemClick still invokes the grid's OnItemClickListener, with the position used as
		// both position and id.
		page.performItemClick(page.getAdapter().getView(position, null, page), position, position);
	}

	/**
	 * Returns only the pager's first child grid, which is enough for menus of eight items or
	 * fewer; longer menus need the adapter, as the grid test does.
	 */
	private static GridView page(FloatMenuActivity menu) {
		return (GridView) ((ViewPager) view(menu, "viewPager")).getChildAt(0);
	}

	@Test
	public void floatBallOpensMenuWhoseItemsOpenTheirScreens() throws Exception {
		// Three entries, tapped below by position: 0 is a full-screen web page whose uri carries
		// {LOGIN_TOKEN} and {GAME_ID} placeholders, and 1 and 2 are native screens.
		Sdk602Routes.menuJson = "{\"list\":[" + item("礼包", "webfull", "http://game-sdk.example/gifts?{LOGIN_TOKEN}&{GAME_ID}") + ","
				+ item("客服", "native", "customerService") + "," + item("反馈", "native", "feedback") + "],\"icon_version\":\"2\"}";
		// The scroll message is a single entry object; the menu shows its title in
		// txt_scroll_message, and clicking that text opens its uri.
		Sdk602Routes.scrollMessage = item("新服开启", "webfull", "http://game-sdk.example/news");
		loginNewAccount();
		FloatView ball = sdk().createFloat(game);
		ball.initAndShow();
		View unread = view(game, "float_unread");
		// The ball's clickable layout is reached as the parent of the unread badge, and the
		// visibility checks below are made on it.
		View layout = (View) unread.getParent();
		assertEquals(View.VISIBLE, layout.getVisibility());
		// The badge set here is expected to be cleared again once a web item is opened from the
		// menu.
		ball.setHasUnread(true);
		assertEquals(View.VISIBLE, unread.getVisibility());

		// Clicking the ball hides it and starts FloatMenuActivity; the test builds that activity
		// from the captured intent, and resume() must keep the ball hidden while the menu is open.
		layout.performClick();
		assertEquals(View.GONE, layout.getVisibility());
		FloatMenuActivity menu = start(FloatMenuActivity.class, nextStarted());
		ball.resume();
		assertEquals(View.GONE, layout.getVisibility());
		assertEquals("新服开启", text(menu, "txt_scroll_message"));
		assertEquals(View.VISIBLE, ((View) view(menu, "txt_scroll_message").getParent()).getVisibility());
		GridView page = page(menu);
		assertEquals(3, page.getAdapter().getCount());
		tap(page, 0);
		Intent web = nextStarted();
		assertEquals(WebSubActivity.class.getName(), web.getComponent().getClassName());
		// The expected URL has {LOGIN_TOKEN} replaced by login_token=<saved ticket> and {GAME_ID}
		// by game_id=1001, the same filling that RulesTest checks on ApiUrls.fillUrlPlaceholders.
		String ticket = UserHistoryDao.getInstance(game).getTicket(sdk().getUserID());
		assertEquals("http://game-sdk.example/gifts?login_token=" + ticket + "&game_id=1001", web.getStringExtra(ResourceUtils.EXTRA_URL));
		assertEquals("礼包", web.getStringExtra(ResourceUtils.EXTRA_TITLE));
		WebSubActivity sub = start(WebSubActivity.class, web);
		// WebSubActivity loads the URL from the intent unchanged into pay_web_view and shows the
		// entry title.
		assertEquals(web.getStringExtra(ResourceUtils.EXTRA_URL), shadowOf((WebView) view(sub, "pay_web_view")).getLastLoadedUrl());
		assertEquals("礼包", text(sub, "web_title"));
		// Opening the web item finishes the menu, shows the ball again and clears the unread
		// badge.
		assertTrue(menu.isFinishing());
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertEquals(View.GONE, unread.getVisibility());

		// Each index matches a menu position. Index 0 is null because the web entry was already
		// checked above, which is why the loop starts at 1; each pass builds a new menu activity
		// before tapping.
		String[] screens = { null, CusServicesActivity.class.getName(), FeedbackActivity.class.getName() };
		for (int i = 1; i < screens.length; i++) {
			menu = start(FloatMenuActivity.class, new Intent(game, FloatMenuActivity.class));
			tap(page(menu), i);
			assertEquals(screens[i], nextStarted().getComponent().getClassName());
		}
		// After the loop, menu is the last activity that was built. The news uri has no
		// placeholders, so the intent carries it unchanged.
		view(menu, "txt_scroll_message").performClick();
		assertEquals("http://game-sdk.example/news", nextStarted().getStringExtra(ResourceUtils.EXTRA_URL));

		// hideFloat and showFloat only toggle the layout's visibility; destory detaches the layout
		// from its parent and clears the SDK's float view reference.
		ball.hideFloat();
		assertEquals(View.GONE, layout.getVisibility());
		ball.showFloat();
		assertEquals(View.VISIBLE, layout.getVisibility());
		ball.destory();
		assertNull(layout.getParent());
		assertNull(sdk().getFloatView());
	}

	/**
	 * Seventeen items at eight per page need three pages (8 + 8 + 1), so there are three dots.
	 * Tapping the lone item on the last page must clear the ball's badge.
	 */
	@Test
	public void menuGridSplitsPagesOfEightAndMovesTheDot() throws Exception {
		// Only init is run, with no login, because the menu items are injected directly instead of
		// coming from the menu request.
		init();
		FloatView ball = sdk().createFloat(game);
		ball.initAndShow();
		ball.setHasUnread(true);
		LinkedList<MenuItemEntity> items = new LinkedList<MenuItemEntity>();
		for (int i = 0; i < 17; i++) {
			MenuItemEntity item = new MenuItemEntity();
			item.setTitle("item" + i);
			item.setAction(new MenuAction("feedback"));
			items.add(item);
		}
		// Only the last item is unread, so tapping it is what must hide the ball's badge.
		items.get(16).setUnreadCount(1);
		SdkDataManager.getInstance().setMenuItems(items);
		int gridLayout = ResourceUtils.getResId(game, "layout", "uuuo_menu_gridview");
		int itemLayout = ResourceUtils.getResId(game, "layout", "uuuo_menu_item");

		ViewPager single = new ViewPager(game);
		LinearLayout noDots = new LinearLayout(game);
		// Exactly eight items fill one page, and a single page gets no indicator dots.
		new MenuGridAdapter(game, single, noDots, new LinkedList<MenuItemEntity>(items.subList(0, 8))).setupPages(gridLayout, itemLayout);
		assertEquals(1, single.getAdapter().getCount());
		assertEquals(0, noDots.getChildCount());

		ViewPager pager = new ViewPager(game);
		LinearLayout dots = new LinearLayout(game);
		MenuGridAdapter grid = new MenuGridAdapter(game, pager, dots, items);
		final MenuItemEntity[] clicked = new MenuItemEntity[1];
		grid.setOnMenuItemClickListener(new MenuGridAdapter.OnMenuItemClickListener() {
			public void onPageGridItemClick(MenuItemEntity menuItem) {
				clicked[0] = menuItem;
			}
		});
		// setupPages inflates the pages and the dots from the two layout ids, which are looked up
		// by name. The click listener is registered before this call.
		grid.setupPages(gridLayout, itemLayout);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		int selected = ResourceUtils.getResId(game, "drawable", "uuuo_dot_selected");
		int normal = ResourceUtils.getResId(game, "drawable", "uuuo_dot_normal");
		// The pager starts on page 0, so only the first dot has the selected drawable. Each dot is
		// identified by the resource id its background was created from.
		int[] expected = { selected, normal, normal };
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i], shadowOf(dots.getChildAt(i).findViewById(ResourceUtils.getResId(game, "id", "v_dot")).getBackground()).getCreatedFromResId());
		}
		// Moving to page 2 moves the selection: dot 0 goes back to normal and dot 2 becomes
		// selected.
		pager.setCurrentItem(2);
		assertEquals(normal, shadowOf(dots.getChildAt(0).findViewById(ResourceUtils.getResId(game, "id", "v_dot")).getBackground()).getCreatedFromResId());
		assertEquals(selected, shadowOf(dots.getChildAt(2).findViewById(ResourceUtils.getResId(game, "id", "v_dot")).getBackground()).getCreatedFromResId());

		// Instantiating page 2 into a throwaway container builds its grid directly; it holds only
		// item16, since 17 − 16 = 1.
		GridView last = (GridView) pager.getAdapter().instantiateItem(new FrameLayout(game), 2);
		assertEquals(1, last.getAdapter().getCount());
		// The tap reaches the registered listener with item16, resets that item's unread count to
		// 0 and hides the ball's badge, because no unread items are left.
		tap(last, 0);
		assertEquals("item16", clicked[0].getTitle());
		assertEquals(0, clicked[0].getUnreadCount());
		assertEquals(View.GONE, view(game, "float_unread").getVisibility());
	}

	@Test
	public void customerServiceShowsContactsDialsAndOpensWechat() throws Exception {
		init();
		// Waits until init's asynchronous parameter request has filled the param map, so the first
		// screen shows the contacts from the server's initial answer.
		Wait.until(() -> !SdkDataManager.getInstance().getParamMap().isEmpty());
		CusServicesActivity defaults = start(CusServicesActivity.class, null);
		assertEquals("公众号:examplegamesvc", text(defaults, "wexin"));
		// With the default contacts the screen shows the prefixed handle and an empty phone field.
		assertEquals("", text(defaults, "cs_tele"));

		// The new contacts are served only after requestServiceInfo fetches them again, and
		// because that request is asynchronous the test waits for the phone key.
		Sdk602Routes.contacts.put("wechat", "svc602");
		Sdk602Routes.contacts.put("phone", "4001234567");
		Sdk602Routes.contacts.put("time", "9:00-21:00");
		ApiClient.requestServiceInfo(game);
		Wait.until(() -> SdkDataManager.getInstance().getParamMap().containsKey("phone"));
		CusServicesActivity services = start(CusServicesActivity.class, null);
		assertEquals("公众号:svc602", text(services, "wexin"));
		assertEquals("4001234567", text(services, "cs_tele"));
		assertEquals("9:00-21:00", text(services, "tv_service_time"));

		// With no matching app installed, the button only shows the uninstall toast. The app's
		// activity is then registered with a MAIN/LAUNCHER filter so that a launch intent
		// resolves.
		view(services, "btn_focus_us").performClick();
		assertEquals(string("uninstall_wechat"), ShadowToast.getTextOfLatestToast());
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(game.getPackageManager()).addActivityIfNotPresent(wechat);
		shadowOf(game.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
		// Once the app resolves, the same click copies the handle to the clipboard, shows the copy
		// toast and starts an activity in that package.
		view(services, "btn_focus_us").performClick();
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("svc602", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(string("copy_wechat"), ShadowToast.getTextOfLatestToast());
		assertEquals("com.tencent.mm", shadowOf(services).getNextStartedActivity().getComponent().getPackageName());

		// Without CALL_PHONE the click requests the permission. A denied result shows the reject
		// toast.
		view(services, "cs_tele").performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(services).getLastRequestedPermission();
		assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
		services.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(string("reject_perm"), ShadowToast.getTextOfLatestToast());
		// The only intent started after the denial is the permission request itself, and nothing
		// follows it, so no dial is started.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(services).getNextStartedActivity().getAction());
		assertNull(shadowOf(services).getNextStartedActivity());
		// Once the permission is granted, the click starts ACTION_DIAL with a tel: URI built from
		// the phone number served earlier.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		view(services, "cs_tele").performClick();
		Intent dial = shadowOf(services).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
	}

	@Test
	public void feedbackRefusesEmptySendsPictureAndReenablesOnFailure() throws Exception {
		loginNewAccount();
		final FeedbackActivity feedback = start(FeedbackActivity.class, null);
		Button submit = (Button) view(feedback, "submit");
		// Empty content is refused with a toast before any request, so no feedback is recorded on
		// the server.
		submit.performClick();
		assertEquals("问题描述不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(Sdk602Routes.feedback.isEmpty());

		// Registers an app for ACTION_PICK on the external images URI so the photo button's intent
		// resolves.
		Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ResolveInfo galleryApp = new ResolveInfo();
		galleryApp.activityInfo = new android.content.pm.ActivityInfo();
		galleryApp.activityInfo.packageName = "com.example.gallery";
		galleryApp.activityInfo.name = "Gallery";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
		// select_image opens a popup, and its btn_photo button starts the pick for a result, which
		// the test captures and answers below.
		view(feedback, "select_image").performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(ResourceUtils.getResId(game, "id", "btn_photo")).performClick();
		Intent picked = shadowOf(feedback).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picked.getAction());
		// This content URI is served a cursor that has a DATA column but no rows. Only the four
		// cursor methods shown are delegated. The activity must show the pick-failure toast and
		// close the cursor.
		Uri gone = Uri.parse("content://com.example.gallery/images/7");
		final MatrixCursor noRows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		shadowOf(feedback.getContentResolver()).setCursor(gone, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) {
				return noRows.getColumnIndexOrThrow(column);
			}

			public boolean moveToFirst() {
				return noRows.moveToFirst();
			}

			public String getString(int column) {
				return noRows.getString(column);
			}

			public void close() {
				noRows.close();
			}
		});
		shadowOf(feedback).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(gone));
		Wait.until(() -> "图片选取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(noRows.isClosed());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The image directory is the parent of a file from createImageFile. Counting its files
		// after that call means any file the call itself created is already included in before, so
		// only a file made for the picked photo raises the count.
		final File images = new File(ImageUtil.createImageFile().getPath()).getParentFile();
		final int before = images.list().length;
		shadowOf(feedback).receiveResult(picked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Wait.until(() -> images.list().length > before);
		// Gives the activity time to finish handling the picked image before submitting.
		idleFor(200);

		((EditText) view(feedback, "et_content")).setText("闪退");
		// Submit disables the button while the request runs. On success the activity finishes, and
		// the recorded request carries the content, the saved ticket as login_token and exactly
		// one file.
		submit.performClick();
		assertFalse(submit.isEnabled());
		Wait.until(() -> feedback.isFinishing());
		assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
		PlatformServer.Request sent = Sdk602Routes.feedback.get(0);
		assertEquals("闪退", sent.param("content"));
		assertEquals(UserHistoryDao.getInstance(game).getTicket(sdk().getUserID()), sent.param("login_token"));
		assertEquals(1, sent.files.size());

		// With the ticket cleared, the next submit is refused: the button comes back enabled with
		// its original label, a failure toast shows, the activity stays open and no second
		// feedback is recorded.
		UserHistoryDao.getInstance(game).clearTicket(sdk().getUserID());
		final FeedbackActivity refused = start(FeedbackActivity.class, null);
		((EditText) view(refused, "et_content")).setText("闪退");
		final Button again = (Button) view(refused, "submit");
		again.performClick();
		Wait.until(() -> again.isEnabled());
		assertEquals("提交", again.getText().toString());
		assertEquals("反馈提交失败,请稍候再试", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		assertEquals(1, Sdk602Routes.feedback.size());

		// Sets the https.proxyPort system property to 1 and submits again; the button must be
		// disabled while the request is pending and enabled again once it ends.
		System.setProperty("https.proxyPort", "1");
		again.performClick();
		assertFalse(again.isEnabled());
		Wait.until(() -> again.isEnabled());
		PlatformServer.start();
	}
}
