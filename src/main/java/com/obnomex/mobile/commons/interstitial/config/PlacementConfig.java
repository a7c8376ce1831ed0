package com.obnomex.mobile.commons.interstitial.config;

/**
 * The limiters string uses the comma/whitespace id list that InterstitialInflater.getLimiters
 * splits. An unknown id there throws when the placement is created.
 */
public class PlacementConfig {

	protected String id;
	protected String limiters;
	protected String i12l;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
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

	/**
	 * @return the interstitial
	 */
	public String getI12l() {
		return i12l;
	}

	/**
	 * @param i12l the interstitial to set
	 */
	public void setI12l(String i12l) {
		this.i12l = i12l;
	}
}
