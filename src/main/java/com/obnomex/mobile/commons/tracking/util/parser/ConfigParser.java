/*
 * Parses a stream or string into an instance of the given class.
 */
package com.obnomex.mobile.commons.tracking.util.parser;

import java.io.InputStream;

public interface ConfigParser<T> {

	public T parse(InputStream in, Class<T> classOfT);
	public T parse(String in, Class<T> classOfT);

}
