package com.obnomex.mobile.commons.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Holds one process-wide ImageLoader, configured once. The constructor only fills the static
 * fields, and the object itself is discarded.
 */
public class ImageLoaderFactory {
	
	/**
	 * 3*1024*1024 = 3145728, the limit passed to the memory cache.
	 */
	private static final int MAX_SIZE_CACHE_IN_MB = 3*1024*1024; //3MB
	private static DisplayImageOptions defaultOptions;
	private static ImageLoader configuredLoader;
	
	private ImageLoaderFactory(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		configuredLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder()
			.cacheOnDisc()
			.cacheInMemory()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.build();
		
		// Disc cache has no size limit and lives in the app cache directory. Only the memory cache
		// is bounded.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPoolSize(5)
			.threadPriority(Thread.NORM_PRIORITY - 1)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCache(new UsingFreqLimitedMemoryCache(MAX_SIZE_CACHE_IN_MB))
			.discCache(new UnlimitedDiscCache(cacheDir))
			.defaultDisplayImageOptions(defaultOptions)
			.build();

		configuredLoader.init(config);
		
	}
	
	/**
	 * Builds the loader on the first call only. Later calls reuse it, even with another context.
	 */
	public static void init(Context context) {
		if (configuredLoader == null) {
			new ImageLoaderFactory(context);
		}
	}
	
	/**
	 * Creates and initializes a new {@link ImageLoader}. This method
	 * is supposed to be executed from UI Thread
	 *  
	 * @param context the context where the loader is built (usually the {@link Activity} or <code>getApplicationContext()
	 * @return and initialized {@link ImageLoader}
	 */
	public static ImageLoader createImageLoader(Context context) {
		if (configuredLoader == null) {
			init(context);
		}
		return configuredLoader;
	}
	
}
