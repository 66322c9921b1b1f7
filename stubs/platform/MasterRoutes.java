// Stand-in for the aggregator server (master.game.example, the addresses in com.cs.master.http.CSMasterHttp;
// see PlatformServer): checks a 602 session token and answers the user's aggregator record, creates orders
// (never paid unless a test's own call pays one), keeps role reports, answers the union pay config the
// operator set (none until a test or the example sets one), the pay total and count per known user from
// paid orders, and serves one file with byte ranges.
package platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MasterRoutes {

	public static class Order {
		public String orderId;
		public String userName;
		public float amount;
		public String ext;
		public boolean paid;
	}

	/** Aggregator user records by the 602 uid. */
	public static final Map<String, Map<String, String>> users = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
	public static final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
	public static final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The operator's union pay configs (keys title, url, thumb, ext1, ext2, ext3); empty until set. */
	public static final List<Map<String, String>> unionConfig = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The file served at /download/game.apk. */
	public static volatile byte[] file = new byte[0];
	/** The byte ranges asked of that file, as "start-end". */
	public static final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private static int nextOrder = 1;

	/** The operator's setting: one union pay config for a game. */
	public static void setUnionConfig(String gid, String url, String thumb, String ext1, String ext2, String ext3) {
		Map<String, String> config = new LinkedHashMap<String, String>();
		config.put("title", gid);
		config.put("url", url);
		config.put("thumb", thumb);
		config.put("ext1", ext1);
		config.put("ext2", ext2);
		config.put("ext3", ext3);
		unionConfig.clear();
		unionConfig.add(config);
	}

	/** A test's own call: the order is paid. */
	public static void pay(String orderId) {
		orders.get(orderId).paid = true;
	}

	/** The 602 account whose login issued this session token, or null. */
	private static PlatformServer.Account accountBySession(PlatformServer server, String sessionToken) {
		String uid = Sdk602Routes.sessions.get(sessionToken);
		synchronized (server.accounts) {
			for (PlatformServer.Account account : server.accounts.values()) {
				if (account.uid.equals(uid)) {
					return account;
				}
			}
		}
		return null;
	}

	static void register(final PlatformServer server) {
		server.route("/api/login_verify.php", request -> {
			PlatformServer.Account account = accountBySession(server, request.param("session_token"));
			if (account == null) {
				return json("status", "1", "msg", "登录凭证无效");
			}
			Map<String, String> user;
			synchronized (users) {
				user = users.get(account.uid);
				if (user == null) {
					user = new HashMap<String, String>();
					user.put("username", request.param("cp") + "_" + account.userName);
					user.put("session_id", UUID.randomUUID().toString().replace("-", ""));
					user.put("register_time", String.valueOf(account.registerTime));
					users.put(account.uid, user);
				}
			}
			float[] total = payTotal(user.get("username"));
			PlatformServer.Response response = json("status", "0", "data", json("username", user.get("username"),
					"session_id", user.get("session_id"), "register_time", user.get("register_time"), "money", total[0], "pay_times", (int) total[1]));
			response.headers.put("Set-Cookie", "session_id=" + user.get("session_id") + "; Path=/");
			return response;
		});
		server.route("/api/order.php", request -> {
			float amount;
			try {
				amount = Float.parseFloat(request.param("amount"));
			} catch (NumberFormatException e) {
				return json("status", "2", "msg", "金额错误");
			}
			if (!knownUser(request.param("username")) || amount <= 0) {
				return json("status", "2", "msg", knownUser(request.param("username")) ? "金额错误" : "用户不存在");
			}
			Order order = new Order();
			synchronized (orders) {
				order.orderId = "CS" + (nextOrder++);
			}
			order.userName = request.param("username");
			order.amount = amount;
			order.ext = request.param("extra_info");
			orders.put(order.orderId, order);
			return json("status", "0", "data", json("order_id", order.orderId, "ext", order.ext));
		});
		server.route("/api/role.php", request -> {
			roleReports.add(new HashMap<String, String>(request.params));
			return json("status", "0");
		});
		server.route("/api/filter.php", request -> {
			StringBuilder out = new StringBuilder("[");
			synchronized (unionConfig) {
				for (Map<String, String> config : unionConfig) {
					if ("filter_data".equals(request.param("do")) && config.get("title").equals(request.param("map[title]"))) {
						Map<String, String> answer = new LinkedHashMap<String, String>(config);
						answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
						out.append(out.length() > 1 ? "," : "").append(new String(json(flat(answer)).body, "UTF-8"));
					}
				}
			}
			return PlatformServer.Response.text(out.append("]").toString());
		});
		server.route("/api/pay_total.php", request -> {
			if (!knownUser(request.param("username"))) {
				return json("status", "2", "msg", "用户不存在");
			}
			float[] total = payTotal(request.param("username"));
			return json("status", "0", "checksum", String.valueOf(total[0]), "times", (int) total[1]);
		});
		server.route("/download/game.apk", request -> {
			byte[] all = file;
			PlatformServer.Response response = new PlatformServer.Response();
			response.contentType = "application/vnd.android.package-archive";
			String range = request.headers.get("range");
			if (range == null) {
				response.body = all;
				return response;
			}
			ranges.add(range.substring("bytes=".length()));
			String[] bounds = range.substring("bytes=".length()).split("-", -1);
			int start = Integer.parseInt(bounds[0]);
			int end = bounds[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(bounds[1]), all.length - 1);
			if (start > end) {
				response.status = 416;
				response.body = new byte[0];
				return response;
			}
			response.status = 206;
			response.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
			response.body = Arrays.copyOfRange(all, start, end + 1);
			return response;
		});
	}

	private static boolean knownUser(String userName) {
		synchronized (users) {
			for (Map<String, String> user : users.values()) {
				if (user.get("username").equals(userName)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Sum and count of the user's paid orders. */
	private static float[] payTotal(String userName) {
		float[] total = new float[2];
		synchronized (orders) {
			for (Order order : orders.values()) {
				if (order.paid && order.userName.equals(userName)) {
					total[0] += order.amount;
					total[1]++;
				}
			}
		}
		return total;
	}

	private static Object[] flat(Map<String, String> map) {
		List<Object> pairs = new ArrayList<Object>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			pairs.add(entry.getKey());
			pairs.add(entry.getValue());
		}
		return pairs.toArray();
	}

	/** A JSON object of key, value pairs; a value that is a Response is nested as it is, a Number unquoted. */
	private static PlatformServer.Response json(Object... pairs) {
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			out.append(i > 0 ? "," : "").append(quote(pairs[i])).append(':');
			if (value instanceof PlatformServer.Response) {
				out.append(new String(((PlatformServer.Response) value).body, java.nio.charset.StandardCharsets.UTF_8));
			} else {
				out.append(value instanceof Number ? value.toString() : quote(value));
			}
		}
		return PlatformServer.Response.text(out.append('}').toString());
	}

	private static String quote(Object value) {
		return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
