/*
 * Records and checks two unlock flags, the full version and the extra worlds, by storing a SHA-1
 * hex digest of the device's ANDROID_ID joined with a per-flag string resource through a
 * SecurityStorer. Enabling a flag writes that digest, and checking a flag recomputes it on the
 * current device and compares it with the stored value, so a stored key only matches the same
 * device id and resource string. The storer is built once in the static initializer from the
 * application singleton, so that instance must exist before this class is first touched.
 */
package com.obnomex.mobile.alchemy.security;

import android.provider.Settings;
import android.util.Log;

import com.obnomex.mobile.alchemy.AlchemyApplication;
import com.obnomex.mobile.alchemy.R;
import com.obnomex.mobile.alchemy.persistence.SecurityStorer;
import com.obnomex.mobile.commons.interstitial.InterstitialManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.Properties;

public class ElementalVersionSecurity {
	
	private static final String TAG = "ElementalVersionSecurity";

	private static SecurityStorer securityStorer;
	
	static {
		securityStorer = new SecurityStorer(AlchemyApplication.getInstance());
	}
	
	public static void enableFullVersion() {
		// The interstitial manager is also told the version is paid; disableFullVersion does not
		// change that property.
		securityStorer.saveVersionKey(generateHashKey(getSecureString()));
		
		// tell the interstitial ads that this is a paid version
		Properties props = new Properties();
		props.put("i12l.paid", Boolean.toString(true));
		InterstitialManager.getInstance().updateProperties(props);
		
		Log.d(TAG, "Full version enabled.");
	}
	
	public static void disableFullVersion() {
		securityStorer.clearFullVersionKey();
		Log.d(TAG, "Full version disabled.");
	}
	
	public static void enableWorldLocked() {
		securityStorer.saveWorldUnlockKey(generateHashKey(getSecureWorldString()));
		Log.d(TAG, "World 5 and 6 unlocked.");
	}
	
	public static void disableWorldLocked() {
		securityStorer.clearWorld5VersionKey();
		Log.d(TAG, "World 5 and 6 locked.");
	}
	
	public static boolean isFullVersion() {
		
		String storedHash = securityStorer.getFullVersionKey();
		
		// No stored key means the flag was never enabled or was cleared, so no hash is computed.
		if (storedHash == null) {
			return false;
		} else {
			String calculatedHash = generateHashKey(getSecureString());
			// A null digest is replaced by the empty string so the comparison runs instead of
			// throwing.
			if (calculatedHash == null) {
				calculatedHash = "";
			}
			return calculatedHash.equals(storedHash);
		}
	}
	
	public static boolean isWorldPurchased() {
		String storedHash = securityStorer.getWorldUnlockKey();
		if(storedHash == null) {
			return false;
		} else {
			String calculatedHash = generateHashKey(getSecureWorldString());
			if (calculatedHash == null) {
				calculatedHash = "";
			}
			return calculatedHash.equals(storedHash);
		}
	}
	
	public static boolean isGameUnlocked() {
		// Each check hashes on its own, so a passing full-version check skips the world check.
		return (isFullVersion() || isWorldPurchased());
	}
	
	
	/**
	 * Generates the hash from the secure String. This one is generated using
	 * the default SHA-1 algorithm.
	 * @param secureString The String to generate the hash for.
	 * @return	Returns a String with the hash. Returns null when not possible to generate
	 * 			the hash.
	 * */
	private static String generateHashKey(String secureString) {
		String hash = null;
		
		try {
			MessageDigest digester = MessageDigest.getInstance("SHA-1");
			digester.reset();
			
			if (secureString != null) {
				// Uses the platform default charset, so the digest depends on it as well as on the
				// text.
				byte[] input = secureString.getBytes();
				byte[] digestValue = digester.digest(input);
				hash = convertByteArryToString(digestValue);
			} else {
				Log.e(TAG, "Error getSegucureString is null");
			}
			
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "Error generating hash", e);
		}
		
		return hash;
	}
	
	private static String getSecureString() {
		
		AlchemyApplication application = AlchemyApplication.getInstance();
		
		StringBuilder toAppend = new StringBuilder();
		// If Settings.Secure.getString returns null, StringBuilder.append adds the four characters
		// "null" rather than failing.
		toAppend.append(Settings.Secure.getString(application.getContentResolver(),Settings.Secure.ANDROID_ID));
		toAppend.append(application.getString(R.string.seed_security_version));
		
		return toAppend.toString();
	}
	
	private static String getSecureWorldString() {
		
		AlchemyApplication application = AlchemyApplication.getInstance();
		
		StringBuilder toAppend = new StringBuilder();
		toAppend.append(Settings.Secure.getString(application.getContentResolver(),Settings.Secure.ANDROID_ID));
		toAppend.append(application.getString(R.string.world_security_version));
		
		return toAppend.toString();
	}
	
	
	
	/**
	 * Helper method to convert a byte array to a hexadecimal String
	 * @param hash	The byte array to be converted to String
	 * @return	Returns the String
	 * */
	private static String convertByteArryToString(byte[] hash) {
		Formatter formatter = new Formatter();
		
		for (byte b : hash) {
		    // Formatter treats a negative byte as unsigned, so -1 becomes "ff" and 10 becomes
		    // "0a"; the 20 SHA-1 bytes give 40 lowercase hex characters.
		    formatter.format("%02x", b);
		}
		
		return formatter.toString();
	}
}
