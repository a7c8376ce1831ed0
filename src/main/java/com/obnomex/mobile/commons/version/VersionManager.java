/*
 * Checks a remote JSON descriptor for a newer app version and, when one exists, passes it to an
 * interpreter chosen by the descriptor's data type. init must run first: it loads a local JSON
 * asset holding the check and update URLs, prepares the interpreters, and reads a stored timestamp
 * to decide whether enough time has passed to notify the user. checkForUpdates then fetches and
 * parses the remote descriptor on a new thread. Up-to-date and failure cases report
 * onUpdateUnavailable, and a successful interpretation stores the current time so the next notice
 * waits.
 */
package com.obnomex.mobile.commons.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obnomex.mobile.commons.util.HttpUtils;
import com.obnomex.mobile.commons.util.parser.ConfigParser;
import com.obnomex.mobile.commons.util.parser.JsonConfigParser;
import com.obnomex.mobile.commons.version.config.VersionLocalConfig;
import com.obnomex.mobile.commons.version.config.VersionUpdateConfig;
import com.obnomex.mobile.commons.version.impl.HtmlUpdatedVersionInterpreter;
import com.obnomex.mobile.commons.version.impl.UpdatedVersionInterpreter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class VersionManager {
	
	/**
	 * These keys are added by init to the properties given to each interpreter; the version is
	 * stored as a boxed Integer.
	 */
	public static final String PARAM_LANG = "vrs.lang";
	public static final Object PARAM_CURRENT_VERSION = "vrs.currentVersion";

	/*
	 * Singleton pattern
	 */
	private static VersionManager instance;
	
	/**
	 * Minimum wait between notifications in milliseconds, used when the properties lack
	 * vrs.notificationWait.
	 */
	protected static final long DFLT_FREQUENCY_NOTIFICATION_MILLIS = 889032704L;
	private static final String PROPS_NOTIFICATION_WAIT_MILLIS = "vrs.notificationWait";
	private static final String SHRD_LAST_NOTIFICATION_KEY = "vrs.shared.lastNotificationTime";
	private static final String SHRD_PREFS_KEY = "vrs.shared";
	
	protected int currentVersion;
	protected String lang;
	protected long checkNotificationFrequency;
	/**
	 * Computed once in init from the stored timestamp. A forced remote update also sets it to
	 * true, and it stays true for later checks on this instance.
	 */
	protected boolean needToNotifyUser;

	protected VersionLocalConfig localConfig;
	protected Map<String, UpdatedVersionInterpreter> interpreters;
	protected String updateUrl;
	/**
	 * Stays false when the local config could not be read, which makes checkForUpdates answer
	 * onUpdateUnavailable at once.
	 */
	protected boolean inited = false;
	
	private VersionManager() {
		//constructor private to avoid instantiation
	}

	/**
	 * Creates the instance on the first call and returns the same object afterwards, so init state
	 * is shared by all callers.
	 */
	public static VersionManager getInstance() {
		if (instance == null) {
			instance = new VersionManager();
		}
		return instance;
	}
	
	public void init(final Context context, final String localConfigRsc, final int currentVersion, final String lang, Properties props) {
		// A null props is replaced by a fresh Properties so the interpreters always receive one.
		if (props == null) {
			props = new Properties();
		}
		
		this.localConfig = readLocalConfig(context, localConfigRsc);
		// Without a local config nothing else is set and inited remains false.
		if (this.localConfig != null) {
			this.currentVersion = currentVersion;
			this.lang = lang;
			this.updateUrl = this.localConfig.getUpdateUrl();
			// A non-numeric vrs.notificationWait value makes parseLong throw NumberFormatException
			// out of init.
			this.checkNotificationFrequency = Long.parseLong(props.getProperty(PROPS_NOTIFICATION_WAIT_MILLIS, Long.toString(DFLT_FREQUENCY_NOTIFICATION_MILLIS)));

			// Properties rejects null values, so lang must be non-null here.
			props.put(PARAM_LANG, this.lang);
			props.put(PARAM_CURRENT_VERSION, this.currentVersion);
			initializeInterpreters(context, props);
			initializeCheckFrequency(context);
			inited = true;
		}
		
	}
	
	protected void initializeInterpreters(final Context context, final Properties props) {
		// Copies the overridable type map, then calls init on each interpreter with the enriched
		// properties.
		interpreters = new HashMap<String, UpdatedVersionInterpreter>(getTypeMapper());
		 for (UpdatedVersionInterpreter iterpreter : interpreters.values()) {
			 iterpreter.init(context, props);
		 }
	}
	
	protected void initializeCheckFrequency(final Context context) {
		this.needToNotifyUser = false;
		SharedPreferences sharedPrefs = context.getSharedPreferences(SHRD_PREFS_KEY, Context.MODE_PRIVATE);
		// A missing timestamp defaults to 0. Example: with a wait of 1000 ms and a last notice at
		// 5000, now 6500 gives 1500 > 1000, so the user is notified. At 6000 the difference equals
		// the wait and the user is not notified.
		long lastNotificationTime = sharedPrefs.getLong(SHRD_LAST_NOTIFICATION_KEY, 0);
		long nowTime = System.currentTimeMillis();
		if (nowTime - lastNotificationTime > this.checkNotificationFrequency) {
			this.needToNotifyUser = true;
		}
	}
	
	protected void updateLastNotificationTime(final Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(SHRD_PREFS_KEY, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong(SHRD_LAST_NOTIFICATION_KEY, System.currentTimeMillis());
		// commit writes synchronously, so the timestamp is stored before the check thread goes on.
		editor.commit();
	}
	
	public void checkForUpdates(final Context context, final Version.VersionUpdateCallback callback) {
		if (!inited) {
			// This is reported on the caller's thread. Otherwise the callback runs on the new
			// worker thread, so UI work inside it must be posted back.
			callback.onUpdateUnavailable();
		} 
		else {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					doCheckForUpdates(context, callback);
				}
			}).start();
		} 
	}
	
	protected void doCheckForUpdates(final Context context, final Version.VersionUpdateCallback callback) {
		VersionUpdateConfig updateConfig = getRemoteVersion();
		// Only a strictly greater remote version counts: local 12 against remote 13 proceeds,
		// while 13 against 13 is up to date. A null config from a failed fetch or parse also lands
		// in the up-to-date branch.
		if (updateConfig != null && currentVersion < updateConfig.getLatestVersion()) {
			// Copies the local update URL and version into the descriptor so the interpreter gets
			// everything in one object.
			updateConfig.setUpdateUrl(this.updateUrl);
			updateConfig.setCurrentVersion(this.currentVersion);
			Log.i("mobilecommons.version", "version mismatch. local is " + currentVersion + " remote is " + updateConfig.getLatestVersion());
			//have to update the version
			String targetDataType = updateConfig.getDataType();
			Log.i("mobilecommons.version", "data type " + targetDataType);
			// A forced update overrides the notification wait.
			if (updateConfig.isForce()) {
				needToNotifyUser = true;
			}
			if (targetDataType != null && needToNotifyUser) {
				UpdatedVersionInterpreter interpreter = interpreters.get(targetDataType);
				if (interpreter == null) {
					Log.w("mobilecommons.version", "no interpreter found for type: " + targetDataType);
					callback.onUpdateUnavailable();
				} else {
					try {
						interpreter.interpret(context, updateConfig, callback);
						// Reached only when interpret returns without throwing, so a failed
						// attempt does not delay the next notice.
						updateLastNotificationTime(context);
					} catch (Exception e) {
						Log.e("mobilecommons.version", "error executing interpreter", e);
						callback.onUpdateUnavailable();
					}
				}
			} else {
				callback.onUpdateUnavailable();
			}
		} else {
			Log.i("mobilecommons.version", "version " + currentVersion +" is up to date");
			callback.onUpdateUnavailable();
		}
	}
	
	/**
	 * Reads the asset at localConfigRsc. A missing file or unparsable JSON is logged and yields
	 * null, and the stream is closed either way.
	 */
	protected VersionLocalConfig readLocalConfig(Context context, String localConfigRsc) {
		VersionLocalConfig localConfig = null;
		InputStream in = null; 
		try {
			in = context.getAssets().open(localConfigRsc);
			ConfigParser<VersionLocalConfig> parser = getLocalConfigParser();
			localConfig = parser.parse(in, VersionLocalConfig.class);
		} catch (Exception e) {
			Log.e("mobilecommons.version", "Error loading local configuration file. No updates will be available", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					//dont care... it just a close()
				}
			}
		}
		return localConfig;
	}
	
	protected VersionUpdateConfig getRemoteVersion() {
		VersionUpdateConfig updateConfig = null;
		// The check URL can depend on the language passed to init.
		String checkUrl = localConfig.getCheckUrl(this.lang);
		if (checkUrl == null) {
			Log.e("mobilecommons.version", "you need to configure the version remote url!!");
		} else {
			String remoteData = HttpUtils.getRemoteStringData(checkUrl);
			try {
				ConfigParser<VersionUpdateConfig> parser = getVersionUpdateConfigParser();
				// A null remoteData from a failed fetch reaches the parser here; any exception is
				// logged and the result stays null.
				updateConfig = parser.parse(remoteData, VersionUpdateConfig.class);
				
			} catch (Exception e) {
				Log.e("mobilecommons.version", "error getting remote version config data from: " + checkUrl);
			}
		}
		
		return updateConfig;
	}

	/**
	 * Parser factories that a subclass can override to read another format.
	 */
	protected ConfigParser<VersionLocalConfig> getLocalConfigParser() {
		return new JsonConfigParser<VersionLocalConfig>();
	}

	protected ConfigParser<VersionUpdateConfig> getVersionUpdateConfigParser() {
		return new JsonConfigParser<VersionUpdateConfig>();
	}

	/**
	 * Keys must match the remote dataType value. Only html is mapped by default, and a subclass
	 * can override this to add types.
	 */
	protected Map<String, UpdatedVersionInterpreter> getTypeMapper() {
		Map<String, UpdatedVersionInterpreter> typeMapper = new HashMap<String, UpdatedVersionInterpreter>();
		typeMapper.put("html", new HtmlUpdatedVersionInterpreter());
		return typeMapper;
	}

}
