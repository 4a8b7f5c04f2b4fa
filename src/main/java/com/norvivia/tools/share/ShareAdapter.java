/*
 * Feeds ShareDialog's item list to the grid. Each cell is a ShareItemView that shows the item's
 * icon and title, and its position doubles as its id.
 */
package com.norvivia.tools.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分享列表适配器
 * 
 */
class ShareAdapter extends BaseAdapter {

	final ShareDialog dialog;

	ShareAdapter(ShareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		// A null list, which ShareItem.buildItems returns on failure, counts as zero cells rather
		// than throwing.
		return dialog.items == null ? 0 : dialog.items.size();
	}

	public ShareItem getShareItem(int position) {
		return (ShareItem) dialog.items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getShareItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; only a first-time cell builds a new
		// ShareItemView.
		if (convertView == null) {
			convertView = new ShareItemView(dialog, dialog.context);
		}
		((ShareItemView) convertView).setIcon(((ShareItem) (dialog.items.get(position))).icon);
		((ShareItemView) convertView).setLabel(((ShareItem) (dialog.items.get(position))).title);
		return convertView;
	}

}
