/*
 * Drives the ad requests through GameRun, which publishes a plan to ServerStandIn, launches the
 * game and advances the loopers in 100 ms steps. The tests cover a tier that does not fill passing
 * to a later one, every network failing until the show times out, a blocked device id, and a
 * non-numeric placement id. Each checks the game's messages, toasts, and the events recorded in
 * MobclickAgent.EVENTS.
 */
package com.mellador.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.mellador.unionsdk.model.Config;
import com.mellador.unionsdk.model.PosInfo;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The fail, retry, timeout and block paths of the ad requests, on the running app. */
@RunWith(RobolectricTestRunner.class)
public class AdFailPathsTest {
    @Rule
    public GameRun app = new GameRun();

    @Test
    public void aTierThatDoesNotFillPassesTheRequestToALaterTier() throws Exception {
        // The first tier's two units are nofill_ ids; the request passes to the tier with
        // sig_rv_9, the only impression stored.
        app.plan(GameRun.placement(1001, 1, GameRun.tier(2, "nofill_csj", 0, 30, 1, "nofill_gdt", 0, 30),
                GameRun.tier(10, "sig_rv_9", 0, 20)));
        app.start();
        UnionSdkUtils.showRewardVideo();
        app.run(2000);
        assertEquals(List.of("onInitFinish", "onRewardVideoShow", "onRewardVideoReward", "onRewardVideoClose"), app.received());
        assertEquals(List.of("sig_rv_9"), GameRun.impressions());
    }

    @Test
    public void withNoNetworkFillingEachShowFailsAfterTheTimeout() throws Exception {
        // No network fills: neither the plan's ad units nor the app's own (the on-demand list).
        app.plan(GameRun.placement(1001, 1, GameRun.tier(2, "nofill_rv", 0, 30)),
                GameRun.placement(1002, 2, GameRun.tier(1, "nofill_is", 0, 30)),
                GameRun.placement(1003, 3, GameRun.tier(3, "nofill_sp", 0, 30)));
        // Also rewrites the app's own ad unit ids: in each Platform field of Config, every PosInfo
        // in a List field gets a "nofill_" prefix, or "-" for ks, klein and inMobi, so "123"
        // becomes "-123".
        Config config = UnionSdkUtils.getInstance().getConfig();
        for (Field network : Config.class.getFields()) {
            if (network.getType() == Config.Platform.class) {
                boolean numeric = List.of("ks", "klein", "inMobi").contains(network.getName());
                for (Field position : Config.Platform.class.getFields()) {
                    Object ids = position.get(network.get(config));
                    if (ids instanceof List) {
                        for (Object id : (List<?>) ids) {
                            ((PosInfo) id).posId = (numeric ? "-" : "nofill_") + ((PosInfo) id).posId;
                        }
                    }
                }
            }
        }
        app.start();
        UnionSdkUtils.showRewardVideo();
        // At 3.5 s the loading dialog is still up and only onInitFinish has arrived; by 4.5 s it
        // is gone and the timeout toast shows, so the timeout falls in between.
        app.run(3500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("onInitFinish"), app.received());
        app.run(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("加载广告超时", ShadowToast.getTextOfLatestToast());
        UnionSdkUtils.showInterstitial();
        app.run(4500);
        UnionSdkUtils.showSplash();
        app.run(4500);
        assertEquals(List.of("onInitFinish", "onRewardVideoFail", "onInterstitialFail", "onSplashFail"), app.received());
        // The wait is recorded as an ad_time event under the reward-video bucket for 4000 ms and
        // above.
        assertTrue(MobclickAgent.EVENTS.stream().anyMatch(e -> e.id.equals("ad_time") && e.params.get("Placement").equals("激励视频_4000≤x")));
    }

    @Test
    public void aBlockedDeviceGetsNoAds() throws Exception {
        // The id is set before launch so the SDK reads it from the start; launchGame is called
        // directly because start waits for onInitFinish, which this device never receives.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "blocked-device-0001");
        app.game = com.mellador.TestSupport.launchGame();
        app.run(2000);
        UnionSdkUtils.showRewardVideo();
        app.run(500);
        assertEquals("当前无广告", ShadowToast.getTextOfLatestToast());
        assertTrue(MobclickAgent.EVENTS.stream().noneMatch(e -> e.id.equals("ad_request_all")));
        assertTrue(app.received().isEmpty());
    }

    @Test
    public void aPosIdThatIsNoNumberChangesNothing() throws Exception {
        app.start();
        // Non-numeric ids request nothing: no ad_request_all event and no message beyond
        // onInitFinish.
        UnionSdkUtils.showRewardVideo("reward");
        UnionSdkUtils.showBanner("banner");
        app.run(1000);
        assertEquals(List.of("onInitFinish"), app.received());
        assertTrue(MobclickAgent.EVENTS.stream().noneMatch(e -> e.id.equals("ad_request_all")));
    }
}
