/*
 * Static holder for horizontal scroll state shared across the app: position, scrollable range,
 * fling velocity and stop and reset flags. The background views read getScrollX on every draw.
 * Only the two scrollX accessors are synchronized; the other fields are plain statics without
 * locking.
 */
package com.obnomex.mobile.alchemy.presentation.view;

public class ScrollHelp {
	private static int scrollX = 0;
	private static int availableToScroll = 0;

	private static int velocityX = 0;

	private static boolean shouldStopFling = false;

	public static void setVelocityX(int velocity){
		velocityX = velocity;
	}

	public static int getVelocityX(){
		return velocityX;
	}

	public static void setShouldStopFling(boolean stopFling){
		shouldStopFling = stopFling;
	}

	public static  boolean isShouldStopFling(){
		return shouldStopFling;
	}

	/**
	 * It shares the class lock with getScrollX, so a draw reads the value under the same lock used
	 * to write it.
	 */
	public synchronized static void setScrollX(int x){
		scrollX = x;
	}

	public static void setAvailableToScroll(int availableToScroll) {
		ScrollHelp.availableToScroll = availableToScroll;
	}

	public static int getAvailableToScroll() {
		return availableToScroll;
	}

	public synchronized static int getScrollX(){
		return scrollX;
	}

	private static boolean resetScroll = false;

	public static void setResetScroll(boolean resetScroll) {
		ScrollHelp.resetScroll = resetScroll;
	}

	public static boolean isResetScroll() {
		return resetScroll;
	}

}
