/*
 * Declares world lookups by ID, as a collection or as an ID map, plus complementing one world and
 * removing all.
 */
package com.obnomex.mobile.alchemy.service.world;

import com.obnomex.mobile.alchemy.model.World;

import java.util.Collection;
import java.util.Map;

public interface WorldService {

	World complementWorld(World world);
	
	void removeAllWorlds();
	
	World getRequiredWorld(int id);
	
	Collection<World> getAllWorlds();
	
	Map<Integer, World> getAllRequiredWorld();
}
