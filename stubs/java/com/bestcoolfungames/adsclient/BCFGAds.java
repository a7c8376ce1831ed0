/*
 * Stand-in for com.bestcoolfungames.adsclient.BCFGAds (no artifact is available): type only, for
 * an unused field.
 */
package com.bestcoolfungames.adsclient;

public class BCFGAds {
}
