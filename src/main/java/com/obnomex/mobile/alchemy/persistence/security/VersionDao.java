/*
 * Names the security database, table and columns, and declares paired save, read and clear
 * operations for the version key and the world-unlock key.
 */
package com.obnomex.mobile.alchemy.persistence.security;

import com.obnomex.mobile.alchemy.persistence.Dao;

public interface VersionDao extends Dao {
	String DATABASE_NAME            = "security.db";
	String DATABASE_TABLE           = "Security";
	String VERSION_KEY_COLUMN_NAME  = "version_key";
	String WORLD_UNLOCK_KEY_COLUMN_NAME = "world_unlock_key";
	
	/**
	 * Position of the version key within a cursor that projects that column alone.
	 */
	int VERSION_KEY_COLUMN_INDEX    = 0;
	int DATABASE_VERSION            = 2;

	void    saveVersionKey(String versionKey);
	String  getFullVersionKey();
	void	clearFullVersionKey();
	void saveWorldUnlockKey(String versionHashKey);
	String getWorldUnlockKey();
	void clearWorld5VersionKey();
}
