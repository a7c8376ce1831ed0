/*
 * Text view that draws its text twice: first stroked in the outline colour and width from XML,
 * then filled in the default text colour. When the outline is wider than zero, the measured size
 * grows by the outline width on every side. onDraw places the text itself from gravity and padding
 * and never calls the parent's drawing. Both paints are built from the view's paint in the
 * constructor.
 */
package com.obnomex.mobile.alchemy.presentation.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obnomex.mobile.alchemy.R;

/**
 * Text view that have usual text and outline drawn around it
 *
 */
public class OutlinedTextView extends TypefaceTextView {
	
	public static final int DEFAULT_OUTLINE_COLOR = 0xffffffff;
	
	/**
	 * An outline size of zero turns off both the extra measured space and the canvas shift.
	 */
	public static final int DEFAULT_OUTLINE_SIZE = 0;
	
	protected TextPaint textPaint, outlinePaint;
	
	protected int outlineColor;
	
	protected int outlineSize;

	public OutlinedTextView(Context context) {
		this(context, null);
	}
	
	public OutlinedTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.OutlinedText);
		
		// getDimensionPixelOffset truncates the dimension to whole pixels.
		outlineSize = typedArray.getDimensionPixelOffset(R.styleable.OutlinedText_outline_size, DEFAULT_OUTLINE_SIZE);
		outlineColor = typedArray.getColor(R.styleable.OutlinedText_outline_color, DEFAULT_OUTLINE_COLOR);
		
		typedArray.recycle();
		
		Paint originalTextPaint = getPaint();
		ColorStateList originalColors = getTextColors();
		// Only the default colour is taken, so colours for states such as pressed or disabled do
		// not reach the fill paint.
		int textColor = originalColors.getDefaultColor();
		
		textPaint = new TextPaint(originalTextPaint);
		textPaint.setColor(textColor);
		
		outlinePaint = new TextPaint(originalTextPaint);
		outlinePaint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the glyph edges, so half of it lies outside the glyphs.
		outlinePaint.setStrokeWidth(outlineSize);
		outlinePaint.setColor(outlineColor);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (outlineSize > 0) {
			int measuredWidth = getMeasuredWidth();
			int measuredHeight = getMeasuredHeight();

			// The outline adds room on both sides; for example, 100×40 measured with outline 3
			// becomes 106×46.
			int outlinedWidth = measuredWidth + 2 * outlineSize;
			int outlinedHeight = measuredHeight + 2 * outlineSize;
			super.setMeasuredDimension(outlinedWidth, outlinedHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Translate canvas to draw outline inside a view.
		if (outlineSize > 0) {
			// The shift keeps the stroke at the left and top edges from being clipped, and
			// onMeasure supplies the room on the right and bottom.
			canvas.translate(outlineSize, outlineSize);
		}
		
		String text = getText().toString();
		
		// Take gravity into account
		int gravity = getGravity();
		
		// Space taken by the outline on each side of the translated drawing area.
		int inset = outlineSize > 0 ? outlineSize : 0;
		
		// Calculate left coordinate if not always the same
		float leftPadding = 0;
		// Width is measured with the outline paint so placement matches the stroked text.
		float textWidth = outlinePaint.measureText(text);
		// Right gravity aligns to the width minus both insets, and centre splits the free space
		// evenly; for example, width 106, inset 3, no padding and 60 px of text give left = (106 −
		// 6 − 60) / 2 = 20.
		switch(gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		default:
			leftPadding = getPaddingLeft();
			break;
		case Gravity.RIGHT:
			leftPadding = getWidth() - (inset * 2) - getPaddingRight() - textWidth;
			break;
		case Gravity.CENTER:
		case Gravity.CENTER_HORIZONTAL:
			leftPadding = getPaddingLeft() + (1f * (getWidth() - (inset * 2) - getPaddingLeft() - getPaddingRight() - textWidth))/2;
			break;
		}

		// Calculate top coordinate if not always the same
		float topPadding = 0;
		// Height comes from the font's ascent and descent, not from the bounds of the actual
		// glyphs.
		float textHeight = outlinePaint.descent() - outlinePaint.ascent();
		switch(gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
			topPadding = getPaddingTop();
			break;
		case Gravity.BOTTOM:
			topPadding = getHeight() - (inset * 2) - getPaddingBottom() - textHeight;
			break;
		case Gravity.CENTER:
		case Gravity.CENTER_VERTICAL:
			topPadding = getPaddingTop() + (1f * (getHeight() - (inset * 2) - getPaddingTop() - getPaddingBottom() - textHeight))/2;
			break;
		}
		
		// Draw
		canvas.drawText(text, leftPadding, topPadding - outlinePaint.ascent(), outlinePaint);
		// The fill is drawn after the outline so it covers the inner half of the stroke, and both
		// use top minus ascent (ascent is negative) as the baseline.
		canvas.drawText(text, leftPadding, topPadding - textPaint.ascent(), textPaint);
    }
		
}
