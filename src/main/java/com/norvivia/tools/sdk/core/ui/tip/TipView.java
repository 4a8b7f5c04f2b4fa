/*
 * Builds a styled text view and shows it as the custom view of a Toast. The constructor sets the
 * padding, the white 14sp centred text and the rounded dark background once. Each show call
 * replaces the text and creates a new Toast that places this same view at the given gravity and
 * vertical offset.
 */
package com.norvivia.tools.sdk.core.ui.tip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示框：圆角深色底的文字，以 Toast 显示
 */
public class TipView extends TextView {

	public TipView(Context context) {
		// Using the application context keeps the view from holding a reference to an activity.
		super(context.getApplicationContext());
		float density = getResources().getDisplayMetrics().density;
		// With a density of 2.0 the base padding is 20px, giving 40px left and right and 20px top
		// and bottom.
		int padding = (int) (10 * density);
		setPadding(padding * 2, padding, padding * 2, padding);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#CC000000"));
		background.setCornerRadius(6 * density);
		setBackgroundDrawable(background);
	}

	/**
	 * 显示提示
	 * 
	 * @param text - 提示文字
	 * @param duration - Toast 时长（Toast.LENGTH_SHORT / Toast.LENGTH_LONG）
	 * @param yOffset - 相对 gravity 位置的纵向偏移（像素）
	 * @param gravity - 显示位置，如 Gravity.BOTTOM、Gravity.CENTER
	 */
	public void show(String text, int duration, int yOffset, int gravity) {
		setText(text);
		Toast toast = new Toast(getContext());
		toast.setView(this);
		toast.setDuration(duration);
		toast.setGravity(gravity, 0, yOffset);
		toast.show();
	}

}
