/*
 * Extends the serializable update data with an HTML info page URL, a layout name and a language,
 * all read from the config's additional data.
 */
package com.obnomex.mobile.commons.version.model;

import com.obnomex.mobile.commons.version.config.VersionUpdateConfig;
import com.obnomex.mobile.commons.version.impl.HtmlUpdatedVersionInterpreter;

import java.util.Properties;

public class HtmlVersionUpdateData extends VersionUpdateData {
	private static final long serialVersionUID = -3401453948801798333L;
	public static String PARAM_URL = "url";

	private String defaultUrl;
	private String layoutName;
	private String lang;
	
	public HtmlVersionUpdateData() {
	}
	
	/**
	 * The config's additional data must not be null: getProperty on it would throw
	 * NullPointerException.
	 */
	public HtmlVersionUpdateData(VersionUpdateConfig config) {
		super(config);
		
		Properties props = config.getAdditionalData();
		defaultUrl = props.getProperty(PARAM_URL);
		layoutName = props.getProperty(HtmlUpdatedVersionInterpreter.PROP_LAYOUT_NAME);
		lang = props.getProperty("vrs.lang");
	}

	/**
	 * Tries the language-specific key first, falling back to the plain URL; with lang "fr" it
	 * looks up "url-fr", and with lang null it looks up "url-null". An instance made by the no-arg
	 * constructor has null additionalData and throws here.
	 */
	public String getUpdateInformationUrl() {
		String uri = additionalData.getProperty(PARAM_URL + "-" + lang);
		
		if (uri == null) {
			uri = defaultUrl;
		}
		
		return uri;
	}
	
	public String getDefaultUrl() {
		return defaultUrl;
	}
	
	public void setDefaultUrl(String url) {
		this.defaultUrl = url;
	}
	
	public String getLayoutName() {
		return layoutName;
	}
	
	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}
}
