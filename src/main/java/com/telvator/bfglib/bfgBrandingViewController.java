/*
 * Shows a list of full-screen logo images, one after another, then closes itself. The image names
 * come from the "images" entry of the "branding" resource, and a transparent full-screen button
 * lets the user skip. onCreate shows the image at the current index and posts this Runnable after
 * kTimePerImage. run() calls updateBitmap, which moves to the next index and slides the new image
 * in from the right while the old one slides out left. onAnimationEnd swaps the image references
 * and posts run() again, so the cycle is handler, updateBitmap, animation end, handler. Once the
 * index passes the last image, complete() finishes the activity, and onDestroy posts
 * BFGBRANDING_NOTIFICATION_COMPLETED.
 */
package com.telvator.bfglib;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.telvator.bfglib.bfgutils.bfgUtils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Platform specific class to display branding logos at startup.  
 * Should be called and started via the bfgManager class.
 * @internal 
 */
public class bfgBrandingViewController extends bfgActivity implements View.OnClickListener, Runnable,
		Animation.AnimationListener {

	/**
	 * The NSNotification to be posted to your registered NSNotification observers upon completion
	 * of the branding screens.
	 * @internal
	 */
	public static final String BFGBRANDING_NOTIFICATION_COMPLETED = "BFGBRANDING_NOTIFICATION_COMPLETED";

	/**
	 * kAnimTime is the slide length in milliseconds; kTimePerImage is how long each image stays
	 * still before the next slide.
	 */
	private static final int kAnimTime = 1000;
	private static final String BFGBRANDING_BRANDING_RULES = "branding";
	private static final int kTimePerImage = 500;
	
	/**
	 * Bundle key for miCurrentImage, so a recreated activity resumes at the same image.
	 */
	private static final String kSavedStateCurrentImage = "kSavedStateCurrentImage";

	private ViewGroup.LayoutParams defaultParams;
	private ImageView currentImage;
	private ImageView nextImage;
	private ImageView previousImage;
	private Button killbutton;

	/**
	 * Drawable resource names in display order, read from the "images" path of the branding
	 * resource; stays null if that resource or path is absent.
	 */
	private Vector<String> brandinglist;

	private TranslateAnimation mAnimOut;
	private TranslateAnimation mAnimIn;

	/**
	 * Index into brandinglist of the image on screen, or of the image sliding in during a
	 * transition.
	 */
	private int miCurrentImage;
	private Handler mHandler;

	@SuppressWarnings("unused")
	private void verifySignature() 
	{
		//If the signature does not match, perform a hard kill of the process
		final String approved = "3082035130820239a003020102020445e69799300d06092a864886f70d0101";	//Do not change this
		try {
			// Reads the package signatures and kills the process at once if any one of them, as a
			// hex string, does not contain the fixed prefix; any exception while reading is only
			// printed, and the activity goes on.
			Signature[] signs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			
			for (Signature sign : signs) {
				if (sign.toCharsString().contains(approved) == false) {
					android.os.Process.killProcess(android.os.Process.myPid());
					return;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/* Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.miCurrentImage = 0;
		// A restored index is clamped to at least 0 here and to at most the last index below.
		if (savedInstanceState != null) {
			this.miCurrentImage = savedInstanceState.getInt(kSavedStateCurrentImage);
			if (this.miCurrentImage < 0) {
				this.miCurrentImage = 0;
			}
		}
		
		mHandler = new Handler();

		// If the resource cannot be read, jsonobj is null, brandinglist stays null and the
		// activity finishes at once.
		Hashtable<String, Object> jsonobj = bfgUtils.getJSONObjectFromRes(BFGBRANDING_BRANDING_RULES);
		NSObjectPathWalker pw = NSObjectPathWalker.initWithDictionary(jsonobj);

		if(jsonobj != null)
			brandinglist = (Vector<String>) pw.objectFromPath("images");

		if(brandinglist == null)
			finish();

		else {
			// Example: a saved index of 5 with a 3-image list becomes 2; with an empty list it
			// becomes -1, so elementAt throws and the catch below finishes the activity.
			if (this.miCurrentImage > this.brandinglist.size()-1)
        		this.miCurrentImage = this.brandinglist.size()-1;
			
			defaultParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			try {
				// A null entry in the list ends the branding before anything is shown.
				if(brandinglist.elementAt(miCurrentImage) == null)
					finish();
				else
				{
					currentImage = new ImageView(this);
					setBrandingLogo(currentImage, this.miCurrentImage);
					currentImage.invalidate();
					addContentView(currentImage, defaultParams);

					// Transparent full-screen button lets the user skip the branding
					killbutton = new Button(this);
					killbutton.setBackgroundResource(0);
					killbutton.setOnClickListener(this);
					// Added after the image so it sits on top of it and receives every tap.
					addContentView(killbutton, defaultParams);

					mHandler.postDelayed(this, kTimePerImage);
				}
			}
			catch (ArrayIndexOutOfBoundsException abe) {
				finish();
			}
		}
				
		// Runs on every path, including after finish(), because finish() does not return early
		// from onCreate.
		verifySignature();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt(kSavedStateCurrentImage, this.miCurrentImage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Stops pending run() calls so updateBitmap never touches a destroyed activity; the
			// null also makes onClick ignore later taps.
			mHandler.removeCallbacks(this);
			mHandler = null;
		}
		NSNotificationCenter nc = NSNotificationCenter.defaultCenter();
		if (nc != null) {
			// Posted on every destroy, whether the list ran to its end, was skipped or was never
			// shown.
			NSNotification msg = NSNotification.notificationWithName(BFGBRANDING_NOTIFICATION_COMPLETED, null);
			nc.postNotification(msg, 0);
		}
	}


	/**
	 * Only mAnimIn has this listener, so this runs once per slide; the outgoing image becomes
	 * previousImage and is removed at the next updateBitmap.
	 */
	public void onAnimationEnd(Animation animation) {
		mAnimIn.reset();
		mAnimOut.reset();
		nextImage.setAnimation(null);
		currentImage.setAnimation(null);
		previousImage = currentImage;
		currentImage = nextImage;
		
		nextImage = null;
		mHandler.postDelayed(this, kTimePerImage);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	public void updateBitmap() {
		// After the last image the index equals the list size, which calls complete() rather than
		// starting another slide.
		this.miCurrentImage++;
		if (this.miCurrentImage >= this.brandinglist.size()) {
			complete();
		} else {
			
			// Drops the image that slid out last time, so at most two image views stay in the
			// layout.
			if (previousImage != null) {
				((ViewGroup)previousImage.getParent()).removeView(previousImage);
				previousImage.setImageBitmap(null);
				previousImage = null;
			}
			
			nextImage = new ImageView(this);
			setBrandingLogo(this.nextImage, this.miCurrentImage);
			addContentView(nextImage, defaultParams);
			
			((ViewGroup)killbutton.getParent()).removeView(killbutton);
			addContentView(killbutton, defaultParams);
			
			final int width = getWindowManager().getDefaultDisplay().getWidth();
			// Width in pixels: the new image starts one screen to the right and moves to 0, while
			// the current one moves from 0 to -width.
			mAnimIn = new TranslateAnimation(width, 0, 0, 0);
			mAnimIn.setDuration(kAnimTime);
			mAnimIn.setAnimationListener(this);
			mAnimIn.setRepeatCount(0);
			mAnimOut = new TranslateAnimation(0, -width, 0, 0);
			mAnimOut.setDuration(kAnimTime);
			mAnimOut.setRepeatCount(0);

			nextImage.startAnimation(mAnimIn);
			currentImage.startAnimation(mAnimOut);
		}
	}

	public void setBrandingLogo(ImageView iv, int imageIndex) {
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The "bfg_logo" entry gets the blue background and padding; every other name gets a black
		// background.
		if (brandinglist.get(imageIndex).equalsIgnoreCase("bfg_logo")) {
			iv.setBackgroundColor(bfgUtils.getColorFromRes("bfgblue"));
			iv.setPadding(50, 60, 50, 40);
		} else {
			iv.setBackgroundColor(bfgUtils.getColorFromRes("black"));
		}
		iv.setImageResource(bfgUtils.getResourceId(
				bfgManager.getBaseContext(), "drawable",
				brandinglist.get(imageIndex)));
	}

	public void complete() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		bfgManager.activityFinished(this);
	}

	public void run() {
		updateBitmap();
	}

	/**
	 * Skip: setting the index to the size makes the next updateBitmap step past the end and call
	 * complete(), which then runs at once instead of after the delay.
	 */
	public void onClick(View v) {
		if (mHandler != null) {
			mHandler.removeCallbacks(this);
			this.miCurrentImage = this.brandinglist.size();
			mHandler.post(this);
		}
	}
}
