/*
 * Text view that reads TypefaceText attributes to force its text to lower or upper case and to
 * apply a named typeface from AlchemyTypefaces. The case flags are also applied in setText, so any
 * text set later is converted the same way. When both flags are set, upper case wins because it is
 * applied last.
 */
package com.obnomex.mobile.alchemy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyTypefaces;
import com.obnomex.mobile.alchemy.R;

public class TypefaceTextView extends TextView {
	
	public static final boolean DEFAULT_CAPTILIZE = false;
	
	protected boolean lowerCase;
	
	protected boolean upperCase;
	
	public TypefaceTextView(Context context) {
		this(context, null);
	}
	
	public TypefaceTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TypefaceText);
		
		// attribute indices within R.styleable.TypefaceText
		lowerCase = typedArray.getBoolean(1, DEFAULT_CAPTILIZE);
		upperCase = typedArray.getBoolean(0, DEFAULT_CAPTILIZE);
		String typefaceName = typedArray.getString(2);
		
		typedArray.recycle();
		
		// TextView's constructor already set the XML text before the flags were read, so that text
		// is converted again here.
		if (lowerCase) {
			String text = getText().toString();
			text = text.toLowerCase();
			setText(text);
		} 
		
		if (upperCase) {
			String text = getText().toString();
			text = text.toUpperCase();
			setText(text);
		}

		// The typeface lookup is skipped in the layout editor preview.
		if (typefaceName != null && ! isInEditMode()) {
			AlchemyTypefaces gatTypefaces = AlchemyTypefaces.getInstance(context.getApplicationContext());
		
			Typeface typeface = gatTypefaces.getTypeface(typefaceName);
			setTypeface(typeface);
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// A null text becomes an empty string before conversion.
		String originalText = text == null ? "" : text.toString();
		
		if (lowerCase) {
			originalText = originalText.toLowerCase();
		} 
		
		if (upperCase) {
			originalText = originalText.toUpperCase();
		}
		
		super.setText(originalText, type);
	}
}
