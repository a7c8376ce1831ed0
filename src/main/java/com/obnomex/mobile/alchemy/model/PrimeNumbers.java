/*
 * Gives each element a distinct small prime as its identifier and maps each world to the five
 * primes it uses. getValue turns a stage id into world 1 (stages up to 7) or world 2 (stages above
 * 7) and returns the prime at the element index.
 */
package com.obnomex.mobile.alchemy.model;

import java.util.HashMap;
import java.util.Map;

public class PrimeNumbers {

	public static final int VALUES[] = new int[] { 2, 3, 5, 7, 11, 13, 17, 19,
			23, 29 };

	public static final int AIR_ID = VALUES[0];
	public static final int EARTH_ID = VALUES[1];
	public static final int FIRE_ID = VALUES[2];
	public static final int WATER_ID = VALUES[3];
	public static final int WOOD_ID = VALUES[4];
	
	public static final int GLASS_ID = VALUES[5];
	public static final int METAL_ID = VALUES[6];
	public static final int RUBBER_ID = VALUES[7];
	public static final int PLASTIC_ID = VALUES[8];
	
	/**
	 * World 2 keeps 11 (wood) in slot 4, the same slot where PiecesBox keeps wood in both worlds.
	 */
	private static Map<Integer, Integer[]> VALUES_BY_WORLD  = new HashMap<Integer, Integer[]>();
	
	static {
		VALUES_BY_WORLD.put(1, new Integer[] {2, 3, 5, 7, 11});
		VALUES_BY_WORLD.put(2, new Integer[] {13, 17, 19, 23, 11});
	}

	public static int getValue(int stageId, int alchemyElementIndex) {
		// The index must be 0 to 4; e.g. getValue(9, 2) picks world 2 and returns 19.
		return VALUES_BY_WORLD.get(getWorldId(stageId))[alchemyElementIndex];
	}

	@SuppressWarnings("boxing")
	private static int getWorldId(int stageId) {
		int worldId = 1;
		// Uses the same cutoff of 8 as PiecesBox.
		if (stageId > 7) {
			worldId = 2;
		}
		return worldId;
	}
}
