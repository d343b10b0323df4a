/*
 * Checks the loaded-ad caches of one csj adapter built by AdapterFactory, by caching ad objects
 * directly with a base price and a price, then counting and polling them per unit and ad kind. A
 * base price of 0 keeps a single ad per unit, and the first one stays. A non-zero base price keeps
 * every ad; reward and interstitial caches are polled by price, while splash, banner and feed
 * objects come out in arrival order. The last two tests cover showing with an empty cache and a
 * load skipped because an ad is already cached.
 */
package com.mellador.unionsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellador.TestSupport;
import com.mellador.unionsdk.ad.AdConfigManager.AdPlatform;
import com.mellador.unionsdk.ad.AdConfigManager.AdPosition;
import com.mellador.unionsdk.callback.AdEventListener;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.callback.AdStateListener;
import com.mellador.unionsdk.model.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** AbstractAdManager's caches of loaded ads, on a real network adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheRulesTest {
    /**
     * JUnit builds a new test instance per method, so each test starts with an empty adapter.
     */
    private final AbstractAdManager csj = (AbstractAdManager) new AdapterFactory().createAdapter(AdPlatform.csj);

    @Test
    public void withoutABasePriceAPositionKeepsOneAd() {
        csj.cacheObject("b1", "first", 0);
        csj.cacheObject("b1", "second", 0);
        csj.cacheRewardVideo("r1", "first", 0, 10);
        // The second ad is dropped even at the higher price 90: without a base price the first ad
        // keeps the slot.
        csj.cacheRewardVideo("r1", "second", 0, 90);
        csj.cacheInterstitial("i1", "first", 0, 10);
        csj.cacheInterstitial("i1", "second", 0, 90);
        assertEquals(1, csj.getAdCount("b1", AdPosition.banner));
        assertEquals(1, csj.getAdCount("r1", AdPosition.rewardVideo));
        assertEquals(1, csj.getAdCount("i1", AdPosition.interstitial));
        // Counts are kept per ad kind, so the same unit id under another position holds nothing.
        assertEquals(0, csj.getAdCount("r1", AdPosition.interstitial));
        assertEquals("first", csj.pollObject("b1"));
        assertEquals("first", csj.pollRewardVideo("r1"));
        assertEquals("first", csj.pollInterstitial("i1"));
        // Polling removes the ad, leaving the unit empty.
        assertNull(csj.pollRewardVideo("r1"));
    }

    @Test
    public void withABasePriceAdsArePolledHighestPriceFirst() {
        // Worked order for prices 30, 50, 10, 50: reward and interstitial polls give b, d, a, c (d
        // after b at equal price), object polls give a, b, c, d; each round appends one of each,
        // giving "bba ddb aac ccd ".
        String[][] ads = {{"a", "30"}, {"b", "50"}, {"c", "10"}, {"d", "50"}};
        for (String[] ad : ads) {
            csj.cacheRewardVideo("r2", ad[0], 1, Integer.parseInt(ad[1]));
            csj.cacheInterstitial("i2", ad[0], 2, Integer.parseInt(ad[1]));
            csj.cacheObject("s2", ad[0], 1);
        }
        assertEquals(4, csj.getAdCount("r2", AdPosition.rewardVideo));
        StringBuilder order = new StringBuilder();
        for (int i = 0; i < ads.length; i++) {
            order.append(csj.pollRewardVideo("r2")).append(csj.pollInterstitial("i2")).append(csj.pollObject("s2")).append(' ');
        }
        // Price order, equal prices in arrival order; splash, banner and feed ads in arrival order.
        assertEquals("bba ddb aac ccd ", order.toString());
    }

    @Test
    public void aShowWithNothingCachedTellsItsListenerItFailed() {
        List<String> failed = new ArrayList<>();
        AdStateListener listener = new AdStateListener() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onAdShown(String posId, String adId) {
            }

            @Override
            public void onAdFailed(String posId, String posName) {
                failed.add(posId);
            }

            @Override
            public void onAdClosed(String posId, String posName) {
            }
        };
        // Each adapter reports the failure with the unit's posId before returning, so the list can
        // be checked without running the clock.
        new AdapterFactory().createAdapter(AdPlatform.klein).showInterstitialAd(listener, "30009001", "klein_iv");
        AdEventListener gdt = new AdapterFactory().createAdapter(AdPlatform.gdt);
        gdt.showInterstitialAd(listener, "4009002", "gdt_iv");
        gdt.showSplash(listener, "4009003", "gdt_sp");
        assertEquals(List.of("30009001", "4009002", "4009003"), failed);
    }

    @Test
    public void anUnpricedLoadIsSkippedWhileAnAdIsCached() throws Exception {
        List<String> results = new ArrayList<>();
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onAdLoadFailed(Platform p) {
                results.add("failed");
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onAdLoaded(Platform p, boolean skipped) {
                results.add(skipped ? "skipped" : "loaded");
            }
        };
        Platform platform = new Platform(AdPlatform.csj.getType(), "947500001", "csj_reward");
        csj.cacheRewardVideo("947500001", "cached", 0, 0);
        // A load with base price 0 while that unit already holds an ad reports skipped at once and
        // requests nothing.
        csj.loadAd(platform, listener, 0, AdPosition.rewardVideo);
        assertEquals("[skipped]", results.toString());
        // With base price 1 the load runs for real and finishes on another thread, so the test
        // waits; the cache then holds both ads.
        csj.loadAd(platform, listener, 1, AdPosition.rewardVideo);
        TestSupport.await(() -> results.size() == 2);
        assertEquals("[skipped, loaded]", results.toString());
        assertEquals(2, csj.getAdCount("947500001", AdPosition.rewardVideo));
    }
}
