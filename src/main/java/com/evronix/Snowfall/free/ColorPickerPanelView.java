/*
 * Draws a color swatch: an outer rectangle in the stroke color, an indicator drawable, an inner
 * rectangle in the fill color, and a text label drawn outlined and then filled near its center.
 * onSizeChanged computes outerRect from the view size minus padding, then updateInnerRect derives
 * innerRect and the indicator bounds from it. Drawing therefore relies on a size pass and on
 * setText having run first. setFillColor and setStrokeColor request a redraw, while setText does
 * not.
 */
package com.evronix.Snowfall.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Panel that draws a filled rectangle inside a colored border,
 * with an outlined text label centered on it.
 */
public class ColorPickerPanelView extends View {
	private static final float innerInset = 1.0f;//inset of the inner panel from the outer rect, in pixels

	private RectF innerRect;
	private RectF outerRect;
	private IndicatorDrawable indicator;
	private float density = 1.0f;
	
	private Paint backgroundPaint;
	private Paint fillPaint;
	private Paint textFillPaint;
	private Paint textStrokePaint;
	private PointF textPosition;
	private String text;
	/**
	 * textStrokePaint copies this color only once, in initPaints, so a later setStrokeColor
	 * changes the border but not the text outline.
	 */
	private int strokeColor = 0xff6e6e6e;
	private int fillColor = Color.BLACK;


	public ColorPickerPanelView(Context context) {
		this(context, null);
	}

	public ColorPickerPanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorPickerPanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaints();
	}

	private void initPaints() {
		backgroundPaint = new Paint();
		
		fillPaint = new Paint();
		
		// The density is kept so that updateInnerRect can scale the indicator thickness from dp to
		// pixels.
		density = getContext().getResources().getDisplayMetrics().density;
		
		try {
			textFillPaint = new Paint();
			textFillPaint.setUnderlineText(false);
			textFillPaint.setStrikeThruText(false);
			textFillPaint.setColor(Color.WHITE);
			// The label size is taken from a default TextView, so the label matches the platform's
			// standard text size; both paints use the same size so the outline lines up with the
			// fill.
			textFillPaint.setTextSize(new TextView(getContext()).getTextSize());
			textFillPaint.setStyle(Style.FILL);
			textFillPaint.setAntiAlias(true);
			
			textStrokePaint = new Paint();
			textStrokePaint.setUnderlineText(false);
			textStrokePaint.setStrikeThruText(false);
			textStrokePaint.setColor(strokeColor);
			textStrokePaint.setTextSize(new TextView(getContext()).getTextSize());
			textStrokePaint.setStyle(Style.STROKE);
			textStrokePaint.setAntiAlias(true);
			textStrokePaint.setStrokeWidth(2.0f);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		textPosition = new PointF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final RectF  rect = innerRect;
		
		// The color is set on every draw so that a setStrokeColor call takes effect on the next
		// invalidate.
		backgroundPaint.setColor(strokeColor);
		canvas.drawRect(outerRect, backgroundPaint);
		// The indicator is drawn before the fill rectangle, so the fill paints over it wherever
		// the two overlap inside innerRect.
		if(indicator != null) {
			indicator.draw(canvas);
		}
		
		this.fillPaint.setColor(this.fillColor);
		canvas.drawRect(rect, fillPaint);

		// Centering is estimated rather than measured: each character is assumed to be half the
		// text size wide, so the label is shifted left by half that width. For example, 4
		// characters at size 20 shift it 20 px left of center, and the baseline sits 8 px below
		// center.
		textPosition.x = rect.centerX() - text.length() * textStrokePaint.getTextSize()*.25f;
		textPosition.y = rect.centerY() + textStrokePaint.getTextSize()*.4f;
		// The outline is drawn first and the fill on top, so the fill covers the inner half of the
		// stroke and a border stays visible around each glyph.
		canvas.drawText(text, textPosition.x, textPosition.y, textStrokePaint);
		canvas.drawText(text, textPosition.x, textPosition.y, textFillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
		final int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

		// The view takes the full size it is allowed whatever the measure mode, so it never wraps
		// its content.
		setMeasuredDimension(widthAllowed, heightAllowed);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		outerRect = new RectF();
				
		outerRect.left = getPaddingLeft();
		// For example, w = 100 with 10 px padding on each side gives an outer span of 10..90.
		outerRect.right = w - getPaddingRight();
		outerRect.top = getPaddingTop();
		outerRect.bottom = h - getPaddingBottom();
		
		updateInnerRect();
	}
	
	private void updateInnerRect() {
		final RectF outer = outerRect;

		// The inner rect is inset by innerInset on every side. For example, outer 0..100 becomes
		// 1..99.
		float left = outer.left + innerInset;
		float top = outer.top + innerInset;
		
		float bottom = outer.bottom - innerInset;
		
		float right = outer.right - innerInset;
		
		// This is 5 dp truncated to whole pixels; for example, density 1.5 gives 7.
		int borderThickness = (int)(5*density);
		
		this.innerRect = new RectF(left, top, right, bottom);

		// A new indicator is built on each size change, with bounds set to innerRect rounded to
		// whole pixels.
		this.indicator = new IndicatorDrawable(borderThickness);
		this.indicator.setBounds(Math.round(this.innerRect.left), Math.round(this.innerRect.top), Math.round(this.innerRect.right), Math.round(this.innerRect.bottom));
	}
	
	public void setText(String text) {
		// No invalidate is requested here, so a new label appears only on the next redraw
		// triggered by something else.
		this.text = text;
	}

	public void setFillColor(int color) {
		this.fillColor = color;
		invalidate();
	}
	
	public int getFillColor() {
		return this.fillColor;
	}
	
	public void setStrokeColor(int color) {
		this.strokeColor = color;
		invalidate();
	}
	
	public int getStrokeColor() {
		return this.strokeColor;
	}
}
