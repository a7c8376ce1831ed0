/*
 * Text view that paints its text twice, first as a stroked outline and then filled on top, using
 * its own copies of the view's paint. Outline width and color come from OutlinedText attributes,
 * with defaults of 0 and white. The measured size grows by the outline width on each side. onDraw
 * replaces TextView's own drawing, since super.onDraw is never called: it shifts the canvas by the
 * outline width and places the text as a single line by gravity and padding.
 */
package com.obnomex.mobile.alchemy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obnomex.mobile.alchemy.R;

public class OutlinedTextView extends TypefaceTextView {

	protected TextPaint textPaint;
	
	protected TextPaint outlinePaint;

	public static final int DEFAULT_OUTLINE_SIZE = 0;
	
	public static final int DEFAULT_OUTLINE_COLOR = Color.WHITE;
	
	protected int outlineSize;

	protected int outlineColor;

	public OutlinedTextView(Context context) {
		this(context, null);
	}
	
	public OutlinedTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.OutlinedText);
		
		// attribute indices within R.styleable.OutlinedText
		outlineSize = typedArray.getDimensionPixelOffset(0, DEFAULT_OUTLINE_SIZE);
		outlineColor = typedArray.getColor(1, DEFAULT_OUTLINE_COLOR);
		
		typedArray.recycle();
		
		Paint originalTextPaint = getPaint();
		ColorStateList originalColors = getTextColors();
		int textColor = originalColors.getDefaultColor();
		
		// The fill paint takes the default color of the view's ColorStateList.
		textPaint = new TextPaint(originalTextPaint);
		textPaint.setColor(textColor);
		
		outlinePaint = new TextPaint(originalTextPaint);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(outlineSize);
		outlinePaint.setColor(outlineColor);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (outlineSize > 0) {
			int currentMeasuredWidth = getMeasuredWidth();
			int currentMeasuredHeight = getMeasuredHeight();
			
			// Example: an outline of 3 turns a 100x40 measurement into 106x46.
			int newMeasuredWidth = currentMeasuredWidth + (outlineSize * 2);
			int newMeasuredHeight = currentMeasuredHeight + (outlineSize * 2);
			
			super.setMeasuredDimension(newMeasuredWidth, newMeasuredHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
        if (outlineSize > 0) {
            // The shift keeps the stroke that extends left of and above the text inside the view.
            canvas.translate(outlineSize, outlineSize);
        }
        
        String text = getText().toString();
        
        int gravity = getGravity();
        
        // Space taken by the outline on each side of the translated drawing area.
        int inset = outlineSize > 0 ? outlineSize : 0;
        
        float textWidth = outlinePaint.measureText(text);
        
        float x;
        // Horizontal and vertical parts of the gravity are compared separately.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		// Horizontal values not matched below fall back to left alignment.
		default:
		case Gravity.LEFT:
			x = getPaddingLeft();
			break;

		case Gravity.RIGHT:
			// Example: width 106, outline 3, no padding and text 80 wide give x = 106-6-80 = 20.
			// After the canvas shift of 3, the text ends at 103, which leaves 3 pixels for the
			// stroke.
			x = getWidth() - (inset * 2) - getPaddingRight() - textWidth;
			break;

		case Gravity.CENTER:
		case Gravity.CENTER_HORIZONTAL:
			x = getPaddingLeft() + ((getWidth() - (inset * 2) - getPaddingLeft() - getPaddingRight() - textWidth) / 2);
			break;
		}
        
        // ascent is negative, so this sum is the full line height.
        float textHeight = outlinePaint.descent() - outlinePaint.ascent();
        
        float y;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			y = getPaddingTop();
			break;

		case Gravity.BOTTOM:
			y = getHeight() - (inset * 2) - getPaddingBottom() - textHeight;
			break;

		case Gravity.CENTER_VERTICAL:
		case Gravity.CENTER:
			y = getPaddingTop() + ((getHeight() - (inset * 2) - getPaddingTop() - getPaddingBottom() - textHeight) / 2);
			break;
		}

        // y is the top of the text box, and subtracting the negative ascent moves it down to the
        // baseline. The outline is drawn first so the fill covers its inner half.
        canvas.drawText(text, x, y - outlinePaint.ascent(), outlinePaint);
        canvas.drawText(text, x, y - textPaint.ascent(), textPaint);
        
	}
	
}
