/*
 * Builds one fixed, ordered catalogue of AchievementRequirement objects. Each entry pairs a name
 * string resource with an achievement id string resource and carries one kind of criterion.
 * getInstance creates the single shared instance on first use, and its constructor fills the list
 * through one call to load. load reads element objects from the AlchemyElementMapper singleton, so
 * that mapper must be ready before the first getInstance call. Private factory methods each set
 * one criterion family: an element with a quantity, a tip range, a spell range, a time range, a
 * minimum survival score, or a minimum number of story boards solved.
 */
package com.obnomex.mobile.alchemy.model;

import android.content.Context;

import com.obnomex.mobile.alchemy.R;

import java.util.ArrayList;
import java.util.List;

public class AchievementRequirementMapper {

	/**
	 * Shared instance, created lazily and assigned only inside the synchronized getInstance.
	 */
	private static AchievementRequirementMapper instance;
	/**
	 * Holds the requirements in the order load appends them; getAchievementsRequirement exposes
	 * that order unchanged.
	 */
	private List<AchievementRequirement> achievementsRequirement;

	/**
	 * Private, so getInstance is the only way to obtain an instance. The list must exist before
	 * load runs, because load appends to it rather than creating it.
	 */
	private AchievementRequirementMapper(Context context) {
		this.achievementsRequirement = new ArrayList<AchievementRequirement>();
		load();
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot both see null and each
	 * build an instance. The context matters only on the first call; later calls return the
	 * existing instance whatever context they pass.
	 */
	public static synchronized AchievementRequirementMapper getInstance(
			Context context) {
		if (instance == null) {
			instance = new AchievementRequirementMapper(context);
		}
		return instance;
	}

	/**
	 * Appends 73 requirements in a fixed order: 60 single-element entries, then two tip-based, two
	 * spell-based, one time-based, four survival-score and four story-board entries. The list is
	 * never cleared, so each further call appends another full set of duplicates. The
	 * constructor's single call is what normally fills it.
	 */
	public void load() {
		// Fetched once and reused for every lookup below. Earth, fire, water, air and wood come
		// from getBasicElements; every other element comes from getWorld1Elements.
		AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
		// First tier for the four basic elements: each entry requires its element with quantity
		// 20.
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_earth_name, R.string.open_feint_achievement_master_of_earth_id, alchemyElementMapper.getBasicElements().getEarth(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_fire_name, R.string.open_feint_achievement_master_of_fire_id, alchemyElementMapper.getBasicElements().getFire(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_water_name, R.string.open_feint_achievement_master_of_water_id, alchemyElementMapper.getBasicElements().getWater(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_air_name, R.string.open_feint_achievement_master_of_air_id, alchemyElementMapper.getBasicElements().getAir(), 20));

		// World-1 entries: stone through ice use quantity 20, while brick, crystal, plant and dew
		// step up to 30.
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_stone_name, R.string.open_feint_achievement_master_of_stone_id, alchemyElementMapper.getWorld1Elements().getStone(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_mud_name, R.string.open_feint_achievement_master_of_mud_id, alchemyElementMapper.getWorld1Elements().getMud(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_dust_name, R.string.open_feint_achievement_master_of_dust_id, alchemyElementMapper.getWorld1Elements().getDust(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_steam_name, R.string.open_feint_achievement_master_of_steam_id, alchemyElementMapper.getWorld1Elements().getSteam(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_lightning_name, R.string.open_feint_achievement_master_of_lightning_id, alchemyElementMapper.getWorld1Elements().getLightning(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_ice_name, R.string.open_feint_achievement_master_of_ice_id, alchemyElementMapper.getWorld1Elements().getIce(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_brick_name, R.string.open_feint_achievement_master_of_brick_id, alchemyElementMapper.getWorld1Elements().getBrick(), 30));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_crystal_name, R.string.open_feint_achievement_master_of_crystal_id, alchemyElementMapper.getWorld1Elements().getCrystal(), 30));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_plant_name, R.string.open_feint_achievement_master_of_plant_id, alchemyElementMapper.getWorld1Elements().getPlant(), 30));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_dew_name, R.string.open_feint_achievement_master_of_dew_id, alchemyElementMapper.getWorld1Elements().getDew(), 30));

		// Second tier for the same four basic elements at quantity 50. Each basic element
		// therefore backs two separate requirements, for example earth at 20 and again at 50.
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_landlord_name, R.string.open_feint_achievement_landlord_id, alchemyElementMapper.getBasicElements().getEarth(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_pyromaniac_name, R.string.open_feint_achievement_pyromaniac_id, alchemyElementMapper.getBasicElements().getFire(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_shark_name, R.string.open_feint_achievement_shark_id, alchemyElementMapper.getBasicElements().getWater(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_hurricane_name, R.string.open_feint_achievement_hurricane_id, alchemyElementMapper.getBasicElements().getAir(), 50));

		// Quantity-50 entries for the ten world-1 elements from stone to dew, each pairing with
		// that element's earlier 20 or 30 entry.
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_miner_name, R.string.open_feint_achievement_miner_id, alchemyElementMapper.getWorld1Elements().getStone(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_mud_monster_name, R.string.open_feint_achievement_mud_monster_id, alchemyElementMapper.getWorld1Elements().getMud(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_sandstorm_name, R.string.open_feint_achievement_sandstorm_id, alchemyElementMapper.getWorld1Elements().getDust(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_locomotive_name, R.string.open_feint_achievement_locomotive_id, alchemyElementMapper.getWorld1Elements().getSteam(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_electrical_name, R.string.open_feint_achievement_electrical_id, alchemyElementMapper.getWorld1Elements().getLightning(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_yeti_name, R.string.open_feint_achievement_yeti_id, alchemyElementMapper.getWorld1Elements().getIce(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_bricklayer_name, R.string.open_feint_achievement_bricklayer_id, alchemyElementMapper.getWorld1Elements().getBrick(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_diamond_name, R.string.open_feint_achievement_diamond_id, alchemyElementMapper.getWorld1Elements().getCrystal(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_gardener_name, R.string.open_feint_achievement_gardener_id, alchemyElementMapper.getWorld1Elements().getPlant(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_daybreak_name, R.string.open_feint_achievement_daybreak_id, alchemyElementMapper.getWorld1Elements().getDew(), 50));
		// Energy has only this one entry, at quantity 30, unlike the paired elements above it.
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_explosion_name, R.string.open_feint_achievement_explosion_id, alchemyElementMapper.getWorld1Elements().getEnergy(), 30));
		
		// Wood from the basic group and ten world-1 elements need quantity 20; hut, campfire,
		// cloth and paper need 30. The block from carpenter onward repeats these elements at 50.
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_wood_name, R.string.open_feint_achievement_master_of_wood_id, alchemyElementMapper.getBasicElements().getWood(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_coal_name, R.string.open_feint_achievement_master_of_coal_id, alchemyElementMapper.getWorld1Elements().getCoal(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_seeds_name, R.string.open_feint_achievement_master_of_seeds_id, alchemyElementMapper.getWorld1Elements().getSeeds(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_mushroom_name, R.string.open_feint_achievement_master_of_mushroom_id, alchemyElementMapper.getWorld1Elements().getMushroom(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_flute_name, R.string.open_feint_achievement_master_of_flute_id, alchemyElementMapper.getWorld1Elements().getFlute(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_arrow_name, R.string.open_feint_achievement_master_of_arrow_id, alchemyElementMapper.getWorld1Elements().getArrow(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_tree_name, R.string.open_feint_achievement_master_of_tree_id, alchemyElementMapper.getWorld1Elements().getTree(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_flower_name, R.string.open_feint_achievement_master_of_flower_id, alchemyElementMapper.getWorld1Elements().getFlower(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_ink_name, R.string.open_feint_achievement_master_of_ink_id, alchemyElementMapper.getWorld1Elements().getInk(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_torch_name, R.string.open_feint_achievement_master_of_torch_id, alchemyElementMapper.getWorld1Elements().getTorch(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_fruit_name, R.string.open_feint_achievement_master_of_fruit_id, alchemyElementMapper.getWorld1Elements().getFruit(), 20));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_hut_name, R.string.open_feint_achievement_master_of_hut_id, alchemyElementMapper.getWorld1Elements().getHut(), 30));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_campfire_name, R.string.open_feint_achievement_master_of_campfire_id, alchemyElementMapper.getWorld1Elements().getCampFire(), 30));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_cloth_name, R.string.open_feint_achievement_master_of_cloth_id, alchemyElementMapper.getWorld1Elements().getCloth(), 30));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_master_of_paper_name, R.string.open_feint_achievement_master_of_paper_id, alchemyElementMapper.getWorld1Elements().getPaper(), 30));
		// Quantity-50 counterparts of the block above, in a slightly different order: carpenter
		// for wood, garden for seeds, then coal, mushroom and flute.
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_carpenter_name, R.string.open_feint_achievement_carpenter_id, alchemyElementMapper.getBasicElements().getWood(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_garden_name, R.string.open_feint_achievement_garden_id, alchemyElementMapper.getWorld1Elements().getSeeds(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_barbecue_name, R.string.open_feint_achievement_barbecue_id, alchemyElementMapper.getWorld1Elements().getCoal(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_psychedelia_name, R.string.open_feint_achievement_psychedelia_id, alchemyElementMapper.getWorld1Elements().getMushroom(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_pan_flute_name, R.string.open_feint_achievement_pan_flute_id, alchemyElementMapper.getWorld1Elements().getFlute(), 50));
		// Wheel appears only here, at 30 rather than 50, placed among the quantity-50 entries.
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_wagon_name, R.string.open_feint_achievement_wagon_id, alchemyElementMapper.getWorld1Elements().getWheel(), 30));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_cupid_name, R.string.open_feint_achievement_cupid_id, alchemyElementMapper.getWorld1Elements().getArrow(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_forest_name, R.string.open_feint_achievement_forest_id, alchemyElementMapper.getWorld1Elements().getTree(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_bouquet_name, R.string.open_feint_achievement_bouquet_id, alchemyElementMapper.getWorld1Elements().getFlower(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_tattoo_name, R.string.open_feint_achievement_tattoo_id, alchemyElementMapper.getWorld1Elements().getInk(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_luau_name, R.string.open_feint_achievement_luau_id, alchemyElementMapper.getWorld1Elements().getTorch(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_orchard_name, R.string.open_feint_achievement_orchard_id, alchemyElementMapper.getWorld1Elements().getFruit(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_village_name, R.string.open_feint_achievement_village_id, alchemyElementMapper.getWorld1Elements().getHut(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_conflagration_name, R.string.open_feint_achievement_conflagration_id, alchemyElementMapper.getWorld1Elements().getCampFire(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_wardrobe_name, R.string.open_feint_achievement_wardrobe_id, alchemyElementMapper.getWorld1Elements().getCloth(), 50));
		this.achievementsRequirement.add(createSingleElementAchievement(R.string.open_feint_achievement_book_name, R.string.open_feint_achievement_book_id, alchemyElementMapper.getWorld1Elements().getPaper(), 50));


		// Tip range with minimum and maximum both 0, so the range holds only the value 0.
		this.achievementsRequirement.add(createTipBasedAchievement(R.string.open_feint_achievement_expert_name, R.string.open_feint_achievement_expert_id, 0, 0));
		// Tip range from 5 up to Integer.MAX_VALUE, which puts the upper bound at the largest int.
		this.achievementsRequirement.add(createTipBasedAchievement(R.string.open_feint_achievement_apprentice_name, R.string.open_feint_achievement_apprentice_id, 5, Integer.MAX_VALUE));

		// Spell ranges mirror the tip pair above: 0 to 0 first, then 5 up to Integer.MAX_VALUE.
		this.achievementsRequirement.add(createSpellBasedAchievement(R.string.open_feint_achievement_smart_name, R.string.open_feint_achievement_smart_id, 0, 0));
		this.achievementsRequirement.add(createSpellBasedAchievement(R.string.open_feint_achievement_magician_name, R.string.open_feint_achievement_magician_id, 5, Integer.MAX_VALUE));

		// The only time-based entry: at least 300 seconds, with the maximum at Integer.MAX_VALUE.
		this.achievementsRequirement.add(createTimeBasedAchievement(R.string.open_feint_achievement_persistent_name, R.string.open_feint_achievement_persistent_id, 300, Integer.MAX_VALUE));

		// Survival-score thresholds rise 5, 10, 20, 30, and only a minimum is given for each.
		this.achievementsRequirement.add(createSurvivalScoreBasedAchievement(R.string.open_feint_achievement_flash_speed_name, R.string.open_feint_achievement_flash_speed_id, 5));
		this.achievementsRequirement.add(createSurvivalScoreBasedAchievement(R.string.open_feint_achievement_bullet_speed_name, R.string.open_feint_achievement_bullet_speed_id, 10));
		this.achievementsRequirement.add(createSurvivalScoreBasedAchievement(R.string.open_feint_achievement_supersonic_speed_name, R.string.open_feint_achievement_supersonic_speed_id, 20));
		this.achievementsRequirement.add(createSurvivalScoreBasedAchievement(R.string.open_feint_achievement_light_speed_name, R.string.open_feint_achievement_light_speed_id, 30));

		// Story-board thresholds rise 50, 100, 200, 300, again minimum only.
		this.achievementsRequirement.add(createStoryBoardsCompletedAchievement(R.string.open_feint_achievement_curious_name, R.string.open_feint_achievement_curious_id, 50));
		this.achievementsRequirement.add(createStoryBoardsCompletedAchievement(R.string.open_feint_achievement_explorer_gamer_name, R.string.open_feint_achievement_explorer_gamer_id, 100));
		this.achievementsRequirement.add(createStoryBoardsCompletedAchievement(R.string.open_feint_achievement_addicted_gamer_name, R.string.open_feint_achievement_addicted_gamer_id, 200));
		this.achievementsRequirement.add(createStoryBoardsCompletedAchievement(R.string.open_feint_achievement_psycho_gamer_name, R.string.open_feint_achievement_psycho_gamer_id, 300));
	}

	/**
	 * Returns the field itself, not a copy. A caller that adds or removes entries changes the list
	 * that every other user of the singleton sees.
	 */
	public List<AchievementRequirement> getAchievementsRequirement() {
		return this.achievementsRequirement;
	}

	/**
	 * Each factory below builds a requirement from the name and id resources and sets one
	 * criterion family. Setters it does not call leave the requirement as its constructor made it.
	 * This one records one element and its quantity through addElementsRequired, for example earth
	 * with 20.
	 */
	private AchievementRequirement createSingleElementAchievement(
			int achievementNameResourceId, int achievementResourceId,
			AlchemyElement alchemyElement, int quantity) {
		AchievementRequirement achievementRequirement = new AchievementRequirement(
				achievementNameResourceId, achievementResourceId);
		achievementRequirement.addElementsRequired(alchemyElement, quantity);
		return achievementRequirement;
	}

	/**
	 * Passes both tip bounds to the requirement unchanged. The caller must supply a minimum no
	 * larger than the maximum, as both calls in load do (0 and 0, 5 and Integer.MAX_VALUE).
	 */
	private AchievementRequirement createTipBasedAchievement(
			int achievementNameResourceId, int achievementResourceId, int minNumberOfTips, int maxNumberOfTips) {
		AchievementRequirement achievementRequirement = new AchievementRequirement(
				achievementNameResourceId, achievementResourceId);
		achievementRequirement.setMinNumberOfTips(minNumberOfTips);
		achievementRequirement.setMaxNumberOfTips(maxNumberOfTips);
		return achievementRequirement;
	}

	/**
	 * Same shape as the tip factory, applied to spell bounds; load calls it with 0 and 0, then 5
	 * and Integer.MAX_VALUE.
	 */
	private AchievementRequirement createSpellBasedAchievement(
			int achievementNameResourceId, int achievementResourceId, int minNumberOfSpells, int maxNumberOfSpells) {
		AchievementRequirement achievementRequirement = new AchievementRequirement(
				achievementNameResourceId, achievementResourceId);
		achievementRequirement.setMinNumberOfSpells(minNumberOfSpells);
		achievementRequirement.setMaxNumberOfSpells(maxNumberOfSpells);
		return achievementRequirement;
	}

	/**
	 * Stores both bounds in seconds unchanged; load's only call passes 300 and Integer.MAX_VALUE.
	 */
	private AchievementRequirement createTimeBasedAchievement(
			int achievementNameResourceId, int achievementResourceId, int minSeconds, int maxSeconds) {
		AchievementRequirement achievementRequirement = new AchievementRequirement(
				achievementNameResourceId, achievementResourceId);
		achievementRequirement.setMinSeconds(minSeconds);
		achievementRequirement.setMaxSeconds(maxSeconds);
		return achievementRequirement;
	}

	/**
	 * Sets only a lower survival-score bound; no maximum setter is called for this family.
	 */
	private AchievementRequirement createSurvivalScoreBasedAchievement(
			int achievementNameResourceId, int achievementResourceId, int minSurvivalScore) {
		AchievementRequirement achievementRequirement = new AchievementRequirement(
				achievementNameResourceId, achievementResourceId);
		achievementRequirement.setMinSurvivalScore(minSurvivalScore);
		return achievementRequirement;
	}

	/**
	 * Sets only a lower bound on story boards solved, so the 300 threshold in load is a minimum
	 * with no upper limit applied here.
	 */
	private AchievementRequirement createStoryBoardsCompletedAchievement(
			int achievementNameResourceId, int achievementResourceId, int minBoardsSolved) {
		AchievementRequirement achievementRequirement = new AchievementRequirement(
				achievementNameResourceId, achievementResourceId);
		achievementRequirement.setMinStoryBoardsSolved(minBoardsSolved);
		return achievementRequirement;
	}
}
