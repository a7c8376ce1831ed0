package com.obnomex.mobile.alchemy.integration.facebook.og;

/**
 * Open Graph element object: an element made in a game and how many of it, sent with the build
 * action.
 */
public class Element extends ObjectInstanceSupport {

	private static String NAME_KEY = "name"; //NON-NLS
	private static String QUANTITY_KEY = "quantity"; //NON-NLS

	public void setName(String name) {
		addParameter(NAME_KEY, name);
	}

	public void setQuantity(int quantity) {
		addParameter(QUANTITY_KEY, quantity);
	}

	@Override
	public String getUrl() {
		return "element"; //NON-NLS
	}

}
