/*
 * Draws thin grey dividers over the share grid after the children are drawn. Each cell gets a
 * vertical line on its right except in the last column, and a bottom line except in the last row.
 */
package com.norvivia.tools.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.GridView;

import com.norvivia.tools.sdk.base.util.DisplayUtils;

/**
 * 带分割线的网格视图
 * 
 */
class DividerGridView extends GridView {

	final ShareDialog dialog;
	
	public DividerGridView(ShareDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View firstChild = getChildAt(0);
		// The column count is worked out from pixel widths, not read from the grid setting. For
		// example, a 900px grid with 300px cells gives 3 columns.
		int columns = getWidth() / firstChild.getWidth();
		int childCount = getChildCount();
		int rows;
		// This is ceiling division: 4 children in 3 columns give 4 / 3 + 1 = 2 rows, while 6
		// children give exactly 2.
		if (childCount % columns == 0) {
			rows = childCount / columns;
		} else {
			rows = 1 + childCount / columns;
		}
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeWidth(DisplayUtils.dp(dialog.context, 1));
		paint.setColor(Color.parseColor("#DDDDDD"));
		for (int index = 0; index < childCount; index++) {
			View childView = getChildAt(index);
			// The vertical line is on the cell's right edge, inset by 20% of its height at top and
			// bottom. The test skips every cell whose 1-based position is a multiple of the column
			// count.
			if ((1 + index) % columns != 0) {
				canvas.drawLine(childView.getRight(), 
						childView.getTop() + (int) (childView.getHeight() * 0.2), 
						childView.getRight(), 
						childView.getBottom() - (int) (childView.getHeight() * 0.2), paint);
			}
			// 最后一行不画底部分割线
			if (1 + index > columns * (rows - 1))
				continue;
			// With 4 children in 3 columns, positions above 3 × (2 − 1) = 3 are in the last row,
			// so only the fourth child skips this line.
			canvas.drawLine(childView.getLeft(), childView.getBottom(), childView.getRight(),
					childView.getBottom(), paint);
		}
	}

}
