/*
 * Keeps ad inventory cached for one ad position by loading platforms in rounds on a private
 * background HandlerThread. Each round first takes the bidding platforms (basePrice 2) out of
 * posInfo.hierarchies, requests bids, and merges them back ordered by price. loadFromHierarchies
 * then sends the first eligible hierarchy as a batch, and the load callbacks or a 2 s timeout step
 * through later hierarchies with loadNextBatch. endRound starts another round until maxRounds is
 * reached or hasEnoughCache reports the cache full, and onFinish restarts this with a two-round
 * budget. startLoading instead walks AdManager's platform list one entry at a time and reports
 * successes through LoadCallback.
 */
package com.mellador.unionsdk.ad;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mellador.unionsdk.ad.AdConfigManager.AdPlatform;
import com.mellador.unionsdk.ad.AdConfigManager.AdPosition;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.model.Game.PosInfo;
import com.mellador.unionsdk.model.Platform;
import com.mellador.common.utils.UnionLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdLoader implements AdLoadListener {
    private AdPosition adPosition;
    private PosInfo posInfo;
    private LoadHandler handler;
    private String tag = getClass().getName();
    /**
     * Outcome per posId for the current batch; a batch is complete when this map has one entry for
     * each entry in pendingPosIds.
     */
    private HashMap<String, Boolean> loadResults = new HashMap<>();
    /**
     * posIds issued in the current batch; callbacks for any other posId are ignored, so late
     * results from an earlier batch do not advance this one.
     */
    private List<String> pendingPosIds = new ArrayList<>();
    private int timeoutMs = 2000; // 每批平台加载的超时时间
    private static final int MSG_LOAD = 10001;
    /**
     * Set by startLoading; receives each platform that succeeds under the default strategy.
     */
    private LoadCallback callback;
    // 是否正在等待这些id的加载结果
    private boolean waitingForLoad = true;
    /**
     * Set when the sequential list from startLoading runs out; while it is true loadNextBatch does
     * nothing until onFinish, endRound or startLoading clears it.
     */
    private boolean exhausted = false;
    /**
     * Non-zero only in sequential mode, where it indexes the next platform in AdManager's list;
     * any value above 0 makes loadNextBatch follow that list instead of the hierarchies.
     */
    private int platformIndex;
    /**
     * Index of the next hierarchy to load. loadFromHierarchies sets it one past the hierarchy it
     * sent, and a value of 0 makes loadNextBatch end the round.
     */
    private int hierarchyIndex;
    /**
     * Rounds started since construction or since the last onFinish; endRound stops starting rounds
     * once this reaches maxRounds.
     */
    private int roundCount = 0;
    private int cacheTarget = 2; // 所有平台的总缓存数目 达到了就暂停重试
    private int minPriorityCount = 1; // 优先级平台(含竞价平台)的最少缓存数目
    private int nonPriceCacheCount = 2; // 非优先级平台的缓存上限
    /**
     * Starts at 4 for the rounds begun by the constructor; onFinish lowers it to 2 for later
     * refills.
     */
    private int maxRounds = 4; // 最多连续加载的轮数
    /**
     * Fires timeoutMs after a batch starts. If no load in that batch has counted as a success yet,
     * the loader stops waiting and moves on to the next batch.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (waitingForLoad) {
                loadNextBatch();
            }
        }
    };

    /**
     * posIds asked to bid this round; the merge runs early once biddingResults has an entry for
     * each of them.
     */
    private Set<String> biddingPosIds = new HashSet<>();
    private HashMap<String, Boolean> biddingResults = new HashMap<>();
    /**
     * Bidding platforms taken out of the hierarchies, one list for each source hierarchy that had
     * any.
     */
    private List<List<Platform>> biddingHierarchies = new ArrayList<>();
    /**
     * Guards the merge so that applyBiddingResults runs once per round, whether the timeout or the
     * last bid result arrives first.
     */
    private boolean biddingDone = false;
    /**
     * Runs 2 s after the bid requests; bidders that have not answered by then are merged as lost.
     */
    private Runnable biddingTimeoutTask = new Runnable() {
        @Override
        public void run() {
            synchronized (AdLoader.this) {
                if (biddingDone) {
                    return;
                }
                biddingDone = true;
                applyBiddingResults();
            }
        }
    };
    /**
     * In this listener, onAdLoaded counts as a winning bid and onAdLoadFailed counts as a
     * lost one. Both count toward completion.
     */
    private AdLoadListener biddingListener = new AdLoadListener() {
        @Override
        public void onAdLoaded(Platform p, boolean ignore) {
            recordBidResult(p.posId, true);
        }

        @Override
        public void onAdLoadFailed(Platform p) {
            recordBidResult(p.posId, false);
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Priority and non-priority cache counts from the last hasEnoughCache call. fallbackLoaded
     * caps whether a batch may include non-priority platforms; both start at 0.
     */
    private int priorityLoaded = 0;
    private int fallbackLoaded = 0;

    /**
     * Each loader starts its own HandlerThread, and LoadHandler runs loadPlatforms on it, so load
     * requests leave the caller's thread. With a null posInfo the cache settings keep their
     * defaults and no round starts. Splash positions also wait here, because their loading is not
     * started automatically.
     */
    public AdLoader(AdPosition position, PosInfo posInfo) {
        adPosition = position;
        HandlerThread thread = new HandlerThread(getClass().getName() + hashCode());
        thread.start();
        handler = new LoadHandler(thread.getLooper());
        if (posInfo != null) {
            this.posInfo = posInfo;
            // Example: totalCacheCount 3 gives cacheTarget 3, but a banner or feed position
            // overrides it to 1 below.
            cacheTarget = posInfo.totalCacheCount;
            nonPriceCacheCount = posInfo.nonPriceCacheCount;
            if(posInfo.posType == AdPosition.banner.getType()||posInfo.posType==AdPosition.feed.getType()){
                cacheTarget=1;//banner 和 feed 只缓存一个
            }
            if (posInfo.posType != AdPosition.splash.getType()) {
                nextRound();
            }
        }
    }

    /**
     * Changes posInfo.hierarchies in place: every basePrice 2 platform is removed from its
     * hierarchy, and hierarchies left empty are dropped, so the list holds no bidders until
     * applyBiddingResults adds them back. Example: [[A(2), B(1)], [C(2)]] becomes [[B]] with
     * biddingHierarchies [[A], [C]]. With no bidders the round goes straight to
     * loadFromHierarchies.
     */
    private void startBidding() {
        if (posInfo == null) {
            return;
        }

        // 剔除广告阵列中的竞价平台
        List<List<Platform>> hierarchies = posInfo.hierarchies;
        biddingHierarchies = new ArrayList<>();
        // Explicit iterators let both the platform removal and the hierarchy removal happen during
        // the traversal.
        for (Iterator<List<Platform>> hierarchyIterator = hierarchies.iterator(); hierarchyIterator.hasNext(); ) {
            List<Platform> hierachy = hierarchyIterator.next();
            List<Platform> newHierarchy = new ArrayList<>();
            for (Iterator<Platform> platformIterator = hierachy.iterator(); platformIterator.hasNext(); ) {
                Platform platform = platformIterator.next();
                if (platform.basePrice == 2) {
                    newHierarchy.add(platform);
                    platformIterator.remove();
                }
            }

            if (hierachy.size() == 0) { // 广告阵列没有数据 移除
                hierarchyIterator.remove();
            }

            if (newHierarchy.size() > 0) {
                biddingHierarchies.add(newHierarchy);
            }
        }

        if (biddingHierarchies.size() > 0) {
            biddingPosIds = new HashSet<>();
            biddingResults = new HashMap<>();
            for (List<Platform> hierarchy : biddingHierarchies) {
                for (Platform p : hierarchy) {
                    if (p.basePrice == 2) {
                        // Each bid reports through biddingListener, which records a win or a loss
                        // under the platform's posId.
                        AdManager.getInstance().requestMtgBid(p.type, adPosition, p, biddingListener);
                        biddingPosIds.add(p.posId);
                    }
                }
            }
            // Re-arms the merge for this round, and the 2 s timeout covers bidders that never
            // answer.
            biddingDone = false;
            handler.postDelayed(biddingTimeoutTask, 2000);
        } else {
            loadFromHierarchies();
        }
    }

    /**
     * Results arriving after the merge are ignored. Wins and losses are both stored, so the merge
     * runs, once, as soon as every bidder has reported.
     */
    private synchronized void recordBidResult(String posId, boolean isSuccess) {
        if (biddingDone) {
            return;
        }

        biddingResults.put(posId, isSuccess);

        // Example: three bidders with three stored results, wins or losses, trigger the merge at
        // once and cancel the timeout.
        if (biddingPosIds.size() == biddingResults.size() && !biddingDone) {
            biddingDone = true;
            handler.removeCallbacks(biddingTimeoutTask);
            applyBiddingResults();
        }
    }

    /**
     * Rebuilds posInfo.hierarchies with the bidders back in. Non-bidding hierarchies are keyed by
     * their first platform's biddingPrice; bidders join the list with the same price at its front
     * or form a new entry; entries are then sorted from high to low price. A bidder without a
     * stored true result, including one that timed out, is marked as lost. Loading for the round
     * then starts with loadFromHierarchies.
     */
    private synchronized void applyBiddingResults() {
        if (biddingHierarchies != null && biddingHierarchies.size() > 0) {
            // 竞价平台按竞价价格并入对应阵列，同价格时竞价平台排在前面，阵列按价格从高到低排序
            LinkedHashMap<Integer, List<Platform>> priceMaps = new LinkedHashMap<>();
            List<List<Platform>> hierarchies = posInfo.hierarchies;
            for (List<Platform> hierarchy : hierarchies) {
                priceMaps.put(hierarchy.get(0).biddingPrice, hierarchy);
            }

            for (List<Platform> hierarchy : biddingHierarchies) {
                for (Platform platform : hierarchy) {
                    if (Boolean.TRUE.equals(biddingResults.get(platform.posId))) {
                        platform.biddingSuccess = true;
                    } else {
                        platform.biddingSuccess = false;
                    }
                }

                // Bidders from one source hierarchy move together, keyed by the first bidder's
                // price.
                int price = hierarchy.get(0).biddingPrice;
                if (priceMaps.containsKey(price)) { // 同价格的竞价平台放在前面
                    priceMaps.get(price).addAll(0, hierarchy);
                } else {
                    priceMaps.put(price, hierarchy);
                }
            }

            ArrayList<Map.Entry<Integer, List<Platform>>> entryList = new ArrayList<Map.Entry<Integer, List<Platform>>>(priceMaps.entrySet());
            Collections.sort(entryList, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareEntries((Map.Entry<Integer, List<Platform>>) o1,(Map.Entry<Integer, List<Platform>>) o2);
                }
                public int compareEntries(Map.Entry<Integer, List<Platform>> o1, Map.Entry<Integer, List<Platform>> o2) {
                    // Orders by descending price: keys 30, 50 and 10 sort to 50, 30, 10.
                    return (o1.getKey() - o2.getKey()) == 0 ? 0 : (o1.getKey() - o2.getKey()) > 0 ? -1 : 1;

                }
            });

            List<List<Platform>> finalPlatforms = new ArrayList<>();
            for (Map.Entry<Integer, List<Platform>> entry : entryList) {
                List<Platform> list = entry.getValue();
                finalPlatforms.add(list);
            }
            posInfo.hierarchies = finalPlatforms;
        }

        // Runs whether or not any bidders remained to merge, so every finished bid phase leads
        // into loading.
        loadFromHierarchies();
    }

    /**
     * Starts a batch: it re-arms the timeout and resets the pending and result bookkeeping before
     * any load is issued. Losing bidders are not loaded, so they are not listed as pending either.
     */
    private synchronized void loadPlatforms(List<Platform> platforms) {
        if (platforms.size() > 0) {
            waitingForLoad = true;
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, timeoutMs);
            pendingPosIds.clear();
            loadResults.clear();
            // If every platform in the batch is a losing bidder, nothing becomes pending or is
            // loaded, and only the timeout moves on.
            for (Platform platform : platforms) {
                if (platform.basePrice != 2 || platform.biddingSuccess) {
                    addPendingPosId(platform.posId);
                }
            }

            for (Platform platform : platforms) {
                if (platform.basePrice != 2 || platform.biddingSuccess) {
                    AdManager.getInstance().loadPlatform(adPosition, platform, this, platform.basePrice);
                }
            }
        }
    }

    /**
     * Picks the batch that follows the current one: in sequential mode the next single platform
     * from AdManager's list, otherwise the eligible platforms of the hierarchy at hierarchyIndex.
     * Batches go through the handler as MSG_LOAD messages instead of being loaded here. Example
     * with three hierarchies: the first batch leaves hierarchyIndex at 1, later calls load
     * hierarchies 1 and 2, and the call that finds index 3 ends the round.
     */
    private synchronized void loadNextBatch() {
        try {
            // Clearing first means callbacks still arriving for the finished batch are no longer
            // pending and are ignored.
            loadResults.clear();
            pendingPosIds.clear();
            if (exhausted) {
                return;
            }

            // 按顺序逐个加载该广告位平台列表中的平台
            if (platformIndex > 0) {
                List<Platform> list = AdManager.getInstance().getPlatforms(adPosition);
                if (platformIndex < list.size()) {
                    List<Platform> platforms = new ArrayList<>();
                    platforms.add(list.get(platformIndex));
                    Message message = handler.obtainMessage();
                    message.what = MSG_LOAD;
                    message.obj = platforms;
                    handler.sendMessage(message);
                    platformIndex++;
                } else {
                    // The end of the list stops sequential loading; platformIndex returns to 0, so
                    // hierarchy handling takes over once exhausted is cleared.
                    exhausted = true;
                    hierarchyIndex = 0;
                    platformIndex = 0;
                }
                return;
            }

            // An index of 0 means no hierarchy batch has been sent this round, and an index past
            // the end means every hierarchy was tried; both cases close the round.
            if (hierarchyIndex <= 0 || hierarchyIndex >= posInfo.hierarchies.size()) {
                hierarchyIndex = 0;
                platformIndex = 0;
                endRound();
                return;
            }

            exhausted = false;
            //加载下一个阵列
            List<Platform> plfs = new ArrayList<>();
            for (Platform platform : posInfo.hierarchies.get(hierarchyIndex)) {
                if (platform.basePrice == 2) { // 竞价失败或者成功 都不需要校验limit
                    plfs.add(platform);
                } else if (platform.basePrice == 1 && platform.adShowCount < platform.limit) { // 优先级平台 展示次数未达到limit
                    plfs.add(platform);
                } else if (platform.basePrice == 0 && fallbackLoaded < nonPriceCacheCount && (platform.adShowCount == 0 || platform.adShowCount < platform.limit)) { // 非优先级平台 缓存未达上限且展示次数未达到limit
                    if (posInfo.posType == AdPosition.banner.getType()) { // banner 中 gdt 和 mtg 失败次数过多时不再加载
                        if (platform.type == AdPlatform.gdt.getType() || platform.type == AdPlatform.mtg.getType()) {
                            // Example: a banner gdt or mtg platform with failCount 6 is skipped,
                            // while one with failCount 5 is still loaded.
                            if (platform.failCount <= 5) {
                                plfs.add(platform);
                            }
                        } else {
                            plfs.add(platform);
                        }
                    } else {
                        plfs.add(platform);
                    }
                }
            }

            if (plfs.size() > 0) {
                Message message = handler.obtainMessage();
                message.what = MSG_LOAD;
                message.obj = plfs;
                handler.sendMessage(message);
                hierarchyIndex++;
            } else {
                // A hierarchy with no eligible platform is skipped by recursing; the recursion
                // stops at the index check above once the list runs out.
                hierarchyIndex++;
                loadNextBatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addPendingPosId(String posId) {
        pendingPosIds.add(posId);
    }

    /**
     * Returns true only when the batch is still waiting, every pending posId has reported, and
     * every report is false, meaning the whole batch failed. Example: two pending with {a:false,
     * b:false} gives true, while {a:false, b:true} gives false because the success cleared
     * waitingForLoad. With no pending ids and no results it also returns true.
     */
    private boolean allPendingLoaded() {
        if (!waitingForLoad) {
            return false;
        }

        if (pendingPosIds.size() != loadResults.size()) {
            return false;
        }

        int failedCount = 0;
        Set<Map.Entry<String, Boolean>> entries = loadResults.entrySet();
        Iterator<Map.Entry<String, Boolean>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> next = iterator.next();
            if (!next.getValue()) {
                failedCount++;
            }
        }

        if (failedCount == loadResults.size()) {
            return true;
        }

        return false;
    }

    @Override
    public void onFinish() {
        if (posInfo == null) {
            return;
        }

        if (posInfo.posType == AdPosition.splash.getType()) { // 开屏不自动加载
            return;
        }
        roundCount = 0;
        maxRounds = 2;
        platformIndex = 0;
        exhausted = false;
        if (hasEnoughCache()) {
            return;
        }
        nextRound();
    }

    private boolean isPendingPosId(String posId) {
        for (String pendingPosId : pendingPosIds) {
            if (posId.equals(pendingPosId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 开始新一轮加载，先进行竞价
     */
    private void nextRound() {
        roundCount++;
        startBidding();
    }

    /**
     * Starts a round's loading from the first hierarchy that has at least one eligible platform,
     * using the same basePrice rules as loadNextBatch, and sets hierarchyIndex one past it so
     * loadNextBatch continues from there. If no hierarchy has an eligible platform, the round ends
     * at once. Example: if hierarchy 0 holds only non-priority platforms and the fallback cap is
     * reached, hierarchy 1 is sent and hierarchyIndex becomes 2.
     */
    private void loadFromHierarchies() {
        try {
            // plfs is shared across the loop but is sent as soon as it holds anything, so it only
            // ever carries platforms from one hierarchy.
            List<Platform> plfs = new ArrayList<>();
            List<List<Platform>> hierarchies = posInfo.hierarchies;
            for (List<Platform> hierarchy : hierarchies) {
                for (Platform platform : hierarchy) {
                    if (platform.basePrice == 2) { // 竞价失败或者成功 都不需要校验limit
                        plfs.add(platform);
                    } else if (platform.basePrice == 1 && platform.adShowCount < platform.limit) { // 优先级平台 展示次数未达到limit
                        plfs.add(platform);
                    } else if (platform.basePrice == 0 && fallbackLoaded < nonPriceCacheCount && platform.adShowCount < platform.limit) { // 非优先级平台 缓存未达上限且展示次数未达到limit
                        if (posInfo.posType == AdPosition.banner.getType()) { // banner 中 gdt 和 mtg 失败次数过多时不再加载
                            if (platform.type == AdPlatform.gdt.getType() || platform.type == AdPlatform.mtg.getType()) {
                                if (platform.failCount <= 5) {
                                    plfs.add(platform);
                                }
                            } else {
                                plfs.add(platform);
                            }
                        } else {
                            plfs.add(platform);
                        }
                    }
                }

                if (plfs.size() > 0) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_LOAD;
                    message.obj = plfs;
                    handler.sendMessage(message);
                    hierarchyIndex = posInfo.hierarchies.indexOf(hierarchy) + 1;
                    return;
                }

            }

            endRound();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes a round: drops the batch bookkeeping and the pending timeout, then starts another
     * round unless maxRounds is reached or the cache is full. Example with maxRounds 4: the
     * constructor's round is 1, and rounds 2 to 4 follow from endRound until roundCount 4 stops
     * it.
     */
    private void endRound() {
        loadResults.clear();
        pendingPosIds.clear();
        handler.removeCallbacks(timeoutTask);
        if (roundCount >= maxRounds) {
            return;
        }

        // 缓存足够时不再请求
        if (hasEnoughCache()) {
            return;
        }
        platformIndex = 0;
        exhausted = false;
        nextRound();
    }

    /**
     * Counts cached ads through AdManager.getCacheCount for each distinct posId across all
     * hierarchies, split into priority (basePrice 1 or 2) and non-priority, and stores both counts
     * in the fields. The cache is enough only with at least minPriorityCount priority ads and a
     * total of at least cacheTarget. Example: with cacheTarget 2, 1 priority plus 1 non-priority
     * is enough, while 0 priority plus 3 non-priority is not.
     */
    private boolean hasEnoughCache() {
        // 优先级平台(含竞价平台)的缓存数目
        int priority = 0;
        // 非优先级平台的缓存数目
        int fallback = 0;
        List<String> ids = new ArrayList<>();

        // Without posInfo both counts stay 0, so the result is always false.
        if (posInfo != null) {
            // 获取缓存
            List<List<Platform>> hierarchies = posInfo.hierarchies;
            for (List<Platform> hierarchy : hierarchies) {
                for (Platform p : hierarchy) {
                    boolean has = false;
                    // A posId listed in several hierarchies is counted once.
                    for (String id : ids) {
                        if (id.equals(p.posId)) {
                            has = true;
                        }
                    }

                    if (!has) {
                        ids.add(p.posId);
                        if (posInfo.posType == AdPosition.banner.getType()) {// banner 特别处理
                            if (p.type == AdPlatform.csj.getType()) {// banner 只统计 csj 平台的缓存
                                if (p.basePrice == 1 || p.basePrice == 2) {
                                    priority += AdManager.getInstance().getCacheCount(p, adPosition);
                                } else {
                                    fallback += AdManager.getInstance().getCacheCount(p, adPosition);
                                }
                            }
                        } else {
                            if (p.basePrice == 1 || p.basePrice == 2) { // 优先级平台或竞价平台
                                priority += AdManager.getInstance().getCacheCount(p, adPosition);
                            } else {
                                fallback += AdManager.getInstance().getCacheCount(p, adPosition);
                            }
                        }
                    }
                }
            }
        }

        priorityLoaded = priority;
        fallbackLoaded = fallback;
        if (priority >= minPriorityCount && priority + fallback >= cacheTarget) { // 两者都满足
            return true;
        }
        return false;
    }

    /**
     * Runs on the loader's HandlerThread; MSG_LOAD carries the batch list, and any other message
     * is ignored.
     */
    class LoadHandler extends Handler {
        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == MSG_LOAD) {
                if (msg.obj != null && msg.obj instanceof List) {
                    try {
                        loadPlatforms((List<Platform>) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    /**
     * 广告加载失败的回调
     */
    @Override
    public synchronized void onAdLoadFailed(Platform p) {
        if (p == null) {
            return;
        }
        String posId = p.posId;
        String name = p.posName;
        String placementName = posInfo == null ? AdManager.getInstance().getPlacementName(adPosition.getType()) : posInfo.posName;
        UnionLog.logError(tag, placementName + "加载失败,id:" + posId + ",name:" + name + (p.basePrice == 2 && !TextUtils.isEmpty(p.mtgBiddingToken) ? "_竞价成功" : ""));
        if (p.defaultStrategy) {// 默认的加载策略
            if (isPendingPosId(posId)) {
                loadNextBatch();
            }
        } else {
            if (isPendingPosId(posId)) { // 目的是为了引导下一批加载
                loadResults.put(posId, false);
                if (loadResults.size() == pendingPosIds.size()) {
                    if (allPendingLoaded() && !exhausted) {
                        loadNextBatch();
                    } else {
                        // 2秒后结束本轮
                        handler.removeCallbacks(timeoutTask);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                endRound();
                            }
                        }, 2000);
                    }
                }
            }
        }

    }

    /**
     * 广告加载成功的回调
     */
    @Override
    public synchronized void onAdLoaded(Platform p, boolean skip) {
        if (p == null) {
            return;
        }

        String placementName = posInfo == null ? AdManager.getInstance().getPlacementName(adPosition.getType()) : posInfo.posName;
        UnionLog.logError(tag, placementName + ",加载成功,id:" + p.posId + ",name:" + p.posName + (skip ? "跳过" : "") + (p.basePrice == 2 && !TextUtils.isEmpty(p.mtgBiddingToken) ? "_竞价加载成功" : ""));
        if (p.defaultStrategy) { // 默认的加载策略
            // A skipped result is accepted even when its posId is not pending.
            if (skip || isPendingPosId(p.posId)) {
                loadResults.put(p.posId, true);
                waitingForLoad = false;
                if (callback != null) {
                    callback.onPlatformReady(p);
                }
            }
        } else {
            if (isPendingPosId(p.posId)) {
                if (skip) {
                    loadResults.put(p.posId, false);
                } else {
                    if (posInfo.posType == AdPosition.banner.getType() && p.type != AdPlatform.csj.getType()) { // banner 只把 csj 平台的成功计为已加载
                        loadResults.put(p.posId, false);
                    } else {
                        loadResults.put(p.posId, true);
                        waitingForLoad = false;
                    }
                }

                if (loadResults.size() == pendingPosIds.size()) {
                    if (allPendingLoaded() && !exhausted) {
                        loadNextBatch();
                    } else {
                        // 2秒后结束本轮
                        handler.removeCallbacks(timeoutTask);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                endRound();
                            }
                        }, 2000);
                    }
                }
            }
        }

    }

    /**
     * Switches to sequential mode: the first platform in AdManager's list for this position is
     * sent as a one-platform batch and platformIndex becomes 1, so loadNextBatch continues with
     * the following entries after a failure or timeout. An empty list sends nothing.
     */
    public void startLoading(LoadCallback callback) {
        this.callback = callback;
        platformIndex = 0;
        exhausted = false;
        List<Platform> list = AdManager.getInstance().getPlatforms(adPosition);
        if (list.size() > 0) {
            List<Platform> platforms = new ArrayList<>();
            platforms.add(list.get(platformIndex));
            Message message = handler.obtainMessage();
            message.what = MSG_LOAD;
            message.obj = platforms;
            handler.sendMessage(message);
            platformIndex++;
        }
    }


    /**
     * Implemented by callers of startLoading to receive each platform that loads under the default
     * strategy.
     */
    public interface LoadCallback {
        public void onPlatformReady(Platform p);
    }


}
