/*
 * Lays out a horizontal bar with a weighted title, a points balance with its unit, and an optional
 * reload image. Touches go through GestureDetectors to TapGestureListener instances carrying mode
 * 3 for the bar and mode 2 for the button. The first balance, colour, unit and visibility come
 * from PointsManager and PointsSettings at construction, and the setters change them later. Fields
 * are left package-visible; BackgroundShape reads titleBackgroundColor when drawing.
 */
package com.norvivia.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.tools.core.ui.res.Images;
import com.norvivia.tools.core.util.system.BitmapLoader;
import com.norvivia.tools.os.alarm.PointsManager;
import com.norvivia.tools.sdk.base.util.DisplayUtils;
import com.norvivia.tools.spot.PointsSettings;

/**
 * Bar above the web dialog: the title on the left, the balance and its unit on the right (as
 * PointsSettings sets them), and an optional reload button. Taps on the bar and on the button go to
 * the TapActionListener.
 */
public class TitleBar extends LinearLayout {

	View backgroundView;
	GestureDetector primaryDetector;
	/**
	 * Null unless the reload button was created.
	 */
	GestureDetector secondaryDetector;
	TapActionListener tapListener;

	/**
	 * Base colour of the bar; the bottom line is drawn at half of each RGB channel, so 0x33
	 * becomes 0x19.
	 */
	int titleBackgroundColor = Color.parseColor("#333333");

	private TextView titleView;
	private TextView pointsView;
	private TextView unitView;
	private LinearLayout pointsLayout;

	public TitleBar(Context context, String title, TapActionListener listener,
			boolean showReloadBtn) {
		super(context);
		this.tapListener = listener;
		this.backgroundView = this;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = DisplayUtils.dp(context, 6f);
		// The extra 1dp at the bottom leaves room for the 1dp line that the shaped background
		// draws.
		setPadding(pad, pad, pad, pad + DisplayUtils.dp(context, 1f));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setText(title);
		// Zero width with weight 1 lets the title take all the leftover space, so a long title is
		// ellipsized instead of pushing the balance off the bar.
		addView(titleView, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f));

		pointsLayout = new LinearLayout(context);
		pointsLayout.setOrientation(LinearLayout.HORIZONTAL);
		pointsView = new TextView(context);
		pointsView.setTextColor(PointsSettings.getPointsColor());
		pointsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		// The balance is read once here; later changes need setPoints.
		pointsView.setText(PointsManager.getInstance(context).getBalance());
		pointsLayout.addView(pointsView);
		unitView = new TextView(context);
		unitView.setTextColor(Color.WHITE);
		unitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		unitView.setPadding(DisplayUtils.dp(context, 2f), 0, 0, 0);
		unitView.setText(PointsSettings.getCurrencyUnit());
		pointsLayout.addView(unitView);
		// GONE rather than INVISIBLE, so a hidden balance frees its width for the title.
		pointsLayout.setVisibility(PointsSettings.isPointsVisible() ? VISIBLE : GONE);
		addView(pointsLayout, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Mode 3 on the bar (tap confirmed, double tap end), mode 2 on the reload button.
		primaryDetector = new GestureDetector(context, new TapGestureListener(this, 3));
		setOnTouchListener(new PrimaryTouchListener(this));

		if (showReloadBtn) {
			ImageView reloadButton = new ImageView(context);
			reloadButton.setImageBitmap(BitmapLoader.load(Images.getLoadingImage()));
			int size = DisplayUtils.dp(context, 28f);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = pad;
			addView(reloadButton, lp);
			// Created only together with the button, so the button's touches use a detector of
			// their own.
			secondaryDetector = new GestureDetector(context, new TapGestureListener(this, 2));
			reloadButton.setOnTouchListener(new SecondaryTouchListener(this));
		}

		// The shaped background goes on after the first layout; its bottom line is 1dp high.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutBackgroundListener(this, DisplayUtils.dp(context, 1f)));
	}

	public void setPointsColor(int color) {
		pointsView.setTextColor(color);
	}

	public void setPoints(String points) {
		pointsView.setText(points);
	}

	public void setPointsUnit(CharSequence unit) {
		unitView.setText(unit);
	}

	public void setPointsLayoutVisibility(int visibility) {
		pointsLayout.setVisibility(visibility);
	}
}
