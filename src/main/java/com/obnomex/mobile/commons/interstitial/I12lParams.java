package com.obnomex.mobile.commons.interstitial;

/**
 * Interstitials configurables parameters
 *
 */
public interface I12lParams {

	/**
	 * Property holding the name of the local json configuration file. This 
	 * is needed to support the scenarios where the application does not have 
	 * internet connection and the configuration has not been downloaded from 
	 * the server yet.  
	 * Property's default value = i12l-local-config.json
	 */
	public static final String I12L_PROP_CONFIG_FILE = "i12l.configFile";
	
	/**
	 * Key used to indentify in shared preferences where 
	 * the online configuration file resides
	 */
	public static final String I12L_SHARED_PREFS_CONFIG_KEY = "i12l.config";
	
	/**
	 * Key used to indentify in shared preferences where the 
	 * parser version no is saved. This is importan so we are able
	 * to interpret correctly the saved configuration files among versions
	 */
	public static final String I12L_SHARED_PARSER_KEY = "i12l.parser.version";
	
	/**
	 * The value used to specific the version of the parser.
	 * This version is saved with the shared preferences to 
	 * facilite the differentiation and import between different
	 * versions of the parser 
	 */
	public static final int I12L_PARSER_VERSION = 1;
	
	/**
	 * Special key used to save important configuration info 
	 * related to the interstitial 
	 */
	public static final String I12L_SHARED_PREFS_KEY = "i12l.sharedPrefs";
	
	
	/**
	 * To mark if the current app is paid or free
	 * Values expected are either true or false. It is parsed from String
	 */
	public static final String I12L_PROP_APP_PAID = "i12l.paid";
	
}
