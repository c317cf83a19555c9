package com.pelrorix.engine.android;

import android.app.Activity;
import android.os.Bundle;

import com.telvator.bfglib.bfgManager;

/***
 * The launcher: shows this build's splash image and has the bfgManager start the branding
 * screen once per launch.
 */
public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VersionHelper versionHelper = new ProjectVersionHelper();
        setContentView(versionHelper.BackgroundSplashImage);

        bfgManager.initializeWithContext(this);
        // A recreated launcher has already shown the branding.
        if (savedInstanceState == null) {
            bfgManager.startBranding();
        }
    }
}
