/*
 * Build action over an Element; its name and URL are the same literal string.
 */
package com.obnomex.mobile.alchemy.integration.facebook.og;

public class BuildElement extends ActionSupport<Element> {

	@Override
	public String getUrl() {
		return "build";
	}

	@Override
	public String getName() {
		return "build";
	}

}
