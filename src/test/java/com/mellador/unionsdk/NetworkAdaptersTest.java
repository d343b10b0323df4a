/*
 * Checks each ad network adapter end to end through GameRun: a plan with one single-tier placement
 * per SERVED row is published, the game is started, and each placement is shown by its id in turn.
 * A row passes when its ad unit id is among the stored impressions and the messages the game got
 * during that show equal the GAME_EVENTS entry for its position type. Failures are collected so
 * one run lists every failing row. A second test checks click counting for network 11 over
 * repeated interstitial and splash shows.
 */
package com.mellador.unionsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Every network serves each position its adapter lists, through its SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersTest {
    @Rule
    public GameRun app = new GameRun();

    /** Network type, position type, ad unit id, basePrice (2: Mintegral's bidding). */
    private static final Object[][] SERVED = {
            {2, 1, "947200001", 0}, {2, 2, "947200002", 0}, {2, 3, "887200003", 0}, {2, 4, "947200004", 0}, {2, 5, "947200005", 0},
            {1, 1, "4002001", 0}, {1, 2, "4002002", 0}, {1, 3, "4002003", 0}, {1, 4, "4002004", 0}, {1, 5, "4002005", 0},
            {3, 1, "mtg_rv_2", 2}, {3, 2, "mtg_iv_2", 0}, {3, 3, "mtg_sp_2", 0}, {3, 4, "mtg_bn_2", 0},
            {4, 1, "5300002001", 0}, {4, 2, "5300002002", 0},
            {8, 1, "30002001", 0}, {8, 2, "30002002", 0},
            {9, 1, "bd_rv_2", 0}, {9, 2, "bd_iv_2", 0},
            {11, 2, "1600000011", 0}, {11, 3, "1600000012", 0},
            {10, 1, "sig_rv_2", 0}, {10, 2, "sig_iv_2", 0},
    };

    /** What the game hears of one show, by position type. */
    private static final List<?>[] GAME_EVENTS = {null,
            List.of("onRewardVideoShow", "onRewardVideoReward", "onRewardVideoClose"),
            List.of("onInterstitialShow", "onInterstitialClose"), List.of("onSplashShow", "onSplashClose"),
            List.of(), List.of("onFeedRenderSuccess")};

    @Test
    public void eachNetworkShowsEachPositionItServes() throws Exception {
        JsonObject[] placements = new JsonObject[SERVED.length];
        for (int i = 0; i < SERVED.length; i++) {
            // Row i becomes placement 2000 + i with a single one-platform tier at biddingPrice 1;
            // e.g. the first row gives placement 2000 of type 1 with unit 947200001.
            placements[i] = GameRun.placement(2000 + i, (Integer) SERVED[i][1],
                    GameRun.tier(SERVED[i][0], SERVED[i][2], SERVED[i][3], 1));
        }
        app.plan(placements);
        app.start();
        List<String> failures = new ArrayList<>();
        for (int i = 0; i < SERVED.length; i++) {
            String id = String.valueOf(2000 + i);
            // Counting the messages before this show lets got hold only the ones this show caused.
            int before = app.received().size();
            switch ((Integer) SERVED[i][1]) {
                case 1: UnionSdkUtils.showRewardVideo(id); break;
                case 2: UnionSdkUtils.showInterstitial(id); break;
                case 3: UnionSdkUtils.showSplash(id); break;
                case 4: UnionSdkUtils.showBanner(id); break;
                default: UnionSdkUtils.showFeed(id); break;
            }
            app.run(2000);
            // Network 11 rows wait longer, then click the close button the adapter added, before
            // messages are compared.
            if ((Integer) SERVED[i][0] == 11) {
                // InMobi's ads close by the adapter's own close button.
                app.run(2000);
                app.clickClose();
                app.run(300);
            }
            List<String> got = app.received().subList(before, app.received().size());
            // GAME_EVENTS is indexed by position type 1 to 5, so entry 0 is never read; banners
            // (type 4) expect no message at all.
            if (!GameRun.impressions().contains((String) SERVED[i][2]) || !got.equals(GAME_EVENTS[(Integer) SERVED[i][1]])) {
                failures.add(Arrays.toString(SERVED[i]) + " -> " + got);
            }
            // Banners and feeds stay on screen until removed, so each is removed before the next
            // row is shown.
            if ((Integer) SERVED[i][1] == 4) {
                UnionSdkUtils.removeBanner(id);
            } else if ((Integer) SERVED[i][1] == 5) {
                UnionSdkUtils.removeFeed(id);
            }
            app.run(200);
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /** Taps the ad view with this label, as the player would. */
    private void tap(String label) {
        ArrayList<View> found = new ArrayList<>();
        app.game.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the label; with no match, get(0) throws.
        found.get(0).performClick();
    }

    @Test
    public void eachShowCountsItsFirstClickUnderItsOwnPosition() throws Exception {
        app.plan(GameRun.placement(3002, 2, GameRun.tier(11, "1600000031", 0, 1)),
                GameRun.placement(3003, 3, GameRun.tier(11, "1600000032", 0, 1)));
        app.start();
        // Two rounds of one interstitial and one splash, each tapped once, make four shows, and
        // four inmobi_ad_click events mean each show's first click is counted once under its own
        // position.
        for (int round = 0; round < 2; round++) {
            UnionSdkUtils.showInterstitial("3002");
            app.run(1000);
            tap("InMobi native");
            app.run(3000);
            app.clickClose();
            app.run(1000);
            UnionSdkUtils.showSplash("3003");
            app.run(1000);
            tap("InMobi native");
            app.run(300);
            app.clickClose();
            app.run(1000);
        }
        assertEquals(4, MobclickAgent.EVENTS.stream().filter(e -> e.id.equals("inmobi_ad_click")).count());
    }
}
