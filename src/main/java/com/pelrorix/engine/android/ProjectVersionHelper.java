package com.pelrorix.engine.android;

import android.util.Log;

/***
 * This helper class is meant to handle the differences between builds and projects
 * for example the Project names or whether or not it's a free build or full. 
 *
 */
public class ProjectVersionHelper extends VersionHelper
{
    /**
     * This class initializes it's variables from the BuildConfig
     * constants and they should never change during the lifetime of the game.
     */
	ProjectVersionHelper()
	{
		Log.d("HoEngine", "BuildConfig.packageName: " + BuildConfig.packageName);
		Log.d("HoEngine", "BuildConfig.versionCode: " + BuildConfig.versionCode);
		Log.d("HoEngine", "BuildConfig.isFull: " + BuildConfig.isFull);
		Log.d("HoEngine", "BuildConfig.splashImage: " + BuildConfig.splashImage);
		Log.d("HoEngine", "BuildConfig.base64: " + BuildConfig.base64);
        
        // Figure out what this build is for.
        GameVersion = 1;
        IsFull = GameFull(BuildConfig.isFull);
        BackgroundSplashImage = R.layout.splashimage;

        BASE64_PUBLIC_KEY = BuildConfig.base64;
        PackageName = BuildConfig.packageName;
	}

    private boolean GameFull(String gameVersion)
    {
        boolean isFull = false;

        // The match ignores case, so "FULL" also counts. Any other value, including "free" and
        // unknown strings, leaves the build marked as free.
        if ( gameVersion.equalsIgnoreCase("full") ) {
            isFull = true;
        } else if ( gameVersion.equalsIgnoreCase("free")) {
            isFull = false;
        }

        return isFull;
    }


    private int BackgroundImage(String backImage) {

        // The input must be a plain decimal integer; anything else makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(backImage);
    }
}
