package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.TipActivity;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.GameBoard;
import com.obnomex.mobile.alchemy.presentation.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;

/**
 * Builds the tip screen for one element and installs it as the content of the activity passed as
 * context. That context must be a TipActivity, or run() fails on the cast.
 */
public class CreateTipTask implements Runnable {

  /**
   * Minimum time, in milliseconds, from the start of run() to showing the tip.
   */
  private static final long HIGHLIGHT_DURATION = 50;

  /**
   * Ingredient i of a composition goes into the view with entry i, so a composition can hold at
   * most five ingredients.
   */
  private static final int ingridientImageViewIDs[] = {
    R.id.alchemy_element_image_0,
    R.id.alchemy_element_image_1,
    R.id.alchemy_element_image_2,
    R.id.alchemy_element_image_3,
    R.id.alchemy_element_image_4
  };

  private String TAG = "CreateTipTask";

  private Context context;
  private AlchemyElement alchemyElement;
  private boolean showComposition;

  public CreateTipTask(Context context, AlchemyElement alchemyElement, boolean showComposition) {
    this.context = context;
    this.alchemyElement = alchemyElement;
    this.showComposition = showComposition;

    // The name is resolved here, so the element's name resource must exist when the task is
    // created.
    Log.i(TAG, "Show " + context.getString(alchemyElement.getNameResourceID()) + " tip.");
  }

  /**
   * Constructs the tip layout from an {@link AlchemyElement}.
   */
  public void run() {
    long startTimeInMillis = System.currentTimeMillis();
    ViewGroup tipLayout = buildTipLayout(alchemyElement);
    long finishTimeInMillis = System.currentTimeMillis();
    
    long taskDuration = finishTimeInMillis - startTimeInMillis;
    // Pads short builds up to HIGHLIGHT_DURATION. A build of 20 ms sleeps 30 ms; a build of 50 ms
    // or more never sleeps.
    if (taskDuration < HIGHLIGHT_DURATION) {
      // TODO How do I stop when this tip has canceled already by other tip?
      Log.i(TAG, "We'll have to wait... it only took " + taskDuration + " to build the tip layout.");
      long sleepDuration = HIGHLIGHT_DURATION - taskDuration;
      // An interruption only ends the wait early; the tip is still shown.
      try {
        Thread.sleep(sleepDuration);
      } catch (InterruptedException exception) {
        Log.e(TAG, "Error sleeping", exception);
      }
    }
    
    TipActivity tipActivity = (TipActivity) context;
    // The listeners are attached only after setContentView, because the twitter and close views
    // are looked up in the activity, not in tipLayout.
    tipActivity.setContentView(tipLayout);
    
    View tweetTipView = tipActivity.findViewById(R.id.ic_twitter);
    tweetTipView.setOnClickListener(tipActivity);
    
    View closeTipView = tipActivity.findViewById(R.id.close_tip);
    closeTipView.setOnClickListener(tipActivity);
    
    // Only tips opened with the composition shown count as used. Without a current game board
    // nothing is counted.
    if (this.showComposition) {
      // The user used a tip during the game.
      GameBoard gameBoard = GameBoard.getLastInstance();
      if (gameBoard != null) {
        gameBoard.setNumberOfUsedTips(gameBoard.getNumberOfUsedTips() + 1);
      }
    }
  }

  /**
   * Returns a tree inflated without a parent; run() decides where it goes.
   */
  protected ViewGroup buildTipLayout(AlchemyElement alchemyElement) {
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    ViewGroup tipLayout = (ViewGroup) layoutInflater.inflate(R.layout.tip, null);

    /* The name of the alchemy element must be shown, for that let's fill it in here.
     * The description for each alchemy element is defined in a text resource, so we
     * just need to set the text into the proper view in the layout. */
    
    // Set the alchemy element image element.
    ImageView alchemyElementImageView = (ImageView) tipLayout.findViewById(R.id.alchemy_element_image);
    alchemyElementImageView.setImageResource(alchemyElement.getLargeElementImageResourceID());
    
    // Set the alchemy element name element.
    TextView alchemyElementNameView = (TextView) tipLayout.findViewById(R.id.alchemy_element_name);
    alchemyElementNameView.setText(alchemyElement.getNameResourceID());

    // Set the alchemy element description element.
    TextView alchemyElementDescriptionView = (TextView) tipLayout.findViewById(R.id.alchemy_element_description);
    alchemyElementDescriptionView.setText(alchemyElement.getDescriptionResourceID());
    
    // A composition of zero or one ingredient takes the else branch and is shown like a base
    // element.
    if (this.showComposition && alchemyElement.getComposition().size() > 1) {
      AlchemyBitmaps alchemyBitmaps = AlchemyBitmaps.getInitInstance();
      Resources resources = context.getResources();
      
      ViewGroup alchemyElementComposition = (ViewGroup) tipLayout.findViewById(R.id.alchemy_element_composition);
      
      // Layout inflater to achieve the proper border for the size of the composition.
      switch(alchemyElement.getComposition().size()) {
      case 2:
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the children just added to it.
        alchemyElementComposition = (ViewGroup) layoutInflater.inflate(R.layout.tip_composition_size_2, alchemyElementComposition, true);
        break;
      case 3:
        alchemyElementComposition = (ViewGroup) layoutInflater.inflate(R.layout.tip_composition_size_3, alchemyElementComposition, true);
        break;
      case 4:
        alchemyElementComposition = (ViewGroup) layoutInflater.inflate(R.layout.tip_composition_size_4, alchemyElementComposition, true);
        break;
      case 5:
        alchemyElementComposition = (ViewGroup) layoutInflater.inflate(R.layout.tip_composition_size_5, alchemyElementComposition, true);
        break;
      }
      // The alchemy element image layout serves as the border for the image elements that will hold the alchemy element image.
      
      // Load the alchemy element images into the proper elements inside the layout.
      for (int i = 0; i < alchemyElement.getComposition().size(); i++) {
        AlchemyElement ingridient = (AlchemyElement) alchemyElement.getComposition().get(i);
        ImageView ingridientView = (ImageView) alchemyElementComposition.findViewById(ingridientImageViewIDs[i]);
        // Ingredients use their piece image, not the large image used for the element itself.
        Drawable drawable = new CustomBitmapDrawable(alchemyBitmaps.decodeScaled(resources, ingridient.getPieceElementImageResourceID(), 2));
        ingridientView.setImageDrawable(drawable);
      }
    } else {
      // Without a composition to show, the element is shown as a base element instead.

      // Remove space for the composition layout.
      View compositionLayout = tipLayout.findViewById(R.id.show_alchemy_element_composition);
      // The composition row and the framed element image are both hidden, and the element is shown
      // alone in the base element layout.
      compositionLayout.setVisibility(View.GONE);

      // Remove image space for the alchemy element.
      View alchemyElementLayoutView = tipLayout.findViewById(R.id.alchemy_element_image_layout);
      alchemyElementLayoutView.setVisibility(View.GONE);

      // Add view to show the alchemy element image.
      View alchemyBaseElementLayoutView = tipLayout.findViewById(R.id.alchemy_base_element_layout);
      alchemyBaseElementLayoutView.setVisibility(View.VISIBLE);
      
      // Add image to the whole view.
      ImageView alchemyBaseElementImage = (ImageView) tipLayout.findViewById(R.id.alchemy_base_element_image);
      alchemyBaseElementImage.setImageResource(alchemyElement.getLargeElementImageResourceID());
    }
    
    return tipLayout;
  }
}
