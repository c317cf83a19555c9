/*
 * Checks bfgWebBrowser under Robolectric: it loads the start page set by initWithStartPage and
 * loads followed links itself. It hides its loading cover once the WebView reports full progress,
 * and it closes on its back control or the back key, clearing the start page as it closes.
 * LoadingWebView makes getProgress return a static value that each test sets, and time moves in
 * Choreographer frame steps.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelrorix.engine.android.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = bfgWebBrowserTest.LoadingWebView.class)
public class bfgWebBrowserTest {
    private static final String START_PAGE = "https://games.example/news";

    /** Plays the page load: Robolectric's WebView reports no progress of its own. */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        static int progress;

        @Implementation
        protected int getProgress() {
            return progress;
        }
    }

    @Before
    public void startTheApp() {
        LoadingWebView.progress = 0;
        // The loading text pulses until the page is loaded, so time moves in frame steps.
        ShadowChoreographer.setPaused(true);
        Robolectric.setupActivity(MainActivity.class);
        // Must run before the browser activity is created, since the tests read the first loaded
        // URL right after setup.
        bfgWebBrowser.initWithStartPage(START_PAGE);
    }

    private void passTime(long ms) {
        // Moves the clock one frame at a time, so a paused-Choreographer animation gets every
        // frame across the requested span.
        for (long passed = 0; passed < ms; passed += ShadowChoreographer.getFrameDelay().toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    private WebView webView(bfgWebBrowser browser) {
        return browser.findViewById(5001);
    }

    @Test
    public void loadsTheStartPageAndItsLinksThenDropsTheLoadingCover() {
        bfgWebBrowser browser = Robolectric.setupActivity(bfgWebBrowser.class);
        WebView webView = webView(browser);
        assertEquals(START_PAGE, shadowOf(webView).getLastLoadedUrl());

        // True means the client handled the link itself, here by loading it in the same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, START_PAGE + "/1"));
        assertEquals(START_PAGE + "/1", shadowOf(webView).getLastLoadedUrl());

        passTime(1000);
        ViewGroup root = (ViewGroup) webView.getParent();
        // Children 2 and 3 of the WebView's parent are the loading cover; at progress 0 child 2 is
        // still visible after a second.
        assertEquals(View.VISIBLE, root.getChildAt(2).getVisibility());

        // Once progress reports 100, both views must turn INVISIBLE, not GONE, within 3000 ms.
        LoadingWebView.progress = 100;
        passTime(3000);
        assertEquals(View.INVISIBLE, root.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, root.getChildAt(3).getVisibility());
    }

    @Test
    public void theBackButtonClosesTheBrowserAndClearsTheStartPage() {
        bfgWebBrowser browser = Robolectric.setupActivity(bfgWebBrowser.class);

        // A click on view 5000 must finish the browser.
        browser.findViewById(5000).performClick();

        assertTrue(browser.isFinishing());
        // A second browser opened after the close loads no URL, so the close must have cleared the
        // stored start page.
        assertNull(shadowOf(webView(Robolectric.setupActivity(bfgWebBrowser.class))).getLastLoadedUrl());
    }

    @Test
    public void theBackKeyClosesTheBrowserAndClearsTheStartPage() {
        ActivityController<bfgWebBrowser> controller = Robolectric.buildActivity(bfgWebBrowser.class).setup();

        controller.get().onBackPressed();

        assertTrue(controller.get().isFinishing());
        // onBackPressed must behave like the click: it finishes the browser and clears the start
        // page.
        assertNull(shadowOf(webView(Robolectric.setupActivity(bfgWebBrowser.class))).getLastLoadedUrl());
    }
}
