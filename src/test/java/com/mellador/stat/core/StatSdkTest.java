/*
 * Tests the stats SDK: events stored in EventStore's database, a uuid got from ServerStandIn for
 * the device id, sending stored events and saving them back when a send fails, the report timer's
 * flush, pause and new-day behaviour, and AppStateMonitor's answer to screen broadcasts. setUp
 * fixes ANDROID_ID to dev-1 so the uuid can be predicted, and tearDown calls StatSdk.onDestroy so
 * the next test's init starts over. Tests move the main looper's clock by hand with idleFor and
 * poll background work with TestSupport.await.
 */
package com.mellador.stat.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.mellador.TestSupport;
import com.mellador.stat.StatSdk;
import com.mellador.stat.callback.UuidListener;
import com.mellador.stat.core.data.DeviceIdStore;
import com.mellador.stat.core.data.bean.Event;
import com.mellador.stat.storage.EventStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import serverstandin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class StatSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        StatSdk.onDestroy();
        server.stop();
    }

    private List<String> storedActs() {
        // The act of each stored event, in the order the DAO returns them.
        return EventStore.getInstance(app).getEventDao().queryEvents().stream().map(e -> e.act).collect(Collectors.toList());
    }

    private String fetchUuid() throws InterruptedException {
        List<String> answers = new ArrayList<>();
        // Records the uuid or "fail: " plus the message, so one list holds either outcome and the
        // caller compares a single string.
        StatSdk.getUuidAsync(new UuidListener() {
            @Override
            public void onSuccess(String uuid) {
                answers.add(uuid);
            }

            @Override
            public void onFail(String msg) {
                answers.add("fail: " + msg);
            }
        });
        TestSupport.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void theAppStartStoresTheFirstInstallOnceAndALoginEachStart() {
        // The app start has already run init once; a second init adds one more user_login but no
        // second base_install.
        assertEquals(List.of("base_install", "user_login"), storedActs());
        StatSdk.onDestroy();
        StatSdk.init(app);
        assertEquals(List.of("base_install", "user_login", "user_login"), storedActs());
    }

    @Test
    public void eventsAreStoredWithTheirTypeAndTabs() {
        StatAgent.onEvent("buy", "购买", "sword", null);
        StatAgent.storeAdActionEvent("ad_show", "广告展示", null);
        // Four stored events are two from the start, buy and ad_show, so this event with an empty
        // code is not stored.
        StatAgent.onEvent("", "no code");
        List<Event> events = EventStore.getInstance(app).getEventDao().queryEvents();
        assertEquals(4, events.size());
        // Index 2 is the first event after the two start events.
        Event buy = events.get(2);
        assertEquals("u_op", buy.type);
        assertEquals("sword", buy.tab1);
        // A null tab2 is stored as an empty string.
        assertEquals("", buy.tab2);
        assertEquals("ad_ac", events.get(3).type);
    }

    @Test
    public void uuidComesFromTheServerForTheDeviceIdOnceTheEngineRuns() throws Exception {
        // The expected uuid is the name-based UUID of the device id's UTF-8 bytes.
        String expected = UUID.nameUUIDFromBytes("dev-1".getBytes(StandardCharsets.UTF_8)).toString();
        StatSdk.initInternal(app);
        TestSupport.await(() -> expected.equals(StatSdk.getUuid()));
        TestSupport.await(() -> !server.registrations.isEmpty());
        assertEquals(expected, server.registrations.get(0).get("uuid"));
        assertEquals(expected, fetchUuid());

        // Resetting initialized and engine and clearing the stored uuid puts the SDK back to its
        // not-initialised state, so getUuidAsync fails with its message.
        TestSupport.resetStatics(StatSdk.class, "initialized", "engine");
        DeviceIdStore.getInstance().setUuid("");
        assertEquals("fail: 请先初始化SDK", fetchUuid());
    }

    @Test
    public void eventsAreSentUnderTheUuidAndSavedBackWhenSendingFails() throws Exception {
        StatSdk.initInternal(app);
        String uuid = fetchUuid();
        StatAgent.storeIapEvent("pay", "支付", null);
        TestSupport.await(() -> server.events.size() == 1);
        assertEquals(uuid, server.events.get(0).get("uuid").getAsString());
        assertEquals("iap", server.events.get(0).get("type").getAsString());

        // With the server down the send fails and the event is saved back to the store.
        server.stop();
        StatAgent.storeIapEvent("pay", "支付", null);
        TestSupport.await(() -> storedActs().contains("pay"));

        server = ServerStandIn.start();
        // sendImmediately is private; calling it by reflection sends at once instead of waiting
        // for the timer.
        java.lang.reflect.Method send = StatSdk.class.getDeclaredMethod("sendImmediately");
        send.setAccessible(true);
        send.invoke(null);
        // The new server counts from zero: the three events stored at this point are all sent, and
        // the store ends empty.
        TestSupport.await(() -> server.events.size() == 3);
        assertTrue(storedActs().isEmpty());
    }

    @Test
    public void theTimerFlushesMoreThanFifteenCachedEvents() throws Exception {
        StatSdk.initInternal(app);
        fetchUuid();
        // 13 events plus the two start events make 15, not more than 15, so the timer's check
        // after 6 s leaves them stored; the 14th makes 16 and the next check sends all 16.
        for (int i = 0; i < 13; i++) {
            StatAgent.onEvent("e" + i, "事件");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(15, storedActs().size());
        StatAgent.onEvent("e13", "事件");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestSupport.await(() -> server.events.size() == 16);
    }

    @Test
    public void pauseStopsTheReportTimerAndResumeRestartsIt() throws Exception {
        StatSdk.initInternal(app);
        fetchUuid();
        // More than 15 cached events, which a running timer's 5 s retry check would send.
        for (int i = 0; i < 14; i++) {
            StatAgent.onEvent("e" + i, "事件");
        }
        // With the timer stopped, 41 s of clock pass with no send; the sleep gives any background
        // send time to show before the check. After onResume all 16 go.
        StatSdk.onPause(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        Thread.sleep(300);
        assertTrue(server.events.isEmpty());
        StatSdk.onResume(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        TestSupport.await(() -> server.events.size() == 16);
    }

    @Test
    public void theFirstReportOfANewDayStoresALoginEvent() throws Exception {
        java.lang.reflect.Field timerField = StatManager.class.getDeclaredField("timer");
        timerField.setAccessible(true);
        java.lang.reflect.Field lastDay = ReportTimer.class.getDeclaredField("lastDay");
        lastDay.setAccessible(true);
        // Setting the timer's private lastDay to 32 makes the next report count as the first of a
        // new day, so a second user_login is stored.
        lastDay.set(timerField.get(null), 32);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertEquals(List.of("base_install", "user_login", "user_login"), storedActs());
    }

    @Test
    public void screenAndLockBroadcastsMoveTheAppStateAndDestroyStopsListening() {
        List<String> calls = new ArrayList<>();
        // The listener records each callback in order, so the test can check the whole sequence.
        AppStateMonitor monitor = new AppStateMonitor(new AppStateMonitor.AppStateListener() {
            @Override
            public void onActive() {
                calls.add("active");
            }

            @Override
            public void onInactive() {
                calls.add("inactive");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }
        });
        monitor.start(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(monitor.isForeground());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(monitor.isForeground());
        // Screen off gives stop then inactive, and screen on gives inactive then active.
        assertEquals(List.of("stop", "inactive", "inactive", "active"), calls);

        // After destroy a further broadcast adds no call, so the list stays at 4.
        monitor.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, calls.size());
    }
}
