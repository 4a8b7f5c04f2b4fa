/*
 * Turns a tap on a grid cell into a share. The cell's ShareItem type goes to ShareHelper.share as
 * the channel code, and then the dialog closes.
 */
package com.norvivia.tools.share;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点击事件
 * 
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final ShareAdapter adapter;
	final ShareDialog dialog;
	
	ItemClickListener(ShareDialog dialog, ShareAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The cast requires the dialog to have been built with an Activity context; any other
		// context throws ClassCastException here.
		ShareHelper.share((Activity) dialog.context, adapter.getShareItem(position).type, dialog.config);
		dialog.dismiss();
	}

}
