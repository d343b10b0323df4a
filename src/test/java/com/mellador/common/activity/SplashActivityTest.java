/*
 * Covers the splash activity's launch paths. It starts the game entry named in the manifest
 * meta-data and finishes, and it finds the game activity itself when that entry is empty. When it
 * is not the task root it only finishes, and it shows a toast when the entry does not resolve.
 */
package com.mellador.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mellador.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchStartsTheGameEntryAndFinishes() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent started = shadowOf(splash).getNextStartedActivity();
        // The default manifest meta-data leads to the game activity.
        assertEquals("com.unity3d.player.UnityPlayerActivity", started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutGameEntryTheUnityActivityIsFound() {
        // With an empty GAME_ENTRY the splash looks the activity up itself and arrives at the same
        // class.
        TestSupport.putMeta("GAME_ENTRY", "");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("com.unity3d.player.UnityPlayerActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondLaunchIntoARunningTaskOnlyFinishes() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // Set before setup, so onCreate already sees that the splash is not the task root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashActivity splash = controller.setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unresolvedEntryShowsTheToast() {
        TestSupport.putMeta("GAME_ENTRY", "com.mellador.Missing");
        // Makes Robolectric refuse to start any activity not declared in the manifest, so the
        // missing class fails to resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Robolectric.setupActivity(SplashActivity.class);
        // The splash handles that failure by showing its not-found toast.
        assertEquals("未找到Activity，请确认包名类名是否正确", ShadowToast.getTextOfLatestToast());
    }
}
