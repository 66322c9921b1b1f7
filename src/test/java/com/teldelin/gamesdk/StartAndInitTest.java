/*
 * Checks the SDK's startup path under Robolectric against the local platform routes. Application
 * start should set up the image loader and a crash handler that opens a dialog activity. initSDK
 * should answer success, store the channel and keep it on later calls, send one startup report,
 * and load the operator settings. Pause and resume should reach the TouTiao agent only after init,
 * and the exit dialog should map each button to a state. Tests set route values in Sdk602Routes
 * before calling initSDK, because the fetched settings come from them.
 */
package com.teldelin.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.cs.master.Wait;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ss.android.common.applog.TeaAgent;
import com.teldelin.gamesdk.activity.DialogActivity;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.utils.CrashHandler;
import com.teldelin.gamesdk.view.ExitDialog;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;
import platform.Sdk602Routes;

public class StartAndInitTest extends Sdk602TestBase {

	@Test
	public void applicationStartSetsUpImageLoaderAndCrashDialog() {
		assertTrue(ImageLoader.getInstance().isInited());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		// Calling the handler directly runs its crash path without ending the test thread; the
		// test then expects a DialogActivity to be started.
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		DialogActivity dialog = start(DialogActivity.class, nextStarted());
		assertEquals(dialog.getString(ResourceUtils.getResId(dialog, "string", "crash_text")),
				((TextView) view(dialog, "text_hint")).getText().toString());
	}

	@Test
	public void initStoresChannelReportsStartupAndFetchesOperatorSettings() throws Exception {
		// These route values must be set before initSDK, since the settings loaded during init are
		// checked against them below.
		Sdk602Routes.contacts.put("wechat", "wx602");
		Sdk602Routes.exitImage = "http://img.example/exit.png";
		Sdk602Routes.exitLink = "http://games.example/news";
		Sdk602Routes.scrollMessage = "{\"key\":\"m\",\"title\":\"新区开放\",\"icon\":\"\",\"mode\":\"webfull\",\"data\":{\"uri\":\"http://games.example/m\"}}";
		Sdk602Routes.menuJson = "{\"list\":[{\"key\":\"kefu\",\"title\":\"客服\",\"icon\":\"\",\"mode\":\"native\",\"data\":{\"uri\":\"customerService\"}}],\"icon_version\":\"7\"}";
		Answer answer = new Answer();
		// The channel "chanA#sub1" is split at '#': the startup report below expects uid chanA and
		// suid sub1.
		sdk().initSDK(game, "chanA#sub1", com.teldelin.gamesdk.open.UGameOrientation.LANDSCAPE, answer);
		assertEquals(UGameState.SUCCESS, (int) answer.code);
		assertEquals("初始化成功", answer.msg);
		assertEquals("chanA#sub1", sdk().getChannel());
		assertEquals("chanA#sub1", ResourceUtils.getStoredChannel(game));
		final SdkDataManager data = SdkDataManager.getInstance();
		// Settings and the report arrive off the calling thread, so the test polls until all four
		// are present; exactly one report, the startup log, is expected.
		Wait.until(() -> data.getScrollMessage() != null && data.getMenuItems().size() == 1 && !data.getParamMap().isEmpty()
						&& Sdk602Routes.reports.size() == 1);
		PlatformServer.Request startup = Sdk602Routes.reports.get(0);
		assertEquals("/log/appStartup", startup.path);
		assertEquals("1001", startup.param("game_id"));
		assertEquals("chanA", startup.param("uid"));
		assertEquals("sub1", startup.param("suid"));
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), startup.param("package_name"));
		assertFalse(startup.param("device_id").isEmpty());
		// The contacts entry wechat=wx602 should reach the param map, and the exit image and link
		// should come back as the string pair's key and value.
		assertEquals("wx602", data.getParamMap().get("wechat"));
		assertEquals("新区开放", data.getScrollMessage().getTitle());
		assertEquals("customerService", data.getMenuItems().get(0).getAction().value);
		assertEquals("http://img.example/exit.png", data.getStringPair().getKey());
		assertEquals("http://games.example/news", data.getStringPair().getValue());
		ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) Game602Application.getInstance().getExecutorService();
		// Exactly one task is expected to be queued on the application's scheduled executor after
		// init.
		assertEquals(1, executor.getQueue().size());
		assertTrue(TeaAgent.config != null);

		// a later start keeps the stored channel over the argument
		sdk().initSDK(game, "other", com.teldelin.gamesdk.open.UGameOrientation.AUTO, new Answer());
		assertEquals("chanA#sub1", sdk().getChannel());
	}

	@Test
	public void pauseAndResumeReachTouTiaoOnlyAfterItsInit() throws Exception {
		// Before init these calls must not reach the agent, so its recorded events stay empty.
		sdk().pause(game);
		sdk().resume(game);
		assertTrue(TeaAgent.events.isEmpty());
		init();
		sdk().pause(game);
		sdk().resume(game);
		assertEquals("[pause, resume]", TeaAgent.events.toString());
	}

	@Test
	public void exitDialogAnswersEachButton() throws Exception {
		init();
		// Buttons and expected states are paired by index: btn_ok gives SUCCESS, menu_close gives
		// CANCLE and btn_cancel gives FAIL.
		String[] buttons = { "btn_ok", "menu_close", "btn_cancel" };
		int[] states = { UGameState.SUCCESS, UGameState.CANCLE, UGameState.FAIL };
		for (int i = 0; i < buttons.length; i++) {
			Answer answer = new Answer();
			sdk().exitGame(game, answer);
			ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
			// Each exit dialog is expected to show the default exit drawable.
			ImageView picture = (ImageView) dialog.findViewById(ResourceUtils.getResId(game, "id", "image_content"));
			assertEquals(ResourceUtils.getResId(game, "drawable", "uuuo_exit_default"),
					shadowOf(picture.getDrawable()).getCreatedFromResId());
			dialog.findViewById(ResourceUtils.getResId(game, "id", buttons[i])).performClick();
			assertEquals(states[i], (int) answer.code);
			// Every button must dismiss the dialog as well as answer the callback.
			assertFalse(dialog.isShowing());
		}
		// One of the clicks is expected to have started an intent for the h5 page, which
		// nextStarted reads.
		assertEquals("http://games.example/h5", nextStarted().getDataString());
	}
}
