package com.obnomex.mobile.commons.version;

import com.obnomex.mobile.commons.version.model.VersionUpdateData;

public interface Version {

	/**
	 * VersionManager calls onUpdateUnavailable on the caller's thread when not inited, otherwise
	 * on a background thread.
	 */
	public static interface VersionUpdateCallback {
		
		/**
		 * Callback executed when a newer version is available.
		 * 
		 * @param versionData the data of the available update
		 */
		public void onUpdateAvailable(final VersionUpdateData versionData);
		
		public void onUpdateAcceptedByUser(final boolean forced);
		public void onUpdateCancelledByUser(final boolean forced);
		public void onUpdateUnavailable();
	}
	
}
