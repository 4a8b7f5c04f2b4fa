package com.norvivia.tools.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * The title bar's background: its current background colour, with a darker line of `lineHeight`
 * pixels along the bottom.
 */
class BackgroundShape extends Shape {

	final TitleBar owner;
	final int lineHeight;

	BackgroundShape(LayoutBackgroundListener listener) {
		this.owner = listener.owner;
		this.lineHeight = listener.lineHeight;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		int color = owner.titleBackgroundColor;
		paint.setColor(color);
		canvas.drawRect(0, 0, getWidth(), getHeight() - lineHeight, paint);
		paint.setColor(Color.rgb(Color.red(color) / 2, Color.green(color) / 2,
				Color.blue(color) / 2));
		canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), paint);
	}
}
