/*
 * Keeps an in-memory map of worlds by ID, filled from the DAO at construction. The map is
 * refreshed from the DAO only after a write that the DAO reports as successful. All reads are
 * served from the map.
 */
package com.obnomex.mobile.alchemy.service.world;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.model.World;
import com.obnomex.mobile.alchemy.persistence.world.WorldDao;

import java.util.Collection;
import java.util.Map;

public class DefaultWorldService implements WorldService {

	private WorldDao worldDao;
	
	private Map<Integer, World> worlds;
	
	@Inject
	public DefaultWorldService(WorldDao worldDao) {

		this.worldDao = worldDao;
		loadWorlds();
	}
	
	protected void loadWorlds() {
		worlds = worldDao.getAllRequiredWorld();
	}
	
	@Override
	public World complementWorld(World world) {
		
		boolean worldComplemented = worldDao.complementWorld(world);
		int worldID = world.getID();
		
		// When the DAO reports no change, the cached world is returned unchanged, or null if the
		// ID was never loaded.
		if (worldComplemented) {
			worlds.remove(worldID);
			World updatedWorld = worldDao.getRequiredWorld(worldID);
			worlds.put(worldID, updatedWorld);
		}
		
		return worlds.get(worldID);
	}

	@Override
	public void removeAllWorlds() {
		
		if (worldDao.removeAllWorlds()) {
			worlds.clear();
			// Reassigns the field. Views or maps handed out earlier stay on the old, cleared map.
			worlds = worldDao.getAllRequiredWorld();
		}
	}

	@Override
	public World getRequiredWorld(int id) {
		return worlds.get(id);
	}

	@Override
	public Collection<World> getAllWorlds() {
		return worlds.values();
	}

	@Override
	public Map<Integer, World> getAllRequiredWorld() {
		return worlds;
	}

}
