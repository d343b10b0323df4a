/*
 * Tests how SdkConfigManager builds an OtherConfig from the app id, the server's answer and
 * meta-data flags, against a ServerStandIn started before and stopped after each test. setUp
 * points GameBridge at the Robolectric application and resets the manager's private
 * realNameRequired field to false, since the manager is a shared singleton whose value would
 * otherwise carry over from an earlier test. Each test reads the app id, calls fetchConfig through
 * fetch, and checks the fields of the one answer it gets.
 */
package com.mellador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellador.TestSupport;
import com.mellador.common.bean.OtherConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import serverstandin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SdkConfigManagerTest {
    private ServerStandIn server;
    /**
     * The singleton is shared by every test instance, so any state it keeps survives from test to
     * test unless setUp resets it.
     */
    private final SdkConfigManager manager = SdkConfigManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        GameBridge.setAppContext(RuntimeEnvironment.getApplication());
        // The field is private, so reflection is the only way the test can reset it.
        java.lang.reflect.Field required = SdkConfigManager.class.getDeclaredField("realNameRequired");
        required.setAccessible(true);
        required.set(manager, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OtherConfig fetch() throws InterruptedException {
        // Capacity 2 lets a second, unwanted callback still be added to the queue, so the isEmpty
        // check below catches it instead of add throwing inside the manager.
        BlockingQueue<OtherConfig> answers = new ArrayBlockingQueue<>(2);
        manager.fetchConfig(answers::add);
        OtherConfig config = answers.poll(10, TimeUnit.SECONDS);
        // Waits a moment after the first answer so a late second callback has time to arrive
        // before the queue is checked.
        Thread.sleep(100);
        assertTrue("answered exactly once", answers.isEmpty());
        return config;
    }

    @Test
    public void withoutAppIdTheDefaultsApplyWithPrivacyOn() throws Exception {
        // With no context there is no meta-data to read, so the id is empty and the defaults of
        // OtherConfig come back, privacy on and real-name off.
        GameBridge.setAppContext(null);
        assertEquals("", manager.getUnionAppId());
        OtherConfig config = fetch();
        assertEquals(1, config.privacyOpen);
        assertEquals(0, config.realNameAuthOpen);
    }

    @Test
    public void serverConfigThenRealNameFromMetaData() throws Exception {
        // The unchanged test app reports 10086, the id whose config ServerStandIn serves here.
        assertEquals("10086", manager.getUnionAppId());
        // The links and interval come from the server's config, while getRealNameRequired follows
        // this meta-data flag.
        TestSupport.putMeta("REAL_NAME_AUTH", true);
        OtherConfig config = fetch();
        assertEquals("http://www.app-legal.example/#/privacy_shmnq", config.privacyLink);
        assertEquals(60, config.statInterval);
        assertEquals("http://www.app-legal.example/#/terms_nt", config.termsLink);
        assertTrue(manager.getRealNameRequired());
    }

    @Test
    public void unknownAppOnTheServerFallsBackToDefaults() throws Exception {
        // The server has no config for this id, so privacyOpen stays 1 and statInterval stays 0.
        TestSupport.putMeta("UNION_APP_ID", "404404");
        assertEquals("404404", manager.getUnionAppId());
        OtherConfig config = fetch();
        assertEquals(1, config.privacyOpen);
        assertEquals(0, config.statInterval);
    }

    @Test
    public void bmsFlagsAreInverted() throws Exception {
        TestSupport.putMeta("BMS_CONFIG_APP_NAME", "shmnq");
        TestSupport.putMeta("BMS_CONFIG_VERSION", "1.4.1");
        OtherConfig config = fetch();
        assertEquals(0, config.realNameAuthOpen);
        assertEquals(1, config.apiAuth);
        assertEquals(0, config.skipAuth);
        assertFalse(manager.getRealNameRequired());
    }

    @Test
    public void bmsFailureForcesRealName() throws Exception {
        TestSupport.putMeta("BMS_CONFIG_APP_NAME", "shmnq");
        // A version the server gives no answer for makes this request fail, and the failure turns
        // real-name auth on with apiAuth and skipAuth both 0.
        TestSupport.putMeta("BMS_CONFIG_VERSION", "9.9.9");
        OtherConfig config = fetch();
        assertEquals(1, config.realNameAuthOpen);
        assertEquals(0, config.apiAuth);
        assertEquals(0, config.skipAuth);
        assertTrue(manager.getRealNameRequired());
    }
}
