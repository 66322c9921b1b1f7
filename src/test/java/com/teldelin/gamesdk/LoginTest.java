/*
 * Covers sign-in through AuthActivity: the SDK refusing login before init, one-tap registration,
 * the password form, and fast login from a saved ticket. Each test opens the login screen by
 * calling sdk().login and building AuthActivity from the intent that call starts. Results arrive
 * through the Answer listener and are polled with Wait.until, because the login requests complete
 * asynchronously.
 */
package com.teldelin.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cs.master.Wait;
import com.ss.android.common.lib.EventUtils;
import com.teldelin.gamesdk.activity.AuthActivity;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.open.UGameState;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;
import platform.Sdk602Routes;

public class LoginTest extends Sdk602TestBase {

	/**
	 * The default of !fast makes a missing FAST_LOGIN extra fail the assertion whichever mode was
	 * asked for.
	 */
	private AuthActivity openLogin(boolean fast, Answer answer) {
		sdk().login(game, fast, answer);
		Intent intent = nextStarted();
		assertEquals(fast, intent.getBooleanExtra("FAST_LOGIN", !fast));
		return start(AuthActivity.class, intent);
	}

	@Test
	public void oneTapRegisterSignsInAndSavesHistory() throws Exception {
		Answer early = new Answer();
		// Before init, login answers FAIL at once with the not-initialised message.
		sdk().login(game, false, early);
		assertEquals(UGameState.FAIL, (int) early.code);
		assertEquals("SDK还未初始化", early.msg);

		Answer answer = loginNewAccount();
		assertEquals(UGameState.SUCCESS, (int) answer.code);
		// answer.data is the session token, which the server routes must hold. The stored ticket
		// leads back to the server account, whose name and game name head the saved history.
		assertTrue(Sdk602Routes.sessions.containsKey(answer.data));
		assertTrue(server.received.contains("https://sdk.game.example/user/createAccountByRand"));
		assertEquals(answer.data, sdk().getSessionToken());
		PlatformServer.Account account = server.accountByToken(UserHistoryDao.getInstance(game).getTicket(sdk().getUserID()));
		assertEquals(sdk().getUserID(), account.uid);
		assertEquals(account.userName, UserHistoryDao.getInstance(game).getUserList().get(0).userName);
		assertEquals("examplegame", UserHistoryDao.getInstance(game).getUserList().get(0).gameName);
		assertTrue(EventUtils.events.contains("register mobile true"));
		assertTrue(EventUtils.events.contains("login " + account.uid + " true"));
	}

	@Test
	public void passwordFormRefusesEmptyFieldsAndShowsServerMessage() throws Exception {
		init();
		server.createAccount("alice", "secret");
		final Answer answer = new Answer();
		final AuthActivity auth = openLogin(false, answer);
		EditText name = (EditText) view(auth, "et_username"), password = (EditText) view(auth, "et_password");
		name.setText("alice");
		view(auth, "btn_login").performClick();
		// With only the name filled in, the form refuses locally and sends no loginByPassword
		// request.
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(server.received.toString().contains("loginByPassword"));

		password.setText("wrong");
		view(auth, "btn_login").performClick();
		Wait.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(auth.isFinishing());
		// A wrong password shows the server's message, keeps the screen open and leaves the
		// listener uncalled.
		assertNull(answer.code);

		password.setText("secret");
		view(auth, "btn_login").performClick();
		Wait.until(() -> answer.code != null);
		assertEquals(UGameState.SUCCESS, (int) answer.code);
		assertTrue(auth.isFinishing());
		assertEquals(server.accounts.get("alice").uid, sdk().getUserID());
	}

	@Test
	public void fastLoginUsesSavedTicketClearsRefusedOneAndListRemovesAccounts() throws Exception {
		loginNewAccount();
		String uid = sdk().getUserID();
		final Answer fast = new Answer();
		AuthActivity auth = openLogin(true, fast);
		// Fast login shows no username field.
		assertNull(view(auth, "et_username"));
		Wait.until(() -> fast.code != null);
		assertEquals(UGameState.SUCCESS, (int) fast.code);

		// Changing the server's token for this account makes the saved ticket invalid, so the form
		// appears, the saved ticket is cleared to "" and the expired-login toast is shown.
		server.accountByToken(UserHistoryDao.getInstance(game).getTicket(uid)).token = "revoked";
		auth = openLogin(true, new Answer());
		final AuthActivity refused = auth;
		Wait.until(() -> view(refused, "et_username") != null);
		assertEquals("", UserHistoryDao.getInstance(game).getTicket(uid));
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) view(auth, "account_list");
		assertEquals(1, list.getAdapter().getCount());
		// The row's remove button opens a confirm dialog; btn_ok deletes the user from the history
		// and from the list, and idleFor gives the deletion time to run.
		list.getAdapter().getView(0, null, list).findViewById(ResourceUtils.getResId(auth, "id", "remove_username")).performClick();
		ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResId(auth, "id", "btn_ok")).performClick();
		idleFor(50);
		assertFalse(UserHistoryDao.getInstance(game).hasUser(uid));
		assertEquals(0, list.getAdapter().getCount());
	}
}
