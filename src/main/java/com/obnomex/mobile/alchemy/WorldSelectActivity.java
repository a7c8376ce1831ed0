/*
 * Builds a scrolling gallery of world cards each time the screen resumes and tears it down each
 * time it pauses. onResume inflates one card per stored world. It then walks the cards in order,
 * locking or unlocking each from its own best score and the previous world's requirements, and
 * scrolls to the last unlocked card. Board drawables are shared through a weak cache that exists
 * only from onResume until the first card is freed in onPause. A banner ad follows the same
 * lifecycle.
 */
package com.obnomex.mobile.alchemy;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.mobile.alchemy.ads.BannerLoader;
import com.obnomex.mobile.alchemy.listeners.WorldSelectListener;
import com.obnomex.mobile.alchemy.model.StageRequirement;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.model.WorldRequirementMapper;
import com.obnomex.mobile.alchemy.persistence.WorldStorer;
import com.obnomex.mobile.alchemy.view.Gallery;
import com.obnomex.mobile.alchemy.view.ViewAdapter;
import com.obnomex.mobile.commons.graphics.CustomBitmapDrawable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class WorldSelectActivity extends NonAnimatedActivity  {
    private final String TAG = getClass().getSimpleName();
    
    /**
     * Set to true on every resume before the card pass, so the selection jump below can run once
     * per resume.
     */
    protected boolean setSelection;
    /**
     * Maps drawable resource ids to decoded drawables with weak keys, so the garbage collector may
     * drop entries. The field is created in onResume and set to null in free, so getCachedDrawable
     * works only between the two.
     */
    private Map<Integer, Drawable> drawableCache;    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.world_select);
        
        BannerLoader.loadAdMob(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // A fresh cache is needed on each resume because free, during the previous onPause, set
        // the field to null.
        drawableCache = new WeakHashMap<Integer, Drawable>();
        
        Gallery worldsViewGroup = (Gallery) findViewById(R.id.worlds);
        worldsViewGroup.setDrawingCacheEnabled(false);
        
        List<ViewGroup> worldsLayouts = new ArrayList<ViewGroup>();

        WorldStorer worldStorer = new WorldStorer(this);
        // Keyed by world id. Ids 1 through 13 must all be present, because addWorldLayout reads
        // each world's fields directly.
        Map<Integer, World> allWorldsWithRequirement  = worldStorer.getAllRequiredWorld();
        
        // Cards are added in fixed id order, so world n sits at gallery position n minus one.
        World intro = allWorldsWithRequirement.get(1);
        addWorldLayout(worldsViewGroup, worldsLayouts, intro);
        
        World elements = allWorldsWithRequirement.get(2);
        addWorldLayout(worldsViewGroup, worldsLayouts, elements);
        
        World valley = allWorldsWithRequirement.get(3);
        addWorldLayout(worldsViewGroup, worldsLayouts, valley);
        
        World mountains = allWorldsWithRequirement.get(4);
        addWorldLayout(worldsViewGroup, worldsLayouts, mountains);
        
        World sea = allWorldsWithRequirement.get(5);
        addWorldLayout(worldsViewGroup, worldsLayouts, sea);
        
        World jungle = allWorldsWithRequirement.get(6);
        addWorldLayout(worldsViewGroup, worldsLayouts, jungle);
        
        World abyss = allWorldsWithRequirement.get(7);
        addWorldLayout(worldsViewGroup, worldsLayouts, abyss);

        World destroyedTown = allWorldsWithRequirement.get(8);
        addWorldLayout(worldsViewGroup, worldsLayouts, destroyedTown);
        
        World steamDimension = allWorldsWithRequirement.get(9);
        addWorldLayout(worldsViewGroup, worldsLayouts, steamDimension);
        
        World iceDimension = allWorldsWithRequirement.get(10);
        addWorldLayout(worldsViewGroup, worldsLayouts, iceDimension);
        
        World greatForest = allWorldsWithRequirement.get(11);
        addWorldLayout(worldsViewGroup, worldsLayouts, greatForest);
        
        World temple = allWorldsWithRequirement.get(12);
        addWorldLayout(worldsViewGroup, worldsLayouts, temple);
        
        World metalDimension = allWorldsWithRequirement.get(13);
        addWorldLayout(worldsViewGroup, worldsLayouts, metalDimension);
        
        ViewAdapter worldsLayoutsAdapter = new ViewAdapter(worldsLayouts);
        worldsViewGroup.setAdapter(worldsLayoutsAdapter);

        // Holds a gallery position, not an id; a value of 0 skips the jump below.
        int lastAchievedWorld = 0;
        World previousWorld = null;
        setSelection = true;
        for (int i = 0; i < worldsLayoutsAdapter.getCount(); ++i) {
            ViewGroup worldViewGroup = (ViewGroup) worldsLayoutsAdapter.getView(i);
            TextView textView = (TextView) worldViewGroup.findViewById(R.id.world_id);
            // The id is parsed back from the text that addWorldLayout gave the card. Cards with id
            // 0 are skipped and never become the previous world.
            int worldID = Integer.parseInt(textView.getText().toString());
            if (worldID > 0) {
                World world = allWorldsWithRequirement.get(worldID);
                // Each card is judged against the world before it, so loop order matters. For
                // example, with worlds 1 to 3 scoring 500, 0 and 0, card 2 unlocks only if world 1
                // meets its requirements, and card 3 depends on world 2.
                if (updateWorldLayout(worldViewGroup, world, previousWorld)) {
                    lastAchievedWorld = i;
                }
                
                previousWorld = world;
            }
        }
        
        // Set the view to the last achieved world.
        if (setSelection && lastAchievedWorld > 0) {
            setSelection = false;
            // If worlds 1 to 4 are unlocked, lastAchievedWorld is 3, which selects the world 4
            // card.
            worldsViewGroup.setSelectedPositionInt(lastAchievedWorld);
        }
        
        BannerLoader.resumeAdMob(this);
    }
    
    /**
     * Inflates one world card without attaching it to the gallery and fills in its id, name and
     * board image. The play and info buttons share one listener bound to this world's id.
     */
    protected void addWorldLayout(ViewGroup worldsViewGroup,
            List<ViewGroup> worldsLayouts, World world) {

        ViewGroup worldViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.world_select_world, worldsViewGroup, false);

        TextView worldIDView = (TextView) worldViewGroup.findViewById(R.id.world_id);
        // This text is what onResume later parses to find the world again.
        worldIDView.setText(Integer.toString(world.getID()));
        
        TextView worldNameView = (TextView) worldViewGroup.findViewById(R.id.world_name);
        worldNameView.setText(getString(world.getNameResourceID()));
        
        View worldBoardView = worldViewGroup.findViewById(R.id.world_board);
        // Goes through the shared cache, so drawableCache must already exist.
        worldBoardView.setBackgroundDrawable(getCachedDrawable(world.getBoardResourceID()));
        
        WorldSelectListener worldLevelSelectListener = new WorldSelectListener(this, world.getID());
        
        View worldPlayView = worldViewGroup.findViewById(R.id.world_play);
        worldPlayView.setOnClickListener(worldLevelSelectListener);

        View worldInfoView = worldViewGroup.findViewById(R.id.world_info);
        worldInfoView.setOnClickListener(worldLevelSelectListener);
        
        worldsLayouts.add(worldViewGroup);
    }

    /**
     * Sets the stars images that correspond to the given score
     *
     * @param worldViewGroup Layout for the world
     * @param bestScore Best score achieved on world, used for calculating star image
     * @param worldID World id
     */
    private void setRatingStars(ViewGroup worldViewGroup, long bestScore, int worldID) {
        // Both thresholds are string resources parsed as longs; a non-numeric value would throw
        // NumberFormatException.
        long twoStarsScore = Long
                .valueOf(getString(World.getTwoRatingStarsValue(worldID)));
        long threeStarsScore = Long
                .valueOf(getString(World.getThreeRatingStarsValue(worldID)));
        boolean firstStar = false;
        boolean secondStar = false;
        boolean thirdStar = false;

        // A score of 0 or 1 lights no star; higher scores light stars from the first upward. With
        // thresholds 1000 and 2000, a score of 1500 gives two stars and 2000 gives three, because
        // each comparison is strictly less-than.
        if (bestScore > 1) {
            if (bestScore < twoStarsScore) {
                firstStar = true;
            } else if (bestScore < threeStarsScore) {
                firstStar = true;
                secondStar = true;
            } else {
                firstStar = true;
                secondStar = true;
                thirdStar = true;
            }
        }
        int star1Img = firstStar ? R.drawable.rating : R.drawable.rating_off;
        int star2Img = secondStar ? R.drawable.rating : R.drawable.rating_off;
        int star3Img = thirdStar ? R.drawable.rating : R.drawable.rating_off;

        ImageView star1 = (ImageView) worldViewGroup.findViewById(R.id.star1);
        star1.setImageResource(star1Img);
        ImageView star2 = (ImageView) worldViewGroup.findViewById(R.id.star2);
        star2.setImageResource(star2Img);
        ImageView star3 = (ImageView) worldViewGroup.findViewById(R.id.star3);
        star3.setImageResource(star3Img);
    }

    /**
     * Builds a placeholder card for a world that cannot be played yet. Its id text is 0, so
     * onResume's pass skips it, and its lock, play button, statistics and stars are hidden. Unlike
     * addWorldLayout, it sets the board directly by resource and attaches no listeners.
     */
    protected void addComingSoonWorldLayout(ViewGroup worldsViewGroup, List<ViewGroup> worldsLayouts, World comingSoonWorld) {
        ViewGroup worldViewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.world_select_world_coming_soon, worldsViewGroup, false);

        ViewGroup worldLayoutView = (ViewGroup) worldViewGroup.findViewById(R.id.world_layout);
        TextView worldIDView = (TextView) worldLayoutView.findViewById(R.id.world_id);
        worldIDView.setText("0");
        
        View worldBoardView = worldLayoutView.findViewById(R.id.world_board);
        worldBoardView.setBackgroundResource(comingSoonWorld.getBoardResourceID());
        
        TextView worldNameView = (TextView) worldLayoutView.findViewById(R.id.world_name);
        worldNameView.setText(getString(comingSoonWorld.getNameResourceID()));
        
        worldViewGroup.findViewById(R.id.world_lockpad).setVisibility(View.GONE);
        worldViewGroup.findViewById(R.id.world_play).setVisibility(View.GONE);
        
        worldViewGroup.findViewById(R.id.world_statistics_records).setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the percentage area's space in the layout.
        worldViewGroup.findViewById(R.id.world_statistics_percentage).setVisibility(View.INVISIBLE);

        LinearLayout starsLayout = (LinearLayout) worldViewGroup.findViewById(R.id.stars_layout);
        starsLayout.setVisibility(View.INVISIBLE);

        worldsLayouts.add(worldViewGroup);
    }
    
    /**
     * Puts one card into the unlocked or locked state and returns true when unlocked; onResume
     * uses that to track the last unlocked position. Pass null as previousWorld for the first
     * world.
     */
    protected boolean updateWorldLayout(ViewGroup worldViewGroup, World world, World previousWorld) {
        WorldRequirementMapper worldRequirementMapper = WorldRequirementMapper.getInstance();
        int worldID = world.getID();
        StageRequirement worldRequirements = worldRequirementMapper.getLevelRequirementsById(worldID);

        long bestScore = world.getBestScore();
        
        // If there is no previous world then it is already achieved.
        // If the score is 0, check the previous world
        // Then unlock this world if the previous was achieved, lock otherwise.
        boolean achieved = true;
        // A world with a positive best score stays unlocked whatever the previous world did; only
        // unplayed worlds after the first look back.
        if (previousWorld != null && bestScore <= 0) {
            StageRequirement previousWorldRequirements = worldRequirementMapper.getLevelRequirementsById(previousWorld.getID());
            achieved = previousWorldRequirements.hasAchieved(previousWorld);
        }
        
        View worldLockpadView = worldViewGroup.findViewById(R.id.world_lockpad);
        View worldPlayView = worldViewGroup.findViewById(R.id.world_play);
        
        View worldStatisticsRecordsView = worldViewGroup.findViewById(R.id.world_statistics_records);        
        View worldStatisticsPercentageView = worldViewGroup.findViewById(R.id.world_statistics_percentage);
        
        // if achieved unlock and show statistics
        boolean lastAchieved = false;
        if (achieved) {
            lastAchieved = true;
            
            // Show
            worldLockpadView.setVisibility(View.GONE);

            worldPlayView.setVisibility(View.VISIBLE);
            
            worldStatisticsRecordsView.setVisibility(View.VISIBLE);
            worldStatisticsPercentageView.setVisibility(View.VISIBLE);

            TextView worldBestTimeView = (TextView) worldViewGroup.findViewById(R.id.world_best_time);
            // Seconds become milliseconds, then minutes and seconds, each wrapped at 60. For
            // example, 125.4 s gives 125400 ms and shows 02:05, and 3725 s also shows 02:05
            // because whole hours are dropped.
            long bestTimeInMillis = (long) (world.getBestTimeInSeconds() * 1000);
            worldBestTimeView.setText(String.format("%02d:%02d", (bestTimeInMillis / 60000) % 60, (bestTimeInMillis / 1000) % 60));
        
            TextView worldBestScoreView = (TextView) worldViewGroup.findViewById(R.id.world_best_score);
            worldBestScoreView.setText(Long.toString(bestScore));


            // World 1 shows no stars; every other unlocked world gets stars from its best score.
            if (worldID != 1){
                setRatingStars(worldViewGroup, bestScore, worldID);
            }else{
                worldViewGroup.findViewById(R.id.stars_layout).setVisibility(View.INVISIBLE);
            }
            
            TextView worldPercentageView = (TextView) worldViewGroup.findViewById(R.id.world_percentage);
            int percentCompleted = worldRequirements.calculatePercentCompleted(world);
            worldPercentageView.setText(percentCompleted + "%");
            
            View worldPercentageBarCompletedView = worldViewGroup.findViewById(R.id.world_percentage_bar_completed);
            // Zero width with a weight of percent/100 (0.4 for 40 percent) sizes the completed bar
            // by layout weight relative to its siblings.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, (float) percentCompleted / (float) 100);
            worldPercentageBarCompletedView.setLayoutParams(params);
        } else {
            // Show
            worldLockpadView.setVisibility(View.VISIBLE);

            worldPlayView.setVisibility(View.GONE);
            
            worldStatisticsRecordsView.setVisibility(View.GONE);
            worldStatisticsPercentageView.setVisibility(View.INVISIBLE);
            
            // Still not completed, so remove stars
            LinearLayout starsLayout = (LinearLayout) worldViewGroup.findViewById(R.id.stars_layout);
            starsLayout.setVisibility(View.INVISIBLE);
        }
        
        return lastAchieved;
    }
    
    /**
     * Decodes a resource once through the shared bitmap helper and reuses the drawable while the
     * weak cache still holds it. The cache must not be null here, so this cannot run after free.
     */
    private Drawable getCachedDrawable(int drawableResourceId) {
        Drawable cachedDrawable = drawableCache.get(drawableResourceId);
        // If not found in the drawable cache, decode it through the alchemy bitmaps
        if (cachedDrawable == null) {
            Resources resources = this.getResources();
            Bitmap bitmap = AlchemyBitmaps.getInstance(this).decodeWithPerf(resources, drawableResourceId);
            cachedDrawable = new CustomBitmapDrawable(bitmap);
            drawableCache.put(drawableResourceId, cachedDrawable);
        }
        
        return cachedDrawable;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Every card is freed and the adapter detached, so the gallery holds no cards until
        // onResume builds them again.
        Gallery gallery = (Gallery) findViewById(R.id.worlds);
        
        ViewAdapter adapter = (ViewAdapter) gallery.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup layout = (ViewGroup) adapter.getItem(i);
            free(layout);
        }
        
        gallery.setAdapter(null);
        
        BannerLoader.pauseAdMob(this);
        
        // Requests a collection right after the bitmaps and views are released.
        System.gc();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        BannerLoader.destroyAdMob(this);
    }
    
    /**
     * Releases the backgrounds of one card's id, name and board views through the bitmap helper
     * and clears both listeners. The shared cache is also cleared and nulled on the first card;
     * the null check leaves later calls alone, and onResume must recreate the cache before any
     * card is built again.
     */
    private void free(ViewGroup worldViewGroup) {
        TextView worldIDView = (TextView) worldViewGroup.findViewById(R.id.world_id);
        AlchemyBitmaps.free(worldIDView.getBackground());

        TextView worldNameView = (TextView) worldViewGroup.findViewById(R.id.world_name);
        AlchemyBitmaps.free(worldNameView.getBackground());

        View worldBoardView = worldViewGroup.findViewById(R.id.world_board);
        AlchemyBitmaps.free(worldBoardView.getBackground());

        View worldPlayView = worldViewGroup.findViewById(R.id.world_play);
        worldPlayView.setOnClickListener(null);        
        View worldInfoView = worldViewGroup.findViewById(R.id.world_info);
        worldInfoView.setOnClickListener(null);
        
        if (drawableCache != null) {
            drawableCache.clear();
            drawableCache = null;
        } 
    }
}
