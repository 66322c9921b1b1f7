/*
 * Supplies the rows of a list of saved login accounts and picks each row's icon, label and
 * controls from the entry's category. User-name and mobile accounts show the account name and a
 * remove button. Any other category shows the user id, a bind label and no remove button. Removing
 * goes through a ConfirmDialog: on confirm, the adapter sends message 1 to the caller's Handler
 * and deletes the user through UserHistoryDao. The adapter never edits its own list, so refreshing
 * after a delete is up to whoever handles that message.
 */
package com.teldelin.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelin.gamesdk.ResourceUtils;
import com.teldelin.gamesdk.db.UserHistoryDao;
import com.teldelin.gamesdk.entity.local.LoginInfoEntity;
import com.teldelin.gamesdk.entity.local.UserHistoryEntity;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied. A null list counts as zero rows in getCount.
	 */
	private ArrayList<LoginInfoEntity> items;
	private Handler handler; // 异步处理  after delete a  list item need to handle

	public LoginInfoEntity getItemAt(int index) {
		// Only a null list is guarded. An index outside 0..size-1 still throws from ArrayList.get.
		return items == null ? null : items.get(index);
	}

	public AccountListAdapter(Context context,
			ArrayList<LoginInfoEntity> items, Handler handler) {
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever entries before it go away.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This does not check for null like getItemAt does. When items is null, getCount returns
		// 0, so no position reaches this line.
		final LoginInfoEntity account = items.get(position);

		ViewHolder holder;
		// Recycled rows reuse the ViewHolder kept in the tag. Every branch below must therefore
		// set each view's content and visibility, or the previous account's state would stay on
		// screen.
		if (convertView == null) {
			convertView = View.inflate(context, ResourceUtils.getResId(context,"layout", "uuuo_view_spinner_list_item"), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// TextUtils.equals accepts nulls, so an entry whose category is null falls through to the
		// visitor branch.
		if (TextUtils.equals(account.category, UserHistoryEntity.KEY_USER_NAME_FIELD)) {
			holder.icon.setImageResource(ResourceUtils.getResId(context,"drawable", "uuuo_user"));
			holder.nameText.setText(account.userName);
			// A null game name is shown as a fixed placeholder text.
			holder.recentText.setText((account.gameName==null)?"暂无游戏":account.gameName);
			holder.bindText.setVisibility(View.GONE);
			holder.removeButton.setVisibility(View.VISIBLE);
			holder.removeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ConfirmDialog confirmDialog = new ConfirmDialog(context,
									new ConfirmCallback() {
										@Override
										public void onConfirm(Dialog dialog) {
											// sendEmptyMessage only queues message 1; the
											// handler's looper runs it later. The meaning of 1 is
											// defined by the handler's owner.
											handler.sendEmptyMessage(1);
											UserHistoryDao.getInstance(context).deleteUser(account.userId);
										}
									}, null);

							// The setters run after show() because ConfirmDialog finds its text
							// views in onCreate, and the first show() triggers it. Called earlier,
							// they would find null views and do nothing.
							confirmDialog.show();
							confirmDialog.setHint("确定删除账户信息");
							confirmDialog.setUsername(account.userName);
							confirmDialog.setQuestionMark("?");
						}
					});
		}else if(TextUtils.equals(account.category, UserHistoryEntity.KEY_MOBILE_FIELD)){
				// Mobile accounts differ from the user-name branch above only in their icon.
				holder.icon.setImageResource(ResourceUtils.getResId(context,"drawable", "uuuo_username_black"));
				holder.nameText.setText(account.userName);
				holder.recentText.setText((account.gameName==null?"暂无游戏":account.gameName));
				holder.bindText.setVisibility(View.GONE);
				holder.removeButton.setVisibility(View.VISIBLE);
				holder.removeButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ConfirmDialog confirmDialog = new ConfirmDialog(context,
										new ConfirmCallback() {
											@Override
											public void onConfirm(Dialog dialog) {
												handler.sendEmptyMessage(1); 
												UserHistoryDao.getInstance(context).deleteUser(account.userId);
											}
										}, null);

								confirmDialog.show();
								confirmDialog.setHint("确定删除账户信息");
								confirmDialog.setUsername(account.userName);
								confirmDialog.setQuestionMark("?");
							}
						});
			
		} else{
			// Any other category is treated as a visitor entry: its user id stands in for the
			// name, and it gets no remove button.
			holder.icon.setImageResource(ResourceUtils.getResId(context,"drawable", "uuuo_visitor"));
			holder.nameText.setText(account.userId);
			holder.recentText.setText((account.gameName==null)?"暂无游戏":account.gameName);
			holder.bindText.setVisibility(View.VISIBLE);
			holder.removeButton.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds each inflated row's child views, looked up once by resource name so recycled rows skip
	 * the lookups.
	 */
	protected class ViewHolder {
		public ImageView icon, removeButton;
		public TextView nameText, recentText;
		public TextView bindText;
		public ViewHolder(View view) {
			icon = (ImageView) view
					.findViewById(ResourceUtils.getResId(context, "id","game_item"));
			nameText = (TextView) view
					.findViewById(ResourceUtils.getResId(context, "id","username"));
			recentText = (TextView) view
					.findViewById(ResourceUtils.getResId(context,"id", "game_recent"));
			removeButton = (ImageView) view
					.findViewById(ResourceUtils.getResId(context, "id","remove_username"));
			bindText = (TextView) view
					.findViewById(ResourceUtils.getResId(context,"id", "bind_username"));
		}
	}
}
