/*
 * Records and checks two unlock flags, full version and world unlock, as SHA-1 hex hashes tied to
 * the device. Enabling a flag hashes the device's ANDROID_ID joined with a seed string resource
 * and saves the hash through VersionDao; checking recomputes the hash and compares it with a hash
 * read from VersionDao. Results go into a per-instance map, so after the first check or any enable
 * or disable call the DAO is not read again for that flag. isGameUnlocked is true when either
 * check passes.
 */
package com.obnomex.mobile.alchemy.service.security;

import android.provider.Settings;
import android.util.Log;

import com.google.inject.Inject;
import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.persistence.security.VersionDao;
import com.obnomex.mobile.alchemy.service.interstitial.I12lService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DefaultVersionService implements VersionService {

	private static final String FULL_VERSION_KEY = "fv";
	private static final String WORLD_UNLOCKED_KEY = "wu";
	private static final String TAG = "DefaultVersionService";

	private VersionDao versionDao;
	private I12lService i12lService;

	/**
	 * Keyed by FULL_VERSION_KEY or WORLD_UNLOCKED_KEY; a present entry skips both the DAO lookup
	 * and the hash computation in the check methods.
	 */
	private Map<String, Boolean> cache;

	@Inject
	public DefaultVersionService(VersionDao versionDao, I12lService i12lService) {
		this.versionDao = versionDao;
		this.cache = new HashMap<String, Boolean>();
		this.i12lService = i12lService;
	}

	/* (non-Javadoc)
	 * @see com.obnomex.mobile.alchemy.service.security.VersionService#enableFullVersion()
	 */
	@Override
	public void enableFullVersion() {
		// The hash includes the device's ANDROID_ID, so a key saved here does not match a hash
		// computed on a device with a different ID.
		String generateHashKey = generateHashKey(getSecureString());
		versionDao.saveVersionKey(generateHashKey);
		Properties props = new Properties();
		props.put("i12l.paid", Boolean.toString(true));
		// Setting the cache here keeps later isFullVersion calls consistent without rereading the
		// DAO.
		cache.put(FULL_VERSION_KEY, true);
		Log.d(TAG, "Full version enabled.");
	}

	/* (non-Javadoc)
	 * @see com.obnomex.mobile.alchemy.service.security.VersionService#disableFullVersion()
	 */
	@Override
	public void disableFullVersion() {
		versionDao.clearFullVersionKey();
		cache.put(FULL_VERSION_KEY, false);
		Log.d(TAG, "Full version disabled.");
	}
	
	@Override
	public void enableWorldLocked() {
		String generateHashKey = generateHashKey(getSecureWorldString());
		versionDao.saveWorldUnlockKey(generateHashKey);
		cache.put(WORLD_UNLOCKED_KEY, true);
		Log.d(TAG, "All unlocked.");
	}

	@Override
	public void disableWorldLocked() {
		versionDao.clearWorld5VersionKey();
		cache.put(WORLD_UNLOCKED_KEY, false);
		Log.d(TAG, "World 5 and 6 locked.");
	}

	/* (non-Javadoc)
	 * @see com.obnomex.mobile.alchemy.service.security.VersionService#isFullVersion()
	 */
	@Override
	public boolean isFullVersion() {
		boolean fullVersion;
		// Only the first call per instance reaches the DAO; its outcome, false included, is
		// cached.
		if (cache.containsKey(FULL_VERSION_KEY)) {
			fullVersion = cache.get(FULL_VERSION_KEY);
		} else {
			String storedHash = versionDao.getFullVersionKey();
			if (storedHash == null) {
				fullVersion = false;
			} else {
				String calculatedHash = generateHashKey(getSecureString());
				// generateHashKey returns null when SHA-1 is unavailable; an empty string replaces
				// it so equals has a non-null receiver.
				if (calculatedHash == null) {
					calculatedHash = "";
				}
				fullVersion = calculatedHash.equals(storedHash);
			}
			cache.put(FULL_VERSION_KEY, fullVersion);
		}
		return fullVersion;
	}
	
	/* (non-Javadoc)
	 * @see com.obnomex.mobile.alchemy.service.security.VersionService#isWorldPurchased()
	 */
	@Override
	public boolean isWorldPurchased() {
		boolean unlocked;
		if (cache.containsKey(WORLD_UNLOCKED_KEY)) {
			unlocked = cache.get(WORLD_UNLOCKED_KEY);
		} else {
			String storedHash = versionDao.getFullVersionKey();
			if (storedHash == null) {
				unlocked = false;
			} else {
				String calculatedHash = generateHashKey(getSecureWorldString());
				if (calculatedHash == null) {
					calculatedHash = "";
				}
				unlocked = calculatedHash.equals(storedHash);
			}
			cache.put(WORLD_UNLOCKED_KEY, unlocked);
		}
		return unlocked;
	}
	
	@Override
	public boolean isGameUnlocked() {
		// Short-circuits: when the full-version check passes, the world check is not run and its
		// cache entry stays unset.
		return isFullVersion() || isWorldPurchased();
	}

	/**
	 * Generates the hex encoded SHA-1 hash of the given string, or null if
	 * the string is null.
	 */
	private String generateHashKey(String secureString) {
		String s = null;
		try {
			// Create SHA-1 Hash
			MessageDigest digester = MessageDigest.getInstance("SHA-1");
			digester.reset();
			if(secureString != null) {
				// getBytes uses the platform default charset, so the digest of non-ASCII input
				// depends on it.
				byte[] input = secureString.getBytes();
				byte[] digest = digester.digest(input);
				// A SHA-1 digest is 20 bytes, so the key is 40 hex characters.
				s = convertByteArryToString(digest);
			} else {
				Log.e(TAG, "Error getSegucureString is null");
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "Error generating hash", e);
		}
		return s;
	}

	private String getSecureString() {
		AlchemyApplication context = AlchemyApplication.getInstance();

		StringBuilder builder = new StringBuilder();
		// The hashed text is ANDROID_ID followed directly by the seed string resource, with no
		// separator.
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID)
				+ context.getString(R.string.seed_security_version);

		builder.append(deviceId);

		return builder.toString();
	}

	private String getSecureWorldString() {
		AlchemyApplication context = AlchemyApplication.getInstance();

		StringBuilder builder = new StringBuilder();
		String deviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID)
				+ context.getString(R.string.world_security_version);

		builder.append(deviceId);

		return builder.toString();
	}

	private String convertByteArryToString(byte[] value) {
		Formatter formatter = new Formatter();
		for (byte b : value) {
			// %02x prints each byte as two lowercase hex digits, treating negative bytes as
			// unsigned: -1 gives "ff", 10 gives "0a".
			formatter.format("%02x", b);
		}
		return formatter.toString();
	}

}
