/*
 * Loads three font files from the app's assets once and exposes them through public fields and a
 * string-keyed lookup that also holds five platform typefaces. The single instance is built, and
 * load run with that call's Context, on the first getInstance call.
 */
package com.obnomex.mobile.alchemy.service.typeface;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class AlchemyTypefaces {

	private static AlchemyTypefaces instance;
	
	private Map<String, Typeface> typefaces;
	
	public Typeface crystalDeco;
	public Typeface fagoCoExtraBold;
	public Typeface thaleia;
	
	protected boolean loaded = false;
	
	private AlchemyTypefaces(Context context) {
		load(context);
	}
	
	/**
	 * Synchronized so two threads cannot both see null and build two instances. Any Context passed
	 * after the first call is ignored.
	 */
	public static synchronized AlchemyTypefaces getInstance(Context context) {
		if (instance == null) {
			instance = new AlchemyTypefaces(context);
		}
		
		return instance;
	}
	
	private void load(Context context) {
		// The loaded guard makes a second call a no-op.
		if (!loaded) {
		    AssetManager mngr = context.getAssets();
	        crystalDeco = Typeface.createFromAsset(mngr, "fonts/Crystal_Deco.ttf");
	        fagoCoExtraBold = Typeface.createFromAsset(mngr, "fonts/FagoCo-ExtraBold.otf");
	        thaleia = Typeface.createFromAsset(mngr, "fonts/Thaleia.ttf");
	        
	        // Collection
	        typefaces = new HashMap<String, Typeface>();
	        typefaces.put("default", Typeface.DEFAULT);
	        typefaces.put("default_bold", Typeface.DEFAULT_BOLD);
	        typefaces.put("monospace", Typeface.MONOSPACE);
	        typefaces.put("sans_serif", Typeface.SANS_SERIF);
	        typefaces.put("serif", Typeface.SERIF);
	        typefaces.put("crystal_deco", crystalDeco);
	        typefaces.put("fagoco_extrabold", fagoCoExtraBold); 
	        typefaces.put("thaleia", thaleia);
	        
	        loaded = true;
		}
	}
	
	public Typeface getTypeface(String key) {
		// Returns null for any key that load did not put, such as "bold".
		return typefaces.get(key);
	}
}
