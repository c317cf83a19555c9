package com.telvator.bfglib.bfgutils;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout used as a loading background.
 */
public class GradientRelativeLayout extends RelativeLayout {
	public GradientRelativeLayout(Context context) {
		super(context);
	}
}
