package com.mellador.unionsdk.ad;

import static com.mellador.unionsdk.ad.Plans.adapter;
import static com.mellador.unionsdk.ad.Plans.placement;
import static com.mellador.unionsdk.ad.Plans.platform;
import static com.mellador.unionsdk.ad.Plans.reported;
import static com.mellador.unionsdk.ad.Plans.runUntil;
import static com.mellador.unionsdk.ad.Plans.tier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mellador.unionsdk.ad.AdConfigManager.AdPlatform;
import com.mellador.unionsdk.ad.AdConfigManager.AdPosition;
import com.mellador.unionsdk.model.Game;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

/** AdLoader's preloading of a placement (bidding, waterfall, cache targets) through the app's adapters. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderRulesTest {
    private AbstractAdManager csj;
    private AbstractAdManager gdt;

    @Before
    public void setUp() throws Exception {
        // A screen is up for the banner and feed views.
        Utils.setActivity(Robolectric.setupActivity(Activity.class));
        // Needed before Plans.adapter can look up the adapters.
        AdManager.getInstance().initAdapters();
        csj = adapter(AdPlatform.csj);
        gdt = adapter(AdPlatform.gdt);
    }

    @Test
    public void bidsJoinTheTierOfTheirPriceAheadOfItAndLostBidsAreNotLoaded() throws Exception {
        Platform fallback = platform(AdPlatform.gdt, "4003001", 0, 75);
        Platform won = platform(AdPlatform.mtg, "mtg_rv_3", 2, 80);
        Platform priority = platform(AdPlatform.csj, "947300001", 1, 80);
        Platform lost = platform(AdPlatform.mtg, "nofill_mtg_rv", 2, 80);
        // Tiers in plan order: gdt at 75, the won mtg bid, csj with basePrice 1 at 80, and the
        // lost mtg bid.
        Game.PosInfo info = placement(21, AdPosition.rewardVideo, 2, 2, tier(fallback), tier(won), tier(priority), tier(lost));
        // The constructor starts loading; nothing else is called.
        new AdLoader(AdPosition.rewardVideo, info);
        // The results are merged once both bids have reported, one of them lost.
        runUntil(() -> reported("union_ad_request", "947300001") == 1);
        // The won bid is priced by its bid (below 70), the lost one keeps its plan price.
        assertEquals(Arrays.asList(tier(lost, priority), tier(fallback), tier(won)), info.hierarchies);
        assertTrue(won.biddingSuccess);
        assertFalse(lost.biddingSuccess);
        // A lost bid is never requested from its network.
        assertEquals(0, reported("mtg_ad_request", "nofill_mtg_rv"));
        // The lost bid, not loaded, does not hold up its tier: the round ends and the next one loads again.
        runUntil(() -> reported("union_ad_request", "947300001") == 2);
    }

    @Test
    public void aFailedTierMovesOnAndASuccessEndsTheRound() throws Exception {
        // The baidu tier fails, the csj tier at 30 succeeds, and the gdt tier at 20 is never
        // reached.
        Game.PosInfo info = placement(22, AdPosition.rewardVideo, 2, 2, tier(platform(AdPlatform.baidu, "nofill_bd_rv", 1, 40)),
                tier(platform(AdPlatform.csj, "947300011", 1, 30)), tier(platform(AdPlatform.gdt, "4003011", 0, 20)));
        new AdLoader(AdPosition.rewardVideo, info);
        // The round ends 2 s after its success; one ad of two, so a second round runs.
        runUntil(() -> csj.getAdCount("947300011", AdPosition.rewardVideo) == 2);
        // One baidu request per round, over two rounds.
        assertEquals(2, reported("baidu_ad_request", "nofill_bd_rv"));
        // gdt loads are reported under tsa_ad_request.
        assertEquals(0, reported("tsa_ad_request", "4003011"));
    }

    @Test
    public void showLimitAndFallbackCacheLimitWhatLoads() throws Exception {
        Platform shownOut = platform(AdPlatform.csj, "947300021", 1, 40);
        Platform shownOutKlein = platform(AdPlatform.klein, "30003021", 1, 20);
        // limit 1 with one show already made: both units are shown out and are never loaded.
        shownOut.limit = shownOutKlein.limit = 1;
        shownOut.adShowCount = shownOutKlein.adShowCount = 1;
        Game.PosInfo info = placement(23, AdPosition.rewardVideo, 2, 1, tier(shownOut, platform(AdPlatform.gdt, "nofill_gdt_rv", 0, 40)),
                tier(platform(AdPlatform.baidu, "nofill_bd_rv2", 1, 30)),
                tier(platform(AdPlatform.ks, "5300003021", 0, 20), shownOutKlein, platform(AdPlatform.sigmob, "nofill_sig_rv", 0, 20)));
        new AdLoader(AdPosition.rewardVideo, info);
        // No priority ad loads, so all 4 rounds run; after the first, the fallback cache (the ks ad) is full.
        runUntil(() -> reported("baidu_ad_request", "nofill_bd_rv2") == 4);
        // Each basePrice 0 unit loads once, in the first round. csj and klein, shown out, never
        // load.
        assertEquals(Arrays.asList(1, 1, 1, 0, 0), Arrays.asList(reported("tsa_ad_request", "nofill_gdt_rv"),
                reported("ks_ad_request", "5300003021"), reported("sigmob_ad_request", "nofill_sig_rv"),
                reported("union_ad_request", "947300021"), reported("klein_ad_request", "30003021")));
    }

    /**
     * hasEnoughCache is private, so it is called by reflection.
     */
    private static boolean enough(AdLoader loader) throws ReflectiveOperationException {
        Method method = AdLoader.class.getDeclaredMethod("hasEnoughCache");
        method.setAccessible(true);
        return (Boolean) method.invoke(loader);
    }

    @Test
    public void enoughCacheIsAPriorityAdAndTheTargetCountBannerAndFeedAimForOne() throws Exception {
        // No-fill units: the loaders' own loads add nothing, the ads are cached here.
        AdLoader reward = new AdLoader(AdPosition.rewardVideo, placement(24, AdPosition.rewardVideo, 2, 2,
                tier(platform(AdPlatform.csj, "nofill_c", 1, 40)),
                tier(platform(AdPlatform.gdt, "nofill_g", 0, 20), platform(AdPlatform.baidu, "nofill_b", 0, 20))));
        csj.cacheRewardVideo("nofill_c", "ad", 1, 40);
        // One priority ad is not enough with a target of 2.
        assertFalse(enough(reward));
        gdt.cacheRewardVideo("nofill_g", "ad", 0, 20);
        // One priority ad plus one more reaches the target.
        assertTrue(enough(reward));
        adapter(AdPlatform.baidu).cacheRewardVideo("nofill_b", "ad", 0, 20);
        csj.pollRewardVideo("nofill_c");
        // Two ads but no priority ad: not enough.
        assertFalse(enough(reward));

        AdLoader banner = new AdLoader(AdPosition.banner, placement(25, AdPosition.banner, 3, 2,
                tier(platform(AdPlatform.gdt, "nofill_gb", 1, 40), platform(AdPlatform.csj, "nofill_cb", 1, 40))));
        gdt.cacheObject("nofill_gb", "ad", 1);
        // totalCacheCount is 3, yet one ad of each of the two units is enough.
        assertFalse(enough(banner));
        csj.cacheObject("nofill_cb", "ad", 1);
        assertTrue(enough(banner));

        AdLoader feed = new AdLoader(AdPosition.feed, placement(26, AdPosition.feed, 3, 2, tier(platform(AdPlatform.gdt, "nofill_gf", 1, 40))));
        gdt.cacheObject("nofill_gf", "ad", 1);
        // One feed unit with one ad is enough.
        assertTrue(enough(feed));
    }
}
