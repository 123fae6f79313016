package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's purchase state (one stored flag: the pro version bought, so no ads and every tattoo unlocked)
 * and a few app-wide values.
 */
public final class AdController {
	private static final String PREFERENCES_NAME = "adControllerPreferences";
	private static final String PURCHASED_KEY = "purchased";
	// A camera picture smaller than this is taken for a thumbnail rather than the photo
	private static final long MAX_WRONG_PHOTO_SIZE = 100 * 1024;

	private AdController() {
	}

	public static boolean isPurchased(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(PURCHASED_KEY, false);
	}

	public static void setPurchased(Context context, boolean purchased) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(PURCHASED_KEY, purchased).commit();
	}

	public static boolean isUnlocked(Context context) {
		return isPurchased(context);
	}

	public static boolean isAdFree(Context context) {
		return isPurchased(context);
	}

	public static boolean areAdsDisabled(Context context) {
		return isPurchased(context);
	}

	public static boolean isProVersion(Context context) {
		return isPurchased(context);
	}

	public static long getFileSize(File file) {
		return file.length();
	}

	public static long getMaxFileSize(Context context) {
		return MAX_WRONG_PHOTO_SIZE;
	}

	/**
	 * Makes the public Pictures directory, where the camera writes the photo.
	 */
	public static void beforeCameraLaunch(Activity activity) {
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
	}

	public static String getPlusOneUrl(Context context) {
		return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
	}

	/**
	 * @return the directory of the downloaded extra tattoos
	 */
	public static File getGfxDirectory(Context context) {
		return new File(context.getFilesDir(), "gfx");
	}
}
