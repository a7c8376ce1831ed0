/*
 * Contract for enabling, disabling and checking the full-version and world unlock flags, plus a
 * combined unlock check.
 */
package com.obnomex.mobile.alchemy.service.security;

public interface VersionService {

	public abstract void enableFullVersion();

	public abstract void disableFullVersion();

	public abstract void enableWorldLocked();
	
	public abstract void disableWorldLocked();
	
	public abstract boolean isFullVersion();

	public abstract boolean isWorldPurchased();
	
	public abstract boolean isGameUnlocked();
	
}
