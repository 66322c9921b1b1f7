/*
 * Runs the example game end to end in a Robolectric test. It starts PlatformServer, creates the
 * splash activity, and advances the main looper until the splash starts GameActivity. It then
 * drives the Lua-side calls, login, pay and quit through GameActivity, printing what each step
 * produces. Robolectric records started activities without launching them, so next() takes each
 * recorded start intent in turn and builds it. The order of next calls must therefore match the
 * order in which activities were started.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.teldelin.gamesdk.ResourceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

/**
 * Starts the example game in Robolectric (README: the start command) against the platform stand-in:
 * the splash, the Lua side, then the aggregator's login (a one-tap account on the login screen), pay and quit.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
	/**
	 * Alternates running queued main-looper tasks with real 50 ms sleeps, so work on other threads
	 * can finish and post back; for example, 500 ms gives ten rounds.
	 */
	private static void idle(long millis) throws InterruptedException {
		for (long waited = 0; waited < millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/**
	 * getNextStartedActivity returns null when no start is pending, so calling this with nothing
	 * started fails at intent.getComponent().
	 */
	private static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		System.out.println("started " + intent.getComponent().getShortClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void play() throws Exception {
		PlatformServer.start();
		Robolectric.setupActivity(SplashActivity.class);
		// Runs main-looper tasks due within the next two seconds, giving the splash time to finish
		// and record the start of the game activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		GameActivity game = next(GameActivity.class);
		idle(500);
		game.runLua();
		idle(200);
		System.out.println("exit dialog shown: " + (ShadowDialog.getLatestDialog() != null));

		game.login();
		Activity login = next(com.teldelin.gamesdk.activity.AuthActivity.class);
		// Resource ids are looked up by name at runtime through ResourceUtils, not through a
		// generated R class.
		login.findViewById(ResourceUtils.getResId(login, "id", "btn_register")).performClick();
		idle(1500);

		game.pay();
		idle(1000);
		// Pulls the pay activity and then the web pay activity, in the order they were started;
		// swapping these lines would build each from the wrong intent.
		Activity pay = next(com.teldelin.gamesdk.activity.PayActivity.class);
		Activity page = next(com.teldelin.gamesdk.activity.WebPayActivity.class);
		WebView web = (WebView) page.findViewById(ResourceUtils.getResId(page, "id", "pay_web_view"));
		System.out.println("pay page: " + shadowOf(web).getLastLoadedUrl());

		game.quit();
		// The OK button is looked up against the game activity's resources and clicked to confirm
		// quitting.
		ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResId(game, "id", "btn_ok")).performClick();
		idle(100);
	}
}
