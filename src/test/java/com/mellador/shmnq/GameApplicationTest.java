/*
 * Launches the game as the launcher does and checks that the SDKs are started: the union config
 * holds app id 10086, the game activity is cached in both Utils and GameBridge, its window
 * callback is a dynamic proxy, and the game side at last receives onInitFinish.
 */
package com.mellador.shmnq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellador.TestSupport;
import com.mellador.common.utils.GameBridge;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

import serverstandin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsTheSdksAndTheAdsOnceTheGameIsUp() throws Exception {
        // Read before launchGame, so the config is already loaded before the game activity starts.
        assertEquals("10086", UnionSdkUtils.getInstance().getConfig().unionSdkAppId);
        Activity game = TestSupport.launchGame();
        assertSame(game, Utils.getActivity());
        assertSame(game, GameBridge.getCachedActivity());
        assertTrue(Proxy.isProxyClass(game.getWindow().getCallback().getClass()));
        // Init finishes on other threads, so the test polls until the message reaches the game
        // side.
        TestSupport.await(() -> TestSupport.unityMessages().contains("onInitFinish"));
    }
}
