/*
 * Drives bfgBrandingViewController from the intent that MainActivity starts, and checks the screen
 * across its life: the first logo with a Button on top, the slide to the next logo, the finish,
 * and the completion notification. It also covers a tap that skips to the end, a raw resource
 * naming one logo that closes the screen at once, and a saved index past the end. The test object
 * observes BFGBRANDING_NOTIFICATION_COMPLETED through the default NSNotificationCenter and removes
 * itself after each test.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.pelrorix.engine.android.MainActivity;
import com.pelrorix.engine.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class bfgBrandingViewControllerTest {
    private final List<NSNotification> received = new ArrayList<>();
    private MainActivity launcher;
    private Intent brandingIntent;

    /**
     * Must stay public and take exactly one NSNotification, because postNotification finds it with
     * getMethod by the selector name and that parameter type, and only logs a failure.
     */
    public void brandingCompleted(NSNotification notification) {
        received.add(notification);
    }

    @Before
    public void startTheApp() {
        launcher = Robolectric.setupActivity(MainActivity.class);
        // Uses the intent the launcher itself started, so each test opens the branding screen the
        // way the app does.
        brandingIntent = shadowOf(launcher).getNextStartedActivity();
        NSNotificationCenter.defaultCenter().addObserver(this, "brandingCompleted",
                bfgBrandingViewController.BFGBRANDING_NOTIFICATION_COMPLETED);
    }

    @After
    public void removeObserver() {
        // The default center is a singleton, so without this it would keep calling an earlier test
        // object from later tests.
        NSNotificationCenter.defaultCenter().removeObserver(this);
    }

    private ViewGroup content(ActivityController<bfgBrandingViewController> controller) {
        return controller.get().findViewById(android.R.id.content);
    }

    private int background(ViewGroup content, int index) {
        // Assumes the child's background is a ColorDrawable; any other background fails here with
        // a ClassCastException.
        return ((ColorDrawable) content.getChildAt(index).getBackground()).getColor();
    }

    @Test
    public void showsEachLogoSlidesToTheNextAndNotifiesAtTheEnd() {
        // With frames paused, animations advance only as the test moves the main looper clock.
        ShadowChoreographer.setPaused(true);
        ActivityController<bfgBrandingViewController> controller =
                Robolectric.buildActivity(bfgBrandingViewController.class, brandingIntent).setup();
        ViewGroup content = content(controller);

        // The first screen holds exactly two children: the first logo, whose background is
        // bfgblue, and a Button above it.
        assertEquals(2, content.getChildCount());
        assertEquals(launcher.getColor(R.color.bfgblue), background(content, 0));
        assertTrue(content.getChildAt(1) instanceof Button);

        // After 500 ms the next logo is inserted at index 1, under the Button, with a
        // TranslateAnimation, so the slide briefly has three children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, content.getChildCount());
        ImageView next = (ImageView) content.getChildAt(1);
        assertEquals(launcher.getColor(R.color.black), background(content, 1));
        assertNotNull(next.getDrawable());
        assertTrue(next.getAnimation() instanceof TranslateAnimation);
        assertTrue(content.getChildAt(2) instanceof Button);

        // With the Choreographer paused, the slide moves one frame a step.
        for (long ms = 0; ms < 1100; ms += ShadowChoreographer.getFrameDelay().toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        // The loop covers 1100 ms, so the slide must end within that time; after it ends the view
        // has no animation left.
        assertNull(next.getAnimation());
        // The screen stays open after the slide; only a further 500 ms on the last logo makes it
        // finish.
        assertFalse(controller.get().isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(controller.get().isFinishing());
        // Finishing posts nothing yet; the notification comes only after destroy and an idle of
        // the main looper, because postNotification calls observers through a Handler.
        assertTrue(received.isEmpty());

        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(bfgBrandingViewController.BFGBRANDING_NOTIFICATION_COMPLETED, received.get(0).getName());
    }

    @Test
    public void aTapSkipsToTheEnd() {
        ActivityController<bfgBrandingViewController> controller =
                Robolectric.buildActivity(bfgBrandingViewController.class, brandingIntent).setup();

        // Child 1 is the Button on the first screen; a click plus an idle finishes the activity
        // without adding a second logo.
        content(controller).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
        assertEquals(2, content(controller).getChildCount());
    }

    @Test
    public void rulesWithoutImagesCloseTheScreenAtOnce() {
        final Resources appResources = launcher.getResources();
        // Every raw resource opened through this Resources reads as a JSON object naming one logo,
        // and the wrapper below hands it to bfgManager. The next test's setup runs
        // MainActivity.onCreate again, which gives bfgManager a fresh context, so this override
        // does not carry over.
        final Resources rulesWithoutImages = new Resources(appResources.getAssets(),
                appResources.getDisplayMetrics(), appResources.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream("{\"logos\": [\"bfg_logo\"]}".getBytes());
            }
        };
        bfgManager.initializeWithContext(new ContextWrapper(launcher) {
            @Override
            public Resources getResources() {
                return rulesWithoutImages;
            }
        });

        ActivityController<bfgBrandingViewController> controller =
                Robolectric.buildActivity(bfgBrandingViewController.class, brandingIntent).setup();

        // With that resource the screen finishes during setup and adds no view at all.
        assertTrue(controller.get().isFinishing());
        assertEquals(0, content(controller).getChildCount());
    }

    @Test
    public void aSavedIndexPastTheEndShowsTheLastLogo() {
        Bundle saved = new Bundle();
        // Index 5 lies past the last logo; the screen must still open on the last logo, whose
        // background is black, and stay open.
        saved.putInt("kSavedStateCurrentImage", 5);

        ActivityController<bfgBrandingViewController> controller =
                Robolectric.buildActivity(bfgBrandingViewController.class, brandingIntent).setup(saved);

        assertFalse(controller.get().isFinishing());
        assertEquals(launcher.getColor(R.color.black), background(content(controller), 0));
    }
}
