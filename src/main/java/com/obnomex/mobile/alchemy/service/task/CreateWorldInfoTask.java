/*
 * Builds a world-summary screen and installs it as the content view of the context, which must be
 * a WorldInfoActivity. execute looks up the world through the application's WorldService component
 * and hands it to buildWorldInfoLayout. That method fetches the world's requirement by ID, fills
 * in its name, completion percentage and description, then adds one row per required element. Each
 * row shows the created and required counts and two weighted progress segments. Tapping a row's
 * image gives a WorldInfoShowTipListener the task's worldID and that element.
 */
package com.obnomex.mobile.alchemy.service.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.activity.WorldInfoActivity;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.presentation.graphics.CustomBitmapDrawable;
import com.obnomex.mobile.alchemy.presentation.listeners.WorldInfoShowTipListener;
import com.obnomex.mobile.alchemy.service.bitmaps.AlchemyBitmaps;
import com.obnomex.mobile.alchemy.service.world.WorldService;

import java.util.Map;
import java.util.Set;

public class CreateWorldInfoTask {

  protected static final int NUMBER_OF_ELEMENTS_PER_LINE = 4;
  
  /**
   * Uses the runtime subclass name, so subclasses log under their own tag; the initializer calls
   * an overridable method before the constructor body runs, so truncateTAG must not depend on
   * instance fields.
   */
  private String TAG = truncateTAG();
  
  protected Context context;
  protected int worldID;

  public CreateWorldInfoTask(Context context, int worldID) {
    this.context = context;
    this.worldID = worldID;
    
    Log.i(TAG, "Show world " + worldID + " info.");
  }

  /**
   * Builds the world info layout and shows it in the {@link WorldInfoActivity}.
   */
  public void execute() {
    WorldService worldStorer = AlchemyApplication.getInstance().getComponent(WorldService.class);
    
    World world = worldStorer.getRequiredWorld(worldID);
    
    ViewGroup inventoryLayout = buildWorldInfoLayout(world);
    
    // The cast throws ClassCastException unless the context passed to the constructor is a
    // WorldInfoActivity.
    WorldInfoActivity inventoryActivity = (WorldInfoActivity) context;
    inventoryActivity.setContentView(inventoryLayout);
  }

  protected ViewGroup buildWorldInfoLayout(World world) {
    WorldRequirementMapper worldRequirementMapper = WorldRequirementMapper.getInstance();
    // The requirement is keyed by the world's own ID, not the worldID field, and drives both the
    // percentage and the list of rows.
    StageRequirement worldRequirement = worldRequirementMapper.getLevelRequirementsById(world.getID());
    
    Map<Integer, Integer> worldElementsRequirement = worldRequirement.getElementsRequired();
    Set<Integer> worldElementsRequirementKeySet = worldElementsRequirement.keySet();
    
    Map<Integer, Integer> worldAlchemyElements = world.getAlchemyElements();
    
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    ViewGroup worldInfoLayout = (ViewGroup) layoutInflater.inflate(R.layout.world_info, null);
    
    TextView worldNameView = (TextView) worldInfoLayout.findViewById(R.id.world_name);
    worldNameView.setText(world.getNameResourceID());
    
    TextView worldPercentageView = (TextView) worldInfoLayout.findViewById(R.id.world_percentage);
    int percentCompleted = worldRequirement.calculatePercentCompleted(world);
    worldPercentageView.setText(percentCompleted + "%");

    TextView worldDescriptionView = (TextView) worldInfoLayout.findViewById(R.id.world_description);
    // Only exactly 100 selects the completed description; any other value, including anything
    // above 100, shows the incomplete text.
    if (percentCompleted == 100) {
      worldDescriptionView.setText(world.getCompleteDescriptionResourceID());
    } else {
      worldDescriptionView.setText(world.getIncompleteDescriptionResourceID());
    }
    
    AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
    
    ViewGroup createdElementsLayout = (ViewGroup) worldInfoLayout.findViewById(R.id.created_alchemy_elements);
    // TODO fill space with empty elements.
    
    Resources resources = context.getResources();
    
    // One entry per required element, showing created versus required quantity.
    for (Integer requiredElementIdentifier : worldElementsRequirementKeySet) {
      // Rows follow the iteration order of the requirement map's key set, so display order depends
      // on that map's implementation.
      AlchemyElement requiredAlchemyElement = alchemyElementMapper.getAlchemyElement(requiredElementIdentifier);
      int requiredQuantity = worldElementsRequirement.get(requiredElementIdentifier);
      
      int createdQuantity = 0;
      // An element the world has not created yet is not in the map, so it counts as zero instead
      // of unboxing a null.
      if (worldAlchemyElements.containsKey(requiredAlchemyElement.getIdentifier())) {
        createdQuantity = worldAlchemyElements.get(requiredAlchemyElement.getIdentifier());
      }
      
      // Passing the parent with attachToRoot false gives the row that container's layout
      // parameters without attaching it; it is attached explicitly at the end of the loop body.
      ViewGroup alchemyElementLayout = (ViewGroup) layoutInflater.inflate(R.layout.world_info_created_element, createdElementsLayout, false);
      
      ImageView alchemyElementImageView = (ImageView) alchemyElementLayout.findViewById(R.id.alchemy_element_image);
      Drawable drawable = new CustomBitmapDrawable(AlchemyBitmaps.getInitInstance().decodeScaled(resources, requiredAlchemyElement.getLargeElementImageResourceID(), 2));
      alchemyElementImageView.setImageDrawable(drawable);

      WorldInfoShowTipListener worldInfoShowTipListener = new WorldInfoShowTipListener(context, worldID, requiredAlchemyElement);
      alchemyElementImageView.setOnClickListener(worldInfoShowTipListener);
      
      TextView alchemyElementNameView = (TextView) alchemyElementLayout.findViewById(R.id.alchemy_element_name);
      alchemyElementNameView.setText(requiredAlchemyElement.getNameResourceID());

      TextView alchemyElementQuantityView = (TextView) alchemyElementLayout.findViewById(R.id.alchemy_element_quantity);
      // The format string receives the created count first and the required count second.
      alchemyElementQuantityView.setText(String.format(context.getString(R.string.created_element_quantity), createdQuantity, requiredQuantity));
      
      LinearLayout alchemyElementBackgroundRequiredMinusCreated = (LinearLayout) alchemyElementLayout.findViewById(R.id.alchemy_element_background_required_minus_created);
      // The two segment weights split the bar, and both are clamped so the bar never exceeds the
      // requirement. For example, required 5 and created 3 give weights 2 and 3, while created 7
      // gives weights 0 and 5, a full bar.
      int requiredMinusCreatedWeight = requiredQuantity - createdQuantity > 0 ? requiredQuantity - createdQuantity : 0;
      alchemyElementBackgroundRequiredMinusCreated.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, requiredMinusCreatedWeight));

      LinearLayout alchemyElementBackgroundCreated = (LinearLayout) alchemyElementLayout.findViewById(R.id.alchemy_element_background_created);
      int createdWeight = createdQuantity <= requiredQuantity ? createdQuantity : requiredQuantity;
      alchemyElementBackgroundCreated.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, createdWeight));
      
      createdElementsLayout.addView(alchemyElementLayout);
    }
    
    return worldInfoLayout;
  }
  
  /**
   * Android log tags are limited to 23 characters on older platform versions. A 25-character class
   * name keeps only its first 23 characters, and shorter names pass through unchanged.
   */
  protected String truncateTAG() {
    String className = getClass().getSimpleName();
    if (className.length() > 23) {
      className = className.substring(0, 23);
    }
    return className;
  }
}
