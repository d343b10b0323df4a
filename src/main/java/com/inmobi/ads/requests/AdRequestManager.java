/*
 * Loads native ads off the calling thread and merges concurrent requests that share a request key.
 * loadAd runs on the I/O executor and answers straight from the ad cache when it can. Otherwise it
 * registers the listener, and only the first registrant for a key builds the ad. The result goes
 * to every listener registered for that key, and the key's list is removed as it is notified, so a
 * later request starts a new load. Listeners are held weakly, and both registry methods
 * synchronize on the manager.
 */
package com.inmobi.ads.requests;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.AdContext;
import com.inmobi.ads.AdHelper;
import com.inmobi.ads.NativeAd;
import com.inmobi.ads.NativeVideoAd;
import com.inmobi.ads.VastTracker;
import com.inmobi.commons.core.utilities.IoExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class AdRequestManager {
    private static final String TAG = AdRequestManager.class.getName();
    /**
     * Maps a request key to the listeners waiting on it; an entry exists from the first
     * registration until notifyListeners removes it.
     */
    private HashMap<String, List<WeakReference<AdLoadListener>>> listeners;

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    static final class SingletonHolder {
        static final AdRequestManager INSTANCE = new AdRequestManager();
    }

    public static AdRequestManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AdRequestManager() {
        this.listeners = new HashMap(2);
    }

    public final void loadAd(@NonNull final NativeAd ad, @NonNull final AdContext adContext, @Nullable final AdLoadListener adLoadListener) {
        IoExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // A cache hit returns without registering, so no other waiters are involved; a
                // cached NativeVideoAd is reported with fresh true and any other ad with false,
                // and with a null listener nothing is reported.
                if (AdHelper.hasAd(ad.getCacheKey())) {
                    if (adLoadListener != null) {
                        NativeAd cachedAd = AdHelper.getAd(ad.getCacheKey());
                        if (cachedAd instanceof NativeVideoAd) {
                            adLoadListener.onAdLoaded(cachedAd, true);
                            return;
                        } else {
                            adLoadListener.onAdLoaded(cachedAd, false);
                            return;
                        }
                    }
                    return;
                }
                try {
                    // Only the first listener for a request key starts the load; later ones wait for its result.
                    if (!AdRequestManager.this.registerListener(ad.requestKey, adLoadListener)) {
                        return;
                    }
                    // Checked again after registering because another load may have filled the
                    // cache since the first check; all waiters for the key are then served from
                    // the cache.
                    if (AdHelper.hasAd(ad.getCacheKey())) {
                        NativeAd cachedAd = AdHelper.getAd(ad.getCacheKey());
                        if (cachedAd instanceof NativeVideoAd) {
                            AdRequestManager.this.notifyListeners(cachedAd, true);
                            return;
                        } else {
                            AdRequestManager.this.notifyListeners(cachedAd, false);
                            return;
                        }
                    }
                    // A null build result or a JSONException still notifies, with the original ad
                    // and false, so waiting listeners are called and the key's entry is removed.
                    NativeAd builtAd = AdHelper.buildAd(ad, adContext);
                    if (builtAd == null) {
                        AdRequestManager.this.notifyListeners(ad, false);
                        return;
                    }
                    if (builtAd instanceof NativeVideoAd) {
                        // Built video ads go through VastTracker.updateAd before any listener sees
                        // them.
                        VastTracker.getInstance();
                        long updatedCount = VastTracker.updateAd(builtAd);
                        new StringBuilder("Updated ").append(updatedCount).append(" of Ad for Vast");
                    }
                    AdRequestManager.this.notifyListeners(builtAd, true);
                } catch (JSONException e) {
                    AdRequestManager.this.notifyListeners(ad, false);
                }
            }
        });
    }

    /**
     * Returns true only when this call creates the key's list. Example: A then B register key k; A
     * gets true and runs the load, B gets false and returns, and both are called when k is
     * notified. A null listener is still wrapped and later skipped.
     */
    private synchronized boolean registerListener(String requestKey, AdLoadListener adLoadListener) {
        boolean isFirstListener;
        List list = this.listeners.get(requestKey);
        if (list != null) {
            isFirstListener = false;
            list.add(new WeakReference(adLoadListener));
        } else {
            list = new ArrayList();
            list.add(new WeakReference(adLoadListener));
            this.listeners.put(requestKey, list);
            isFirstListener = true;
        }
        return isFirstListener;
    }

    /**
     * The list is removed before iterating, so each listener gets at most one callback per load.
     * Cleared weak references are skipped, and callbacks run on the I/O thread while the manager's
     * lock is held.
     */
    private synchronized void notifyListeners(NativeAd nativeAd, boolean fresh) {
        List list = this.listeners.remove(nativeAd.requestKey);
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                AdLoadListener adLoadListener = (AdLoadListener) ((WeakReference) it.next()).get();
                if (adLoadListener != null) {
                    adLoadListener.onAdLoaded(nativeAd, fresh);
                }
            }
        }
    }
}
