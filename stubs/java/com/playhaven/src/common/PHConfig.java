/*
 * Stand-in for the PlayHaven SDK class com.playhaven.src.common.PHConfig (no artifact is
 * available): the publisher's credentials, kept and never used.
 */
package com.playhaven.src.common;

public class PHConfig {

	public static String token;
	public static String secret;
}
