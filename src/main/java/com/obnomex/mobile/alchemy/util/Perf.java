/*
 * Sorts the device into a low, medium or high tier from the per-app memory class in megabytes.
 * init must run before the static fields are read.
 */
package com.obnomex.mobile.alchemy.util;

import android.app.ActivityManager;
import android.content.Context;

public class Perf {

    public static PerfType perfType;
    public static boolean isLowPerf;

    enum PerfType {
    	LOW,
    	MEDIUM,
    	HIGH
    }
    
    public static void init(Context ctx) {
    	
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);

    	int memClass = am.getMemoryClass();
   	
    	// For example, 24 gives LOW, 32 gives MEDIUM and 48 gives HIGH.
    	if (memClass <= 24 ) {
    		isLowPerf = true;
    		perfType = PerfType.LOW;
    	} else if (memClass <= 36) {
    		isLowPerf = false;
    		perfType = PerfType.MEDIUM;
    	} else {
    		isLowPerf = false;
    		perfType = PerfType.HIGH;
    	}
    	
    }
   
}
