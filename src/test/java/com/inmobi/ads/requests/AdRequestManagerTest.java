/*
 * Exercises loadAd on the request manager singleton. Concurrent loads of one ad share a single
 * build, a cached ad comes back at once, and a failed build hands back the ad that was passed in.
 * Heard captures the one callback each load gets and lets the test block on it for up to five
 * seconds.
 */
package com.inmobi.ads.requests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.inmobi.ads.AdContext;
import com.inmobi.ads.NativeAd;
import com.inmobi.ads.NativeVideoAd;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRequestManagerTest {

    /**
     * Records the delivered ad and its fresh flag; the latch opens on the first onAdLoaded.
     */
    static final class Heard implements AdLoadListener {
        final CountDownLatch done = new CountDownLatch(1);
        NativeAd ad;
        boolean fresh;

        @Override
        public void onAdLoaded(NativeAd ad, boolean fresh) {
            this.ad = ad;
            this.fresh = fresh;
            done.countDown();
        }

        Heard await() throws InterruptedException {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            return this;
        }
    }

    private static Heard load(NativeAd ad) throws InterruptedException {
        Heard heard = new Heard();
        AdRequestManager.getInstance().loadAd(ad, new AdContext(), heard);
        return heard.await();
    }

    @Test
    public void concurrentLoadsOfOneRequestBuildOnceAndAllListenersHearBack() throws Exception {
        NativeAd ad = new NativeAd("merged", "[{\"assetType\":\"video\",\"assetValue\":[],"
                + "\"video\":{\"mediaFiles\":[{\"url\":\"https://v/1.mp4\",\"bitRate\":500}],\"trackers\":[]}}]");
        Heard first = new Heard();
        Heard second = new Heard();
        // The second call is made before the first can finish. Both listeners are expected to
        // receive the same ad from one build.
        AdRequestManager.getInstance().loadAd(ad, new AdContext(), first);
        AdRequestManager.getInstance().loadAd(ad, new AdContext(), second);
        assertTrue(first.await().ad instanceof NativeVideoAd);
        // Both listeners get the very same built object, not two equal ones.
        assertSame(first.ad, second.await().ad);
        assertTrue(first.fresh && second.fresh);
    }

    @Test
    public void aCachedPlainAdGoesStraightToTheCallerAsNotFresh() throws Exception {
        NativeAd ad = new NativeAd("plain", "[{\"type\":1,\"url\":\"https://img/1.png\"}]");
        // The first load of a plain ad is fresh. The second is served from the cache, so it is not
        // fresh and returns the same instance.
        assertTrue(load(ad).fresh);
        Heard again = load(ad);
        assertSame(ad, again.ad);
        assertFalse(again.fresh);
    }

    @Test
    public void aFailedBuildGivesTheWaitersTheOriginalAdAsNotFresh() throws Exception {
        // This video node has no mediaFiles, so building the video ad fails.
        NativeAd ad = new NativeAd("broken", "[{\"assetType\":\"video\",\"assetValue\":[],\"video\":{\"trackers\":[]}}]");
        Heard heard = load(ad);
        // On failure the waiter gets the ad it passed in, marked not fresh.
        assertSame(ad, heard.ad);
        assertFalse(heard.fresh);
    }
}
