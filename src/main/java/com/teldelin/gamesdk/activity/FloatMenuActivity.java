/*
 * Full-screen menu that pages menu entries through MenuGridAdapter and hides the floating SDK view
 * while it is open. onCreate binds the pager and the dot row. initData then makes sure
 * SdkDataManager holds menu items, taking them from memory, then from the SharedPreferences cache,
 * then from the home menu JSON, and initView builds the pages. Clicks on a grid item or the scroll
 * message open that entry through ResourceUtils.openMenuItem. Closing goes through finish, which
 * shows the floating view again.
 */
package com.teldelin.gamesdk.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.utils.JsonTool;
import com.teldelin.gamesdk.utils.SharedPreferencesUtils;
import com.teldelin.gamesdk.view.MenuGridAdapter;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatMenuActivity extends BaseActivity implements MenuGridAdapter.OnMenuItemClickListener {
	
	private ViewPager viewPager;
	private MenuGridAdapter gridAdapter;
	private TextView scrollMessageView;
	private LinearLayout dotLayout;
	
	/**
	 * Static reference to the last created menu, cleared when that menu is destroyed.
	 */
	public static FloatMenuActivity instance;
	
	@Override
	public void finish() {
	    super.finish();
	    // Pairs with hideFloat in initView, so the floating view comes back whenever the menu
	    // closes through finish.
	    if (Game602SDK.getInstance().getFloatView() != null) {
	        Game602SDK.getInstance().getFloatView().showFloat();
	    }
	}

	public void initData() {
		LinkedList<MenuItemEntity> menuItems = SdkDataManager.getInstance().getMenuItems();
		// Items already in memory win; only a null or empty list triggers loading.
		if(menuItems == null || menuItems.size() <= 0) {
			String cachedMenuList = SharedPreferencesUtils.getString(context, ResourceUtils.KEY_MENU_LIST);
			String homeMenuJson = SdkDataManager.getInstance().getHomeMenuJson(context);
			if (TextUtils.isEmpty(cachedMenuList)) {
				parseObject(homeMenuJson);
			} else {
				LinkedList<MenuItemEntity> entities = ResourceUtils.parseMenuItems(cachedMenuList);
				// A cached string that parses to no items falls back to the home menu JSON, the
				// same as an empty cache.
				if(entities != null && entities.size() > 0) {
					SdkDataManager.getInstance().setMenuItems(entities);
				} else {
					parseObject(homeMenuJson);
				}
			}
		}
	}

	public void initView() {
	    if (Game602SDK.getInstance().getFloatView() != null) {
	    	Game602SDK.getInstance().getFloatView().hideFloat();
	    }
		// initData must run first, because the pages are built only from items already in
		// SdkDataManager.
		if(SdkDataManager.getInstance().getMenuItems() != null) {
			gridAdapter = new MenuGridAdapter(context, viewPager, dotLayout, SdkDataManager.getInstance().getMenuItems());
			gridAdapter.setupPages(ResourceUtils.getResId(context, "layout", "uuuo_menu_gridview"),
					ResourceUtils.getResId(context, "layout", "uuuo_menu_item"));
			gridAdapter.setOnMenuItemClickListener(this);
		} else {
			finish();
		}
		View menuClose = findViewById(ResourceUtils.getResId(context, "id", "menu_close"));
		menuClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		final MenuItemEntity message = SdkDataManager.getInstance().getScrollMessage();
		// The message row is made visible only when a message with a non-empty title exists;
		// otherwise it keeps the visibility from the layout.
		if(message != null && !TextUtils.isEmpty(message.getTitle())) {
			scrollMessageView = (TextView) findViewById(ResourceUtils.getResId(context, "id", "txt_scroll_message"));
			scrollMessageView.setText(message.getTitle());
			((ViewGroup)scrollMessageView.getParent()).setVisibility(View.VISIBLE);
			scrollMessageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ResourceUtils.openMenuItem(context, message, false);
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResId(
				context, "layout", "uuuo_activity_float_menu"));
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		viewPager = (ViewPager) findViewById(ResourceUtils.getResId(context, "id", "viewPager"));
		dotLayout = (LinearLayout) findViewById(ResourceUtils.getResId(context, "id", "ll_dot"));
		instance = this;
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so destroying an older menu
		// leaves a newer menu's reference in place.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onPageGridItemClick(MenuItemEntity menu) {
		ResourceUtils.openMenuItem(context, menu, true);
	}

	public void parseObject(String source) {
		try {
			JSONObject object = JsonTool.parse(source);
			// The source must be an object with the tag key and a list field holding an array of
			// entries; any parse error is caught below and keeps whatever items were added so far.
			String tag = object.getString(ResourceUtils.KEY_MENU_TAG);
			JSONArray array = JsonTool.parseJSONArray(object.getString("list"));
			for (int i = 0; i < array.length(); i++) {
				MenuItemEntity entity = JsonTool.parseMenuItemEntity(array.getString(i));
				// A null entry stops parsing: earlier entries stay in SdkDataManager, but nothing
				// is written to the cache.
				if(entity == null) {
					return;
				}
				entity.setItemIndex(i);
				entity.setImgPath(entity.getIcon());
				SdkDataManager.getInstance().addMenuItem(entity);
			}
			// After a full parse, the items and the tag are cached, so a later initData with an
			// empty in-memory list reads the cache instead of the JSON.
			String menuList = ResourceUtils.menuItemsToString(SdkDataManager.getInstance().getMenuItems());
			SharedPreferencesUtils.setString(context, ResourceUtils.KEY_MENU_LIST, menuList);
			SharedPreferencesUtils.setString(context, ResourceUtils.KEY_MENU_TAG, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
