/*
 * Shows a web page inside the app, with a Back button at the top, a WebView below it, and a logo
 * and blinking "loading" text covering the page while it loads. The URL comes from the static
 * start page that initWithStartPage sets before the activity starts. onCreate builds the views,
 * starts the load and posts run(), which checks WebView progress every 500 ms. Once progress
 * reaches 100 it waits one more second, then fades out the logo and the text. onAnimationEnd keeps
 * the text blinking by chaining fade-out and fade-in until the final fade flag is set. Links
 * tapped in the page load in the same WebView through bfgWebViewClient, and both the Back button
 * and system back remove the browser from the manager.
 */
package com.telvator.bfglib;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvator.bfglib.bfgutils.GradientRelativeLayout;
import com.telvator.bfglib.bfgutils.bfgUtils;

/**
 *  The Java implementation to support the WebBrowser, which presents web pages
 *  to the user using a WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class bfgWebBrowser extends bfgActivity implements View.OnClickListener, Runnable, Animation.AnimationListener {
	/**
	 * View ids; BACK_BTN is also the anchor for the RelativeLayout.BELOW rules on the WebView and
	 * the loading overlays.
	 */
	private static final int WEB_VIEW = 5001;
	private static final int BACK_BTN = 5000;
	/**
	 * Loading text size in dip, also the base for the back-button padding, whose entries work out
	 * to 12, 26, 26 and 22, since 0.85 * 26 = 22.1 is truncated by the int cast.
	 */
	private static final int kTextDPISize = 26;

	// Extra left padding of the back button, indexed by screen resolution type
	private static final int[] kBackButtonLeftPadding = {
		12,
		kTextDPISize,
		kTextDPISize,
		(int) (0.85 * kTextDPISize)
	};

	/**
	 * Static, so it is shared by every browser instance. It is set before launch by
	 * initWithStartPage and cleared by clearStartPage().
	 */
	private static String z_startPage = null;
	
	private static final int kAnimTime = 1000;

	/**
	 * Taken from z_startPage in onCreate; stays null when no start page was set.
	 */
	private String mUrl;
	private WebView mWebView;
    private RelativeLayout mRootLayout;
	private Handler mHandler;
	/**
	 * Set once the page reports 100% progress; the next run() then starts the final fades.
	 */
	private boolean mDismissLoading;
	private bfgWebViewClient mWebViewClient;
	private Button mBackBtn;
	private ImageView mLoadingImage;
	private TextView mLoadingText;
	private AlphaAnimation mAnimImage, mAnimText;
	/**
	 * mbTextFadeOut tells whether the current blink is fading out; once mbFinalTextAnim is true,
	 * the end of a text animation hides the text instead of starting another blink.
	 */
	private boolean mbTextFadeOut;
	private boolean mbFinalTextAnim;
	/**
	 * Used as the fade target in run() and onAnimationEnd only when mLoadingImage is null.
	 */
	private GradientRelativeLayout mLoadingBG;

    @SuppressWarnings("unused")
    private void verifySignature() 
    {
    	//If the signature does not match, perform a hard kill of the process
        final String approved = "3082035130820239a003020102020445e69799300d06092a864886f70d0101";	//Do not change this
        try {
        	// Reads the package signatures and kills the process if any of them lacks the fixed
        	// hex prefix; any exception is only printed.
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
    
	/**
	 * Sets the web page the internal web browser opens.
	 * @param startPage URL of the web page to open.
	 */
	public static void initWithStartPage(String startPage) {
		// Static, so it applies to the next browser created, not to one already on screen.
		z_startPage = startPage;
	}
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (z_startPage != null) {
        	mUrl = z_startPage;
        }
		// Used below as the index into kBackButtonLeftPadding, which has four entries, so it must
		// be 0 to 3.
		int resolutionType = bfgUtils.sharedInstance().getScreenResolutionType();
        
      	mWebViewClient = new bfgWebViewClient();
      	mWebViewClient.setHostActivity(this);

		// Main WebView for load full web content
        mWebView = new WebView(this);
        mWebView.setId(WEB_VIEW);
        mWebView.setWebViewClient(mWebViewClient);
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);		// User can zoom a web page
        webSettings.setJavaScriptEnabled(true);			// Enable JavaScript in the WebView
		webSettings.setLoadWithOverviewMode(true);		// Fit web content to screen
		webSettings.setUseWideViewPort(true);			// Fit web content to screen
		final ViewGroup.LayoutParams fullsize = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mRootLayout = new RelativeLayout(this);
		mRootLayout.setLayoutParams(fullsize);

	    // For Back Button
	    final Drawable bmpPressed = getResources().getDrawable(bfgUtils.getResourceId(
	    		bfgManager.getBaseContext(), "drawable","web_button_back_down"));
	    final Drawable bmpFocused = getResources().getDrawable(bfgUtils.getResourceId(
	    		bfgManager.getBaseContext(), "drawable","web_button_back"));
	    final Drawable bmpDefault = getResources().getDrawable(bfgUtils.getResourceId(
	    		bfgManager.getBaseContext(), "drawable","web_button_back"));
	    // StateListDrawable uses the first state that matches, so pressed takes priority over
	    // focused, and focused over enabled.
	    final StateListDrawable drawableStates = new StateListDrawable();
	    drawableStates.addState(new int[] {android.R.attr.state_pressed}, bmpPressed);
	    drawableStates.addState(new int[] {android.R.attr.state_focused}, bmpFocused);
	    drawableStates.addState(new int[] {android.R.attr.state_enabled}, bmpDefault);
	    
		final RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mBackBtn = new Button(this);
		mBackBtn.setId(BACK_BTN);
		mBackBtn.setText(bfgUtils.getStringFromRes("back"));
		mBackBtn.setTextColor(Color.WHITE);
		mBackBtn.setBackgroundDrawable(drawableStates);
		mBackBtn.setPadding(mBackBtn.getPaddingLeft() + kBackButtonLeftPadding[resolutionType], 
				mBackBtn.getPaddingTop(), mBackBtn.getPaddingRight(), mBackBtn.getPaddingBottom());
		mBackBtn.setOnClickListener(this);
		mBackBtn.setLayoutParams(backParams);
	    mRootLayout.addView(mBackBtn);
		
	    // The WebView fills the space between the bottom of the back button and the bottom of the
	    // screen.
	    final RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    webParams.addRule(RelativeLayout.BELOW, BACK_BTN);
	    webParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    mWebView.setLayoutParams(webParams);
	    mRootLayout.addView(mWebView);
		setContentView(mRootLayout);
		// The load starts before the overlays are added; they are added to the layout after the
		// WebView, so they draw above it.
		mWebView.loadUrl(mUrl);
	    mHandler = new Handler();
	    // First progress check, half a second after the load starts.
	    mHandler.postDelayed(this, 500);
	    
        // The logo and text sit below the back button, so the button can be used while the page
        // loads.
        final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        imageParams.addRule(RelativeLayout.BELOW, BACK_BTN);
        mLoadingImage = new ImageView(this);
        mLoadingImage.setImageResource(bfgUtils.getResourceId(
        		bfgManager.getBaseContext(), "drawable","bfg_logo"));
        mLoadingImage.setPadding(50, 90, 50, 10);
        mLoadingImage.setBackgroundColor(bfgUtils.getColorFromRes("bfgblue"));
        mLoadingImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLoadingImage.setLayoutParams(imageParams);
        mRootLayout.addView(mLoadingImage);
        
        final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, BACK_BTN);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLoadingText = new TextView(this);
        mLoadingText.setText(bfgUtils.getStringFromRes("loading"));
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, kTextDPISize);
        mLoadingText.setTextColor(Color.WHITE);
        mLoadingText.setPadding(0, 0, 0, 0);
        mLoadingText.setLayoutParams(textParams);
        mRootLayout.addView(mLoadingText);
		
    	// The blink starts with a fade-out, which matches mbTextFadeOut being true.
    	mAnimText = new AlphaAnimation(1.0f, 0.0f);
    	mAnimText.setDuration(kAnimTime);
    	mAnimText.setRepeatCount(0);
    	mAnimText.setAnimationListener(this);
    	mLoadingText.startAnimation(mAnimText);
    	mbTextFadeOut = true;
    	mDismissLoading = false;
    	
    	verifySignature();
    }   

    @Override
    public void onDestroy() {
    	super.onDestroy();
        mHandler.removeCallbacks(this);
    }
    
    /**
     * Progress poll, for example 60% posts another check in 500 ms, while 100% sets
     * mDismissLoading and comes back after 1000 ms to run the fades below.
     */
    public void run() {
    	if (mWebView != null) {
    		if (mDismissLoading) {
    	    	if ((mLoadingImage != null) || (mLoadingBG != null)) {
    	    		mAnimImage = new AlphaAnimation(1.0f, 0.0f);
    	    		mAnimImage.setDuration(kAnimTime);
    	    		mAnimImage.setRepeatCount(0);
    	    		mAnimImage.setAnimationListener(this);
    	    		if (mLoadingImage != null) mLoadingImage.startAnimation(mAnimImage);
    	    		else mLoadingBG.startAnimation(mAnimImage);
    	    	}
    	        if (mLoadingText != null) {
    	        	// Any blink still running is cancelled and replaced by one last fade, which
    	        	// hides the text when it ends.
    	        	if (mAnimText != null)
    	        		mAnimText.cancel();
    	        	mbFinalTextAnim = true;
    		    	mAnimText = new AlphaAnimation(1.0f, 0.0f);
    		    	mAnimText.setDuration(kAnimTime);
    		    	mAnimText.setRepeatCount(0);
    		    	mAnimText.setAnimationListener(this);
    		    	mLoadingText.startAnimation(mAnimText);
    	        }
    		}
    		else if (mWebView.getProgress() == 100) {
    			mDismissLoading = true;
    			mHandler.postDelayed(this, 1000);
    		}
    		else {
    			mHandler.postDelayed(this, 500);
    		}
    	}
    }
    
    @Override
    public void onBackPressed()
    {
    	// super finishes the activity; the manager is also told the browser is gone.
    	super.onBackPressed();
		((bfgManagerInternal)bfgManager.sharedInstance()).removeWebBrowser();
    }
    
    public void onClick(View v) {
		// Only the back button has this listener, but the check keeps other views from closing the
		// browser.
		if (v == mBackBtn) {
			finish();
			((bfgManagerInternal)bfgManager.sharedInstance()).removeWebBrowser();
			bfgManager.activityFinished(this);
		}
    }
    
    public void onAnimationEnd(Animation animation) {
    	// The logo fade ends by hiding whichever overlay was faded, so it no longer covers the
    	// page.
    	if (animation == mAnimImage) {
			mAnimImage.reset();
			if (mLoadingImage != null) {
				mLoadingImage.setAnimation(null);
				mLoadingImage.setVisibility(View.INVISIBLE);
			}
			else {
				mLoadingBG.setAnimation(null);
				mLoadingBG.setVisibility(View.INVISIBLE);
			}
			mAnimImage = null;
    	}
    	else if (animation == mAnimText) {
			if (mbFinalTextAnim) { 
				mAnimText.reset();
				mLoadingText.setAnimation(null);
				mLoadingText.setVisibility(View.INVISIBLE);
				mAnimText = null;
			}
			else {
				mAnimText.reset();
				mLoadingText.setAnimation(null);
				// Flips the direction, for example a finished 1→0 fade-out gives a 0→1 fade-in
				// next, then 1→0 again.
				mbTextFadeOut = !mbTextFadeOut;
				// These are defaults for about to fade out, use the opposite to fade back
				final float fAlphaFrom = (mbTextFadeOut) ? 1.0f : 0.0f ;
				final float fAlphaTo = (mbTextFadeOut) ? 0.0f  : 1.0f ;
		    	// The next blink is started from a posted Runnable, so it begins after this
		    	// listener call has returned.
		    	mHandler.post(new Runnable() {
					public void run() {
				    	mAnimText = new AlphaAnimation(fAlphaFrom, fAlphaTo);
				    	mAnimText.setDuration(kAnimTime);
				    	mAnimText.setRepeatCount(0);
				    	mAnimText.setAnimationListener(bfgWebBrowser.this);
				    	mLoadingText.startAnimation(mAnimText);
					}
		    	});
			}
    	}
    }
    
	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * Routes every link navigation in the page back to the host activity.
	 */
	private class bfgWebViewClient extends WebViewClient {
		private bfgWebBrowser hostActivity;
		
		public void setHostActivity(bfgWebBrowser host) {
			hostActivity = host;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return hostActivity.handleWebClientUrl(url);
		}
    };
    
    /**
     * Returning true tells the WebView the host handled the URL; loading it here keeps tapped
     * links inside this WebView.
     */
    public boolean handleWebClientUrl(String url) {
		mWebView.loadUrl(url);
		return true;
    }
    
    /**
     * Clears the shared start page, so a later browser does not reuse it unless initWithStartPage
     * is called again.
     */
    public static void clearStartPage() {
    	z_startPage = null;
    }
}
