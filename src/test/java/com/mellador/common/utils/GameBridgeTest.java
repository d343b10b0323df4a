/*
 * Tests the static helpers of GameBridge. They find the engine activity and send callbacks to it,
 * build device-info JSON, look up the launcher activity, read streams and give the process name.
 * gameActivity and platform are cleared before each test, so an activity found in an earlier test
 * cannot carry over.
 */
package com.mellador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.mellador.TestSupport;
import com.mellador.common.activity.SplashActivity;
import com.mellador.unionsdk.GameRun;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    @Rule
    public GameRun running = new GameRun();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics(GameBridge.class, "gameActivity", "platform");
    }

    @Test
    public void findsTheUnityActivityAndSendsCallbacksToIt() {
        // Setting up the activity is enough for getActivity to find it. sendCallback then sends
        // onPay to commonSdkCallback with an empty quoted payload, which shows up under the Unity
        // log tag.
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        assertSame(game, GameBridge.getActivity());
        GameBridge.sendCallback("onPay");
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(l -> l.msg.equals("UnitySendMessage(commonSdkCallback, onPay, \"\")")));
    }

    @Test
    public void withoutAnEngineActivityNothingIsSent() {
        // No engine activity exists here, so nothing is logged under Unity.
        GameBridge.sendCallback("onPay");
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }

    @Test
    public void deviceInfoLauncherAndStreams() throws Exception {
        // device_id in the JSON is taken from ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
        assertEquals("dev-42", new JSONObject(GameBridge.getDeviceInfoJson(app)).getString("device_id"));
        // A null context gives an empty string rather than JSON.
        assertEquals("", GameBridge.getDeviceInfoJson(null));
        // The launcher of this package is the splash activity, and an unknown package gives null.
        assertEquals(SplashActivity.class.getName(), GameBridge.getLauncherActivityName(app.getPackageName(), app));
        assertEquals(null, GameBridge.getLauncherActivityName("no.such.app", app));
        // readStream drops the line breaks, so "a\nb\n" reads as "ab".
        assertEquals("ab", GameBridge.readStream(new ByteArrayInputStream("a\nb\n".getBytes(StandardCharsets.UTF_8))));
        assertEquals(app.getPackageName(), GameBridge.getProcessName(app));
    }
}
