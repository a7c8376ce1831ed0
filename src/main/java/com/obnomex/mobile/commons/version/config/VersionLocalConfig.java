package com.obnomex.mobile.commons.version.config;

import java.util.Properties;

/**
 * Holds the version-check URLs: a default URL, optional per-language overrides, and the update
 * URL.
 */
public class VersionLocalConfig {
	protected String defaultCheckUrl;
	protected Properties langCheckUrls;
	protected String updateUrl;
	
	public VersionLocalConfig(){
	}
	
	public VersionLocalConfig(String url){
		defaultCheckUrl = url;
	}
	
	public String getDefaultCheckUrl(){
		return defaultCheckUrl;
	}
	
	/**
	 * Setter for the variable called defaultCheckUrl.
	 * defaultCheckUrl is the check URL used when no language specific
	 * URL is configured.
	 * 
	 * @param versionCheckUrl
	 */
	public void setDefaultCheckUrl(String versionCheckUrl) {
		this.defaultCheckUrl = versionCheckUrl;
	}
	
	/**
	 * Gets the check URL configured for the given language (specified in lang).
	 * If not found, returns the default check URL (defaultCheckUrl var). 
	 * 
	 * @param lang
	 * @return the check URL for the language, or the default check URL
	 */
	public String getCheckUrl(String lang) {
		// A null map means no per-language URLs. A language with no entry gives null, so the
		// default URL is used.
		String url =  langCheckUrls == null ? null : langCheckUrls.getProperty(lang);
		
		// The result is null when neither a language URL nor the default URL was set.
		return url == null ? defaultCheckUrl : url;
	}
	
	public Properties getLangCheckUrls(){
		return langCheckUrls;
	}

	/**
	 * Specifies the properties to look for version URLs depending on the language
	 * @param versionUrls a Properties object, where for each property's key you can specify a String
	 * representing a language (such as 'en', 'fr', etc) and the corresponding value must specify the
	 * check URL for that language.
	 */
	public void setLangCheckUrls(Properties versionUrls) {
		this.langCheckUrls = versionUrls;
	}
	
	public String getUpdateUrl(){
		return this.updateUrl;
	}
	
	public void setUpdateUrl(String updateUrl){
		this.updateUrl = updateUrl;
	}
	
}
