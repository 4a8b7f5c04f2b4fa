/*
 * Holds settings for a progress indicator: size, color, drawable, style and background color, plus
 * the overlay that owns it. Each setter stores one value and returns this, so calls can be
 * chained. ProgressOverlay fills one in from its own spinner.
 */
package com.norvivia.tools.dialog.progress;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

class IndicatorConfig {

	private ProgressOverlay owner;
	/**
	 * -1 is the value until setSize is called. ProgressOverlay replaces it with 12.
	 */
	private float size = -1;
	private int color = Color.WHITE;
	private Drawable drawable;
	private int style = 0;
	private int backgroundColor = Color.argb(150, 0, 0, 0);

	IndicatorConfig(ProgressOverlay overlay) {
		this.owner = overlay;
	}

	public IndicatorConfig setColor(int color) {
		this.color = color;
		return this;
	}

	public IndicatorConfig setSize(float size) {
		this.size = size;
		return this;
	}

	public IndicatorConfig setDrawable(Drawable d) {
		drawable = d;
		return this;
	}

	public IndicatorConfig setStyle(int style) {
		this.style = style;
		return this;
	}
}
