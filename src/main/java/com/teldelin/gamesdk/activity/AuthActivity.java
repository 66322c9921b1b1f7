/*
 * Login screen of the SDK. With the FAST_LOGIN extra and a saved ticket for the last user, it logs
 * in by ticket without showing a form. Otherwise, or when that ticket is rejected, it shows a form
 * for password login, one-tap registration and a list of saved accounts. Every successful path
 * goes through ApiClient.onLoginSuccess and closes the screen, while going back reports a cancel
 * to the game's login listener.
 */
package com.teldelin.gamesdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teldelin.gamesdk.ApiClient;
import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.entity.http.HttpDataMobile;
import com.teldelin.gamesdk.entity.http.ResponseCallback;
import com.teldelin.gamesdk.entity.http.SDKUserEntity;
import com.teldelin.gamesdk.entity.local.LoginInfoEntity;
import com.teldelin.gamesdk.open.UGameState;
import com.teldelin.gamesdk.task.ValueCallback;
import com.teldelin.gamesdk.utils.ShowMessageUtils;
import com.teldelin.gamesdk.view.AccountListAdapter;
import com.teldelin.gamesdk.view.LoadingDialog;

import java.util.ArrayList;

/**
 * 登录页：账号密码登录、一键注册、保存的账号；FAST_LOGIN 时用上次账号的票据直接登录
 */
public class AuthActivity extends BaseActivity {

	private EditText userNameEdit;
	private EditText passwordEdit;
	private AccountListAdapter accountAdapter;
	/**
	 * Filled in place by refreshAccounts. The adapter holds this same list, so it must be cleared
	 * and refilled, not replaced.
	 */
	private final ArrayList<LoginInfoEntity> accounts = new ArrayList<LoginInfoEntity>();
	// AccountListAdapter 删除账号后发送 1，刷新列表
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				refreshAccounts();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user-name column upgrade runs before the last user is read.
		UserHistoryDao.getInstance(context).upgradeUserNameColumn();
		LoginInfoEntity last = UserHistoryDao.getInstance(context).getLastLoginUser();
		// Fast login needs the extra, a last user and a non-empty ticket; otherwise the form is
		// shown. In the fast path, no layout is set until the ticket fails.
		if (getIntent().getBooleanExtra("FAST_LOGIN", false) && last != null && !TextUtils.isEmpty(last.ticket)) {
			loginByTicket(last);
		} else {
			showForm();
		}
	}

	private void showForm() {
		setContentView(ResourceUtils.getResId(context, "layout", "uuuo_activity_auth"));
		userNameEdit = (EditText) findViewById(ResourceUtils.getResId(context, "id", "et_username"));
		passwordEdit = (EditText) findViewById(ResourceUtils.getResId(context, "id", "et_password"));
		findViewById(ResourceUtils.getResId(context, "id", "btn_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user name is trimmed, but the password is used as typed.
				loginByPassword(userNameEdit.getText().toString().trim(), passwordEdit.getText().toString(), false);
			}
		});
		findViewById(ResourceUtils.getResId(context, "id", "btn_register")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApiClient.createAccountByRand(context, new ValueCallback<SDKUserEntity>() {
					@Override
					public void onValue(SDKUserEntity user) {
						// A null user means registration failed and ApiClient has already shown a
						// message. Otherwise the new credentials are shown and used to log in,
						// marked as a new account.
						if (user != null) {
							userNameEdit.setText(user.getUsername());
							passwordEdit.setText(user.getPassword());
							ShowMessageUtils.show(context, "注册成功，账号：" + user.getUsername() + " 密码：" + user.getPassword());
							loginByPassword(user.getUsername(), user.getPassword(), true);
						}
					}
				});
			}
		});
		ListView accountList = (ListView) findViewById(ResourceUtils.getResId(context, "id", "account_list"));
		accountAdapter = new AccountListAdapter(context, accounts, listHandler);
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LoginInfoEntity account = accountAdapter.getItemAt(position);
				// An account without a saved ticket only fills in the user name for a password
				// login; an account with a ticket logs in directly.
				if (TextUtils.isEmpty(account.ticket)) {
					userNameEdit.setText(account.userName);
				} else {
					loginByTicket(account);
				}
			}
		});
		refreshAccounts();
	}

	private void refreshAccounts() {
		accounts.clear();
		accounts.addAll(UserHistoryDao.getInstance(context).getUserList());
		accountAdapter.notifyDataSetChanged();
	}

	private void loginByPassword(String userName, String password, final boolean newAccount) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			ShowMessageUtils.show(context, "账号或密码不能为空");
			return;
		}
		ApiClient.loginByPassword(context, userName, password, new ResponseCallback<HttpDataMobile>() {
			@Override
			public void onResponse(int errno, String message, HttpDataMobile data) {
				if (errno == 0 && data != null) {
					loginSuccess(data, newAccount);
				} else {
					ShowMessageUtils.show(context, message);
				}
			}
		});
	}

	/** 票据失效时清除票据并显示登录表单 */
	private void loginByTicket(final LoginInfoEntity account) {
		ApiClient.loginByToken(context, account.ticket, new ResponseCallback<HttpDataMobile>() {
			@Override
			public void onResponse(int errno, String message, HttpDataMobile data) {
				if (errno == 0 && data != null) {
					loginSuccess(data, false);
				} else {
					// A rejected ticket is cleared so the account no longer logs in automatically.
					// In the fast-login path the form does not exist yet, so it is built here;
					// otherwise the list is reloaded to show the cleared ticket. Either way, the
					// account's name is filled in.
					UserHistoryDao.getInstance(context).clearTicket(account.userId);
					ShowMessageUtils.show(context, message);
					if (userNameEdit == null) {
						showForm();
					} else {
						refreshAccounts();
					}
					userNameEdit.setText(account.userName);
				}
			}
		});
	}

	private void loginSuccess(HttpDataMobile data, boolean newAccount) {
		ApiClient.onLoginSuccess(context, data, newAccount);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The listener learns of the cancel before the activity finishes.
		if (Game602SDK.getInstance().getLoginListener() != null) {
			Game602SDK.getInstance().getLoginListener().callback(UGameState.CANCLE, "用户取消登录", "");
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared loading dialog, if there is one, when the screen is destroyed.
		if (LoadingDialog.instance != null) {
			LoadingDialog.instance.release();
		}
	}
}
