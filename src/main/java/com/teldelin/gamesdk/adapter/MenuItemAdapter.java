/*
 * Supplies one page of floating-menu cells from a shared item list. The page and perPage values
 * select a window of that list, and each cell shows the item's image, its title and an unread
 * badge.
 */
package com.teldelin.gamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.entity.http.MenuItemEntity;

import java.util.LinkedList;

/**
 * 悬浮菜单一页的格子：图标、标题、未读标记
 */
public class MenuItemAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<MenuItemEntity> items;
	/**
	 * Zero-based page index. Together with perPage it maps a grid position to the list index page
	 * * perPage + position.
	 */
	private int page;
	private int perPage;
	private int itemLayout;

	public MenuItemAdapter(Context context, LinkedList<MenuItemEntity> items, int page, int perPage, int itemLayout) {
		this.context = context;
		this.items = items;
		this.page = page;
		this.perPage = perPage;
		this.itemLayout = itemLayout;
	}

	@Override
	public int getCount() {
		// Cells on this page are the rest of the list, capped at perPage and floored at 0.
		// Example: 10 items with perPage 8 give 8 cells on page 0, 2 on page 1, and 0 on page 2,
		// where 10 - 16 = -6.
		return Math.max(0, Math.min(perPage, items.size() - page * perPage));
	}

	@Override
	public MenuItemEntity getItem(int position) {
		return items.get(page * perPage + position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the absolute list index as the id, so ids stay distinct across pages.
		return page * perPage + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the parent's layout params apply.
			// Recycled views skip this step.
			convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
		}
		MenuItemEntity item = getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(ResourceUtils.getResId(context, "id", "menu_icon"));
		// Runs on every bind, recycled views included, so the icon is rebound to this item's image
		// path.
		ImageLoader.getInstance().displayImage(item.getImgPath(), icon);
		((TextView) convertView.findViewById(ResourceUtils.getResId(context, "id", "menu_title"))).setText(item.getTitle());
		// The badge shows only for a positive unread count. Zero hides it with GONE, which also
		// frees its space.
		convertView.findViewById(ResourceUtils.getResId(context, "id", "float_unread"))
				.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
