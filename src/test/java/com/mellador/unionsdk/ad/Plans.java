package com.mellador.unionsdk.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellador.unionsdk.ad.AdConfigManager.AdPlatform;
import com.mellador.unionsdk.ad.AdConfigManager.AdPosition;
import com.mellador.unionsdk.model.Game;
import com.mellador.unionsdk.model.Platform;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Placements built from the project's model classes as the server's plan gives them, and the app's adapters. */
final class Plans {
    private Plans() {
    }

    /** A plan platform (posName = posId) with a show limit of 10. */
    static Platform platform(AdPlatform network, String posId, int basePrice, int price) {
        // The template carries the network type and the limit into the copy made below.
        Platform template = new Platform(network.getType());
        template.limit = 10;
        return new Platform(template, posId, posId, basePrice, price);
    }

    static List<Platform> tier(Platform... platforms) {
        // A mutable list, because AdLoader inserts bids into tiers.
        return new ArrayList<>(Arrays.asList(platforms));
    }

    @SafeVarargs
    static Game.PosInfo placement(long id, AdPosition position, int totalCacheCount, int nonPriceCacheCount, List<Platform>... tiers) {
        // PosInfo is an inner class, so it needs an enclosing Game.
        Game.PosInfo info = new Game().new PosInfo();
        info.id = id;
        info.posType = position.getType();
        info.posName = "placement" + id;
        info.totalCacheCount = totalCacheCount;
        info.nonPriceCacheCount = nonPriceCacheCount;
        // Mutable so AdLoader can add and reorder tiers.
        info.hierarchies = new ArrayList<>(Arrays.asList(tiers));
        return info;
    }

    /** The adapter the app created for a network (AdManager.initAdapters must have run). */
    static AbstractAdManager adapter(AdPlatform network) throws ReflectiveOperationException {
        // findAdapter is private, so it is called by reflection.
        Method find = AdManager.class.getDeclaredMethod("findAdapter", AdPlatform.class);
        find.setAccessible(true);
        return (AbstractAdManager) find.invoke(AdManager.getInstance(), network);
    }

    /** How many times Umeng got the event with the given ID. */
    static int reported(String event, String id) {
        int count = 0;
        // The lock is held over the whole loop because loaders may record events from their own
        // threads.
        synchronized (MobclickAgent.EVENTS) {
            for (MobclickAgent.Event e : MobclickAgent.EVENTS) {
                if (e.id.equals(event) && id.equals(e.params.get("ID"))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Runs the app's clock in 100 ms steps, its threads answering, until the condition holds (at most 10 s), then 1 s more. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The 10 s limit is wall-clock time, not the app's shadow clock.
        long end = System.currentTimeMillis() + 10000;
        // after counts the extra steps once the condition holds: 10 steps of 100 ms make the 1 s
        // more.
        for (int after = 10; after > 0; ) {
            if (condition.getAsBoolean()) {
                after--;
            } else if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets background threads post their results before the next
            // step.
            Thread.sleep(10);
        }
    }
}
