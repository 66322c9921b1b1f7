/*
 * Splits a list of menu entries into ViewPager pages of GridViews, 8 entries per page. With more
 * than one page, it adds one indicator dot per page to a container. Nothing shows until setupPages
 * is called; it builds every page at once, sets the pager adapter and wires the dots. A tapped
 * item is found from the current page and grid position, and its unread count is cleared. The
 * float button's unread badge is then recomputed from the shared SdkDataManager list, and the
 * listener, if set, gets the item.
 */
package com.teldelin.gamesdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.teldelin.gamesdk.Game602SDK;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.adapter.MenuItemAdapter;
import com.teldelin.gamesdk.adapter.MenuPagerAdapter;
import com.teldelin.gamesdk.db.SdkDataManager;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;
import com.teldelin.gamesdk.utils.ShowMessageUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class MenuGridAdapter {
	
	private Context context;
	private ViewPager viewPager;
	private LinearLayout dotContainer;
	private LinkedList<MenuItemEntity> menuItems;
	
	/**
	 * The last page selected in the pager, updated by the page-change listener. The item click
	 * handler uses it to map a grid position back into menuItems. With a single page no listener
	 * is set, and it stays 0, which is still right.
	 */
	private int currentPage = 0;
	private int pageCount;
	private ArrayList<GridView> pages;
	private LayoutInflater inflater;
	private int itemsPerPage = 8;
	private OnMenuItemClickListener listener;
	
	public MenuGridAdapter(Context context, ViewPager viewPager, LinearLayout dotLayout, LinkedList<MenuItemEntity> menus){
		this.context = context;
		this.viewPager = viewPager;
		this.dotContainer = dotLayout;
		this.menuItems = menus;
	}
	
	private void initDots(){
		// One dot per page, in page order, so dot i follows page i. The first dot is marked
		// selected to match the pager's starting page.
		for (int i = 0; i < pageCount; i++) {	//初始化 Page 通知栏 dot
			View v = inflater.inflate(ResourceUtils.getResId(context,"layout", "uuuo_menu_dot"), null);
			dotContainer.addView(v);
		}
		
		View view = dotContainer.getChildAt(0).findViewById(ResourceUtils.getResId(context,"id", "v_dot"));
		view.setBackgroundResource(ResourceUtils.getResId(context,"drawable", "uuuo_dot_selected"));
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Clear the old page's dot, mark the new one, then record the new page, so the
				// next change knows which dot to clear.
				View view = dotContainer.getChildAt(currentPage).findViewById(
								ResourceUtils.getResId(context,"id", "v_dot"));
				view.setBackgroundResource(ResourceUtils.getResId(context,"drawable", "uuuo_dot_normal"));
				
				View currentView = dotContainer.getChildAt(position).findViewById(
								ResourceUtils.getResId(context,"id", "v_dot"));
				currentView.setBackgroundResource(ResourceUtils.getResId(context,"drawable","uuuo_dot_selected"));
				currentPage = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	public void setupPages(int pageLayoutId, int pageItemId){
		if(menuItems == null){
			ShowMessageUtils.showInLogCat("LinkedList<MenuItemEntity> is null");
			return;
		}
		
		inflater = LayoutInflater.from(context);
		// Rounded up. For example, 17 items at 8 per page gives 2.125, so 3 pages; an empty list
		// gives 0 pages.
		pageCount = (int) Math.ceil(menuItems.size() * 1.0 / itemsPerPage);
		pages = new ArrayList<GridView>();
		for (int i = 0; i < pageCount; ++i) {
			GridView gridView = (GridView) inflater.inflate(pageLayoutId, viewPager, false);
			// Each grid gets the whole list plus its page index and size, so its adapter picks its
			// own slice.
			gridView.setAdapter(new MenuItemAdapter(context, menuItems, i, itemsPerPage,pageItemId));
			pages.add(gridView);
			
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					boolean hasUnread = false;
					// For example, grid position 2 on page 1 maps to 1*8+2 = 10.
					int itemPosition = currentPage * itemsPerPage + position;
					final MenuItemEntity menuItem = menuItems.get(itemPosition);
					menuItem.setUnreadCount(0);
					
					// The badge is hidden here on the tapped view, because the item is marked read
					// in this handler rather than through the grid adapter.
					view.findViewById(ResourceUtils.getResId(context, "id", "float_unread")).setVisibility(View.GONE);
					// The badge on the float button comes from SdkDataManager's menu items, not from
					// this adapter's menuItems.
					LinkedList<MenuItemEntity> sharedItems = SdkDataManager.getInstance().getMenuItems();
					for (MenuItemEntity item : sharedItems){
						if (item.getUnreadCount()>0) {	hasUnread = true;break;}
					}

					// If there is no float view, only the menu item and its badge are updated.
					if(Game602SDK.getInstance().getFloatView() != null){
						if (hasUnread) {				//悬浮按钮
							Game602SDK.getInstance().getFloatView().setHasUnread(true);
						}else{
							Game602SDK.getInstance().getFloatView().setHasUnread(false);
						}
					}

					if(listener != null){
						listener.onPageGridItemClick(menuItem);
					}
				}
			});
		}
		viewPager.setAdapter(new MenuPagerAdapter(pages));
		// Dots appear only with two or more pages. initDots reads child 0 directly, so it needs at
		// least one page.
		if (pageCount > 1) initDots();
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener){
		this.listener = listener;
	}
	
	public interface OnMenuItemClickListener{
		void onPageGridItemClick(MenuItemEntity menuItem);
	}
}
