/*
 * Builds and shows the tip screen for one alchemy element. run inflates the tip layout through
 * buildTipLayout and pads the build time up to a short minimum so the tip visibly pops up. It then
 * installs the layout as the content of the TipActivity passed as context and routes the tweet and
 * close clicks back to that activity. When the composition is shown, the ingredient images are
 * filled in and the last game board's used-tip count goes up by one; otherwise the layout switches
 * to the base-element variant.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyBitmaps;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.TipActivity;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.commons.graphics.CustomBitmapDrawable;

public class CreateTipTask implements Runnable {
	
	private String TAG = "CreateTipTask";
	
	/**
	 * Minimum time in milliseconds between starting the build and showing the tip; e.g. a 20 ms
	 * build is followed by a 30 ms sleep, and a build of 50 ms or more by no sleep.
	 */
	private static final long HIGHLIGHT_DURATION = 50;
	
	/**
	 * Ingredient image view ids by position: the i-th ingredient of a composition goes into the
	 * view with the i-th id, for positions 0 to 4.
	 */
	private static final int[] ingridientImageViewIDs = { R.id.alchemy_element_image_0, R.id.alchemy_element_image_1, R.id.alchemy_element_image_2, R.id.alchemy_element_image_3, R.id.alchemy_element_image_4 };
	
	private Context context;
	private AlchemyElement alchemyElement;
	private boolean showComposition;

	public CreateTipTask(Context context, AlchemyElement alchemyElement, boolean showComposition) {
		this.context = context;
		this.alchemyElement = alchemyElement;
		this.showComposition = showComposition;
		
		Log.i(TAG, "Show " + context.getString(alchemyElement.getNameResourceID()) + " tip.");
	}
	
	public void run() {
		long startTimeInMillis = System.currentTimeMillis();
		ViewGroup tipLayout = buildTipLayout(alchemyElement);
		long finishTimeInMillis = System.currentTimeMillis();
		
		// See how long it took ?
		long taskDuration = finishTimeInMillis - startTimeInMillis;
		if(taskDuration < HIGHLIGHT_DURATION) {
			// Wait a little bit to give a highlight effect to the user
			// so that the tip pops up on the screen.
			Log.i(TAG, "We'll have to wait... it only took " + taskDuration + " to build the tip layout.");
			long sleepTimeInMillis = HIGHLIGHT_DURATION-taskDuration;
			try {
				// An interrupt only logs the error, and the tip is then shown at once.
				Thread.sleep(sleepTimeInMillis);
			} catch (InterruptedException exception) {
				Log.e(TAG, "Error sleeping", exception);
			}
		}
		
		// The context must be a TipActivity; the content view is set before the lookups below
		// because the tweet and close views belong to the inflated tip layout.
		TipActivity tipActivity = (TipActivity)context;
		tipActivity.setContentView(tipLayout);
		View tweetTipView = tipActivity.findViewById(R.id.ic_twitter);
		tweetTipView.setOnClickListener(tipActivity);
		
		View closeTipView = tipActivity.findViewById(R.id.close_tip);
		closeTipView.setOnClickListener(tipActivity);
		
		// A used tip is counted only when the composition was requested, and only if a game board
		// instance exists.
		if(showComposition) {
			GameBoard gameBoard = GameBoard.getLastInstance();
			if(gameBoard != null) {
				gameBoard.setNumberOfUsedTips( gameBoard.getNumberOfUsedTips() + 1 );
			}
		}
	}

	protected ViewGroup buildTipLayout(AlchemyElement alchemyElement) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup tipLayout = (ViewGroup)layoutInflater.inflate(R.layout.tip, null);
        
        ImageView alchemyElementImageView = (ImageView)tipLayout.findViewById(R.id.alchemy_element_image);
    	alchemyElementImageView.setImageResource(alchemyElement.getLargeElementImageResourceID());
        
    	TextView alchemyElementNameView = (TextView)tipLayout.findViewById(R.id.alchemy_element_name);
    	alchemyElementNameView.setText(alchemyElement.getNameResourceID());
    	
    	TextView alchemyElementDescriptionView = (TextView)tipLayout.findViewById(R.id.alchemy_element_description);
    	alchemyElementDescriptionView.setText(alchemyElement.getDescriptionResourceID());
    	
    	// Only composite elements get ingredient pictures; base elements, or any call with
    	// showComposition false, take the base-element branch below.
    	if(showComposition && alchemyElement.getComposition().size() > 1) {
    		// We don't want to draw a composition if the elements doesn't have one.
    		// This occurs when an user gets a tip for a base element.
    		
	    	AlchemyBitmaps alchemyBitmaps = AlchemyBitmaps.getInitInstance();
	        Resources resources = context.getResources();
	        
	    	ViewGroup compositionLayout = (ViewGroup)tipLayout.findViewById(R.id.alchemy_element_composition);
	    	
	    	// Inflating with attachToRoot true appends the size-specific layout to the composition
	    	// container and returns that container, so the lookups below search inside it; e.g.
	    	// three ingredients pull in tip_composition_size_3 and fill slots 0 to 2.
	    	switch (alchemyElement.getComposition().size()) {
			case 2:
				compositionLayout = (ViewGroup)layoutInflater.inflate(R.layout.tip_composition_size_2, compositionLayout, true);
				break;
			case 3:
				compositionLayout = (ViewGroup)layoutInflater.inflate(R.layout.tip_composition_size_3, compositionLayout, true);
				break;
			case 4:
				compositionLayout = (ViewGroup)layoutInflater.inflate(R.layout.tip_composition_size_4, compositionLayout, true);
				break;
			case 5:
				compositionLayout = (ViewGroup)layoutInflater.inflate(R.layout.tip_composition_size_5, compositionLayout, true);
				break;
			}	
	    	
	    	for (int i = 0; i < alchemyElement.getComposition().size(); i++) {
	    		AlchemyElement ingridient = alchemyElement.getComposition().get(i);
	    		ImageView ingridientView = (ImageView)compositionLayout.findViewById(ingridientImageViewIDs[i]);
	    		
	        	// Each ingredient image is decoded from its piece image resource through the
	        	// shared AlchemyBitmaps instance with scale argument 2, then wrapped in a
	        	// CustomBitmapDrawable.
	        	Drawable drawable = new CustomBitmapDrawable(alchemyBitmaps.decodeScaled(resources, ingridient.getPieceElementImageResourceID(), 2));
	        	ingridientView.setImageDrawable(drawable);
	        }

    	} else {

    		// The base-element variant hides the composition section and the regular image area,
    		// and shows the large image in the base-element area instead.
    		View compositionLayout = tipLayout.findViewById(R.id.show_alchemy_element_composition);
    		compositionLayout.setVisibility(View.GONE);
    		
    		View alchemyElementLayoutView = tipLayout.findViewById(R.id.alchemy_element_image_layout);
    		alchemyElementLayoutView.setVisibility(View.GONE);
    		
    		View alchemyBaseElementLayoutView = tipLayout.findViewById(R.id.alchemy_base_element_layout);
    		alchemyBaseElementLayoutView.setVisibility(View.VISIBLE);
    		ImageView alchemyBaseElementImage = (ImageView)tipLayout.findViewById(R.id.alchemy_base_element_image);
    		alchemyBaseElementImage.setImageResource(alchemyElement.getLargeElementImageResourceID());
    		
    	}
        
		return tipLayout;
	}
	
}
