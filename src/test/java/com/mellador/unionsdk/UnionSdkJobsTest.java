/*
 * Exercises the SDK's static entry points the way the game calls them, through the GameRun rule:
 * the rule holds the game screen, a local plan server and the list of callbacks the engine
 * received, and app.run advances the app's clock. Most tests call app.start first, which fetches
 * the plan and reports onInitFinish as the first received callback, so after(1) drops it. Umeng
 * events are read back from MobclickAgent.EVENTS, and the SDK's own analytics from its EventStore
 * database.
 */
package com.mellador.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mellador.stat.StatSdk;
import com.mellador.stat.core.data.bean.Event;
import com.mellador.stat.storage.EventStore;
import com.mellador.unionsdk.ad.AdConfigManager;
import com.mellador.unionsdk.callback.UnionAdCallback;
import com.mellador.unionsdk.utils.PrefsUtil;
import com.mellador.unionsdk.utils.SplashClickEyeManager;
import com.mellador.unionsdk.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The union SDK's jobs as the game calls them on the running app. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkJobsTest {
    @Rule
    public GameRun app = new GameRun();

    /**
     * The callbacks one rewarded video gives the engine, in the order a full view produces them.
     */
    private static final List<String> REWARD = List.of("onRewardVideoShow", "onRewardVideoReward", "onRewardVideoClose");

    /**
     * Copies the callbacks from index from onward rather than returning the subList view, which
     * stays tied to the live list. Example: received [onInitFinish, show, reward, close] and from
     * 1 give the three ad callbacks.
     */
    private List<String> after(int from) {
        return new ArrayList<>(app.received().subList(from, app.received().size()));
    }

    /**
     * The params of every recorded Umeng event with this id, as strings, in recording order;
     * level_up sent with {"k":"v"} reads back as "{k=v}".
     */
    private List<String> umeng(String eventId) {
        return MobclickAgent.EVENTS.stream().filter(e -> e.id.equals(eventId)).map(e -> String.valueOf(e.params)).collect(Collectors.toList());
    }

    @Test
    public void initParsesTheConfigAndBindsTheMainHandler() {
        UnionSdkUtils sdk = UnionSdkUtils.getInstance();
        // These values come from the config init parsed before the test ran, so no plan download
        // is needed for them.
        assertEquals("5100001", sdk.getConfig().csj.appId);
        assertEquals("nofill_bd_rv", sdk.getConfig().baidu.rewardVideo.get(0).posId);
        assertSame(Looper.getMainLooper(), sdk.getMainHandler().getLooper());
        Object config = sdk.getConfig();
        // Malformed JSON must leave the parsed config in place: the same object stays, not a new
        // or emptied one.
        UnionSdkUtils.init("{not json");
        assertSame(config, sdk.getConfig());
    }

    @Test
    public void initAdvTakesTheServersIdsCachesThePlanAndTellsTheGame() throws Exception {
        // The plan file is altered so its csjAppId differs from the local config; seeing 5100009
        // afterwards proves the server's value was applied.
        JsonObject plan = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/serverstandin/data/game/10086.json")), "UTF-8")).getAsJsonObject();
        plan.getAsJsonObject("platformConfig").addProperty("csjAppId", "5100009");
        app.server.plans.put("10086.json", plan.toString());
        app.start();
        assertEquals("5100009", UnionSdkUtils.getInstance().getConfig().csj.appId);
        assertEquals(List.of("onInitFinish"), app.received());
        // A downloaded plan is kept under CONFIG_CACHE for later starts.
        assertTrue(PrefsUtil.getString("CONFIG_CACHE", "").contains("5100009"));
        assertFalse(umeng("union_ad_fill").isEmpty());
    }

    @Test
    public void anEmptyPlanReplyFallsBackToTheCachedPlan() throws Exception {
        // Seeds the cache so an empty server reply still leaves a plan with ad units to show.
        PrefsUtil.putString("CONFIG_CACHE", new String(Files.readAllBytes(Paths.get("stubs/serverstandin/data/game/10086.json")), "UTF-8"));
        app.server.plans.put("10086.json", "");
        app.start();
        UnionSdkUtils.showRewardVideo();
        // 2000 ms of app time is enough for the whole show, reward and close sequence.
        app.run(2000);
        assertEquals(REWARD, after(1));
    }

    @Test
    public void aFailedPlanDownloadFallsBackToTheCachedPlan() throws Exception {
        PrefsUtil.putString("CONFIG_CACHE", new String(Files.readAllBytes(Paths.get("stubs/serverstandin/data/game/10086.json")), "UTF-8"));
        // The server has no plan for this app id.
        UnionSdkUtils.getInstance().getConfig().unionSdkAppId = "10087";
        // Init still finishes on the cached plan when the download fails.
        app.start();
        assertEquals(List.of("onInitFinish"), app.received());
    }

    @Test
    public void rewardVideoShowsBehindTheLoadingDialogAndRewards() throws Exception {
        app.start();
        UnionSdkUtils.showRewardVideo();
        app.run(2000);
        assertEquals(REWARD, after(1));
        // The latest dialog is taken as the loading dialog; once the video has run it must be
        // hidden.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertFalse(loading.isShowing());
        UnionSdkUtils.showRewardVideo("1001");
        app.run(2000);
        // after(4) skips onInitFinish and the first video's three callbacks.
        assertEquals(REWARD, after(4));
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        app.start();
        UnionSdkUtils.showInterstitial();
        app.run(2000);
        UnionSdkUtils.showInterstitial("1002");
        app.run(2000);
        assertEquals(List.of("onInterstitialShow", "onInterstitialClose", "onInterstitialShow", "onInterstitialClose"), after(1));
    }

    @Test
    public void splashShowsInItsContainerThenFloatsAsAClickEye() throws Exception {
        app.start();
        ViewGroup content = app.game.findViewById(android.R.id.content);
        int children = content.getChildCount();
        UnionSdkUtils.showSplash();
        // At 200 ms the splash has shown and added one container to the content view.
        app.run(200);
        assertEquals(List.of("onSplashShow"), after(1));
        assertEquals(children + 1, content.getChildCount());
        app.run(700);
        assertEquals(List.of("onSplashShow", "onSplashClose"), after(1));
        // After the splash closes it keeps floating as a click-eye, holding its splash ad until
        // the next second passes.
        assertTrue(SplashClickEyeManager.getInstance().isShowing());
        assertNotNull(SplashClickEyeManager.getInstance().getSplashAd());
        app.run(1000);
        assertNull(SplashClickEyeManager.getInstance().getSplashAd());
    }

    /** The game screen's direct child that holds the ad view with this label. */
    private View containerOf(String label) {
        // Returns the first direct child of the content view that contains a view matching the
        // label as text, or null when none does; the label lets the test find an ad's container
        // without knowing its id.
        ViewGroup content = app.game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            content.getChildAt(i).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerShowsAtTheBottomAndItsRemovalCountsItsShowTime() throws Exception {
        app.start();
        UnionSdkUtils.showBanner();
        app.run(1500);
        View banner = containerOf("CSJ banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's container is pinned to the bottom centre of the screen.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        UnionSdkUtils.removeBanner();
        app.run(300);
        // Removal hides the container as GONE rather than detaching it, so the same view reference
        // is checked.
        assertEquals(View.GONE, banner.getVisibility());
        // Removing the banner records its show time under ad_banner_show, with an ID beginning
        // with the network and ad kind.
        assertTrue(umeng("ad_banner_show").get(0).startsWith("{ID=csj_banner_"));
    }

    @Test
    public void feedShowsWhereAskedAndIsRemoved() throws Exception {
        // A feed configured with a height only takes the screen's width.
        UnionSdkUtils.getInstance().getConfig().feedConfig.width = 0;
        app.start();
        UnionSdkUtils.showFeed();
        app.run(1500);
        assertEquals(List.of("onFeedRenderSuccess"), after(1));
        View feed = containerOf("CSJ feed");
        assertEquals(View.VISIBLE, feed.getVisibility());
        // With width 0 the container spans at least the screen width.
        assertTrue(feed.getLayoutParams().width >= app.game.getResources().getDisplayMetrics().widthPixels);
        UnionSdkUtils.removeFeed();
        app.run(300);
        assertEquals(View.GONE, feed.getVisibility());
        // Within its show-time limit the rendered feed is shown again, now placed at (300, 200).
        UnionSdkUtils.showFeed(300, 200);
        app.run(300);
        assertEquals(View.VISIBLE, feed.getVisibility());
        // Shown at coordinates, the feed drops its gravity and is placed by position instead.
        assertEquals(Gravity.NO_GRAVITY, ((FrameLayout.LayoutParams) feed.getLayoutParams()).gravity);
        UnionSdkUtils.removeFeed("1005");
        app.run(300);
        assertEquals(View.GONE, feed.getVisibility());
        // Each of the two removals counted one show; feeds report under the banner's event.
        assertEquals(2, umeng("ad_banner_show").size());
    }

    @Test
    public void aRegisteredCallbackGetsTheEventsInsteadOfTheEngine() throws Exception {
        app.start();
        List<String> heard = new ArrayList<>();
        // A dynamic proxy implements every UnionAdCallback method by recording its name, so the
        // test needs no knowledge of the interface's other methods.
        UnionSdkUtils.getInstance().registerCallback((UnionAdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{UnionAdCallback.class}, (proxy, method, args) -> heard.add(method.getName())));
        UnionSdkUtils.showRewardVideo();
        app.run(2000);
        assertEquals(REWARD, heard);
        // The engine heard nothing after init, so the registered callback replaced it rather than
        // joining it.
        assertEquals(List.of("onInitFinish"), app.received());
    }

    @Test
    public void umengEventsAndTheSdksOwnAnalytics() throws Exception {
        UnionSdkUtils.UMEvent("level_up", "{\"k\":\"v\"}");
        UnionSdkUtils.UMEvent("opened", "");
        assertEquals(List.of("{k=v}"), umeng("level_up"));
        // An empty JSON string still sends the event, with empty params.
        assertEquals(List.of("{}"), umeng("opened"));
        app.start();
        UnionSdkUtils.showRewardVideo();
        app.run(2000);
        // The ID combines network, ad kind and a show-time bucket; this fast run is expected to
        // fall in the 0≤x<500 bucket.
        assertTrue(umeng("ad_show_time").get(0).matches("\\{ID=csj_reward_0≤x<500}"));
        // The SDK's own stats database holds the impression; tab1 and ad_t carry the Chinese
        // labels it stores for network and ad kind.
        List<Event> adActions = EventStore.getInstance(RuntimeEnvironment.getApplication()).getEventDao().queryEvents()
                .stream().filter(e -> "ad_impression".equals(e.act)).collect(Collectors.toList());
        assertEquals("ad_ac", adActions.get(0).type);
        assertEquals("穿山甲", adActions.get(0).tab1);
        assertEquals("激励视频", adActions.get(0).ad_t);
    }

    @Test
    public void releaseVersionAndTheStatsEntryPoints() throws Exception {
        assertEquals("3.4.1.4", UnionSdkUtils.getInstance().getUnionSdkVersion());
        app.start();
        UnionSdkUtils.initStat(30);
        // The stats send once the device id may be read (StatSdk.initInternal, after consent).
        StatSdk.initInternal(RuntimeEnvironment.getApplication());
        app.run(500);
        UnionSdkUtils.sendRightNow();
        app.run(500);
        // Waits on real time for more than two event posts to reach the server.
        com.mellador.TestSupport.await(() -> app.server.events.size() > 2);
        ViewGroup content = app.game.findViewById(android.R.id.content);
        View gameView = content.getChildAt(0);
        UnionSdkUtils.release();
        // Release drops the config manager singleton and the stored activity.
        assertNull(AdConfigManager.getInstance());
        assertNull(Utils.getActivity());
        // The ads' containers are gone, the game's own view stays.
        assertSame(gameView, content.getChildAt(0));
        assertEquals(1, content.getChildCount());
    }
}
