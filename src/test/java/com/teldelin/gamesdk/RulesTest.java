/*
 * Tests lower-level rules without going through screens: user-history order, ticket clearing and
 * deletion in the local database, parsing and serialising menu entries, URL placeholder filling,
 * how request tasks handle empty, malformed and offline answers, and the online-time reporter's
 * tick counting. Most tests call the classes directly rather than through the SDK; a few call init
 * first to set up the state the code reads.
 */
package com.teldelin.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.cs.master.Wait;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.db.UserHistoryDbHelper;
import com.teldelin.gamesdk.entity.http.BaseResponse;
import com.teldelin.gamesdk.entity.http.HttpDataMobile;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.entity.http.ResponseCallback;
import com.teldelin.gamesdk.entity.local.GameListEntity;
import com.teldelin.gamesdk.entity.local.LoginInfoEntity;
import com.teldelin.gamesdk.entity.local.UserHistoryEntity;
import com.teldelin.gamesdk.task.JsonRequestTask;
import com.teldelin.gamesdk.task.OnlineTimeReporter;
import com.teldelin.gamesdk.task.StringRequestTask;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;
import platform.Sdk602Routes;

public class RulesTest extends Sdk602TestBase {

	/**
	 * Builds a history entry named name<id> with the given ticket and KEY_USER_NAME_FIELD as its
	 * field key.
	 */
	private static UserHistoryEntity user(String id, String ticket) {
		return new UserHistoryEntity(id, "name" + id, "", UserHistoryEntity.KEY_USER_NAME_FIELD, ticket);
	}

	@Test
	public void userHistoryOrderJoinDeleteAndTicket() throws Exception {
		UserHistoryDao dao = UserHistoryDao.getInstance(game);
		// Both tests that insert users call upgradeUserNameColumn first.
		dao.upgradeUserNameColumn();
		dao.insertUser(user("1", "t1"));
		dao.insertGameList(new GameListEntity("1", "1001", "examplegame"));
		// The pause gives the second insert a later time. getUserList lists the newest first, so
		// user 2 comes at index 0 with no game name, since only user 1 has a game_list row.
		Thread.sleep(5);
		dao.insertUser(user("2", "t2"));
		ArrayList<LoginInfoEntity> list = dao.getUserList();
		assertEquals("2", list.get(0).userId);
		assertNull(list.get(0).gameName);
		assertEquals("examplegame", list.get(1).gameName);
		assertEquals("name2", dao.getLastLoginUser().userName);

		// clearTicket returns true and sets the ticket to "" for an existing user, and returns
		// false for the unknown id 9.
		assertTrue(dao.clearTicket("1"));
		assertEquals("", dao.getTicket("1"));
		assertFalse(dao.clearTicket("9"));

		dao.insertGameList(new GameListEntity("3", "1001", "examplegame"));
		// Deleting id 3, which has no user row, leaves its game_list row, so the count stays 1.
		dao.deleteUser("3");
		Cursor games = new UserHistoryDbHelper(game).query("select count(1) from game_list where user_id = ?", new String[] { "3" });
		games.moveToFirst();
		assertEquals(1, games.getInt(0));
		dao.deleteUser("1");
		assertFalse(dao.hasUser("1"));
		// After user 1 is deleted, only user 2 remains.
		assertEquals(1, dao.getUserList().size());
	}

	@Test
	public void menuEntriesParseAndRoundTrip() throws Exception {
		// Both an entry without data and text that is not JSON parse to null.
		assertNull(JsonTool.parseMenuItemEntity("{\"key\":\"k\",\"title\":\"t\",\"icon\":\"i\",\"mode\":\"webfull\"}"));
		assertNull(JsonTool.parseMenuItemEntity("not json"));
		// The default home menu has customerService at index 2 and a gifts web URL at index 0.
		JSONArray home = new JSONObject(SdkDataManager.getInstance().getHomeMenuJson(game)).getJSONArray("list");
		LinkedList<MenuItemEntity> items = new LinkedList<MenuItemEntity>();
		for (int i = 0; i < home.length(); i++) {
			MenuItemEntity item = JsonTool.parseMenuItemEntity(home.getString(i));
			item.setItemIndex(i);
			item.setImgPath(item.getIcon());
			item.setUnreadCount(i);
			items.add(item);
		}
		assertEquals("customerService", items.get(2).getAction().value);
		assertTrue(items.get(0).getAction().value.startsWith("https://game-sdk.example/gifts/"));
		// Writing the items with menuItemsToString and reading them back keeps the count, each
		// toString and each action value; a list holding an incomplete entry parses to null.
		LinkedList<MenuItemEntity> back = ResourceUtils.parseMenuItems(ResourceUtils.menuItemsToString(items));
		assertEquals(items.size(), back.size());
		for (int i = 0; i < items.size(); i++) {
			assertEquals(items.get(i).toString(), back.get(i).toString());
			assertEquals(items.get(i).getAction().value, back.get(i).getAction().value);
		}
		assertNull(ResourceUtils.parseMenuItems("[{\"key\":\"k\"}]"));
	}

	@Test
	public void urlPlaceholdersAreFilled() throws Exception {
		init();
		UserHistoryDao.getInstance(game).upgradeUserNameColumn();
		UserHistoryDao.getInstance(game).insertUser(user("42", "tk42"));
		sdk().setUserID("42");
		// A null URL gives "". In the second case each placeholder becomes a name=value pair:
		// {LOGIN_TOKEN} becomes login_token=tk42 from user 42's ticket, {GAME_ID} becomes
		// game_id=1001, and {VERSION} and {DEVICE_NUMBER} become version and device_number. The
		// unknown {OTHER} is left as it is.
		assertEquals("", ApiUrls.fillUrlPlaceholders(game, null));
		assertEquals("http://x/?login_token=tk42&game_id=1001&version=2.4.3&device_number=" + ResourceUtils.getDeviceId(game) + "&{OTHER}",
				ApiUrls.fillUrlPlaceholders(game, "http://x/?{LOGIN_TOKEN}&{GAME_ID}&{VERSION}&{DEVICE_NUMBER}&{OTHER}"));
	}

	@Test
	public void requestTasksOnNoNetworkEmptyAndBadAnswers() throws Exception {
		// One route answers with an empty body and one with HTML; the path "missing" has no route.
		server.route("/test/empty", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				return PlatformServer.Response.text("");
			}
		});
		server.route("/test/bad", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				return PlatformServer.Response.text("<html>oops</html>");
			}
		});
		final List<String> answers = new ArrayList<String>();
		ResponseCallback<HttpDataMobile> json = new ResponseCallback<HttpDataMobile>() {
			public void onResponse(int errno, String message, HttpDataMobile data) {
				answers.add("json " + errno);
			}
		};
		StringRequestTask.StringCallback text = new StringRequestTask.StringCallback() {
			public void onResult(BaseResponse<String> response) {
				answers.add("string " + response.getErrno() + " " + response.getMsg());
			}
		};
		// Each path gets both a JSON task and a string task. Of these six tasks only two string
		// answers arrive, both errno 10001 with the server-failure message, and the JSON callback
		// is never reached.
		for (String path : new String[] { "empty", "bad", "missing" }) {
			String url = "http://sdk.game.example/test/" + path;
			new JsonRequestTask<HttpDataMobile>(game, url, new java.util.HashMap<String, String>(), 0, HttpDataMobile.class, json).execute();
			new StringRequestTask(game, url, new java.util.HashMap<String, String>(), -1, text).execute();
		}
		idleFor(500);
		assertEquals("[string 10001 服务器返回失败, string 10001 服务器返回失败]", answers.toString());

		// With no active network neither task calls back, so answers stays at 2; the latest toast
		// is the network-failure message, and two toasts have been shown in the whole test.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new StringRequestTask(game, ApiUrls.contactIndexUrl, new java.util.HashMap<String, String>(), 0, text).execute();
		new JsonRequestTask<HttpDataMobile>(game, "http://sdk.game.example/test/bad", new java.util.HashMap<String, String>(), 0, HttpDataMobile.class, json).execute();
		idleFor(200);
		assertEquals(2, answers.size());
		assertEquals("网络连接失败,请检测网络设置", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void onlineTimeReportsEveryFifthTick() throws Exception {
		init();
		// Shuts down the shared executor and waits for the one report already sent, so only the
		// reporter.run calls below add reports.
		Game602Application.getInstance().getExecutorService().shutdownNow();
		Wait.until(() -> Sdk602Routes.reports.size() == 1 && Game602Application.getInstance().getExecutorService().isTerminated());
		Context app = RuntimeEnvironment.getApplication();
		// Starting from a saved total of 3, eleven runs give three reports: the first carries the
		// saved 3 and each later one reports 5.
		SharedPreferencesUtils.setString(app, "total_time", "3");
		SharedPreferencesUtils.setString(app, "last_client_time", "100");
		Sdk602Routes.reports.clear();
		OnlineTimeReporter reporter = new OnlineTimeReporter(app);
		for (int run = 1; run <= 11; run++) {
			reporter.run();
		}
		List<String> times = new ArrayList<String>();
		for (PlatformServer.Request r : Sdk602Routes.reports) {
			assertEquals("/log/onLineTime", r.path);
			times.add(r.param("online_time"));
		}
		assertEquals("[3, 5, 5]", times.toString());
		assertEquals("1001", Sdk602Routes.reports.get(0).param("game_id"));
	}
}
