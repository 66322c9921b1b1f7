/*
 * Application subclass that, on process start, publishes itself as a static instance and creates a
 * shared scheduled executor with five threads. It also initialises the image loader and installs
 * the crash handler when the manifest meta-data flag UGAME_ENABLE_CRASH_HANDLER is true.
 */
package com.teldelin.gamesdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldelin.gamesdk.utils.CrashHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class Game602Application extends Application {

	private static Game602Application instance = null;

	/**
	 * Returns null until onCreate has run.
	 */
	public static Game602Application getInstance() {
		return instance;
	}

	private ScheduledExecutorService executorService;

	public ScheduledExecutorService getExecutorService() {
		return executorService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		executorService = Executors.newScheduledThreadPool(5);
		
		instance = this;

		ImageLoader.getInstance()
		.init(ResourceUtils.createImageLoaderConfig(this));
		
		
		try {
			String packageName = getPackageName();
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			// The flag defaults to false; a missing meta-data block or a failed package lookup
			// throws into the catch below, which leaves the crash handler off.
			boolean enableCrashHandler = info.metaData.getBoolean(
					"UGAME_ENABLE_CRASH_HANDLER", false);
			if (enableCrashHandler) {
				CrashHandler crashHandler = CrashHandler.getInstance();
				crashHandler.init(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
