/*
 * One grid cell of the share dialog, with an icon above a centered 12sp label. ShareAdapter
 * creates it once per recycled view and then calls setIcon and setLabel for each position.
 */
package com.norvivia.tools.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivia.tools.sdk.base.util.DisplayUtils;

class ShareItemView extends RelativeLayout {

	private ImageView iconView;
	private TextView labelView;
	
	final ShareDialog dialog;
	
	public ShareItemView(ShareDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		// The padding is 5dp on the left and right and 10dp on the top and bottom, all converted
		// with the dialog's context.
		setPadding(DisplayUtils.dp(dialog.context, 5), 
				DisplayUtils.dp(dialog.context, 10), 
				DisplayUtils.dp(dialog.context, 5), 
			DisplayUtils.dp(dialog.context, 10));
		iconView = new ImageView(dialog.context);
		// The ids 256 and 257 are only referenced by the BELOW rule that puts the label under the
		// icon within this cell.
		iconView.setId(256);
		LayoutParams rlp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// FIT_CENTER scales the icon to fit inside the view while keeping its aspect ratio, so
		// icons of any size fill the cell evenly.
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(iconView, rlp);
		labelView = new TextView(dialog.context);
		labelView.setId(257);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		labelView.setTextColor(Color.parseColor("#4A4A4A"));
		labelView.setGravity(Gravity.CENTER);
		labelView.setPadding(0, DisplayUtils.dp(dialog.context, 2), 0, 0);
		rlp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp.addRule(RelativeLayout.BELOW, iconView.getId());
		addView(labelView, rlp);
	}

	public void setIcon(Bitmap bitmap) {
		iconView.setImageBitmap(bitmap);
	}

	public void setLabel(String label) {
		labelView.setText(label);
	}

}
