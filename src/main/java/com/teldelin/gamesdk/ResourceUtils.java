/*
 * Shared helpers for the SDK's activities: resource lookup by name, values from the manifest's
 * meta-data, device identifiers, window and title setup, clipboard and link helpers, and the menu
 * cache. Meta-data lookups and the Android ID, IMEI and MAC getters return "" instead of throwing.
 * The float menu is saved as JSON by menuItemsToString and read back by parseMenuItems.
 * openMenuItem turns a menu item into the page it opens.
 */
package com.teldelin.gamesdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teldelin.gamesdk.activity.CusServicesActivity;
import com.teldelin.gamesdk.activity.FeedbackActivity;
import com.teldelin.gamesdk.activity.FloatMenuActivity;
import com.teldelin.gamesdk.activity.WebSubActivity;
import com.teldelin.gamesdk.db.ChannelDao;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.open.UGameOrientation;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源查找、清单配置、设备信息及菜单工具
 */
public class ResourceUtils {

	/** 各游戏共用的账号数据库所在目录 */
	public static final String SDK_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/game602sdk";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	/** 菜单版本号，也是菜单JSON中的键 */
	public static final String KEY_MENU_TAG = "icon_version";
	public static final String KEY_MENU_LIST = "menu_list";
	public static boolean enableDebug = false;
	public static String filesDir;

	/**
	 * Returns 0 when no resource of that type and name exists in the app's package.
	 */
	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static String getMetaData(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Missing meta-data, a missing key or a failed lookup all give "". Other values are
			// turned into strings, so an integer entry of 1001 reads as "1001".
			Object value = meta == null ? null : meta.get(key);
			return value == null ? "" : String.valueOf(value);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getGameId(Context context) {
		return getMetaData(context, "UGAME_GAME_ID");
	}

	public static String getGameName(Context context) {
		return getMetaData(context, "UGAME_GAME_NAME");
	}

	public static String getChannelKey(Context context) {
		return getMetaData(context, "UGAME_CHANNEL_KEY");
	}

	/** 头条 app id */
	public static String getAppId(Context context) {
		return getMetaData(context, "TT_APP_ID");
	}

	public static String getAppName(Context context) {
		return getMetaData(context, "TT_APP_NAME");
	}

	/** 头条渠道 */
	public static String getChannel(Context context) {
		return getMetaData(context, "TT_CHANNEL");
	}

	public static String getAppPackageName(Context context) {
		return getMetaData(context, "TT_PACKAGE_NAME");
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** 上次保存的渠道，没有时为空 */
	public static String getStoredChannel(Context context) {
		return new ChannelDao(context).queryChannel(getChannelKey(context), getPackageName(context)).getNewChannel();
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getImei(Context context) {
		try {
			// getDeviceId can throw, for example without the phone-state permission; the exception
			// is caught and an empty string is returned.
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** 设备号：Android ID，取不到时生成一个并保存 */
	public static String getDeviceId(Context context) {
		// Prefers the Android ID. If it is empty, a saved generated id is used. If none is saved,
		// a random UUID with its dashes removed (32 hex characters) is created and stored, so
		// later calls return the same value.
		String id = getAndroidId(context);
		if (TextUtils.isEmpty(id)) {
			id = SharedPreferencesUtils.getString(context, "device_id");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				SharedPreferencesUtils.setString(context, "device_id", id);
			}
		}
		return id;
	}

	/** 在setContentView之前调用：去标题、按SDK设置的方向 */
	public static void initActivity(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		UGameOrientation orientation = Game602SDK.getInstance().getOrientation();
		// Any other orientation leaves the activity's requested orientation unchanged.
		if (orientation == UGameOrientation.LANDSCAPE) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (orientation == UGameOrientation.PORTRAIT) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/** 标题栏：标题文字，返回键关闭页面 */
	public static void setTitleText(final Activity activity, String title) {
		// Layouts without a title view or a back view are allowed; the missing view is skipped.
		TextView titleView = (TextView) activity.findViewById(getResId(activity, "id", "txt_title"));
		if (titleView != null) {
			titleView.setText(title);
		}
		View back = activity.findViewById(getResId(activity, "id", "img_back"));
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	public static void applyButtonStyle(Context context, TextView button) {
		if (button != null) {
			button.setBackgroundResource(getResId(context, "drawable", "uuuo_button"));
			button.setTextColor(0xFFFFFFFF);
		}
	}

	public static boolean copyToClipboard(Context context, String text) {
		try {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// Any failure, such as a missing clipboard service, is reported as false.
			clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openWechat(Activity activity) {
		// Does nothing when that package is not installed, since no launch intent is returned.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	public static void openUrl(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK lets a context that is not an activity start the page. A failure to find a
			// handler is printed and ignored.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ImageLoaderConfiguration createImageLoaderConfig(Context context) {
		// Images shown with the default options are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		return new ImageLoaderConfiguration.Builder(context).defaultDisplayImageOptions(options).build();
	}

	/** 缓存的菜单列表 -> 菜单项，解析失败返回null */
	public static LinkedList<MenuItemEntity> parseMenuItems(String source) {
		try {
			JSONArray array = JsonTool.parseJSONArray(source);
			LinkedList<MenuItemEntity> items = new LinkedList<MenuItemEntity>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				MenuItemEntity item = JsonTool.parseMenuItemEntity(object.toString());
				// If one item fails to parse, the whole result is null, so the cached menu is used
				// all or nothing.
				if (item == null) {
					return null;
				}
				// Restores the fields written by menuItemsToString. A missing index or unread
				// count reads as 0, and a missing image path falls back to the icon URL.
				item.setItemIndex(object.optInt("itemIndex"));
				item.setImgPath(object.optString("imgPath", item.getIcon()));
				item.setUnreadCount(object.optInt("unreadCount"));
				items.add(item);
			}
			return items;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String menuItemsToString(LinkedList<MenuItemEntity> items) {
		JSONArray array = new JSONArray();
		try {
			for (MenuItemEntity item : items) {
				JSONObject object = new JSONObject();
				object.put("key", item.getKey());
				object.put("title", item.getTitle());
				object.put("icon", item.getIcon());
				object.put("mode", item.getMode());
				// The action uri is nested under data.uri and is an empty string when the item has
				// no action. parseMenuItems reads the saved index, image path and unread count
				// back.
				object.put("data", new JSONObject().put("uri", item.getAction() == null ? "" : item.getAction().value));
				object.put("itemIndex", item.getItemIndex());
				object.put("imgPath", item.getImgPath());
				object.put("unreadCount", item.getUnreadCount());
				array.put(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * 打开菜单项：webfull 打开网页子页面，native 打开uri对应的页面；closeMenu 为真时关闭悬浮菜单
	 */
	public static void openMenuItem(Context context, MenuItemEntity item, boolean closeMenu) {
		String uri = item.getAction() == null ? "" : item.getAction().value;
		Intent intent = null;
		// "webfull" opens the uri in WebSubActivity after placeholder filling, with the item
		// title. "native" supports only the customerService and feedback uris.
		if ("webfull".equals(item.getMode())) {
			intent = new Intent(context, WebSubActivity.class);
			intent.putExtra(EXTRA_URL, ApiUrls.fillUrlPlaceholders(context, uri));
			intent.putExtra(EXTRA_TITLE, item.getTitle());
		} else if ("native".equals(item.getMode())) {
			if ("customerService".equals(uri)) {
				intent = new Intent(context, CusServicesActivity.class);
			} else if ("feedback".equals(uri)) {
				intent = new Intent(context, FeedbackActivity.class);
			}
		}
		// Any other mode or uri is only logged, and the menu stays open.
		if (intent == null) {
			ShowMessageUtils.showInLogCat("no page for menu item " + item);
			return;
		}
		context.startActivity(intent);
		// The float menu is closed only after the new page starts, only when asked, and only while
		// the menu activity is held in its static instance.
		if (closeMenu && FloatMenuActivity.instance != null) {
			FloatMenuActivity.instance.finish();
		}
	}
}
