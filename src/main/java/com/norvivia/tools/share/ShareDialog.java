/*
 * A rounded dialog that lists the available share channels in a grid. onCreate builds the items
 * from the ShareContent. When there are none, it shows a single error line. Otherwise it stacks a
 * title, a 1dp divider and a DividerGridView in a RelativeLayout. ShareAdapter, ItemClickListener,
 * DividerGridView and ShareItemView all read the package-level context, config and items fields
 * straight from this dialog.
 */
package com.norvivia.tools.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivia.tools.sdk.base.util.DisplayUtils;

import java.util.List;

/**
 * 分享窗口
 * 
 */
public class ShareDialog extends Dialog {
	
	/**
	 * This is the context passed in, not the dialog's themed one; the child views and
	 * ItemClickListener use it, and the listener casts it to Activity.
	 */
	Context context;
	ShareContent config;
	
	RelativeLayout layout;
	TextView titleView, dividerView;
	GridView gridView;
	/**
	 * This raw list holds ShareItem objects and is filled only in onCreate, so the adapter sees
	 * null before the dialog is created.
	 */
	List items;
	
	public ShareDialog(Context context, ShareContent config) {
		// A theme id of 0 makes Dialog fall back to the default dialog theme.
		this(context, 0, config);
	}
	
	public ShareDialog(Context context, int themeResId, ShareContent config) {
		super(context, themeResId);
		this.context = context;
		this.config = config;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before any content is set, or Android throws; it comes ahead of
		// both setContentView calls below.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		float radius = DisplayUtils.dp(context, 6);
		// RoundRectShape takes eight values, an x and y radius for each of the four corners, so
		// every corner gets the same 6dp radius.
		RoundRectShape shape = new RoundRectShape(new float[] { radius, radius, radius, radius,
				radius, radius, radius, radius }, null, null);
		ShapeDrawable drawable = new ShapeDrawable(shape);
		Paint paint = drawable.getPaint();
		paint.setColor(Color.parseColor("#EEEEEE"));
		getWindow().setBackgroundDrawable(drawable);
		items = ShareItem.buildItems(config);
		// buildItems returns null when building throws and an empty list when no supported channel
		// bit is set; both cases show the error text.
		if (items == null || items.isEmpty()) {
			TextView tv = new TextView(context);
			int dp = DisplayUtils.dp(context, 10);
			tv.setPadding(dp, dp, dp, dp);
			tv.setText("错误：当前广告不支持分享");
			tv.setTextColor(Color.parseColor("#4A4A4A"));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			setContentView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			layout = new RelativeLayout(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			int dp = DisplayUtils.dp(context, 8);
			layout.setPadding(dp, dp, dp, dp);
			titleView = new TextView(context);
			// The ids 1 and 2 are only used to chain RelativeLayout BELOW rules inside this
			// layout.
			titleView.setId(1);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText("您可以通过以下途径分享");
			titleView.setTextColor(Color.parseColor("#4A4A4A"));
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			titleView.setPadding(0, DisplayUtils.dp(context, 4), 0, 
					DisplayUtils.dp(context, 12));
			RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp0.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layout.addView(titleView, lp0);
			dividerView = new TextView(context);
			dividerView.setId(2);
			dividerView.setText("");
			dividerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			dividerView.setBackgroundColor(Color.parseColor("#DDDDDD"));
			lp0 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					DisplayUtils.dp(context, 1));
			// dividerView.getId() - 1 is 1, the title's id, so the divider sits under the title;
			// changing either setId breaks this rule.
			lp0.addRule(RelativeLayout.BELOW, dividerView.getId() - 1);
			layout.addView(dividerView, lp0);
			gridView = new DividerGridView(this, context);
			lp0 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp0.addRule(RelativeLayout.BELOW, dividerView.getId());
			// The column count equals the item count, capped at 3. With the single channel
			// ShareItem can currently build, the grid has one column.
			if (items.size() == 1) {
				gridView.setNumColumns(1);
			} else if (items.size() == 2) {
				gridView.setNumColumns(2);
			} else {
				gridView.setNumColumns(3);
			}
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			ShareAdapter adapter = new ShareAdapter(this);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new ItemClickListener(this, adapter));
			layout.addView(gridView, lp0);
			setContentView(layout);
		}
	}
	
}
