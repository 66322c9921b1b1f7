// Stand-in for the 602 SDK server's paths (see PlatformServer): every address in ApiUrls under
// http://sdk.game.example/. Answers {"errno":0|1,"msg":...,"data":...} as JsonRequestTask and
// StringRequestTask parse it. In-memory store: accounts (PlatformServer.accounts; login_token is the
// account's token), session tokens, real names, orders (never paid here), feedback,
// reports, and the operator's settings (contacts, menu list, scroll message, exit picture/link),
// which start empty and a test may set.
package platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Sdk602Routes {
	/** session token -> uid */
	public static final Map<String, String> sessions = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** game_sn -> order fields, with "uid" and "paid" ("0") */
	public static final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
	public static final List<PlatformServer.Request> feedback = Collections.synchronizedList(new ArrayList<PlatformServer.Request>());
	/** start-up statistics and online-time reports */
	public static final List<PlatformServer.Request> reports = Collections.synchronizedList(new ArrayList<PlatformServer.Request>());
	/** operator settings: contacts (wechat, qq, crmqq, phone, time) */
	public static final Map<String, String> contacts = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** menu answer {"list":[...],"icon_version":"..."}, "" for none; scroll message as one menu item, "" for none */
	public static volatile String menuJson = "", scrollMessage = "", exitImage = "", exitLink = "";
	private static final Set<String> newAccounts = Collections.synchronizedSet(new HashSet<String>());
	private static final Random random = new Random();

	/** Clears every store and setting. */
	public static void reset() {
		sessions.clear();
		orders.clear();
		feedback.clear();
		reports.clear();
		contacts.clear();
		newAccounts.clear();
		menuJson = scrollMessage = exitImage = exitLink = "";
	}

	static void register(final PlatformServer server) {
		server.route("/user/createAccountByRand", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				String name;
				do {
					name = "g" + (100000 + random.nextInt(900000));
				} while (server.accounts.containsKey(name));
				String password = String.valueOf(100000 + random.nextInt(900000));
				newAccounts.add(server.createAccount(name, password).uid);
				return answer(0, "注册成功", "{\"username\":" + q(name) + ",\"password\":" + q(password) + "}");
			}
		});
		server.route("/user/loginByPassword", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				PlatformServer.Account account = server.accounts.get(r.param("user_name"));
				if (account == null || !account.password.equals(r.param("password"))) {
					return answer(1, "账号或密码错误", "\"\"");
				}
				return answer(0, "登录成功", user(account, true));
			}
		});
		server.route("/user/loginByToken", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				PlatformServer.Account account = server.accountByToken(r.param("login_token"));
				return account == null ? answer(1, "登录已失效，请重新登录", "\"\"") : answer(0, "登录成功", user(account, true));
			}
		});
		server.route("/user/getUserInfoByToken", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				PlatformServer.Account account = server.accountByToken(r.param("login_token"));
				return account == null ? answer(1, "登录已失效，请重新登录", "\"\"") : answer(0, "ok", user(account, false));
			}
		});
		server.route("/user/bindIdCard", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				PlatformServer.Account account = server.accountByToken(r.param("login_token"));
				if (account == null) {
					return answer(1, "登录已失效，请重新登录", "\"\"");
				}
				if (r.param("truename").isEmpty() || r.param("idcard").isEmpty()) {
					return answer(1, "真实姓名和身份证号不能为空", "\"\"");
				}
				account.trueName = r.param("truename");
				account.idNumber = r.param("idcard");
				account.realName = true;
				return answer(0, "实名认证成功", "\"\"");
			}
		});
		server.route("/order/payCenter", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				PlatformServer.Account account = server.accountByToken(r.param("login_token"));
				PlatformServer.Response response;
				if (account == null || r.param("game_sn").isEmpty()) {
					response = PlatformServer.Response.text("<html><body>订单无效</body></html>");
				} else {
					Map<String, String> order = orders.get(r.param("game_sn"));
					if (order == null) {
						order = Collections.synchronizedMap(new LinkedHashMap<String, String>(r.params));
						order.put("uid", account.uid);
						order.put("paid", "0");
						orders.put(r.param("game_sn"), order);
					}
					response = PlatformServer.Response.text("<html><body>" + order.get("subject") + " " + order.get("total_fee")
							+ ("1".equals(order.get("paid")) ? " 已支付" : " 待支付") + "</body></html>");
				}
				response.contentType = "text/html; charset=utf-8";
				return response;
			}
		});
		PlatformServer.Route report = new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				reports.add(r);
				return answer(0, "ok", "\"\"");
			}
		};
		server.route("/log/appStartup", report);
		server.route("/log/onLineTime", report);
		server.route("/advice", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				if (server.accountByToken(r.param("login_token")) == null) {
					return answer(1, "登录已失效，请重新登录", "\"\"");
				}
				feedback.add(r);
				return answer(0, "反馈提交成功", "\"\"");
			}
		});
		server.route("/contact/index", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				StringBuilder data = new StringBuilder("{\"exit_image\":" + q(exitImage) + ",\"exit_url\":" + q(exitLink));
				synchronized (contacts) {
					for (Map.Entry<String, String> entry : contacts.entrySet()) {
						data.append(',').append(q(entry.getKey())).append(':').append(q(entry.getValue()));
					}
				}
				return answer(0, "ok", data.append('}').toString());
			}
		});
		server.route("/message/scrollMessage", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				return answer(0, "ok", scrollMessage.isEmpty() ? "\"\"" : scrollMessage);
			}
		});
		server.route("/index/indexIconList", new PlatformServer.Route() {
			public PlatformServer.Response handle(PlatformServer.Request r) {
				return answer(0, "ok", menuJson.isEmpty() ? "\"\"" : menuJson);
			}
		});
	}

	/** The account as HttpDataMobile reads it; a login issues a new session token. */
	private static String user(PlatformServer.Account account, boolean login) {
		String session = "";
		if (login) {
			session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, account.uid);
		}
		return "{\"user_id\":" + q(account.uid) + ",\"user_name\":" + q(account.userName) + ",\"login_token\":" + q(account.token)
				+ ",\"session_token\":" + q(session) + ",\"is_reg\":" + q(login && newAccounts.remove(account.uid) ? "1" : "0")
				+ ",\"truename\":" + q(account.realName ? account.trueName : "") + ",\"idcard\":" + q(account.realName ? account.idNumber : "") + "}";
	}

	private static PlatformServer.Response answer(int errno, String msg, String data) {
		return PlatformServer.Response.text("{\"errno\":" + errno + ",\"msg\":" + q(msg) + ",\"data\":" + data + "}");
	}

	static String q(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
