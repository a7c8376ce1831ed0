/*
 * Shows a series of slides, each with an image, action text, link and name read from indexed
 * properties, browsed with prev and next buttons. loadConfig sizes parallel arrays from "count"
 * and fills them by index. doCreateView inflates the layout, wires the buttons and paints the
 * first slide through updateViewState. The shared curPos is changed by the prev/next handlers and
 * read by updateViewState and by the action listener, which opens that slide's link and builds its
 * action key. cleanup detaches listeners and drawables and resets curPos; it relies on
 * doCreateView having set internalView.
 */
package com.obnomex.mobile.commons.interstitial.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obnomex.mobile.commons.util.view.ViewUtils;

import java.util.Properties;
import java.util.Random;

import obnomex.interstitial.R;

public class SliderInterstitial extends BaseInterstitial {

	protected int count; // number of slides
	protected boolean loop; // true to loop

	/**
	 * Parallel arrays of length count; index i holds slide i's values in each of them.
	 */
	protected String[] actionLinks;
	protected String[] actionTexts;
	protected String[] images;
	protected String[] backgrounds;
	protected String[] names;

	/**
	 * Kept within 0..count-1 by the wraparound in the prev/next handlers.
	 */
	protected int curPos; // current slide position on the array
	protected View internalView;

	@Override
	public void loadConfig(Properties props) {
		super.loadConfig(props);
		// Integer.parseInt throws NumberFormatException if "count" is missing; a missing "loop"
		// parses as false.
		count = Integer.parseInt(props.getProperty("count"));
		loop = Boolean.parseBoolean(props.getProperty("loop"));

		actionLinks = new String[count];
		actionTexts = new String[count];
		images = new String[count];
		backgrounds = new String[count];
		names = new String[count];

		for (int i = 0; i < count; i++) {
			// Keys are zero-based, so count=2 reads "actionLink.0" and "actionLink.1"; a missing
			// key leaves a null entry.
			actionLinks[i] = props.getProperty("actionLink." + i);
			actionTexts[i] = props.getProperty("actionText." + i);
			images[i] = props.getProperty("image." + i);
			names[i] = props.getProperty("name." + i);
		}

		curPos = 0;
	}
	
	/**
	 * Fisher–Yates shuffle that applies the same random swap to four arrays so each slide's fields
	 * stay together; with 3 images it swaps index 2 with a random index in 0..2, then index 1 with
	 * one in 0..1.
	 */
	private void shuffle() {
		Random rnd = new Random();
		for (int i = images.length; i > 1; i--){
			int nextInt = rnd.nextInt(i);
			swapValues(actionLinks,i-1,nextInt);
			swapValues(actionTexts,i-1,nextInt);
			swapValues(images,i-1,nextInt);
			swapValues(names,i-1,nextInt);
		}
	}

	private void swapValues(String[] array, int i, int nextInt) {
		String temp = array[i];
		array[i] = array[nextInt];
		array[nextInt] = temp;
	}

	@Override
	protected View doCreateView(LayoutInflater inflater, Activity activity,
			ViewGroup root) {
		final int layoutId = getLayoutId(activity);
		final View view = inflater.inflate(layoutId, root);

		final Button prevBtn = getPrevButton(view);

		// Without looping, the first slide has no predecessor; updateViewState later re-derives
		// both buttons' states from curPos.
		if (!loop) {
			prevBtn.setEnabled(false);
		}
		
		prevBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Wraps backwards: at 0, curPos becomes count, so the decrement lands on the last
				// slide; with count=3 it goes 0→3→2. Without looping the button is disabled at 0,
				// so this wrap only occurs when looping.
				if (curPos == 0) {
					curPos = count;
				}
				curPos--;
				// The root view is passed so that the id lookups in updateViewState can find every
				// slider control, not only the clicked button.
				updateViewState(v.getRootView());
			}
		});

		final Button nextBtn = getNextButton(view);

		if (!loop && count == 1) {
			// Disable next if you cannot loop and there's only one element on
			// the array
			nextBtn.setEnabled(false);
		}
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With count=3, position 2 becomes -1 and then 0.
				if (curPos == count - 1) {
					// wrap around so the increment lands on the first slide
					curPos = -1;
				}
				curPos++;
				updateViewState(v.getRootView());
			}
		});

		final Button exitBtn = getExitButton(view);
		exitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callback.onCancel(id);
			}
		});

		// One listener instance serves both the action button and the image, so tapping either
		// runs the same action.
		final View.OnClickListener actionClickListener = getActionClickListener(activity);

		final Button actionBtn = getActionButton(view);
		actionBtn.setOnClickListener(actionClickListener);
		
		final ImageView image = getImageView(view);
		image.setOnClickListener(actionClickListener);

		// Paints the starting slide before the view is returned; internalView is kept for cleanup.
		updateViewState(view);
		internalView = view;
		
		return view;
	}

	/**
	 * Enables both buttons, then disables them only when loop is false: at 0 prev is disabled, and
	 * at count-1 next is disabled. With count=3 and curPos=2, prev stays on and next goes off;
	 * with count=1 both go off. Then it shows the image and action text of slide curPos.
	 */
	protected void updateViewState(View view) {
		final Button nextBtn = getNextButton(view);
		final Button prevBtn = getPrevButton(view);
		final Button actionBtn = getActionButton(view);
		final ImageView image = getImageView(view);
		
		// back to default state
		nextBtn.setEnabled(true);
		prevBtn.setEnabled(true);

		if (!loop) {
			if (curPos == 0) {
				prevBtn.setEnabled(false);
				if (count == 1) {
					// Disable next if you cannot loop and there's only one
					// element on
					// the array
					nextBtn.setEnabled(false);
				}
			}
			if (curPos == count - 1) {
				nextBtn.setEnabled(false);
				if (count == 1) {
					// Disable prev if you cannot loop and there's only one
					// element on
					// the array
					prevBtn.setEnabled(false);
				}
			}
		}

		ViewUtils.setBackgroundImage(view.getContext(), image, images[curPos]);
		actionBtn.setText(actionTexts[curPos]);
	}

	/**
	 * For curPos=1 and names[1]="promo" the key is "1-promo"; a null name yields "1-null".
	 */
	protected String createActionClickKey() {
		return Integer.toString(curPos) + "-" + names[curPos];
	}

	@Override
	public void cleanup() {
		// Requires a view created by doCreateView, since internalView is only set there.
		getPrevButton(internalView).setOnClickListener(null);
		getNextButton(internalView).setOnClickListener(null);
		getActionButton(internalView).setOnClickListener(null);
		getExitButton(internalView).setOnClickListener(null);

		ImageView imageView = getImageView(internalView);
		imageView.setOnClickListener(null);
		
		// Clears the drawables' callbacks so they no longer refer back to the image view.
		Drawable bkg = imageView.getBackground();
		if (bkg != null){
			bkg.setCallback(null);
		}
		Drawable drw = imageView.getDrawable();
		if (drw != null){
			drw.setCallback(null);
		}
		imageView.setBackgroundDrawable(null);
		internalView = null;
		// Resets curPos, so a later view starts again at the first slide.
		curPos = 0;
	}

	/**
	 * Resolves layoutName through ViewUtils and passes the default slider layout as the fallback
	 * argument.
	 */
	protected int getLayoutId(final Context context) {
		return ViewUtils.getLayoutId(context, this.layoutName,
				R.layout.i12l_default_slider_action);
	}

	protected Button getPrevButton(final View view) {
		final Button prevBtn = (Button) view
				.findViewById(R.id.i12l_slider_prevButton);
		return prevBtn;
	}

	protected Button getNextButton(final View view) {
		final Button nextBtn = (Button) view
				.findViewById(R.id.i12l_slider_nextButton);
		return nextBtn;
	}

	protected Button getExitButton(final View view) {
		final Button exitBtn = (Button) view
				.findViewById(R.id.i12l_slider_exitButton);
		return exitBtn;
	}

	/**
	 * On click it calls onActionPerformed, opens the link of the current slide, reports onAction
	 * with the key built from curPos at click time, and then reports onCancel.
	 */
	protected View.OnClickListener getActionClickListener(final Activity activity) {
		final View.OnClickListener actionClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				onActionPerformed();
				ViewUtils.openLink(activity, actionLinks[curPos]);
				callback.onAction(id, createActionClickKey());
				// close dialog on callback
				callback.onCancel(id);
			}
		};
		return actionClickListener;
	}

	protected ImageView getImageView(final View view) {
		final ImageView image = (ImageView) view
				.findViewById(R.id.i12l_slider_image);
		return image;
	}

	protected Button getActionButton(final View view) {
		final Button actionBtn = (Button) view
				.findViewById(R.id.i12l_slider_actionButton);
		return actionBtn;
	}
	
}
