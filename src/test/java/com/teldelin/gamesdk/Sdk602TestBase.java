/*
 * Shared setup for the Robolectric SDK tests. Before each test it starts the platform server,
 * clears the SDK's singletons and local database, and builds a plain Activity that plays the game.
 * Helpers start activities from captured intents, find views by resource name, and run init or a
 * one-tap login in the order the SDK needs.
 */
package com.teldelin.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cs.master.Wait;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.EventUtils;
import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.db.UserHistoryDbHelper;
import com.teldelin.gamesdk.open.UGameListener;
import com.teldelin.gamesdk.open.UGameOrientation;
import com.teldelin.gamesdk.utils.TouTiaoSdk;
import com.teldelin.gamesdk.view.LoadingDialog;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;
import platform.Sdk602Routes;

/** Fresh SDK state and stand-in store for each test, and the steps a game takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class Sdk602TestBase {
	/**
	 * Set again before each test; tests use it to read accounts and the requests received.
	 */
	protected PlatformServer server;
	protected Activity game;

	/** Records what a UGameListener was told. */
	public static class Answer implements UGameListener<String> {
		/**
		 * Stays null until the listener is called, so tests poll it to know a result has arrived.
		 */
		public Integer code;
		public String msg, data;

		public void callback(int code, String msg, String data) {
			this.code = code;
			this.msg = msg;
			this.data = data;
		}
	}

	@Before
	public void fresh() throws Exception {
		// The server is started before fresh602, which clears the requests recorded by
		// PlatformServer.get().
		server = PlatformServer.start();
		fresh602();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Forgets the 602 SDK's singletons, its saved accounts and the stand-in's store. */
	public static void fresh602() throws Exception {
		Sdk602Routes.reset();
		PlatformServer.get().received.clear();
		// Setting each class's static instance field to null makes its getInstance build a new
		// object. Each listed class must declare a field named instance, or getDeclaredField
		// throws.
		for (Class<?> c : new Class<?>[] { Game602SDK.class, UserHistoryDao.class, SdkDataManager.class, TouTiaoSdk.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		LoadingDialog.instance = null;
		// Deletes the history database file so saved accounts and tickets do not carry over
		// between tests.
		new File(UserHistoryDbHelper.DB_PATH).delete();
		EventUtils.events.clear();
		TeaAgent.events.clear();
	}

	protected static Game602SDK sdk() {
		return Game602SDK.getInstance();
	}

	/**
	 * Polls the wall clock through Wait.until until the given milliseconds have passed.
	 */
	protected static void idleFor(long millis) {
		final long end = System.currentTimeMillis() + millis;
		Wait.until(() -> System.currentTimeMillis() >= end);
	}

	/**
	 * Each call takes the next recorded started intent off the queue, and returns null when none
	 * is left.
	 */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static View view(Activity activity, String id) {
		return activity.findViewById(ResourceUtils.getResId(activity, "id", id));
	}

	/**
	 * Waits 100 ms after initSDK; callers that need init's results, such as the param map, still
	 * wait on them explicitly.
	 */
	protected Answer init() throws Exception {
		Answer answer = new Answer();
		sdk().initSDK(game, "", UGameOrientation.AUTO, answer);
		idleFor(100);
		return answer;
	}

	/** init, then login with a one-tap account on the login screen; answers the login listener. */
	protected Answer loginNewAccount() throws Exception {
		// Taps one-tap register on the login screen and waits until the listener answers. The
		// answer is returned without checking that it succeeded.
		init();
		final Answer answer = new Answer();
		sdk().login(game, false, answer);
		AuthActivity auth = start(AuthActivity.class, nextStarted());
		view(auth, "btn_register").performClick();
		Wait.until(() -> answer.code != null);
		return answer;
	}
}
