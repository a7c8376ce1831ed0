/*
 * Builds, once per process, a catalog of game elements: nine basic elements, each given an
 * identifier from PrimeNumbers.VALUES and a full set of image resources, and two sets of composed
 * elements, each made from a list of basic ones. Each element built here goes into one
 * identifier-keyed map and is also handed to the setter of its group holder, so callers reach it
 * by identifier through getAlchemyElement or by name through the holders. The constructor runs the
 * loaders in a fixed order, basic first, because both composed loaders read the basic elements
 * back through the holder getters. Only the second composed set checks its identifiers for
 * repeats, and a repeat there aborts construction.
 */
package com.obnomex.mobile.alchemy.model;

import com.obnomex.mobile.alchemy.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Singleton: the only instance comes from getInstance, and all element building happens once,
 * inside the private constructor.
 */
public class AlchemyElementMapper {

    /**
     * Lookup table for every element built here, keyed by the identifier each AlchemyElement
     * reports; as a TreeMap it keeps keys in ascending order. With no repeated identifiers it ends
     * up with 61 entries: 9 basic plus 26 from each composed set.
     */
    private final Map<Integer, AlchemyElement> alchemyElementsMap;
    /**
     * Holder for the nine basic elements, filled by loadBasicElements and read by both composed
     * loaders to form their composition lists.
     */
    private final BasicElements basicElements;
    /**
     * Holder for the 26 elements composed from air, earth, fire, water and wood; filled only by
     * loadElementsWorld1.
     */
    private final World1Elements world1Elements;
    /**
     * Holder for the 26 elements composed from glass, metal, rubber, plastic and wood; filled only
     * by loadElementsWorld2.
     */
    private final World2Elements world2Elements;

    /**
     * Assigned only by getInstance after the constructor returns, so a constructor that throws
     * leaves it null and the next getInstance call tries the whole build again.
     */
    private static AlchemyElementMapper instance;

    private AlchemyElementMapper() {
        super();
        // The map and the three holders must exist before load runs, since every build and set
        // call made during load writes into them.
        this.alchemyElementsMap = new TreeMap<Integer, AlchemyElement>();
        this.basicElements = new BasicElements();
        this.world1Elements = new World1Elements();
        this.world2Elements = new World2Elements();
        // Runs last, after all four fields are set, so every element created during loading has a
        // map and a holder to land in.
        load();
    }

    /**
     * Returns the shared holder itself, so every caller sees the same element instances that are
     * stored in the map.
     */
    public BasicElements getBasicElements() {
        return this.basicElements;
    }

    public World1Elements getWorld1Elements() {
        return this.world1Elements;
    }

    public World2Elements getWorld2Elements() {
        return this.world2Elements;
    }

    /**
     * Synchronized so that two threads making the first call cannot both build a catalog; the
     * whole load runs under the class lock, and every later call just returns the stored instance.
     */
    public static synchronized AlchemyElementMapper getInstance() {
        if (instance == null) {
            instance = new AlchemyElementMapper();
        }
        return instance;
    }

    /**
     * Looks up by absolute value, so a negative identifier finds the same element as its positive
     * counterpart, for example -7 and 7 reach one entry. Returns null when no element has that
     * identifier, as TreeMap.get does for a missing key.
     */
    public AlchemyElement getAlchemyElement(int identifier) {
        return this.alchemyElementsMap.get(Math.abs(identifier));
    }

    /**
     * Order matters: loadBasicElements must come first because both composed loaders build their
     * lists from the basic holder's getters, which would not yet hold the basic elements
     * otherwise.
     */
    private void load() {

        loadBasicElements();
        loadElementsWorld1();
        loadElementsWorld2();
    }

    /**
     * Creates one basic element from a caller-supplied identifier and its resource ids, stores it
     * in the map under the identifier the element reports, and returns it so the caller can pass
     * it to a holder setter. Map.put replaces any element already stored under the same
     * identifier.
     */
    private AlchemyElement buildBasicElement(int primeIdentifier, int nameResourceID, int englishNameResourceID,
            int descriptionResourceID, int boardImageResourceID,
            int pieceBoxElementImageResourceID, int pieceElementImageResourceID,
            int pieceElementErrorImageResourceID, int pieceElementTrailImageResourceID,
            int largeElementImageResourceID) {
        AlchemyElement element = new AlchemyElement(primeIdentifier, nameResourceID, englishNameResourceID,
                descriptionResourceID, boardImageResourceID, pieceBoxElementImageResourceID,
                pieceElementImageResourceID, pieceElementErrorImageResourceID,
                pieceElementTrailImageResourceID, largeElementImageResourceID);
        this.alchemyElementsMap.put(element.getIdentifier(), element);
        return element;
    }

    /**
     * Composed elements get no identifier from the caller; the map key is whatever getIdentifier
     * returns for the element built from this composition. The element is already in the map
     * before any duplicate check in loadElementsWorld2 runs.
     */
    private AlchemyElement buildComposedElement(int nameResourceID, int englishNameResourceID,
            int descriptionResourceID, int boardImageResourceID, int largeElementImageResourceID,
            List<AlchemyElement> composition) {

        AlchemyElement element = new AlchemyElement(nameResourceID, englishNameResourceID, descriptionResourceID,
                boardImageResourceID, largeElementImageResourceID, composition);
        this.alchemyElementsMap.put(element.getIdentifier(), element);
        return element;
    }

    /**
     * Builds the 26 composed elements of the second set from glass, metal, rubber, plastic and
     * wood. The lists cover each choice of two or more of those five exactly once: 10 pairs, 10
     * triples, 5 groups of four and the single group of all five, so 10 + 10 + 5 + 1 = 26.
     */
    private void loadElementsWorld2() {

        // Fails as soon as two elements end up with the same identifier.
        Set<Integer> identifiers = new HashSet<Integer>();
        // Number of elements built so far in this method; after each add it must equal the set
        // size, otherwise that add found an identifier already present and left the set unchanged.
        int count = 0;
        // Reused for each of the 26 elements in turn; only the latest one is held here, the rest
        // live in the map and the holder.
        AlchemyElement element;

        element = buildComposedElement(R.string.glasses_name, R.string.glasses_english_name,
                R.string.glasses_description, R.drawable.el_board_glasses, R.drawable.el_large_glasses, Arrays.asList(
                        this.basicElements.getGlass(), this.basicElements.getMetal()));
        // Worked case: after glasses, count is 1 and the set holds one identifier; if the wine
        // bottle's identifier matched, this add leaves the size at 1 while the check below raises
        // count to 2, so it throws with "item" followed by that identifier.
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        // The setter runs only after the check passes, so a repeated element never reaches the
        // holder, although buildComposedElement has already replaced the earlier entry in the map.
        this.world2Elements.setGlasses(element);

        // Remaining glass pairs: with rubber here, then wood and plastic.
        element = buildComposedElement(R.string.wine_bottle_name, R.string.wine_bottle_english_name,
                R.string.wine_bottle_description, R.drawable.el_board_winebottle,
                R.drawable.el_large_winebottle, Arrays.asList(this.basicElements.getGlass(),
                        this.basicElements.getRubber()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setWineBottle(element);

        element = buildComposedElement(R.string.window_name, R.string.window_english_name,
                R.string.window_description, R.drawable.el_board_window, R.drawable.el_large_window, Arrays.asList(
                        this.basicElements.getGlass(), this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setWindow(element);

        element = buildComposedElement(R.string.magnifying_glass_name, R.string.magnifying_glass_english_name,
                R.string.magnifying_glass_description, R.drawable.el_board_magnifyingglass,
                R.drawable.el_large_magnifyingglass, Arrays.asList(this.basicElements.getGlass(),
                        this.basicElements.getPlastic()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setMagnifyingGlass(element);

        // Pairs without glass start here: metal with rubber, plastic and wood, then rubber with
        // plastic and wood, and finally plastic with wood.
        element = buildComposedElement(R.string.car_wheel_name, R.string.car_wheel_english_name,
                R.string.car_wheel_description, R.drawable.el_board_carwhell, R.drawable.el_large_carwheel,
                Arrays.asList(this.basicElements.getMetal(), this.basicElements.getRubber()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setCarWheel(element);

        element = buildComposedElement(R.string.screwdriver_name, R.string.screwdriver_english_name,
                R.string.screwdriver_description, R.drawable.el_board_screwdriver,
                R.drawable.el_large_screwdriver, Arrays.asList(this.basicElements.getMetal(),
                        this.basicElements.getPlastic()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setScrewdriver(element);

        element = buildComposedElement(R.string.hammer_name, R.string.hammer_english_name,
                R.string.hammer_description, R.drawable.el_board_hammer, R.drawable.el_large_hammer, Arrays.asList(
                        this.basicElements.getMetal(), this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setHammer(element);

        element = buildComposedElement(R.string.ball_name, R.string.ball_english_name, R.string.ball_description,
                R.drawable.el_board_ball, R.drawable.el_large_ball, Arrays.asList(this.basicElements.getRubber(),
                        this.basicElements.getPlastic()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setBall(element);

        element = buildComposedElement(R.string.slingshot_name, R.string.slingshot_english_name,
                R.string.slingshot_description, R.drawable.el_board_slingshot, R.drawable.el_large_slingshot,
                Arrays.asList(this.basicElements.getRubber(), this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setSlingshot(element);

        element = buildComposedElement(R.string.rowing_name, R.string.rowing_english_name,
                R.string.rowing_description, R.drawable.el_board_rowing, R.drawable.el_large_rowing,
                Arrays.asList(this.basicElements.getPlastic(), this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setRowing(element);

        // Triples start here and run through the floor dryer; each uses three distinct materials,
        // covering all ten three-of-five choices.
        element = buildComposedElement(R.string.wristwatch_name, R.string.wristwatch_english_name,
                R.string.wristwatch_description, R.drawable.el_board_wristwatch, R.drawable.el_large_wristwatch,
                Arrays.asList(this.basicElements.getGlass(), this.basicElements.getMetal(),
                        this.basicElements.getRubber()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setWristwatch(element);

        element = buildComposedElement(R.string.mobile_name, R.string.mobile_english_name,
                R.string.mobile_description, R.drawable.el_board_mobile, R.drawable.el_large_mobile,
                Arrays.asList(this.basicElements.getGlass(), this.basicElements.getMetal(),
                        this.basicElements.getPlastic()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setMobile(element);

        element = buildComposedElement(R.string.mirror_name, R.string.mirror_english_name,
                R.string.mirror_description, R.drawable.el_board_mirror, R.drawable.el_large_mirror,
                Arrays.asList(this.basicElements.getGlass(), this.basicElements.getMetal(),
                        this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setMirror(element);

        // Triples from here on no longer pair glass with metal: glass with rubber and plastic or
        // wood, then glass with plastic and wood.
        element = buildComposedElement(R.string.dropper_name, R.string.dropper_english_name,
                R.string.dropper_description, R.drawable.el_board_dropper, R.drawable.el_large_dropper,
                Arrays.asList(this.basicElements.getGlass(), this.basicElements.getRubber(),
                        this.basicElements.getPlastic()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setDropper(element);

        element = buildComposedElement(R.string.stick_glass_handle_name, R.string.stick_glass_handle_english_name,
                R.string.stick_glass_handle_description, R.drawable.el_board_stickglasshandle,
                R.drawable.el_large_stickglasshandle, Arrays.asList(this.basicElements.getGlass(),
                        this.basicElements.getRubber(), this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setStickGlassHandle(element);

        element = buildComposedElement(R.string.compass_name, R.string.compass_english_name,
                R.string.compass_description, R.drawable.el_board_compass, R.drawable.el_large_compass,
                Arrays.asList(this.basicElements.getGlass(), this.basicElements.getPlastic(),
                        this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setCompass(element);

        // Glass-free triples: metal with two of rubber, plastic and wood, then rubber, plastic and
        // wood together.
        element = buildComposedElement(R.string.drill_name, R.string.drill_english_name, R.string.drill_description,
                R.drawable.el_board_drill, R.drawable.el_large_drill, Arrays.asList(this.basicElements.getMetal(),
                        this.basicElements.getRubber(), this.basicElements.getPlastic()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setDrill(element);

        element = buildComposedElement(R.string.skate_name, R.string.skate_english_name,
                R.string.skate_description, R.drawable.el_board_skate, R.drawable.el_large_skate,
                Arrays
                        .asList(this.basicElements.getMetal(), this.basicElements.getRubber(),
                                this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setSkate(element);

        element = buildComposedElement(R.string.chair_name, R.string.chair_english_name,
                R.string.chair_description, R.drawable.el_board_chair, R.drawable.el_large_chair,
                Arrays
                        .asList(this.basicElements.getMetal(), this.basicElements.getPlastic(),
                                this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setChair(element);

        element = buildComposedElement(R.string.floor_dryer_name, R.string.floor_dryer_english_name,
                R.string.floor_dryer_description, R.drawable.el_board_floordryer,
                R.drawable.el_large_floordryer, Arrays.asList(this.basicElements.getRubber(),
                        this.basicElements.getPlastic(), this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setFloorDryer(element);

        // Groups of four start here; each of the five leaves out a different material, binoculars
        // leaving out wood and the old telescope leaving out rubber.
        element = buildComposedElement(R.string.binoculars_name, R.string.binoculars_english_name,
                R.string.binoculars_description, R.drawable.el_board_binoculars, R.drawable.el_large_binoculars,
                Arrays.asList(this.basicElements.getGlass(), this.basicElements.getMetal(),
                        this.basicElements.getRubber(), this.basicElements.getPlastic()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setBinoculars(element);

        element = buildComposedElement(R.string.wagon_train_name, R.string.wagon_train_english_name,
                R.string.wagon_train_description, R.drawable.el_board_wagontrain,
                R.drawable.el_large_wagontrain, Arrays.asList(this.basicElements.getGlass(),
                        this.basicElements.getMetal(), this.basicElements.getRubber(), this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setWagonTrain(element);

        // Order inside the lists varies, here plastic follows wood; nothing in this method sorts a
        // composition before building.
        element = buildComposedElement(R.string.boat_name, R.string.boat_english_name,
                R.string.boat_description, R.drawable.el_board_boat, R.drawable.el_large_boat,
                Arrays.asList(this.basicElements.getGlass(),
                        this.basicElements.getRubber(), this.basicElements.getWood(),
                        this.basicElements.getPlastic()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setBoat(element);

        element = buildComposedElement(R.string.organ_name, R.string.organ_english_name,
                R.string.organ_description, R.drawable.el_board_organ, R.drawable.el_large_organ,
                Arrays.asList(this.basicElements.getMetal(),
                        this.basicElements.getRubber(), this.basicElements.getPlastic(),
                        this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setOrgan(element);

        element = buildComposedElement(R.string.old_telescope_name, R.string.old_telescope_english_name,
                R.string.old_telescope_description, R.drawable.el_board_oldtelescope,
                R.drawable.el_large_oldtelescope, Arrays.asList(this.basicElements.getMetal(),
                        this.basicElements.getPlastic(), this.basicElements.getWood(), this.basicElements.getGlass()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setOldTelescope(element);

        // The car is the only element using all five materials, completing the 26 combinations.
        element = buildComposedElement(R.string.car_name, R.string.car_english_name,
                R.string.car_description, R.drawable.el_board_car, R.drawable.el_large_car,
                Arrays.asList(this.basicElements.getGlass(),
                        this.basicElements.getMetal(), this.basicElements.getRubber(),
                        this.basicElements.getPlastic(), this.basicElements.getWood()));
        identifiers.add(element.getIdentifier());
        if (++count != identifiers.size()) {
            throw new IllegalArgumentException("item " + element.getIdentifier());
        }
        this.world2Elements.setCar(element);

        // After every per-step check has passed, the set size equals the number of blocks above,
        // so adding or removing a block means updating the literal 26 both in this test and in the
        // message below.
        if (identifiers.size() != 26) {
            // The message reports 26 minus the set size as the count of repeated elements.
            throw new IllegalArgumentException("there is/are " + (26 - identifiers.size()) + " repeated elements");
        }
    }

    /**
     * Builds the 26 composed elements of the first set from air, earth, fire, water and wood, with
     * the same pattern as the second set: each choice of two or more of those five appears exactly
     * once. No identifier check runs here; an element whose identifier is already in the map
     * replaces that entry, while the setter still receives it.
     */
    private void loadElementsWorld1() {

        // The first six pairs combine air, earth, fire and water among themselves, stone through
        // ice, without wood.
        this.world1Elements.setStone(buildComposedElement(R.string.stone_name, R.string.stone_english_name,
                R.string.stone_description, R.drawable.el_board_stone, R.drawable.el_large_stone, Arrays.asList(
                        this.basicElements.getEarth(), this.basicElements.getFire())));

        this.world1Elements.setMud(buildComposedElement(R.string.mud_name, R.string.mud_english_name,
                R.string.mud_description, R.drawable.el_board_mud, R.drawable.el_large_mud, Arrays.asList(this.basicElements
                        .getEarth(), this.basicElements.getWater())));

        this.world1Elements.setDust(buildComposedElement(R.string.dust_name, R.string.dust_english_name,
                R.string.dust_description, R.drawable.el_board_dust, R.drawable.el_large_dust, Arrays.asList(this.basicElements
                        .getEarth(), this.basicElements.getAir())));

        this.world1Elements.setSteam(buildComposedElement(R.string.steam_name, R.string.steam_english_name,
                R.string.steam_description, R.drawable.el_board_steam, R.drawable.el_large_steam, Arrays.asList(this.basicElements
                        .getFire(), this.basicElements.getWater())));

        this.world1Elements.setLightning(buildComposedElement(R.string.lightning_name, R.string.lightning_english_name,
                R.string.lightning_description, R.drawable.el_board_lightning, R.drawable.el_large_lightning,
                Arrays.asList(this.basicElements.getFire(), this.basicElements.getAir())));

        this.world1Elements.setIce(buildComposedElement(R.string.ice_name, R.string.ice_english_name,
                R.string.ice_description, R.drawable.el_board_ice, R.drawable.el_large_ice, Arrays.asList(this.basicElements
                        .getWater(), this.basicElements.getAir())));

        // Triples without wood: brick, crystal, plant and dew each leave out one of air, earth,
        // fire and water.
        this.world1Elements.setBrick(buildComposedElement(R.string.brick_name, R.string.brick_english_name,
                R.string.brick_description, R.drawable.el_board_brick, R.drawable.el_large_brick,
                Arrays.asList(this.basicElements.getEarth(), this.basicElements.getFire(), this.basicElements.getWater())));

        this.world1Elements.setCrystal(buildComposedElement(R.string.crystal_name, R.string.crystal_english_name,
                R.string.crystal_description, R.drawable.el_board_crystal, R.drawable.el_large_crystal,
                Arrays.asList(this.basicElements.getEarth(), this.basicElements.getFire(), this.basicElements.getAir())));

        this.world1Elements.setPlant(buildComposedElement(R.string.plant_name, R.string.plant_english_name,
                R.string.plant_description, R.drawable.el_board_plant, R.drawable.el_large_plant,
                Arrays.asList(this.basicElements.getEarth(), this.basicElements.getWater(), this.basicElements.getAir())));

        this.world1Elements.setDew(buildComposedElement(R.string.dew_name, R.string.dew_english_name,
                R.string.dew_description, R.drawable.el_board_dew, R.drawable.el_large_dew,
                Arrays.asList(this.basicElements.getFire(), this.basicElements.getWater(), this.basicElements.getAir())));

        // Energy is the only group of four without wood; the other four groups of four, hut
        // through paper, each contain wood.
        this.world1Elements.setEnergy(buildComposedElement(R.string.energy_name, R.string.energy_english_name,
                R.string.energy_description, R.drawable.el_board_energy, R.drawable.el_large_energy, Arrays.asList(this.basicElements
                        .getAir(), this.basicElements.getEarth(), this.basicElements.getFire(), this.basicElements.getWater())));

        // Pairs with wood start here: wood with fire, earth, water and then air.
        this.world1Elements.setCoal(buildComposedElement(R.string.coal_name, R.string.coal_english_name,
                R.string.coal_description, R.drawable.el_board_coal, R.drawable.el_large_coal, Arrays.asList(this.basicElements
                        .getFire(), this.basicElements.getWood())));

        this.world1Elements.setSeeds(buildComposedElement(R.string.seeds_name, R.string.seeds_english_name,
                R.string.seeds_description, R.drawable.el_board_seeds, R.drawable.el_large_seeds,
                Arrays.asList(this.basicElements.getEarth(), this.basicElements.getWood())));

        this.world1Elements.setMushroom(buildComposedElement(R.string.mushroom_name, R.string.mushroom_english_name,
                R.string.mushroom_description, R.drawable.el_board_mushroom, R.drawable.el_large_mushroom,
                Arrays.asList(this.basicElements.getWater(), this.basicElements.getWood())));

        this.world1Elements.setFlute(buildComposedElement(R.string.flute_name, R.string.flute_english_name,
                R.string.flute_description, R.drawable.el_board_flute, R.drawable.el_large_flute,
                Arrays.asList(this.basicElements.getAir(), this.basicElements.getWood())));

        // Triples with wood, arrow through fruit, pair wood with each two of air, earth, fire and
        // water; list order varies, as with tree listing water before earth.
        this.world1Elements.setArrow(buildComposedElement(R.string.arrow_name, R.string.arrow_english_name,
                R.string.arrow_description, R.drawable.el_board_arrow, R.drawable.el_large_arrow,
                Arrays.asList(this.basicElements.getEarth(), this.basicElements.getFire(), this.basicElements.getWood())));

        this.world1Elements.setTree(buildComposedElement(R.string.tree_name, R.string.tree_english_name,
                R.string.tree_description, R.drawable.el_board_tree, R.drawable.el_large_tree,
                Arrays.asList(this.basicElements.getWater(), this.basicElements.getEarth(), this.basicElements.getWood())));

        this.world1Elements.setFlower(buildComposedElement(R.string.flower_name, R.string.flower_english_name,
                R.string.flower_description, R.drawable.el_board_flower, R.drawable.el_large_flower,
                Arrays.asList(this.basicElements.getAir(), this.basicElements.getEarth(), this.basicElements.getWood())));

        this.world1Elements.setInk(buildComposedElement(R.string.ink_name, R.string.ink_english_name,
                R.string.ink_description, R.drawable.el_board_ink, R.drawable.el_large_ink,
                Arrays.asList(this.basicElements.getFire(), this.basicElements.getWater(), this.basicElements.getWood())));

        this.world1Elements.setTorch(buildComposedElement(R.string.torch_name, R.string.torch_english_name,
                R.string.torch_description, R.drawable.el_board_torch, R.drawable.el_large_torch,
                Arrays.asList(this.basicElements.getAir(), this.basicElements.getFire(), this.basicElements.getWood())));

        this.world1Elements.setFruit(buildComposedElement(R.string.fruit_name, R.string.fruit_english_name,
                R.string.fruit_description, R.drawable.el_board_fruit, R.drawable.el_large_fruit,
                Arrays.asList(this.basicElements.getWater(), this.basicElements.getAir(), this.basicElements.getWood())));

        // Groups of four with wood start here; each leaves out one of air, earth, fire and water,
        // the hut leaving out air.
        this.world1Elements.setHut(buildComposedElement(R.string.hut_name, R.string.hut_english_name,
                R.string.hut_description, R.drawable.el_board_hut, R.drawable.el_large_hut, Arrays.asList(this.basicElements
                        .getEarth(), this.basicElements.getWater(), this.basicElements.getFire(), this.basicElements.getWood())));

        this.world1Elements.setCampFire(buildComposedElement(R.string.campfire_name, R.string.campfire_english_name,
                R.string.campfire_description, R.drawable.el_board_campfire, R.drawable.el_large_campfire,
                Arrays.asList(this.basicElements.getAir(), this.basicElements.getEarth(), this.basicElements.getFire(),
                        this.basicElements.getWood())));

        this.world1Elements.setCloth(buildComposedElement(R.string.cloth_name, R.string.cloth_english_name,
                R.string.cloth_description, R.drawable.el_board_cloth, R.drawable.el_large_cloth,
                Arrays.asList(this.basicElements.getAir(), this.basicElements.getEarth(), this.basicElements.getWater(),
                        this.basicElements.getWood())));

        this.world1Elements.setPaper(buildComposedElement(R.string.paper_name, R.string.paper_english_name,
                R.string.paper_description, R.drawable.el_board_paper, R.drawable.el_large_paper,
                Arrays.asList(this.basicElements.getAir(), this.basicElements.getWater(), this.basicElements.getFire(),
                        this.basicElements.getWood())));

        // The wheel is the only element of this set using all five materials.
        this.world1Elements.setWheel(buildComposedElement(R.string.wheel_name, R.string.wheel_english_name,
                R.string.wheel_description, R.drawable.el_board_wheel, R.drawable.el_large_wheel,
                Arrays.asList(this.basicElements.getAir(), this.basicElements.getEarth(), this.basicElements.getFire(),
                        this.basicElements.getWood(), this.basicElements.getWater())));
    }

    /**
     * Builds the nine basic elements with identifiers PrimeNumbers.VALUES[0] through VALUES[8],
     * one index each, so that array needs at least nine entries or an
     * ArrayIndexOutOfBoundsException ends construction. Besides the board and large images used by
     * composed elements, each basic element also gets piece box, piece, piece error and trail
     * images.
     */
    private void loadBasicElements() {

        // Air, earth, fire and water, indexes 0 to 3, are used only by loadElementsWorld1.
        this.basicElements.setAir(buildBasicElement(PrimeNumbers.VALUES[0], R.string.air_name, R.string.air_english_name,
                R.string.air_description, R.drawable.el_board_air, R.drawable.el_piecebox_air, R.drawable.el_piece_air,
                R.drawable.el_piece_air_error, R.drawable.gameboard_trail_air, R.drawable.el_large_air));

        this.basicElements.setEarth(buildBasicElement(PrimeNumbers.VALUES[1], R.string.earth_name, R.string.earth_english_name,
                R.string.earth_description, R.drawable.el_board_earth, R.drawable.el_piecebox_earth, R.drawable.el_piece_earth,
                R.drawable.el_piece_earth_error, R.drawable.gameboard_trail_earth, R.drawable.el_large_earth));

        this.basicElements.setFire(buildBasicElement(PrimeNumbers.VALUES[2], R.string.fire_name, R.string.fire_english_name,
                R.string.fire_description, R.drawable.el_board_fire, R.drawable.el_piecebox_fire, R.drawable.el_piece_fire,
                R.drawable.el_piece_fire_error, R.drawable.gameboard_trail_fire, R.drawable.el_large_fire));

        this.basicElements.setWater(buildBasicElement(PrimeNumbers.VALUES[3], R.string.water_name, R.string.water_english_name,
                R.string.water_description, R.drawable.el_board_water, R.drawable.el_piecebox_water, R.drawable.el_piece_water,
                R.drawable.el_piece_water_error, R.drawable.gameboard_trail_water, R.drawable.el_large_water));

        // Wood, index 4, is the only basic element that both composed loaders use.
        this.basicElements.setWood(buildBasicElement(PrimeNumbers.VALUES[4], R.string.wood_name, R.string.wood_english_name,
                R.string.wood_description, R.drawable.el_board_wood, R.drawable.el_piecebox_wood, R.drawable.el_piece_wood,
                R.drawable.el_piece_wood_error, R.drawable.gameboard_trail_wood, R.drawable.el_large_wood));

        // Glass, metal, rubber and plastic, indexes 5 to 8, are used only by loadElementsWorld2.
        this.basicElements.setGlass(buildBasicElement(PrimeNumbers.VALUES[5], R.string.glass_name, R.string.glass_english_name,
                R.string.glass_description, R.drawable.el_board_glass, R.drawable.el_piecebox_glass, R.drawable.el_piece_glass,
                R.drawable.el_piece_glass_error, R.drawable.gameboard_trail_glass, R.drawable.el_large_glass));

        this.basicElements.setMetal(buildBasicElement(PrimeNumbers.VALUES[6], R.string.metal_name, R.string.metal_english_name,
                R.string.metal_description, R.drawable.el_board_metal, R.drawable.el_piecebox_metal, R.drawable.el_piece_metal,
                R.drawable.el_piece_metal_error, R.drawable.gameboard_trail_metal, R.drawable.el_large_metal));

        this.basicElements.setRubber(buildBasicElement(PrimeNumbers.VALUES[7], R.string.rubber_name, R.string.rubber_english_name,
                R.string.rubber_description, R.drawable.el_board_rubber, R.drawable.el_piecebox_rubber, R.drawable.el_piece_rubber,
                R.drawable.el_piece_rubber_error, R.drawable.gameboard_trail_rubber, R.drawable.el_large_rubber));

        // No duplicate check runs here either, so two equal entries in PrimeNumbers.VALUES would
        // leave only the later basic element in the map, while both still reach their setters.
        this.basicElements.setPlastic(buildBasicElement(PrimeNumbers.VALUES[8], R.string.plastic_name,
                R.string.plastic_english_name, R.string.plastic_description, R.drawable.el_board_plastic,
                R.drawable.el_piecebox_plastic, R.drawable.el_piece_plastic, R.drawable.el_piece_plastic_error,
                R.drawable.gameboard_trail_plastic, R.drawable.el_large_plastic));
    }
}
