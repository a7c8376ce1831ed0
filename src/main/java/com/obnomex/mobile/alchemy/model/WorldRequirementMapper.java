/*
 * Builds a table, once, that maps each stage id to the element quantities that stage requires, and
 * serves it through a lazily created singleton. The first getInstance call runs the constructor,
 * which calls load. load takes the AlchemyElementMapper singleton and passes it to thirteen
 * private builder methods, storing each returned StageRequirement under its STAGE_ key. Each
 * builder creates a fresh StageRequirement and adds elements, with counts taken from the tier
 * constants or, for the intro, from literals, so a stage's demands depend on which elements it
 * lists and which constant set it reads. After construction, lookups are plain map reads through
 * getLevelRequirementsById.
 */
package com.obnomex.mobile.alchemy.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the requirement table as instance state behind a private constructor, so getInstance is
 * the only way to reach a populated map. The count constants are protected and the stage ids are
 * public, so callers can pass STAGE_ values straight to getLevelRequirementsById.
 */
public class WorldRequirementMapper {

/**
 * Count for each base element in the stage 1 and stage 7 builders, which both read the WORLD_1
 * pair. Stage 1 uses earth, fire, water and air; stage 7 uses glass, metal, rubber and plastic.
 * Four base elements at 5 and six next-tier elements at 10 give 4*5 + 6*10 = 80 units for either
 * stage.
 */
protected static final int ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY = 5;
  
  /**
   * Count for the six next-tier elements in createStage1ElementRequirement (stone through ice) and
   * createStage7ElementRequirement (glasses through ball). Neither builder keeps its own copy, so
   * changing this value changes both stages at once.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY = 10;
  
  /**
   * The WORLD_2 constants feed createStage2ElementRequirement and createStage8ElementRequirement.
   * Base elements stay at 5 as in the WORLD_1 set, so the second stage grows only through the
   * higher secondary count and the added tertiary tier.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY = 5;
  
  /**
   * The secondary count doubles from 10 to 20 here. Across six elements that is 120 units, the
   * bulk of the 4*5 + 6*20 + 4*10 = 180 total for stages 2 and 8.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY = 20;
  
  /**
   * Tertiary count for the four elements that first appear in stages 2 and 8: brick, crystal,
   * plant and dew in the first builder, and wristwatch, mobile, dropper and drill in the second.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY = 10;
  
  /**
   * The WORLD_3 values repeat the WORLD_2 primary, secondary and tertiary numbers. Stages 3 and 9
   * therefore differ from stages 2 and 8 only by their quaternary entry, and changing one constant
   * set without the other breaks that match.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY = 5;
  
  /**
   * Holds the same value as the WORLD_2 secondary count but is a separate constant, so editing one
   * leaves the other pair of stages unchanged.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY = 20;
  
  protected static final int ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY = 10;
  
  /**
   * This quaternary count of 30 applies to a single element per stage: energy in stage 3 and
   * binoculars in stage 9. It brings the total to 180 + 30 = 210 units.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_3_QUATERNARY = 30;
  
  /**
   * The WORLD_4 constants serve stages 4 and 10, the first stages to add wood as a fifth base
   * element. The primary 15 is therefore multiplied by five, giving 5*15 = 75 units of base
   * elements.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY = 15;
  
  /**
   * For stages 4 and 10 the secondary and tertiary counts both equal 25, and each tier lists ten
   * elements. That gives 75 + 10*25 + 10*25 = 575 units in total.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY = 25;
  
  /**
   * Kept as a separate constant from the secondary count of 25, so changing it alters only the ten
   * tertiary elements of stages 4 and 10.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY = 25;
  
  /**
   * The WORLD_5 constants serve stages 5 and 11. The primary count drops to 10 from the WORLD_4
   * value of 15, so the five base elements need 50 units instead of 75.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY = 10;
  
  /**
   * A secondary count of 20 over ten elements gives 200 units in stages 5 and 11.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY = 20;
  
  /**
   * A tertiary count of 15 over ten elements gives 150 units in stages 5 and 11.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY = 15;
  
  /**
   * This quaternary count of 25 covers five elements in stages 5 and 11, or 125 units, so the
   * stage total is 50 + 200 + 150 + 125 = 525.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY = 25;
  
  /**
   * The WORLD_6 constants serve stages 6 and 12, the only builders that use five tiers. With a
   * primary count of 20 over five base elements, the base total reaches 100.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY = 20;
  
  /**
   * The secondary count stays at 20 as in the WORLD_5 set, giving 200 units over ten elements.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY = 20;
  
  /**
   * The tertiary count stays at 15 as in the WORLD_5 set, giving 150 units over ten elements.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY = 15;
  
  /**
   * This quaternary count is 15, below the WORLD_5 value of 25, so the five quaternary elements
   * drop from 125 to 75 units while the base tier rises.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY = 15;
  
  /**
   * This quinternary count of 50 goes to one element: wheel in stage 6 and car in stage 12. The
   * stage total is 100 + 200 + 150 + 75 + 50 = 575.
   */
  protected static final int ELEMENT_REQUIREMENTS_WORLD_6_QUINTERNARY = 50;
	
	/**
	 * Stage ids start at 1, so the map has no entry for 0 and getLevelRequirementsById(0) returns
	 * null.
	 */
	public static final int STAGE_INTRO = 1;
	
	/**
	 * Each numbered stage holds one more than the number in its name: STAGE_n holds n + 1, because
	 * the intro takes value 1. Callers must pass the constant's value, not the number in its name;
	 * passing 1 for the first numbered stage returns the intro requirement instead.
	 */
	public static final int STAGE_1 = 2;
	
	public static final int STAGE_2 = 3;
	
	public static final int STAGE_3 = 4;
	
	public static final int STAGE_4 = 5;
	
	public static final int STAGE_5 = 6;
	
	/**
	 * STAGE_6 (value 7) is the last key whose builder draws from getWorld1Elements. From STAGE_7
	 * on, the keys hold requirements built from getWorld2Elements.
	 */
	public static final int STAGE_6 = 7;
	
	/**
	 * STAGE_7 is stored under 8, but its builder constructs the StageRequirement with STAGE_1. The
	 * map key and the object's own id differ in the same way for every key from STAGE_7 through
	 * STAGE_12.
	 */
	public static final int STAGE_7 = 8;
	
	public static final int STAGE_8 = 9;
	
	public static final int STAGE_9 = 10;
	
	public static final int STAGE_10 = 11;
	
	public static final int STAGE_11 = 12;
	
	public static final int STAGE_12 = 13;
	
	/**
	 * Equals STAGE_12, so it is the largest id with an entry in the map; getLevelRequirementsById
	 * returns null for any id above it.
	 */
	public static final int LAST_WORLD_ID = 13;
	
	/**
	 * Created on the first getInstance call and kept for the life of the class. It stays null
	 * until a constructor call completes without throwing.
	 */
	private static WorldRequirementMapper instance;
	
	/**
	 * Keyed by the STAGE_ values 1 through 13. Only load writes to it, during construction, and
	 * getLevelRequirementsById reads it. As a HashMap it keeps no key order, so iterating its
	 * entries does not visit stages in order.
	 */
	private final Map<Integer, StageRequirement> stageRequirements = new HashMap<Integer, StageRequirement>();
	
	/**
	 * Private, so instances come only from getInstance. load runs to completion inside the
	 * constructor, so the map is full before the instance is assigned to the static field.
	 */
	private WorldRequirementMapper(){
	  load();
	}
	
	/**
	 * Lazy initialisation under the class lock: the first caller runs the constructor, and so
	 * load, while holding the lock, and a concurrent caller waits instead of building a second
	 * table. If the constructor throws, for example because an element getter fails, the field is
	 * never assigned and the next call tries again.
	 */
	public static synchronized WorldRequirementMapper getInstance() {
    if (instance == null) {
      instance = new WorldRequirementMapper();
    }
    return instance;
  }
	
	/**
	 * Fills the map with thirteen entries, one per STAGE_ constant, each produced by its own
	 * builder. A second put with the same key would replace the earlier entry, so each key is
	 * written once here.
	 */
	private void load() {
	  // Fetched once and passed to every builder, so all thirteen requirements refer to element
	  // objects from the same AlchemyElementMapper instance.
	  AlchemyElementMapper alchemyElementMapper = AlchemyElementMapper.getInstance();
	  
	  stageRequirements.put( STAGE_INTRO, createStageIntroElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_1, createStage1ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_2, createStage2ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_3, createStage3ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_4, createStage4ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_5, createStage5ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_6, createStage6ElementRequirement( alchemyElementMapper ) );
	  // From this entry on, the map key and the id passed to the StageRequirement constructor
	  // differ: key STAGE_7 (8) maps to an object constructed with STAGE_1 (2).
	  stageRequirements.put( STAGE_7, createStage7ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_8, createStage8ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_9, createStage9ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_10, createStage10ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_11, createStage11ElementRequirement( alchemyElementMapper ) );
	  stageRequirements.put( STAGE_12, createStage12ElementRequirement( alchemyElementMapper ) );
	}
	
	/**
	 * A plain HashMap lookup with no fallback: an id outside 1..13, or a null argument, yields
	 * null, so callers must check the result before using it. Keys are matched by Integer
	 * equality, so a boxed value from any source finds its entry.
	 */
	public StageRequirement getLevelRequirementsById(final Integer stageId) {
	  return this.stageRequirements.get(stageId);
  }
	
	/**
	 * Uses literal counts instead of the tier constants, so tuning the WORLD_ values leaves the
	 * intro untouched. Its eight elements add up to 1+1+1+1+1+2+2+1 = 10 units, far below the 80
	 * of the first numbered stage.
	 */
	private StageRequirement createStageIntroElementRequirement( final AlchemyElementMapper alchemyElementMapper ) {
	  StageRequirement levelRequirement = new StageRequirement( STAGE_INTRO );
    // World 1
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getEarth(), 1 );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getFire(), 1 );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWater(), 1 );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getAir(), 1 );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getStone(), 1 );
    // Dust and steam need two each, while stone and ice need one. Mud and lightning, which stage 1
    // lists, are not required here.
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDust(), 2 );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSteam(), 2 );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getIce(), 1 );
    return levelRequirement;
	}
	
	/**
	 * The first numbered stage: four base elements and six next-tier elements, all at the WORLD_1
	 * counts, for 80 units in total.
	 */
	private StageRequirement createStage1ElementRequirement( final AlchemyElementMapper alchemyElementMapper ) {
	  StageRequirement levelRequirement = new StageRequirement( STAGE_1 );
    // World 1
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getEarth(), ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getFire(), ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWater(), ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getAir(), ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY );
    // Elements from getWorld1Elements take the secondary count, while the four basic elements
    // above take the primary count.
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getStone(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMud(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDust(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSteam(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getLightning(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getIce(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY );
    return levelRequirement;
	}
	
	/**
	 * Keeps the ten elements of stage 1, now at the WORLD_2 counts, and appends four tertiary
	 * elements, for 180 units.
	 */
	private StageRequirement createStage2ElementRequirement( final AlchemyElementMapper alchemyElementMapper ) {
	  StageRequirement levelRequirement = new StageRequirement( STAGE_2 );
    // World 1
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getEarth(), ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getFire(), ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWater(), ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getAir(), ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getStone(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMud(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDust(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSteam(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getLightning(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getIce(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY );
    // The tertiary tier starts here, and these four elements reappear in every later builder that
    // draws from getWorld1Elements.
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getBrick(), ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCrystal(), ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getPlant(), ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDew(), ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY );
    return levelRequirement;
	}
	
	/**
	 * The same list as stage 2 plus one quaternary element, for 210 units.
	 */
	private StageRequirement createStage3ElementRequirement( final AlchemyElementMapper alchemyElementMapper ) {
	  StageRequirement levelRequirement = new StageRequirement( STAGE_3 );
    // World 1
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getEarth(), ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getFire(), ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWater(), ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getAir(), ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getStone(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMud(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDust(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSteam(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getLightning(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getIce(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getBrick(), ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCrystal(), ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getPlant(), ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDew(), ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY );
    // Energy is the only quaternary element in this stage. createStage4ElementRequirement does not
    // list it and createStage5ElementRequirement lists it again, because each builder spells out
    // its own list instead of extending the previous stage.
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getEnergy(), ELEMENT_REQUIREMENTS_WORLD_3_QUATERNARY );
    return levelRequirement;
	}
	
	/**
	 * Adds wood to the base tier and grows the secondary and tertiary tiers to ten elements each.
	 * All counts come from the WORLD_4 constants, for 575 units in total.
	 */
	private StageRequirement createStage4ElementRequirement( final AlchemyElementMapper alchemyElementMapper ) {
	  StageRequirement levelRequirement = new StageRequirement( STAGE_4 );
    // World 1
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getEarth(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getFire(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWater(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getAir(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY );
    // Wood comes from getBasicElements like the four elements above it, so it takes the primary
    // count of 15.
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWood(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getStone(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMud(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDust(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSteam(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getLightning(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getIce(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    // Seeds, coal, mushroom and flute join the six earlier secondary elements at the same count,
    // bringing that tier to ten.
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSeeds(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCoal(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMushroom(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFlute(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getBrick(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCrystal(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getPlant(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDew(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    // Arrow through fruit extend the tertiary tier from four elements to ten.
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getArrow(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getTree(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFlower(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getInk(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getTorch(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFruit(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY );
    return levelRequirement;
	}
	
	/**
	 * Repeats the element lists of stage 4 and adds a quaternary tier of five elements, using the
	 * WORLD_5 counts, for 525 units.
	 */
	private StageRequirement createStage5ElementRequirement( final AlchemyElementMapper alchemyElementMapper ) {
	  StageRequirement levelRequirement = new StageRequirement( STAGE_5 );
    // World 1
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getEarth(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getFire(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWater(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getAir(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWood(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getStone(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMud(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDust(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSteam(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getLightning(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getIce(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSeeds(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCoal(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMushroom(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFlute(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getBrick(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCrystal(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getPlant(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDew(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getArrow(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getTree(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFlower(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getInk(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getTorch(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFruit(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY );
    // Energy returns here together with hut, camp fire, cloth and paper, all at the quaternary
    // count of 25.
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getEnergy(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getHut(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCampFire(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCloth(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getPaper(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY );	  
    return levelRequirement;
	}
	
	/**
	 * The same lists as stage 5 plus wheel in a fifth tier, all read from the WORLD_6 constants,
	 * for 575 units.
	 */
	private StageRequirement createStage6ElementRequirement( final AlchemyElementMapper alchemyElementMapper ) {
	  StageRequirement levelRequirement = new StageRequirement( STAGE_6 );
    // World 1
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getEarth(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getFire(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWater(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getAir(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getBasicElements().getWood(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getStone(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMud(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDust(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSteam(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getLightning(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getIce(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getSeeds(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCoal(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getMushroom(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFlute(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getBrick(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCrystal(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getPlant(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getDew(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getArrow(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getTree(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFlower(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getInk(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getTorch(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getFruit(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getEnergy(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getHut(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCampFire(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getCloth(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY );
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getPaper(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY );
    // Wheel is the single quinternary element and has the largest count in this element set, 50.
    levelRequirement.addElementsRequired( alchemyElementMapper.getWorld1Elements().getWheel(), ELEMENT_REQUIREMENTS_WORLD_6_QUINTERNARY );
    return levelRequirement;
	}

	/**
	 * The returned object carries id 2, the same id the STAGE_1 entry was built with, while load
	 * stores it under 8. Its counts come from the WORLD_1 constants, and it mirrors
	 * createStage1ElementRequirement element for element.
	 */
	private StageRequirement createStage7ElementRequirement(final AlchemyElementMapper alchemyElementMapper) {
	  // World 2 stages reuse the stage numbers of world 1
	  StageRequirement levelRequirement = new StageRequirement(STAGE_1);
	  // Glass, metal, rubber and plastic come from getBasicElements and fill the base tier that
	  // earth, fire, water and air fill in the earlier builders.
	  levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getGlass(), ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getMetal(), ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getRubber(), ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getPlastic(), ELEMENT_REQUIREMENTS_WORLD_1_PRIMARY);
	  // Six getWorld2Elements entries at the secondary count of 10, matching the six secondary
	  // slots of stage 1.
	  levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getGlasses(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWineBottle(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMagnifyingGlass(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCarWheel(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getScrewdriver(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBall(), ELEMENT_REQUIREMENTS_WORLD_1_SECONDARY);
    return levelRequirement;
	}
	
	/**
	 * Built with id STAGE_2 but stored under STAGE_8. Uses the WORLD_2 counts, for 4*5 + 6*20 +
	 * 4*10 = 180 units.
	 */
	private StageRequirement createStage8ElementRequirement(final AlchemyElementMapper alchemyElementMapper) {
	  StageRequirement levelRequirement = new StageRequirement(STAGE_2);
    // World 2
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getGlass(), ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getMetal(), ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getRubber(), ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getPlastic(), ELEMENT_REQUIREMENTS_WORLD_2_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getGlasses(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWineBottle(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMagnifyingGlass(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCarWheel(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getScrewdriver(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBall(), ELEMENT_REQUIREMENTS_WORLD_2_SECONDARY);
    // Four tertiary elements, in the same slots as brick, crystal, plant and dew in
    // createStage2ElementRequirement.
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWristwatch(), ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMobile(), ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDropper(), ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDrill(), ELEMENT_REQUIREMENTS_WORLD_2_TERTIARY);
    return levelRequirement;
	}
	
	/**
	 * Built with id STAGE_3 but stored under STAGE_9. Stage 8's list plus binoculars, for 210
	 * units.
	 */
	private StageRequirement createStage9ElementRequirement(final AlchemyElementMapper alchemyElementMapper) {
    StageRequirement levelRequirement = new StageRequirement(STAGE_3);
    // World 2
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getGlass(), ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getMetal(), ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getRubber(), ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getPlastic(), ELEMENT_REQUIREMENTS_WORLD_3_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getGlasses(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWineBottle(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMagnifyingGlass(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCarWheel(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getScrewdriver(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBall(), ELEMENT_REQUIREMENTS_WORLD_3_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWristwatch(), ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMobile(), ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDropper(), ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDrill(), ELEMENT_REQUIREMENTS_WORLD_3_TERTIARY);
    // Binoculars is the only quaternary element here. Like energy in the earlier builders, it is
    // missing from the next builder and listed again in createStage11ElementRequirement.
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBinoculars(), ELEMENT_REQUIREMENTS_WORLD_3_QUATERNARY);    
    return levelRequirement;
	}
	
	/**
	 * Built with id STAGE_4 but stored under STAGE_10. Adds wood and widens two tiers to ten
	 * elements each, giving 575 units with the WORLD_4 counts.
	 */
	private StageRequirement createStage10ElementRequirement(final AlchemyElementMapper alchemyElementMapper) {
    StageRequirement levelRequirement = new StageRequirement(STAGE_4);
    // World 2
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getGlass(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getMetal(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getRubber(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getPlastic(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY);
    // Wood is the one base element shared with the earlier builders, so both element sets take it
    // from getBasicElements.
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getWood(), ELEMENT_REQUIREMENTS_WORLD_4_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getGlasses(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWineBottle(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMagnifyingGlass(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCarWheel(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getScrewdriver(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBall(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    // Window, hammer, slingshot and rowing extend the secondary tier to ten elements.
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWindow(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getHammer(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getSlingshot(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getRowing(), ELEMENT_REQUIREMENTS_WORLD_4_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWristwatch(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMobile(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDropper(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDrill(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    // Mirror through floor dryer extend the tertiary tier to ten elements.
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMirror(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getStickGlassHandle(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCompass(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getSkate(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getChair(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getFloorDryer(), ELEMENT_REQUIREMENTS_WORLD_4_TERTIARY);
    return levelRequirement;
	}
	
	/**
	 * Built with id STAGE_5 but stored under STAGE_11. Stage 10's lists plus five quaternary
	 * elements, for 525 units.
	 */
	private StageRequirement createStage11ElementRequirement(final AlchemyElementMapper alchemyElementMapper) {
    StageRequirement levelRequirement = new StageRequirement(STAGE_5);
    // World 2
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getGlass(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getMetal(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getRubber(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getPlastic(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getWood(), ELEMENT_REQUIREMENTS_WORLD_5_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getGlasses(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWineBottle(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMagnifyingGlass(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCarWheel(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getScrewdriver(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBall(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWindow(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getHammer(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getSlingshot(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getRowing(), ELEMENT_REQUIREMENTS_WORLD_5_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWristwatch(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMobile(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDropper(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDrill(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMirror(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getStickGlassHandle(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCompass(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getSkate(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getChair(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getFloorDryer(), ELEMENT_REQUIREMENTS_WORLD_5_TERTIARY);
    // A quaternary tier of five elements at 25 each, or 125 units.
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBinoculars(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWagonTrain(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBoat(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getOrgan(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getOldTelescope(), ELEMENT_REQUIREMENTS_WORLD_5_QUATERNARY);
    return levelRequirement;
  }
	
	/**
	 * Built with id STAGE_6 but stored under STAGE_12, the highest key load writes. Adds car as
	 * the fifth tier, for 575 units with the WORLD_6 counts.
	 */
	private StageRequirement createStage12ElementRequirement(final AlchemyElementMapper alchemyElementMapper) {
    StageRequirement levelRequirement = new StageRequirement(STAGE_6);
    // World 2
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getGlass(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getMetal(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getRubber(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getPlastic(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getBasicElements().getWood(), ELEMENT_REQUIREMENTS_WORLD_6_PRIMARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getGlasses(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWineBottle(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMagnifyingGlass(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCarWheel(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getScrewdriver(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBall(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWindow(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getHammer(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getSlingshot(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getRowing(), ELEMENT_REQUIREMENTS_WORLD_6_SECONDARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWristwatch(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMobile(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDropper(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getDrill(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getMirror(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getStickGlassHandle(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCompass(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getSkate(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getChair(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getFloorDryer(), ELEMENT_REQUIREMENTS_WORLD_6_TERTIARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBinoculars(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getWagonTrain(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getBoat(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getOrgan(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY);
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getOldTelescope(), ELEMENT_REQUIREMENTS_WORLD_6_QUATERNARY);
    // Car is the single quinternary element, at 50, and fills the place wheel has in
    // createStage6ElementRequirement.
    levelRequirement.addElementsRequired(alchemyElementMapper.getWorld2Elements().getCar(), ELEMENT_REQUIREMENTS_WORLD_6_QUINTERNARY);    
    return levelRequirement;
  }
}
