/*
 * Builds and shows the progress screen for one world. execute loads the world through WorldStorer,
 * lets buildWorldInfoLayout turn it into a view tree and installs that tree in the
 * WorldInfoActivity passed as context. The layout combines two maps: the world's stage
 * requirement, from element id to required quantity, and the world's own map from element id to
 * created quantity. From these it builds a header with the name, percent complete and description,
 * then one row per required element with its image, name, counts and a two-part progress bar.
 * Tapping an element image triggers a WorldInfoShowTipListener for that element in this world.
 */
package com.obnomex.mobile.alchemy.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.AlchemyBitmaps;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.WorldInfoActivity;
import com.obnomex.mobile.alchemy.listeners.WorldInfoShowTipListener;
import com.obnomex.mobile.alchemy.model.AlchemyElement;
import com.obnomex.mobile.alchemy.model.AlchemyElementMapper;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.persistence.WorldStorer;
import com.obnomex.mobile.commons.graphics.CustomBitmapDrawable;

import java.util.Map;
import java.util.Set;

public class CreateWorldInfoTask {
	
	/**
	 * Computed per instance from the runtime class, so a subclass logs under its own simple name.
	 */
	private String TAG = truncateTAG();
	
	protected static final int NUMBER_OF_ELEMENTS_PER_LINE = 4;

	protected Context context;
	protected int worldID;

	public CreateWorldInfoTask(Context context, int worldID) {
		this.context = context;
		this.worldID = worldID;
		
		Log.i(TAG, "Show world " + worldID + " info.");
	}
	
	public void execute() {
		WorldStorer worldStorer = new WorldStorer(context);
		World world = worldStorer.getRequiredWorld(worldID);
		
		ViewGroup inventoryLayout = buildWorldInfoLayout(world);
		
		// The context must be a WorldInfoActivity, or the cast fails.
		WorldInfoActivity inventoryActivity = (WorldInfoActivity)context;
		inventoryActivity.setContentView(inventoryLayout);
	}
	
	protected ViewGroup buildWorldInfoLayout(World world) {
		WorldRequirementMapper worldRequirementMapper = WorldRequirementMapper.getInstance();
		StageRequirement worldRequirement = worldRequirementMapper.getLevelRequirementsById(world.getID());
		Map<Integer, Integer> worldElementsRequirement = worldRequirement.getElementsRequired();
		Set<Integer> worldElementsRequirementKeySet = worldElementsRequirement.keySet();
		Map<Integer, Integer> worldAlchemyElements = world.getAlchemyElements();
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup worldInfoLayout = (ViewGroup)layoutInflater.inflate(R.layout.world_info, null);
        
        TextView worldNameView = (TextView)worldInfoLayout.findViewById(R.id.world_name);
        worldNameView.setText(world.getNameResourceID());
        
        TextView worldPercentageView = (TextView)worldInfoLayout.findViewById(R.id.world_percentage);
        int percentCompleted = worldRequirement.calculatePercentCompleted(world);
        worldPercentageView.setText(new StringBuilder(String.valueOf(percentCompleted)).append("%").toString());
        
        TextView worldDescriptionView = (TextView)worldInfoLayout.findViewById(R.id.world_description);
        // Only exactly 100 percent selects the complete description; any lower value shows the
        // incomplete one.
        if (percentCompleted == 100) {
        	worldDescriptionView.setText(world.getCompleteDescriptionResourceID());
        } else {
        	worldDescriptionView.setText(world.getIncompleteDescriptionResourceID());
        }
        
        AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
        
        ViewGroup createdElementsLayout = (ViewGroup)worldInfoLayout.findViewById(R.id.created_alchemy_elements);
        Resources resources = context.getResources();
        
		// Rows follow the iteration order of the requirement map's key set; a required element the
		// world has not created yet shows a created quantity of 0.
		for (Integer requiredElementIdentifier : worldElementsRequirementKeySet) {
			AlchemyElement requiredAlchemyElement = alchemyElementMapper.getAlchemyElement(requiredElementIdentifier);
			int requiredQuantity = worldElementsRequirement.get(requiredElementIdentifier);
			int createdQuantity = 0;
			
			if(worldAlchemyElements.containsKey(requiredAlchemyElement.getIdentifier())) {
				createdQuantity = worldAlchemyElements.get(requiredAlchemyElement.getIdentifier());
			}
			
			// Inflated with attachToRoot false, so the row gets the container's layout parameters
			// but the row itself is returned; it is added explicitly at the end of the loop.
			ViewGroup alchemyElementLayout = (ViewGroup)layoutInflater.inflate(R.layout.world_info_created_element, createdElementsLayout, false);
			
			ImageView alchemyElementImageView = (ImageView)alchemyElementLayout.findViewById(R.id.alchemy_element_image);
	        Drawable drawable = new CustomBitmapDrawable(AlchemyBitmaps.getInitInstance().decodeScaled(resources, requiredAlchemyElement.getLargeElementImageResourceID(), 2));
	        alchemyElementImageView.setImageDrawable(drawable);
	        
	        // We create the element listener here so we have easy access to all the existing information
	        WorldInfoShowTipListener worldInfoShowTipListener = new WorldInfoShowTipListener(context, worldID, requiredAlchemyElement);
	        alchemyElementImageView.setOnClickListener(worldInfoShowTipListener);
	        
			TextView alchemyElementNameView = (TextView)alchemyElementLayout.findViewById(R.id.alchemy_element_name);
			alchemyElementNameView.setText(requiredAlchemyElement.getNameResourceID());
			
	        TextView alchemyElementQuantityView = (TextView)alchemyElementLayout.findViewById(R.id.alchemy_element_quantity);
			String createdElementQuantityString = context.getString(R.string.created_element_quantity);
			// The string resource is a format that takes the created quantity and then the
			// required quantity, e.g. 2 and 5.
			alchemyElementQuantityView.setText(String.format(createdElementQuantityString, createdQuantity, requiredQuantity));
			
			LinearLayout alchemyElementBackgroundRequiredMinusCreated = (LinearLayout)alchemyElementLayout.findViewById(R.id.alchemy_element_background_required_minus_created);
			// The two backgrounds share the row by weight: the remaining part gets required minus
			// created, never below 0, and the created part gets created capped at required. With 5
			// required and 2 created the weights are 3 and 2, so the created part covers two
			// fifths; with 7 created they are 0 and 5, and the created part fills the row.
			int requiredMinusCreatedWeight = (requiredQuantity-createdQuantity>0 ? requiredQuantity-createdQuantity : 0);
			alchemyElementBackgroundRequiredMinusCreated.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, requiredMinusCreatedWeight));
			
			LinearLayout alchemyElementBackgroundCreated = (LinearLayout)alchemyElementLayout.findViewById(R.id.alchemy_element_background_created);
			int createdWeight = (createdQuantity<=requiredQuantity ? createdQuantity : requiredQuantity);
			alchemyElementBackgroundCreated.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, createdWeight));
			
			createdElementsLayout.addView(alchemyElementLayout);
        }
		
		return worldInfoLayout;
	}

	/**
	 * Returns the simple class name cut to its first 23 characters, the length limit for Android
	 * log tags; shorter names come back unchanged.
	 */
	protected String truncateTAG() {
		String className =  getClass().getSimpleName();
		if(className.length() > 23) {
			className = className.substring(0, 23);
		}
		return className;
	}
	
}
