/*
 * Fills its bounds with alternating white and light grey squares, each row starting on the
 * opposite shade to the row above. Alpha and colour filter are applied to both paints together.
 */
package com.evronix.Snowfall.free;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A checkerboard of squares of the given size over its bounds. It shows through a translucent
 * colour drawn on top.
 */
public class IndicatorDrawable extends Drawable {
	private final int squareSize;
	private final Paint lightPaint = new Paint();
	private final Paint darkPaint = new Paint();

	public IndicatorDrawable(int squareSize) {
		this.squareSize = squareSize;
		lightPaint.setColor(0xffffffff);
		darkPaint.setColor(0xffcbcbcb);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		boolean darkRow = false;
		for (int y = bounds.top; y < bounds.bottom; y += squareSize) {
			// Each row restarts from darkRow, so cell colours alternate both across and down.
			boolean dark = darkRow;
			for (int x = bounds.left; x < bounds.right; x += squareSize) {
				// Math.min clips the squares at the right and bottom edges: with bounds 0 to 25
				// and size 10, the cells span 0–10, 10–20 and 20–25.
				canvas.drawRect(x, y, Math.min(x + squareSize, bounds.right), Math.min(y + squareSize, bounds.bottom), dark ? darkPaint : lightPaint);
				dark = !dark;
			}
			darkRow = !darkRow;
		}
	}

	@Override
	public void setAlpha(int alpha) {
		lightPaint.setAlpha(alpha);
		darkPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		lightPaint.setColorFilter(colorFilter);
		darkPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
