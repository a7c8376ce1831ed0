/*
 * Static holder for scroll state shared between views: the current horizontal scroll value that
 * the moving backgrounds read in onDraw, plus room left to scroll, fling velocity, and stop-fling
 * and reset flags. Only the scroll value accessors are synchronized; the other fields are plain
 * static values.
 */
package com.obnomex.mobile.alchemy.view;

public class ScrollHelp {

	private static int scrollX = 0;

	private static int availableToScroll = 0;

	private static int velocityX = 0;

	private static boolean shouldStopFling = false;

	private static boolean resetScroll;

	public static void setVelocityX(int velocityX) {
		ScrollHelp.velocityX = velocityX;
	}

	public static int getVelocityX() {
		return velocityX;
	}

	public static void setShouldStopFling(boolean shouldStopFling) {
		ScrollHelp.shouldStopFling = shouldStopFling;
	}

	public static boolean isShouldStopFling() {
		return shouldStopFling;
	}

	public static synchronized void setScrollX(int scrollX) {
		ScrollHelp.scrollX = scrollX;
	}

	public static void setAvailableToScroll(int availableToScroll) {
		ScrollHelp.availableToScroll = availableToScroll;
	}

	public static int getAvailableToScroll() {
		return availableToScroll;
	}

	public static synchronized int getScrollX() {
		return scrollX;
	}

	public static void setResetScroll(boolean resetScroll) {
		ScrollHelp.resetScroll = resetScroll;
	}

	public static boolean isResetScroll() {
		return resetScroll;
	}

}
