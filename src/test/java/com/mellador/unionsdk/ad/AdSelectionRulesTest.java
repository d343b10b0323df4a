/*
 * Checks AdManager's private selectPlatform on placements placed straight into its private
 * posInfoMap, with ads cached directly in the adapters that initAdapters made. Selection walks the
 * tiers in order and takes a cached platform from the first tier that has one. Along the way it
 * honours a one-time pass over a failed show, a splash that needs no cache, a banner failure
 * limit, cool-down and show limits waived at base price 1, and a bidding rule that picks the
 * highest-priced cached ad. Plans.platform gives every platform a show limit of 10, which the
 * show-limit cases rely on.
 */
package com.mellador.unionsdk.ad;

import static com.mellador.unionsdk.ad.Plans.adapter;
import static com.mellador.unionsdk.ad.Plans.placement;
import static com.mellador.unionsdk.ad.Plans.platform;
import static com.mellador.unionsdk.ad.Plans.tier;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;

import com.mellador.unionsdk.ad.AdConfigManager.AdPlatform;
import com.mellador.unionsdk.ad.AdConfigManager.AdPosition;
import com.mellador.unionsdk.model.Game;
import com.mellador.unionsdk.model.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

/** AdManager's placement choice (selectPlatform, pickBestPlatform) over the real adapters' caches. */
@RunWith(RobolectricTestRunner.class)
public class AdSelectionRulesTest {
    @Before
    public void setUp() {
        AdManager.getInstance().initAdapters();
        // A device has been up a while: platforms never shown are out of their cool-down.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    @SuppressWarnings("unchecked")
    private static void publish(Game.PosInfo info) throws ReflectiveOperationException {
        // Placements are looked up by id, so publishing puts the test's PosInfo where
        // selectPlatform finds it.
        Field field = AdManager.class.getDeclaredField("posInfoMap");
        field.setAccessible(true);
        ((Map<Long, Game.PosInfo>) field.get(AdManager.getInstance())).put(info.id, info);
    }

    private static Platform select(long id, AdPosition position) throws ReflectiveOperationException {
        Method method = AdManager.class.getDeclaredMethod("selectPlatform", long.class, int.class, long.class);
        method.setAccessible(true);
        // The current uptime is passed as the time the cool-down is measured against.
        return (Platform) method.invoke(AdManager.getInstance(), id, position.getType(), SystemClock.uptimeMillis());
    }

    @Test
    public void tiersAreTriedInOrderAndAFailedShowIsPassedOverOnce() throws Exception {
        Platform gdt = platform(AdPlatform.gdt, "g1", 0, 30);
        Platform csj = platform(AdPlatform.csj, "c1", 0, 20);
        publish(placement(11, AdPosition.interstitial, 2, 2, tier(gdt), tier(csj)));
        adapter(AdPlatform.csj).cacheInterstitial("c1", "csj ad", 0, 20);
        // Only the second tier has a cached ad, so it is chosen; once the first tier's gdt ad is
        // cached, the earlier tier wins.
        assertSame(csj, select(11, AdPosition.interstitial));
        adapter(AdPlatform.gdt).cacheInterstitial("g1", "gdt ad", 0, 30);
        assertSame(gdt, select(11, AdPosition.interstitial));

        gdt.lastShowFail = true;
        // A failed last show makes selection pass over gdt this once and clear the flag, so the
        // next call returns gdt again.
        assertSame(csj, select(11, AdPosition.interstitial));
        assertFalse(gdt.lastShowFail);
        assertSame(gdt, select(11, AdPosition.interstitial));
        // An id with no published placement gives null.
        assertNull(select(99, AdPosition.interstitial));
    }

    @Test
    public void splashNeedsNoCacheAndBannerNeedsACacheAndFewerThanThreeFailures() throws Exception {
        Platform splash = platform(AdPlatform.csj, "s1", 0, 20);
        publish(placement(12, AdPosition.splash, 1, 1, tier(splash)));
        // A splash platform is chosen with nothing cached.
        assertSame(splash, select(12, AdPosition.splash));

        Platform failing = platform(AdPlatform.csj, "b1", 0, 30);
        // Three failures exclude the csj banner although it has a cached ad; b2 has no ad, and mtg
        // with two failures is still allowed.
        failing.failCount = 3;
        Platform empty = platform(AdPlatform.gdt, "b2", 0, 30);
        Platform banner = platform(AdPlatform.mtg, "b3", 0, 20);
        banner.failCount = 2;
        publish(placement(13, AdPosition.banner, 1, 1, tier(failing, empty), tier(banner)));
        adapter(AdPlatform.csj).cacheObject("b1", "csj banner", 0);
        adapter(AdPlatform.mtg).cacheObject("b3", "mtg banner", 0);
        assertSame(banner, select(13, AdPosition.banner));
    }

    @Test
    public void coolDownAndShowLimitSkipAPlatformUnlessBasePriceIsOne() throws Exception {
        Platform cooling = platform(AdPlatform.gdt, "i1", 0, 30);
        cooling.repellingTime = 30;
        // Shown 10 s ago with repellingTime 30, this platform still counts as cooling down.
        cooling.lastTime = SystemClock.uptimeMillis() - 10000;
        Platform shownOut = platform(AdPlatform.csj, "i2", 0, 30);
        // Ten shows reach the limit of 10.
        shownOut.adShowCount = 10;
        Platform priority = platform(AdPlatform.ks, "i3", 1, 30);
        priority.repellingTime = 30;
        priority.lastTime = SystemClock.uptimeMillis();
        publish(placement(14, AdPosition.interstitial, 2, 2, tier(cooling, shownOut, priority)));
        for (Platform p : new Platform[]{cooling, shownOut, priority}) {
            adapter(p.getPlatform()).cacheInterstitial(p.posId, "ad", 0, 30);
        }
        // The ks platform was shown just now, yet with base price 1 neither cool-down nor limit
        // applies, so it is chosen over the two skipped ones.
        assertSame(priority, select(14, AdPosition.interstitial));

        // A tier whose candidates are all skipped still gives its first candidate.
        Platform first = platform(AdPlatform.sigmob, "i4", 0, 30);
        first.adShowCount = 10;
        Platform lower = platform(AdPlatform.klein, "i5", 0, 20);
        publish(placement(15, AdPosition.interstitial, 2, 2, tier(first, shownOut), tier(lower)));
        adapter(AdPlatform.sigmob).cacheInterstitial("i4", "ad", 0, 30);
        adapter(AdPlatform.klein).cacheInterstitial("i5", "ad", 0, 20);
        // The first candidate of the first tier wins over the lower tier's unrestricted klein ad.
        assertSame(first, select(15, AdPosition.interstitial));
    }

    @Test
    public void withBiddingTheHighestPricedCachedAdWinsIfItIsInThePlan() throws Exception {
        Platform mtg = platform(AdPlatform.mtg, "m1", 2, 50);
        Platform csj = platform(AdPlatform.csj, "c1", 1, 40);
        Platform gdt = platform(AdPlatform.gdt, "g1", 0, 20);
        publish(placement(16, AdPosition.rewardVideo, 2, 2, tier(mtg), tier(csj), tier(gdt)));
        adapter(AdPlatform.mtg).cacheRewardVideo("m1", "mtg ad", 2, 50);
        adapter(AdPlatform.csj).cacheRewardVideo("c1", "csj ad", 1, 60);
        adapter(AdPlatform.gdt).cacheRewardVideo("g1", "gdt ad", 0, 20);
        // The cached price counts, not the plan's: csj's ad cached at 60 beats mtg's 50, although
        // csj's plan price is 40.
        assertSame(csj, select(16, AdPosition.rewardVideo));

        // Equal prices: the higher basePrice wins.
        adapter(AdPlatform.mtg).cacheRewardVideo("m1", "mtg ad 2", 2, 60);
        assertSame(mtg, select(16, AdPosition.rewardVideo));

        // The best cached ad is of a unit the plan does not list: no choice.
        adapter(AdPlatform.ks).cacheRewardVideo("k9", "ks ad", 0, 90);
        // The ks ad at 90 is the best cached one but its unit is not in the plan, so nothing is
        // chosen instead of falling back to a listed unit.
        assertNull(select(16, AdPosition.rewardVideo));
    }
}
