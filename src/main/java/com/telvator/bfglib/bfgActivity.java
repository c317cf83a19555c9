package com.telvator.bfglib;

import android.app.Activity;

/**
 * Base class of the bfg activities.
 * @internal
 */
public class bfgActivity extends Activity {
}
