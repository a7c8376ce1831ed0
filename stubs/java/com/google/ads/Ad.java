/*
 * Stand-in for the legacy AdMob SDK type com.google.ads.Ad (no artifact is available).
 */
package com.google.ads;

public interface Ad {
}
