/*
 * TextView that can force its text to lowercase or uppercase and apply a custom typeface, all set
 * by XML attributes. Case conversion runs on the XML text in the constructor and on every later
 * setText through the override. The typeface comes from AlchemyTypefaces.
 */
package com.obnomex.mobile.alchemy.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.service.typeface.AlchemyTypefaces;

public class TypefaceTextView extends TextView {
	/**
	 * Default value for both case flags.
	 */
	public static final boolean DEFAULT_CAPTILIZE = false;

	protected boolean lowerCase;

	protected boolean upperCase;

	public TypefaceTextView(Context context) {
		this(context, null);
	}


	public TypefaceTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.TypefaceText);
		lowerCase = typedArray.getBoolean(
				R.styleable.TypefaceText_lowercase, DEFAULT_CAPTILIZE);
		upperCase = typedArray.getBoolean(
				R.styleable.TypefaceText_capitalize, DEFAULT_CAPTILIZE);

		String typefaceName = typedArray.getString(
				R.styleable.TypefaceText_typeface);
		typedArray.recycle();
		
		// TextView's constructor already called setText while both flags were still false, so the
		// XML text is converted here.
		if(lowerCase){
			String text = getText().toString();
			text = text.toLowerCase();
			setText(text);
		}

		if(upperCase){
			String text = getText().toString();
			text = text.toUpperCase();
			setText(text);
		}


		// A missing attribute keeps the default typeface, and the lookup is skipped when the view
		// is shown in a layout editor.
		if (typefaceName != null && !isInEditMode()) {
			AlchemyTypefaces alchemyTypefaces = AlchemyTypefaces
				.getInstance(context.getApplicationContext());
			Typeface typeface = alchemyTypefaces.getTypeface(typefaceName);
			setTypeface(typeface);
		}
    }
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// The text is turned into a plain String, so any spans are dropped before the case change.
		String textAsString = text.toString();
        if(lowerCase){
			textAsString = textAsString.toLowerCase();
        }

        // Uppercase runs after lowercase, so it wins when both flags are set.
        if(upperCase){
		   textAsString = textAsString.toUpperCase();
        }
		super.setText(textAsString, type);
    }
}
