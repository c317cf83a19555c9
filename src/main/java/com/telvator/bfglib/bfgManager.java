package com.telvator.bfglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Entry point of the bfg library: holds the context that the game hands over at start and
 * starts the library's screens.
 */
public class bfgManager {
	private static final String TAG = "bfgManager";

	private static bfgManager z_sharedInstance = null;
	private static Context z_baseContext = null;

	/**
	 * @return The one manager. It is a bfgManagerInternal.
	 */
	public static bfgManager sharedInstance() {
		if (z_sharedInstance == null) {
			z_sharedInstance = new bfgManagerInternal();
		}
		return z_sharedInstance;
	}

	/**
	 * Hands the game's activity to the manager. Its resources are the ones the library shows.
	 */
	public static void initializeWithContext(Context context) {
		z_baseContext = context;
	}

	public static Context getBaseContext() {
		return z_baseContext;
	}

	/**
	 * Shows the branding logos, see bfgBrandingViewController.
	 */
	public static void startBranding() {
		z_baseContext.startActivity(new Intent(z_baseContext, bfgBrandingViewController.class));
	}

	/**
	 * Called by a bfg activity that closed itself with its own control.
	 */
	public static void activityFinished(Activity activity) {
		Log.d(TAG, "activityFinished: " + activity.getClass().getSimpleName());
	}
}
