/*
 * Runs MainActivity under Robolectric and checks two launches: a first launch shows the splash as
 * the content view's first child and starts bfgBrandingViewController, while a recreated launcher,
 * whose savedInstanceState is not null, starts no activity.
 */
package com.pelrorix.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvator.bfglib.bfgBrandingViewController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheSplashAndStartsTheBranding() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash must be the first child under android.R.id.content, which is where
        // setContentView places the layout.
        assertTrue(content.getChildAt(0) instanceof ImageView);
        assertEquals(bfgBrandingViewController.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedLauncherDoesNotStartTheBrandingAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Reading the first started intent takes it off the queue, so the later assertNull sees
        // only what the recreated activity starts.
        shadowOf(controller.get()).getNextStartedActivity();

        controller.recreate();

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
