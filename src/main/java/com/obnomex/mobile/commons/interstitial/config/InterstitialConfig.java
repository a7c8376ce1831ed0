/*
 * Holds one interstitial's settings, lets a child entry take unset values from a parent entry
 * through merge, and copies its identity fields onto a live Interstitial through fill. A null
 * field means "not set here", which is what merge uses to decide what to inherit.
 */
package com.obnomex.mobile.commons.interstitial.config;

import android.content.SharedPreferences;

import com.obnomex.mobile.commons.interstitial.Interstitial;

import java.util.Properties;

public class InterstitialConfig {

	protected String id;
	protected String parent;
	protected String clazz;
	protected String lang;
	protected String type;
	/**
	 * Boxed so that null can mean "inherit from parent" in merge.
	 */
	protected Integer showWeight;
	
	protected String limiters;

	protected Properties props;
	private boolean abstractConfig;
	
	protected String layoutName;

	private SharedPreferences prefernces;

	public InterstitialConfig() {
		super();
	}

	public InterstitialConfig(String id, String parent, String clazz, String lang, String type, Integer showWeight, Properties props) {
		this.id = id;
		this.parent = parent;
		this.clazz = clazz;
		this.lang = lang;
		this.type = type;
		this.showWeight = showWeight;
		this.props = props;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Unboxes, so a weight never set nor merged throws NullPointerException here.
	 */
	public int getShowWeight() {
		return showWeight;
	}

	public void setShowWeight(int showWeight) {
		this.showWeight = showWeight;
	}

	/**
	 * @return the abstractConfig
	 */
	public boolean isAbastract() {
		return abstractConfig;
	}

	/**
	 * @param isAbstract the abstractConfig to set
	 */
	public void setAbstract(boolean isAbstract) {
		this.abstractConfig = isAbstract;
	}

	/**
	 * Child values always win and the parent only fills fields still null; id, parent, the
	 * abstract flag and preferences are never inherited.
	 */
	public void merge(InterstitialConfig parent) {
		// Class and type are inherited only when both are unset, and then only one of them: the
		// parent's type if it has one, else its class, even if null.
		if (clazz == null && type == null) {
			if (parent.type != null) {
				this.type = parent.type;
			} else {
				this.clazz = parent.clazz;
			}
		}
		if (lang == null) {
			lang = parent.lang;
		}
		if (showWeight == null) {
			showWeight = parent.showWeight;
		}
		if (parent.props != null) {
			if (props == null) {
				// The parent's props become defaults, not copies, so getProperty falls back to
				// them; e.g. parent timeout=5000 with child timeout=8000 reads 8000, and a child
				// without timeout reads 5000.
				props = new Properties(parent.props);
			} else {
				Properties newProps = new Properties(parent.props);
				newProps.putAll(props);
				props = newProps;
			}
		}
		if (layoutName == null) {
			layoutName = parent.layoutName;
		}
		if (limiters == null) {
			limiters = parent.limiters;
		}
	}

	public void fill(Interstitial interstitial) {
		interstitial.setId(id);
		interstitial.setLang(lang);
		interstitial.setParentName(parent);
		interstitial.setWeight(showWeight);
		interstitial.setLayoutName(layoutName);
	}

	/**
	 * Created lazily so callers can putAll into it without a null check.
	 */
	public Properties getProps() {
		if (props == null) {
			props = new Properties();
		}
		return props;
	}

	/**
	 * @return the layoutName
	 */
	public String getLayoutName() {
		return layoutName;
	}

	/**
	 * @param layoutName the layoutName to set
	 */
	public void setLayoutName(String layoutName) {
		this.layoutName = layoutName;
	}

	/**
	 * Unlike the int overload this accepts null, which lets merge fill the weight from the parent.
	 */
	public void setShowWeight(Integer showWeight) {
		this.showWeight = showWeight;
	}

	/**
	 * @param props the props to set
	 */
	public void setProps(Properties props) {
		this.props = props;
	}

	public SharedPreferences getPrefernces() {
		return prefernces;
	}

	public void setPrefernces(SharedPreferences prefernces) {
		this.prefernces = prefernces;
	}

	/**
	 * @return the limiters
	 */
	public String getLimiters() {
		return limiters;
	}

	/**
	 * @param limiters the limiters to set
	 */
	public void setLimiters(String limiters) {
		this.limiters = limiters;
	}

}
