package com.obnomex.mobile.commons.util.pkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Easy class for check if an application is installed in the
 * android platform.
 * 
 * To use you only need to: <br>
 * 1. Init this class on app start: {@link AndroidPackageHelper#init(Context)} <br>
 * 2. Add the queries you want to test: {@link AndroidPackageHelper#isAppInstalled(String)}
 *
 */
public class AndroidPackageHelper {

	/**
	 * Keyed by package name. Filled by init and read by isAppInstalled.
	 */
	protected static Map<String, AppInfo> packages;
	protected static boolean inited = false;

	/**
	 * Must be called to initialize the {@link AndroidPackageHelper}.
	 */
	public static void init(Context context) {
		PackageManager pm = context.getPackageManager();
		// A new map replaces the old one, so calling init again refreshes the snapshot.
		packages = new HashMap<String, AppInfo>();
		// The list is taken once here, so apps installed or removed later are not seen until init
		// runs again.
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		  
		for (ApplicationInfo packageInfo : apps) {
		   AppInfo app = new AppInfo(packageInfo.name, packageInfo.packageName);
		   packages.put(packageInfo.packageName, app);
		}
		inited = true;
	}
	
	/**
	 * Exact match on the package name. Throws IllegalStateException if init has not run.
	 */
	public static boolean isAppInstalled(String packageName) {
		checkInited();
		return packages.containsKey(packageName);
	}
	
	protected final static void checkInited() {
		if (!inited) {
			throw new IllegalStateException(AndroidPackageHelper.class.getSimpleName() + " has not been initialized. you need to first call the init() method");
		}
	}
	
	static class AppInfo {
		
		private String appname = "";
		private String pname = "";

		public AppInfo(String appname, String pname) {
			this.appname = appname;
			this.pname = pname;
		}

		public String getAppname() {
			return appname;
		}

		public void setAppname(String appname) {
			this.appname = appname;
		}

		public String getPname() {
			return pname;
		}

		public void setPname(String pname) {
			this.pname = pname;
		}

		@Override
		public String toString() {
			return "PkgInfo [appname=" + appname + ", pname=" + pname + "]";
		}
	}
	
}
