/*
 * Implements ConfigParser with Gson and builds a new Gson on each call, so instances keep no
 * state. The stream form decodes with the platform default charset and leaves closing the stream
 * to the caller.
 */
package com.obnomex.mobile.commons.tracking.util.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonConfigParser<T> implements ConfigParser<T> {

	@Override
	public T parse(InputStream in, Class<T> classOfT) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		T obj = gson.fromJson(new InputStreamReader(in), classOfT);
		return obj;
	}

	@Override
	public T parse(String in, Class<T> classOfT) {
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		T obj = gson.fromJson(in, classOfT);
		return obj;
	}
	
}
