/*
 * Coordinates ad requests for a game's placements across several ad network adapters, as a
 * process-wide singleton. init indexes the placements and builds one AdLoader for each.
 * initAdapters starts a background handler, creates the adapters and reads per-position platforms
 * from the config; it must run before any load, because each load posts its timeout on that
 * handler. Each load registers an AdTimeoutTask per posId and blocks repeat requests while it is
 * pending, then shows a cached platform picked by selectPlatform or waits for the AdLoader to
 * supply one. Show callbacks cancel the timeout on success, retry or fail on error, and update the
 * shared Platform counters that steer later selections.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdEventListener;
import com.mellador.unionsdk.callback.AdLoadListener;
import com.mellador.unionsdk.model.AdModel;
import com.mellador.unionsdk.model.Config;
import com.mellador.unionsdk.model.Game;
import com.mellador.unionsdk.model.Plan;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.PosInfo;
import com.mellador.unionsdk.utils.AdActionEvent;
import com.mellador.unionsdk.utils.AdEventType;
import com.mellador.common.utils.UnionLog;
import com.mellador.unionsdk.utils.LoadingDialog;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 广告管理类
 */
public class AdManager {
    /**
     * Holder idiom: the JVM initialises this nested class, and so creates the single AdManager,
     * only on the first getInstance call, and class initialisation runs once even when several
     * threads race for it.
     */
    private static final class SingletonHolder {
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManager.SingletonHolder.instance;
    }

    private AdManager() {
    }

    private static String TAG = AdConfigManager.class.getName();
    // 广告加载超时时间 单位：毫秒
    public static final long TIMEOUT_SHORT = 4 * 1000;
    /**
     * The 10 000 ms limit is used only by loadBanner. Splash, interstitial, reward video and feed
     * requests all post their timeout with TIMEOUT_SHORT, which is 4 000 ms.
     */
    public static final long TIMEOUT_LONG = 10 * 1000;

    private String name;

    //游戏
    private Game game;

    private List<Plan> plans;

    /*广告sdk列表*/
    private AdEventListener[] adapters = new AdEventListener[AdConfigManager.AdPlatform.values().length];

    /**
     * Holds only the placements whose hierarchies list is non-empty, keyed by PosInfo id. For any
     * other id selectPlatform returns null, so those requests always go through the AdLoader path.
     * The PosInfo failCount stored here is also the per-request retry counter for splash,
     * interstitial and reward video.
     */
    private HashMap<Long, Game.PosInfo> posInfoMap = new HashMap<>();

    /**
     * One AdLoader for every game placement, keyed by PosInfo id, whether or not that placement
     * has hierarchies. The load methods use it as the fallback loader, and the show and hide paths
     * call onFinish on it.
     */
    private HashMap<Long, AdLoader> adCaches = new HashMap<>();

    /**
     * Filled by initPlatforms. For each position it holds the platforms that have an adapter
     * supporting that position and a configured posId and posName, in enum order.
     */
    private HashMap<AdConfigManager.AdPosition, AdConfigManager.AdPlatform[]> typesByPlacement = new HashMap<>();

    private HashMap<AdConfigManager.AdPosition, Integer> failCounts = new HashMap<>();

    // 广告位对应广告商
    private HashMap<AdConfigManager.AdPosition, List<Platform>> platformsByPlacement = new HashMap<>();

    // Timeouts remove their request on the background handler, so the map is synchronized.
    private Map<Long, AdTimeoutTask> pendingRequests = Collections.synchronizedMap(new HashMap<Long, AdTimeoutTask>());

    /**
     * Background handler that runs and cancels the AdTimeoutTasks. It stays null until
     * initAdapters runs, and the load methods call postDelayed on it without a null check.
     */
    private LooperHandler handler;

    /**
     * Set to true by loadBanner and to false by hideBanner. loadBannerPlatform and its loader
     * callback both check it, so a banner that arrives after hideBanner is not shown and the
     * failure retry chain stops.
     */
    private boolean requesting = false;

    /**
     * Stores the game, indexes the placements that have hierarchies, and builds the loaders. Only
     * then does it notify the game listener and send the INIT_FINISH callback, so a listener
     * reacting to either already finds a loader for every placement. Entries are added with put
     * and never removed here, so a repeated init overwrites matching ids but keeps ids from an
     * earlier game.
     */
    public void init(Context context, Game game) {
        this.game = game;
        for (Game.PosInfo info : game.posInfo) {
            if (info.hierarchies != null && info.hierarchies.size() > 0) {
                posInfoMap.put(info.id, info);
            }
        }

        buildCaches();

        if (AdConfigManager.gameListener != null) {
            AdConfigManager.gameListener.onGameLoaded(game);
        }
        Utils.callback(AdEventType.INIT_FINISH);
        UnionLog.logError(TAG, "初始化完成");
    }
    
    /**
     * When true, loadRewardVideo only shows a toast and returns. None of the other ad types checks
     * this flag.
     */
    private boolean noAd;

    public boolean isNoAd() {
        return noAd;
    }

    public void setNoAd(boolean noAd) {
        this.noAd = noAd;
    }

    /**
     * Creates one loader per PosInfo in game order. If two PosInfo entries share an id, the later
     * one replaces the earlier loader.
     */
    private void buildCaches() {
        // 按广告位缓存广告
        for (Game.PosInfo info : game.posInfo) {
            AdLoader loader = new AdLoader(info.getPosType(), info);
            adCaches.put(info.id, loader);
        }
    }

    /**
     * A plain Handler bound to the looper it is given. In this class it only posts and removes
     * timeout tasks on the background thread.
     */
    class LooperHandler extends Handler {
        public LooperHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Calls initSdk on every non-null adapter. The array holds only nulls until initAdapters fills
     * it, so calling this first does nothing.
     */
    public void initSdks() {
        // 初始化广告sdk
        for (AdEventListener adapter : adapters) {
            if (adapter != null) {
                adapter.initSdk();
            }
        }
    }

    /**
     * The adapters must exist before initPlatforms runs, because initPlatforms looks each one up
     * through findAdapter. The handler is replaced before the adapters are created, so timeouts
     * posted from now on go to the new thread.
     */
    public void initAdapters() {
        // 创建后台线程Handler并创建各广告sdk适配器
        // A second call replaces the earlier background thread, which is quit.
        if (handler != null) {
            handler.getLooper().quitSafely();
        }
        // The thread is named after the holder class. Its looper keeps running until the next
        // initAdapters call quits it.
        HandlerThread thread = new HandlerThread(SingletonHolder.class.getName());
        thread.start();
        handler = new LooperHandler(thread.getLooper());

        AdapterFactory factory = new AdapterFactory();
        // Slot i holds the adapter for the enum constant with ordinal i. findAdapter still matches
        // by class rather than by index, and skips any null slots.
        for (int i = 0; i < AdConfigManager.AdPlatform.values().length; i++) {
            adapters[i] = factory.createAdapter(AdConfigManager.AdPlatform.values()[i]);
        }

        initPlatforms();
    }

    /**
     * Forwards clearAds to every adapter that exists, and does nothing before initAdapters.
     */
    public void clearAds() {
        if (adapters != null && adapters.length > 0) {
            for (AdEventListener adapter : adapters) {
                if (adapter != null) {
                    adapter.clearAds();
                }
            }
        }
    }

    /**
     * Rebuilds both per-position maps from scratch. For every AdPosition it scans every AdPlatform
     * and keeps one only when its adapter exists, supports that position, and the config supplies
     * a non-empty posId and posName. The two lists are filled together, so index i of
     * typesByPlacement matches index i of platformsByPlacement for the same position.
     */
    private void initPlatforms() {
        for (AdConfigManager.AdPosition position : AdConfigManager.AdPosition.values()) {
            List<Platform> platforms = new ArrayList<>();
            List<AdConfigManager.AdPlatform> platformList = new ArrayList<>();
            for (AdConfigManager.AdPlatform platformEnum : AdConfigManager.AdPlatform.values()) {
                AdEventListener adapter = findAdapter(platformEnum);
                if (adapter != null && adapter.supportsPosition(position)) {
                    PosInfo info = findPosInfo(position, platformEnum);
                    if (info != null && !TextUtils.isEmpty(info.posId) && !TextUtils.isEmpty(info.posName)) {
                        Platform platform = new Platform(platformEnum.getType(), info.posId, info.posName);
                        platforms.add(platform);
                        platformList.add(platformEnum);
                    }
                }
            }
            // Converting the list to an array also records positions that have no platform: they
            // map to an empty array and an empty list, not to a missing key.
            AdConfigManager.AdPlatform[] typesArray = platformList.toArray(new AdConfigManager.AdPlatform[platformList.size()]);
            typesByPlacement.put(position, typesArray);
            platformsByPlacement.put(position, platforms);
        }
    }

    /**
     * Reads the config by reflection. The Config field must be named exactly like the enum
     * constant, and its Platform field exactly like the position. For example, platform mtg and
     * position banner read config.mtg.banner and take only element 0. A missing field is printed
     * and yields null, so initPlatforms just leaves that platform out.
     */
    private PosInfo findPosInfo(AdConfigManager.AdPosition position, AdConfigManager.AdPlatform platformEnum) {
        String name = platformEnum.name();
        Config config = UnionSdkUtils.getInstance().getConfig();
        PosInfo pi = null;
        try {
            Config.Platform platform = (Config.Platform) Config.class.getDeclaredField(name).get(config);
            if (platform != null) {
                // The cast is unchecked. If the field holds some other kind of list, the error
                // surfaces only later, when an element is used as a PosInfo.
                List<PosInfo> posInfos = (List<PosInfo>) Config.Platform.class.getDeclaredField(position.name()).get(platform);
                if (posInfos != null && posInfos.size() > 0) {
                    pi = posInfos.get(0);
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Returns the list stored in the map itself, so a caller that changes it changes what later
     * calls see. Before initAdapters, or for an unknown position, it returns a fresh empty list.
     */
    public List<Platform> getPlatforms(AdConfigManager.AdPosition position) {
        if (platformsByPlacement != null && platformsByPlacement.containsKey(position)) {
            return platformsByPlacement.get(position);
        }
        return new ArrayList<>();
    }

    /**
     * style and position are not used; only the mtg adapter is asked for a bid.
     */
    public void requestMtgBid(int style, AdConfigManager.AdPosition position, Platform platform, AdLoadListener listener) {
        AdEventListener adapter = findAdapter(AdConfigManager.AdPlatform.mtg);
        if (adapter != null) {
            // If no mtg adapter was created, nothing is requested and the listener is never
            // called.
            adapter.requestBid(platform, listener);
        }
    }

    /**
     * Hands the load to the platform's adapter, passing count through unchanged; showSplash uses
     * the platform's basePrice as that count. Without a matching adapter nothing happens, so the
     * listener never fires and only the request timeout ends it.
     */
    public void loadPlatform(AdConfigManager.AdPosition position, Platform platform, final AdLoadListener listener, int count) {
        AdEventListener adapter = findAdapter(platform.getPlatform());
        if (adapter != null) {
            adapter.loadAd(platform, listener, count, position);
        }
    }

    /**
     * A basePrice of 2 on any platform at any level marks the placement as bidding. selectPlatform
     * then picks by price instead of walking the waterfall.
     */
    private boolean hasBidding(Game.PosInfo info) {
        // 是否存在竞价广告
        for (List<Platform> platforms : info.hierarchies) {
            for (Platform platform : platforms) {
                if (platform.basePrice == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the first cached AdModel for every key from every adapter; if two adapters report
     * the same key, the later adapter's model wins. It sorts those by price descending, breaking
     * ties by basePrice descending, and returns the first platform whose posId equals the top key.
     * Example: A(price 5, base 1), B(price 5, base 2) and C(price 3) sort as B, A, C, so B's posId
     * is looked up. It returns null when there are no cached ads or no posId matches.
     */
    private Platform pickBestPlatform(final List<List<Platform>> hierarchies, int placementId) {
        HashMap<String, AdModel> ads = new HashMap<>();
        for (AdEventListener adapter : adapters) {
            if (adapter != null && adapter.getAdsByType(placementId).size() > 0) {
                for (Map.Entry<String, List<AdModel>> map : adapter.getAdsByType(placementId).entrySet()) {
                    if (map.getValue().size() > 0) {
                        ads.put(map.getKey(), map.getValue().get(0));
                    }
                }
            }
        }
        if (ads.size() > 0) {
            ArrayList<Map.Entry<String, AdModel>> list = new ArrayList<Map.Entry<String, AdModel>>(ads.entrySet());

            //比较器来进行排序
            Collections.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareEntries((Map.Entry<String, AdModel>) o1, (Map.Entry<String, AdModel>) o2);
                }

                public int compareEntries(Map.Entry<String, AdModel> e1, Map.Entry<String, AdModel> e2) {
                    // Returns -1 when e1 should come first. Equal price and equal basePrice return
                    // 0, which keeps the entries' relative order, since Collections.sort is
                    // stable.
                    if (e1.getValue().price - e2.getValue().price == 0) {
                        if (e1.getValue().basePrice - e2.getValue().basePrice == 0) {
                            return 0;
                        } else if (e1.getValue().basePrice - e2.getValue().basePrice > 0) {
                            return -1;
                        }
                    } else if (e1.getValue().price - e2.getValue().price > 0) {
                        return -1;
                    }
                    return 1;
                }
            });

            String chooseId = list.get(0).getKey();
            for (List<Platform> platforms : hierarchies) {
                for (Platform platform : platforms) {
                    if (platform.posId.equals(chooseId)) {
                        UnionLog.logError("which platform", getPlacementName(placementId) + ",价格高优先展示," + ",广告位名称:" + platform.posName + ",价格:" + platform.biddingPrice);
                        return platform;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reward video and interstitial placements that contain a bidding platform are decided by
     * pickBestPlatform. Every other placement walks its hierarchies in order, and the first level
     * that yields any candidate provides the result. Later levels are still visited, but only to
     * add their cache counts to num and to reset lastTime. It returns null when the id has no
     * indexed placement or no level has a candidate.
     */
    private Platform selectPlatform(long id, int type, long startTime) {
        Platform result = null;
        if (posInfoMap.containsKey(id)) {
            Game.PosInfo info = posInfoMap.get(id);
            if ((type == AdConfigManager.AdPosition.rewardVideo.getType() || type == AdConfigManager.AdPosition.interstitial.getType()) && hasBidding(info)) {
                result = pickBestPlatform(info.hierarchies, type);
            } else {
                int num = 0;
                for (List<Platform> platforms : info.hierarchies) {
                    List<Platform> list = new ArrayList<>();
                    //普通广告选择逻辑,上次展示失败的不选中
                    for (int i = 0; i < platforms.size(); i++) {
                        Platform platform = platforms.get(i);
                        // Cache counts are summed over every platform at every level, not only up
                        // to the chosen one. num therefore reports the total ready inventory for
                        // the placement.
                        int cacheCount = getCacheCount(platform, info.getPosType());
                        num += cacheCount;
                        // A platform whose previous show failed is skipped and its flag is cleared
                        // in the else branch. It is passed over for exactly one selection and
                        // becomes eligible again on the next one.
                        if (result == null && !platform.lastShowFail) {
                            // A splash platform is a candidate even with no cached ad, because
                            // showSplash loads on demand. A banner platform needs a cache and
                            // fewer than 3 failures since its last successful show. All other
                            // types need only a cache.
                            if (info.posType == AdConfigManager.AdPosition.splash.getType()
                                    || (info.posType == AdConfigManager.AdPosition.banner.getType() && platform.failCount < 3 && cacheCount > 0)
                                    || (info.posType != AdConfigManager.AdPosition.banner.getType() && cacheCount > 0)) {
                                list.add(platform);
                            } else {
                                platform.lastTime = 0;
                            }
                        } else {
                            if (platform.lastShowFail) {
                                platform.lastShowFail = false;
                            }
                            platform.lastTime = 0;
                        }
                    }
                    if (platforms.size() > 0 && list.size() > 0) {
                        for (Platform platform : list) {
                            if (result == null) {
                                //跳过条件：
                                //1.距上次展示未超过冷却时间
                                //2.展示次数已达上限
                                if (platform.basePrice != 1 && ((int) ((SystemClock.uptimeMillis() - platform.lastTime) / 1000) <= platform.repellingTime || (platform.adShowCount != 0 && platform.adShowCount >= platform.limit))) {
                                    platform.lastTime = 0;
                                } else {
                                    result = platform;
                                }
                            } else {
                                platform.lastTime = 0;
                            }
                        }
                        // If every candidate at this level is cooling down or capped, the first
                        // candidate is still chosen. A level that has any candidate therefore
                        // always produces a result.
                        if (result == null) {
                            result = list.get(0);
                        }
                    }
                }
                // The Placement parameter joins the placement name and the summed cache count, for
                // example "Banner_4" when four banner ads are cached in total.
                UmengEvent.EventTracker tracker = new UmengEvent.EventTracker("ad_cache_number")
                        .addParam("Placement", getPlacementName(info.posType) + "_" + num);
                tracker.build().report();

                // Measures the time from the request's startTime to the end of this check. Retries
                // pass a fresh startTime, so each attempt is measured on its own.
                long time = SystemClock.uptimeMillis() - startTime;
                UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_cache_check")
                        .addParam("Placement", getPlacementName(type)).setValue(time);
                tracker1.build().report();
                if (result != null) {
                    if (info.planType == 1) {
                        UnionLog.logError("which platform", "层级:" + result.hierarchy + ",名字:" + result.name + ",顺序:" + result.sortInt + ",广告ID:" + result.posId + ",广告位名称:" + result.posName);
                    } else {
                        UnionLog.logError("which platform", "层级:" + result.hierarchy + ",名字:" + result.name + ",展示次数:" + result.adShowCount + ",广告ID:" + result.posId + ",广告位名称:" + result.posName);
                    }
                    // On this path every platform visited in every level, including the chosen
                    // one, ends with lastTime set to 0. The cooldown check therefore only sees a
                    // lastTime written by a show or close callback since the previous selection.
                    result.lastTime = 0;
                }
            }
        }
        return result;
    }

    /**
     * Keeps the elements of list, in their order and with their duplicates, whose values also
     * appear in list0. Example: list0 [a, b] and list [b, c, b] give [b, b]. If either array is
     * empty, the result is empty.
     */
    private AdConfigManager.AdPlatform[] intersectNetworks(AdConfigManager.AdPlatform[] list0, AdConfigManager.AdPlatform[] list) {
        List<AdConfigManager.AdPlatform> curList = new LinkedList<AdConfigManager.AdPlatform>();
        List<AdConfigManager.AdPlatform> result = new LinkedList<AdConfigManager.AdPlatform>();

        for (AdConfigManager.AdPlatform n : list0) {
            if (!curList.contains(n))
                curList.add(n);
        }

        for (AdConfigManager.AdPlatform n1 : list) {
            if (curList.contains(n1)) {
                result.add(n1);
            }
        }

        return result.toArray(new AdConfigManager.AdPlatform[result.size()]);
    }

    /**
     * Asks the platform's own adapter how many ads are cached for its posId and position, and
     * returns 0 when no adapter matches.
     */
    public int getCacheCount(Platform p, AdConfigManager.AdPosition type) {
        AdEventListener adapter = findAdapter(p.getPlatform());
        if (adapter != null) {
            int count = adapter.getAdCount(p.posId, type);
            return count;
        }
        return 0;
    }

    /**
     * Returns the id of the first game placement whose posType equals the position's type. It
     * returns 0 before init, or when no placement matches.
     */
    public long getPosId(AdConfigManager.AdPosition position) {
        if (game != null && game.posInfo != null && game.posInfo.size() > 0) {
            for (Game.PosInfo i : game.posInfo) {
                if (i.posType == position.getType()) {
                    return i.id;
                }
            }
        }
        return 0;
    }

    /**
     * A posId that still has a pending task is ignored, so repeated calls while a banner is
     * loading do not stack. The banner timeout only removes the pending entry and sends no failure
     * callback.
     */
    public void loadBanner(final long posId) {
        if (pendingRequests.containsKey(posId)){
            return;
        }
        // Must be set before the first selection: loadBannerPlatform returns immediately while
        // requesting is false.
        requesting = true;
        UmengEvent.EventTracker tracker = new UmengEvent.EventTracker("ad_request_all")
                .addParam("AdType", "banner");
        tracker.build().report();//广告申请
        new AdActionEvent.RequestEvent("request_all", "广告触发")
                .addParam("ad_t", AbstractAdManager.getAdTypeName(AdConfigManager.AdPosition.banner)).build().report();

        AdTimeoutTask task = new AdTimeoutTask(getPlacementName(AdConfigManager.AdPosition.banner.getType())) {

            @Override
            public void onTimeout() {
                super.onTimeout();
                pendingRequests.remove(posId);
            }

            @Override
            protected boolean shouldShowToast() {
                return false;
            }

        };
        pendingRequests.put(posId, task);

        handler.postDelayed(task, TIMEOUT_LONG);
        // Both the timeout and this first attempt use the current uptime. A retry started from
        // onAdFailed gets a fresh startTime but keeps the same task, so it stays bounded by this
        // request's 10 s timeout.
        loadBannerPlatform(posId, SystemClock.uptimeMillis(), task);
    }

    private Platform bannerPlatform;

    /**
     * Returns early once the timeout task has finished or the banner is hidden. This also stops the
     * retry chain started from onAdFailed.
     */
    private void loadBannerPlatform(final long posId, final long startTime, final AdTimeoutTask task) {
        if (task.finished || !requesting) {
            return;
        }
        final Platform platform = selectPlatform(posId, AdConfigManager.AdPosition.banner.getType(), startTime);
        if (platform == null) {
            // When no loader was built for this posId, a temporary loader with no placement info
            // is created for this one request.
            AdLoader loader = adCaches != null && adCaches.containsKey(posId) ? adCaches.get(posId) : new AdLoader(AdConfigManager.AdPosition.banner, null);
            loader.startLoading(new AdLoader.LoadCallback() {
                @Override
                public void onPlatformReady(final Platform platform) {
                    // Loading is asynchronous, so both conditions are checked again here; a banner
                    // that is hidden or timed out while loading is never posted for display.
                    if (!task.finished && requesting) {
                        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showBanner(platform, task, startTime, posId);
                            }
                        });
                    }
                }
            });
        } else {
            showBanner(platform, task, startTime, posId);
        }
    }

    /**
     * The chosen platform is remembered so that hideBanner can later measure and remove it. Its
     * counters are updated only from the tracker callbacks defined here.
     */
    private void showBanner(final Platform platform, final AdTimeoutTask task, long startTime, final long posId) {
        bannerPlatform = platform;
        AdTimeTracker tracker = new AdTimeTracker(getPlacementName(AdConfigManager.AdPosition.banner.getType()), startTime) {
            @Override
            public void onAdShown(String platformPosId, String platformPosName) {
                super.onAdShown(platformPosId, platformPosName);
                platform.adShowCount += 1;
                platform.lastTime = SystemClock.uptimeMillis();
                // A successful show clears the failure count, so a platform that reached the
                // three-failure banner exclusion in selectPlatform becomes eligible again.
                platform.failCount = 0;

                handler.removeCallbacks(task);
                pendingRequests.remove(posId);
            }

            @Override
            public void onAdClosed(String platformPosId, String platformPosName) {
            }

            @Override
            public void onAdFailed(String platformPosId, String platformPosName) {
                platform.lastShowFail = true;
                // After three failed shows without a success in between, selectPlatform stops
                // offering this platform for banners.
                platform.failCount += 1;

                // Only mtg and gdt banners restart selection after a failed show. The failed
                // platform is then passed over once because lastShowFail is set.
                if (platform.type == AdConfigManager.AdPlatform.mtg.getType() || platform.type == AdConfigManager.AdPlatform.gdt.getType()) {
                    // 从头开始继续加载
                    loadBannerPlatform(posId, SystemClock.uptimeMillis(), task);
                }
            }
        };

        AdEventListener csjAdapter = findAdapter(AdConfigManager.AdPlatform.csj);
        AdEventListener gdtAdapter = findAdapter(AdConfigManager.AdPlatform.gdt);
        AdEventListener mtgAdapter = findAdapter(AdConfigManager.AdPlatform.mtg);

        // All three banner adapters hide their banners before the show, not just the chosen one.
        if (csjAdapter != null) {
            csjAdapter.hideBanner();
        }
        if (gdtAdapter != null) {
            gdtAdapter.hideBanner();
        }
        if (mtgAdapter != null) {
            mtgAdapter.hideBanner();
        }

        // When the timeout has already fired, the existing banners stay hidden and no new one is
        // shown.
        if (!task.finished) {
            tracker.markStartTime();
            AdEventListener adapter = findAdapter(platform.getPlatform());
            if (adapter != null) {
                adapter.showBanner(tracker, platform.posId, platform.posName);
            }
        }
    }

    /**
     * Unlike interstitial and reward video, this does not zero the placement failCount. The retry
     * counter in showSplash therefore carries over from earlier splash requests.
     */
    public void loadSplash(final long posId) {
        if (pendingRequests.containsKey(posId)){
            return;
        }
        UmengEvent.EventTracker tracker = new UmengEvent.EventTracker("ad_request_all")
                .addParam("AdType", "开屏");
        tracker.build().report();//广告申请
        new AdActionEvent.RequestEvent("request_all", "广告触发")
                .addParam("ad_t", AbstractAdManager.getAdTypeName(AdConfigManager.AdPosition.splash)).build().report();

        AdTimeoutTask task = new AdTimeoutTask(getPlacementName(AdConfigManager.AdPosition.splash.getType())) {
            @Override
            public void onTimeout() {
                super.onTimeout();
                pendingRequests.remove(posId);
                // The splash timeout, unlike the banner one, reports SPLASH_FAIL to the game.
                Utils.callback(AdEventType.SPLASH_FAIL);
            }

            @Override
            protected boolean shouldShowToast() {
                return false;
            }
        };
        pendingRequests.put(posId, task);

        handler.postDelayed(task, TIMEOUT_SHORT);
        loadSplashPlatform(posId, SystemClock.uptimeMillis(), task);
    }

    /**
     * A finished task ends the attempt with an ad_fail event whose Placement value has the suffix
     * "_1", the same suffix the failure callbacks use when task.finished is true.
     */
    private void loadSplashPlatform(final long posId, final long startTime, final AdTimeoutTask task) {
        if (task.finished) {
            UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                    .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.splash.getType()) + "_1");
            tracker1.build().report();
            return;
        }
        final Platform platform = selectPlatform(posId, AdConfigManager.AdPosition.splash.getType(), startTime);
        if (platform == null) {
            AdLoader loader = adCaches != null && adCaches.containsKey(posId) ? adCaches.get(posId) : new AdLoader(AdConfigManager.AdPosition.splash, null);
            loader.startLoading(new AdLoader.LoadCallback() {
                @Override
                public void onPlatformReady(final Platform platform) {
                    if (!task.finished) {
                        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showSplash(platform, task, startTime, posId);
                            }
                        });
                    }
                }
            });
        } else {
            showSplash(platform, task, startTime, posId);
        }
    }

    /**
     * Splash candidates may have no cached ad, since selectPlatform accepts any splash platform.
     * In that case the platform is loaded first and shown only if the request has not timed out
     * yet. A load failure does nothing here, so only the timeout ends such a request.
     */
    private void showSplash(final Platform platform, final AdTimeoutTask task, long startTime, final long posId) {
        AdTimeTracker tracker = new AdTimeTracker(getPlacementName(AdConfigManager.AdPosition.splash.getType()), startTime) {
            @Override
            public void onAdShown(String platformPosId, String platformPosName) {
                super.onAdShown(platformPosId, platformPosName);
                handler.removeCallbacks(task);
                pendingRequests.remove(posId);
                platform.adShowCount += 1;
                platform.lastTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onAdClosed(String platformPosId, String platformPosName) {
            }

            @Override
            public void onAdFailed(String platformPosId, String platformPosName) {
                super.onAdFailed(platformPosId, platformPosName);
                platform.lastShowFail = true;
                // For defaultStrategy platforms a single failed show ends the request. Otherwise
                // the placement's failCount is increased and selection runs again under the same
                // task. For example, failures 1 to 4 retry, and the fifth fails the request
                // because 5 < 5 is false. If posId is not indexed, nothing happens and only the
                // timeout ends the request.
                if (platform.defaultStrategy) {
                    // The request has failed, so the pending timeout only ends it and does not
                    // report the failure a second time.
                    task.setCancelled(true);
                    //打开失败
                    Utils.callback(AdEventType.SPLASH_FAIL);
                    UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                            .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.splash.getType()) + (task.finished ? "_1" : "_0"));
                    tracker1.build().report();
                } else {
                    if (posInfoMap != null && posInfoMap.containsKey(posId)) {
                        posInfoMap.get(posId).failCount += 1;
                        if (posInfoMap.get(posId).failCount < 5) {
                            loadSplashPlatform(posId, SystemClock.uptimeMillis(), task);
                        } else {
                            task.setCancelled(true);
                            Utils.callback(AdEventType.SPLASH_FAIL);
                            UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                                    .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.splash.getType()) + (task.finished ? "_1" : "_0"));
                            tracker1.build().report();
                        }
                    }
                }
            }
        };

        // Decides between showing straight from the cache and loading first.
        int cache = getCacheCount(platform, AdConfigManager.AdPosition.splash);
        if (cache <= 0) {
            AdLoadListener listener = new AdLoadListener() {
                @Override
                public void onAdLoadFailed(Platform platform) {
                }

                @Override
                public void onAdLoaded(Platform p, boolean success) {
                    if (!task.finished) {
                        showPlatformAd(tracker, p);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            // The platform's basePrice is passed as the load count.
            loadPlatform(AdConfigManager.AdPosition.splash, platform, listener, platform.basePrice);
        } else {
            showPlatformAd(tracker, platform);
        }
    }

    /**
     * Used only by the splash path. The tracker's start time is marked just before the adapter is
     * asked to show.
     */
    private void showPlatformAd(AdTimeTracker tracker, Platform platform) {
        tracker.markStartTime();
        AdEventListener adapter = findAdapter(platform.getPlatform());
        if (adapter != null) {
            adapter.showSplash(tracker, platform.posId, platform.posName);
        }
    }

    /**
     * Zeroes the placement failCount so that each interstitial request gets its own five attempts.
     * The loading dialog opened here is dismissed on a show, on the timeout, or on a final
     * failure.
     */
    public void loadInterstitial(final long posId) {
        if (pendingRequests.containsKey(posId)){
            return;
        }
        LoadingDialog.getInstance().showDialog(false);

        UmengEvent.EventTracker tracker = new UmengEvent.EventTracker("ad_request_all")
                .addParam("AdType", "全屏视频");
        tracker.build().report();//广告申请
        new AdActionEvent.RequestEvent("request_all", "广告触发")
                .addParam("ad_t", AbstractAdManager.getAdTypeName(AdConfigManager.AdPosition.interstitial)).build().report();

        AdTimeoutTask task = new AdTimeoutTask(getPlacementName(AdConfigManager.AdPosition.interstitial.getType())) {
            @Override
            public void onTimeout() {
                super.onTimeout();
                pendingRequests.remove(posId);
                LoadingDialog.getInstance().dismiss();
                Utils.callback(AdEventType.INTERSTITIAL_FAIL);
            }
        };
        pendingRequests.put(posId, task);

        handler.postDelayed(task, TIMEOUT_SHORT);
        if (posInfoMap != null && posInfoMap.containsKey(posId)) {
            posInfoMap.get(posId).failCount = 0;
        }
        loadInterstitialPlatform(posId, SystemClock.uptimeMillis(), task);
    }

    /**
     * Each retry after a failed show re-enters here. A request whose timeout has already fired is
     * logged as a failure and stops.
     */
    private void loadInterstitialPlatform(final long posId, final long startTime, final AdTimeoutTask task) {
        if (task.finished) {
            UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                    .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.interstitial.getType()) + "_1");
            tracker1.build().report();
            return;
        }
        final Platform platform = selectPlatform(posId, AdConfigManager.AdPosition.interstitial.getType(), startTime);
        if (platform == null) {
            AdLoader loader = adCaches != null && adCaches.containsKey(posId) ? adCaches.get(posId) : new AdLoader(AdConfigManager.AdPosition.interstitial, null);
            loader.startLoading(new AdLoader.LoadCallback() {
                @Override
                public void onPlatformReady(final Platform platform) {
                    // This callback does not check the task, but showInterstitial only calls the
                    // adapter while task.finished is false.
                    UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitial(platform, task, startTime, posId);
                        }
                    });
                }
            });
        } else {
            showInterstitial(platform, task, startTime, posId);
        }
    }

    /**
     * Both onPrepare and onAdShown call onFinish on the placement's loader.
     */
    private void showInterstitial(final Platform platform, final AdTimeoutTask task, long startTime, final long posId) {
        AdTimeTracker tracker = new AdTimeTracker(getPlacementName(AdConfigManager.AdPosition.interstitial.getType()), startTime) {
            @Override
            public void onPrepare() {
                if (adCaches.containsKey(posId) && adCaches.get(posId) != null) {
                    adCaches.get(posId).onFinish();
                }
            }

            @Override
            public void onAdShown(String platformPosId, String platformPosName) {
                super.onAdShown(platformPosId, platformPosName);
                // setCancelled(true) is set just before the adapter show call and cleared on shown
                // or failed.
                task.setCancelled(false);
                LoadingDialog.getInstance().dismiss();
                handler.removeCallbacks(task);
                pendingRequests.remove(posId);
                platform.adShowCount += 1;
                if (adCaches.containsKey(posId) && adCaches.get(posId) != null) {
                    adCaches.get(posId).onFinish();
                }
            }

            @Override
            public void onAdClosed(String platformPosId, String platformPosName) {
                // The close time becomes the lastTime that the next selectPlatform call compares
                // with repellingTime.
                platform.lastTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onAdFailed(String platformPosId, String platformPosName) {
                super.onAdFailed(platformPosId, platformPosName);
                // Clearing the flag first leaves the timeout live during a retry, until the next
                // adapter show call sets the flag again.
                task.setCancelled(false);
                platform.lastShowFail = true;
                if (platform.defaultStrategy) {
                    task.setCancelled(true);
                    LoadingDialog.getInstance().dismiss();
                    Utils.callback(AdEventType.INTERSTITIAL_FAIL);
                    UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                            .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.interstitial.getType()) + (task.finished ? "_1" : "_0"));
                    tracker1.build().report();
                } else {
                    if (posInfoMap != null && posInfoMap.containsKey(posId)) {
                        posInfoMap.get(posId).failCount += 1;
                        if (posInfoMap.get(posId).failCount < 5) {
                            loadInterstitialPlatform(posId, SystemClock.uptimeMillis(), task);
                        } else {
                            task.setCancelled(true);
                            LoadingDialog.getInstance().dismiss();
                            Utils.callback(AdEventType.INTERSTITIAL_FAIL);
                            UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                                    .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.interstitial.getType()) + (task.finished ? "_1" : "_0"));
                            tracker1.build().report();
                        }
                    }
                }
            }
        };
        // When the timeout has already fired, nothing is shown and no callback here fires.
        if (!task.finished) {
            tracker.markStartTime();
            task.setCancelled(true);
            AdEventListener adapter = findAdapter(platform.getPlatform());
            if (adapter != null) {
                adapter.showInterstitialAd(tracker, platform.posId, platform.posName);
            }
        }
    }

    /**
     * noAd is checked before the duplicate guard, so even a pending request is answered with the
     * toast.
     */
    public void loadRewardVideo(final long posId) {
        if (noAd) {
            Context context = Utils.getContext();
            Toast.makeText(context, "当前无广告", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pendingRequests.containsKey(posId)){
            return;
        }
        LoadingDialog.getInstance().showDialog(false);

        UmengEvent.EventTracker tracker = new UmengEvent.EventTracker("ad_request_all")
                .addParam("AdType", "激励视频");
        tracker.build().report();//广告申请
        new AdActionEvent.RequestEvent("request_all", "广告触发")
                .addParam("ad_t", AbstractAdManager.getAdTypeName(AdConfigManager.AdPosition.rewardVideo)).build().report();

        AdTimeoutTask task = new AdTimeoutTask(getPlacementName(AdConfigManager.AdPosition.rewardVideo.getType())) {
            @Override
            public void onTimeout() {
                super.onTimeout();
                pendingRequests.remove(posId);
                LoadingDialog.getInstance().dismiss();
                Utils.callback(AdEventType.REWARD_VIDEO_FAIL);
            }
        };
        pendingRequests.put(posId, task);

        // Starts the 4 s limit before the placement failCount is zeroed and the first selection
        // runs.
        handler.postDelayed(task, TIMEOUT_SHORT);
        if (posInfoMap != null && posInfoMap.containsKey(posId)) {
            posInfoMap.get(posId).failCount = 0;
        }
        loadRewardVideoPlatform(posId, SystemClock.uptimeMillis(), task);
    }

    /**
     * Follows the same retry contract as loadInterstitialPlatform: retries come back here with a
     * new startTime under the original task.
     */
    private void loadRewardVideoPlatform(final long posId, final long startTime, final AdTimeoutTask task) {
        if (task.finished) {
            UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                    .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.rewardVideo.getType()) + "_1");
            tracker1.build().report();
            return;
        }
        final Platform platform = selectPlatform(posId, AdConfigManager.AdPosition.rewardVideo.getType(), startTime);
        if (platform == null) {
            AdLoader loader = adCaches != null && adCaches.containsKey(posId) ? adCaches.get(posId) : new AdLoader(AdConfigManager.AdPosition.rewardVideo, null);
            loader.startLoading(new AdLoader.LoadCallback() {
                @Override
                public void onPlatformReady(final Platform platform) {
                    UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showRewardVideo(platform, task, startTime, posId);
                        }
                    });
                }
            });
        } else {
            showRewardVideo(platform, task, startTime, posId);
        }
    }

    /**
     * Mirrors showInterstitial, except that a close does not end anything here; onAdClosed only
     * stamps lastTime for the cooldown check.
     */
    private void showRewardVideo(final Platform platform, final AdTimeoutTask task, long startTime, final long posId) {
        AdTimeTracker tracker = new AdTimeTracker(getPlacementName(AdConfigManager.AdPosition.rewardVideo.getType()), startTime) {
            @Override
            public void onPrepare() {
                if (adCaches.containsKey(posId) && adCaches.get(posId) != null) {
                    adCaches.get(posId).onFinish();
                }
            }

            @Override
            public void onAdShown(String platformPosId, String platformPosName) {
                super.onAdShown(platformPosId, platformPosName);
                task.setCancelled(false);
                LoadingDialog.getInstance().dismiss();
                handler.removeCallbacks(task);
                pendingRequests.remove(posId);
                platform.adShowCount += 1;
                if (adCaches.containsKey(posId) && adCaches.get(posId) != null) {
                    adCaches.get(posId).onFinish();
                }
            }

            @Override
            public void onAdClosed(String platformPosId, String platformPosName) {
                platform.lastTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onAdFailed(String platformPosId, String platformPosName) {
                super.onAdFailed(platformPosId, platformPosName);
                task.setCancelled(false);
                platform.lastShowFail = true;
                if (platform.defaultStrategy) {
                    task.setCancelled(true);
                    LoadingDialog.getInstance().dismiss();
                    Utils.callback(AdEventType.REWARD_VIDEO_FAIL);
                    UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                            .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.rewardVideo.getType()) + (task.finished ? "_1" : "_0"));
                    tracker1.build().report();
                } else {
                    if (posInfoMap != null && posInfoMap.containsKey(posId)) {
                        posInfoMap.get(posId).failCount += 1;
                        if (posInfoMap.get(posId).failCount < 5) {
                            loadRewardVideoPlatform(posId, SystemClock.uptimeMillis(), task);
                        } else {
                            task.setCancelled(true);
                            LoadingDialog.getInstance().dismiss();
                            Utils.callback(AdEventType.REWARD_VIDEO_FAIL);
                            UmengEvent.EventTracker tracker1 = new UmengEvent.EventTracker("ad_fail")
                                    .addParam("Placement", getPlacementName(AdConfigManager.AdPosition.rewardVideo.getType()) + (task.finished ? "_1" : "_0"));
                            tracker1.build().report();
                        }
                    }
                }
            }
        };
        if (!task.finished) {
            // Here the flag is set before the start time is marked, while showInterstitial marks
            // the start first. Both set it before the adapter call.
            task.setCancelled(true);
            tracker.markStartTime();
            AdEventListener adapter = findAdapter(platform.getPlatform());
            if (adapter != null) {
                adapter.showRewardVideoAd(tracker, platform.posId, platform.posName);
            }
        }
    }

    /**
     * Requests a feed ad with width and height 0, which are passed on to the adapter unchanged.
     */
    public void loadFeed(long posId) {
        loadFeedAds(posId, 0, 0);
    }

    /**
     * Uses the same duplicate guard and 4 s timeout as the other types. The feed timeout reports
     * FEED_FAIL and shows no toast.
     */
    public void loadFeedAds(final long posId, final int width, final int height) {
        if (pendingRequests.containsKey(posId)){
            return;
        }
        UmengEvent.EventTracker tracker = new UmengEvent.EventTracker("ad_request_all")
                .addParam("AdType", "信息流");
        tracker.build().report();//广告申请
        new AdActionEvent.RequestEvent("request_all", "广告触发")
                .addParam("ad_t", AbstractAdManager.getAdTypeName(AdConfigManager.AdPosition.feed)).build().report();

        AdTimeoutTask task = new AdTimeoutTask(getPlacementName(AdConfigManager.AdPosition.feed.getType())) {
            @Override
            public void onTimeout() {
                super.onTimeout();
                pendingRequests.remove(posId);
                Utils.callback(AdEventType.FEED_FAIL);
            }

            @Override
            protected boolean shouldShowToast() {
                return false;
            }
        };
        pendingRequests.put(posId, task);

        handler.postDelayed(task, TIMEOUT_SHORT);
        long startTime = SystemClock.uptimeMillis();
        loadFeedPlatform(posId, width, height, startTime, task);
    }

    private Platform feedPlatform;

    /**
     * There is no finished check before selection; showFeed performs it after hiding the current
     * feeds.
     */
    private void loadFeedPlatform(final long posId, final int width, final int height, final long startTime, final AdTimeoutTask task) {
        final Platform platform = selectPlatform(posId, AdConfigManager.AdPosition.feed.getType(), startTime);
        if (platform == null) {
            AdLoader loader = adCaches != null && adCaches.containsKey(posId) ? adCaches.get(posId) : new AdLoader(AdConfigManager.AdPosition.feed, null);
            loader.startLoading(new AdLoader.LoadCallback() {
                @Override
                public void onPlatformReady(final Platform platform) {
                    UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showFeed(platform, width, height, task, startTime, posId);
                        }
                    });
                }
            });
        } else {
            showFeed(platform, width, height, task, startTime, posId);
        }
    }

    /**
     * A failed feed show only sets lastShowFail, so there is no retry. The failed platform is
     * skipped once on the next request, and the current request ends only when its timeout fires.
     */
    private void showFeed(final Platform platform, final int width, final int height, final AdTimeoutTask task, long startTime, final long posId) {
        feedPlatform = platform;
        AdTimeTracker tracker = new AdTimeTracker(getPlacementName(AdConfigManager.AdPosition.feed.getType()), startTime) {
            @Override
            public void onAdShown(String platformPosId, String platformPosName) {
                super.onAdShown(platformPosId, platformPosName);
                platform.adShowCount += 1;
                platform.lastTime = SystemClock.uptimeMillis();
                handler.removeCallbacks(task);
                pendingRequests.remove(posId);
            }

            @Override
            public void onAdClosed(String platformPosId, String platformPosName) {
            }

            @Override
            public void onAdFailed(String platformPosId, String platformPosName) {
                platform.lastShowFail = true;
            }
        };

        // The csj and gdt feeds are hidden before every feed show, even when the timeout has
        // already fired and nothing is shown.
        AdEventListener csjAdapter = findAdapter(AdConfigManager.AdPlatform.csj);
        AdEventListener gdtAdapter = findAdapter(AdConfigManager.AdPlatform.gdt);

        if (csjAdapter != null) {
            csjAdapter.hideFeed();
        }
        if (gdtAdapter != null) {
            gdtAdapter.hideFeed();
        }

        if (task.finished) {
            return;
        }
        tracker.markStartTime();
        AdEventListener adapter = findAdapter(platform.getPlatform());
        if (adapter != null) {
            adapter.showFeed(tracker, platform.posId, width, height, platform.posName);
        }
    }

    /**
     * Clears requesting first, so a pending loader callback or failure retry cannot show a banner
     * after this call. For non-default platforms shown since the last selection, the visible time
     * is added to countAdShowTime. Example: limit 30 s, 25 000 ms already counted, plus 8 000 ms
     * now gives 33 >= 30, so the adapter is told to reset and the counter and loader are cleared;
     * with only 20 000 ms the count is kept and no reset happens.
     */
    public void hideBanner(final long posId) {
        requesting = false;
        if (bannerPlatform != null) {
            boolean resetTime = true;
            // lastTime is greater than 0 only after an onAdShown since the last selectPlatform
            // call, which sets every lastTime back to 0.
            if (!bannerPlatform.defaultStrategy && bannerPlatform.lastTime > 0) {
                long time = SystemClock.uptimeMillis() - bannerPlatform.lastTime;
                UmengEvent.EventTracker tracker = new UmengEvent.EventTracker("ad_banner_show")
                        .addParam("ID", bannerPlatform.posName).setValue(time);
                tracker.build().report();
                // A zero or negative duration adds nothing to the total.
                bannerPlatform.countAdShowTime += time <= 0 ? 0 : time;
                if (bannerPlatform.countAdShowTime / 1000 >= bannerPlatform.impression_time_limit) {
                    resetTime = true;
                } else {
                    resetTime = false;
                }
            }

            AdEventListener adapter = findAdapter(bannerPlatform.getPlatform());
            if (adapter != null) {
                adapter.removeBanner(bannerPlatform.posId, bannerPlatform.posName, resetTime);
            }
            if (resetTime) {
                clearShowTime(false);
            }
            if (resetTime&&adCaches.containsKey(posId) && adCaches.get(posId) != null) {
                adCaches.get(posId).onFinish();
            }
            bannerPlatform = null;
        }
        // Dropping the pending task lets the next loadBanner pass its duplicate guard immediately
        // instead of waiting for the 10 s timeout.
        if (pendingRequests.containsKey(posId)) {
            AdTimeoutTask task = pendingRequests.get(posId);
            if (handler != null) {
                handler.removeCallbacks(task);
            }
            pendingRequests.remove(posId);
        }
    }

    /**
     * 隐藏feed
     */
    public void hideFeed(final long posId) {
        // Follows the same accounting as hideBanner, but clears the feed counter before the
        // adapter removes the feed. It does not change the requesting flag, which only banners
        // use.
        if (feedPlatform != null) {
            boolean reset = true;
            if (!feedPlatform.defaultStrategy && feedPlatform.lastTime > 0) {
                long time = SystemClock.uptimeMillis() - feedPlatform.lastTime;
                UmengEvent.EventTracker tracker = new UmengEvent.EventTracker("ad_banner_show")
                        .addParam("ID", feedPlatform.posName).setValue(time);
                tracker.build().report();
                feedPlatform.countAdShowTime += time <= 0 ? 0 : time;
                // Integer division drops the milliseconds, so 29 999 ms counts as 29 s.
                reset = feedPlatform.countAdShowTime / 1000 >= feedPlatform.impression_time_limit;
            }
            if (reset) {
                clearShowTime(true);
            }
            AdEventListener adapter = findAdapter(feedPlatform.getPlatform());
            if (adapter != null) {
                adapter.removeFeed(feedPlatform.posId, feedPlatform.posName, reset);
            }
            if (reset && adCaches.containsKey(posId) && adCaches.get(posId) != null) {
                adCaches.get(posId).onFinish();
            }
            feedPlatform = null;
        }
        // Cancelling and removing the task allows a new feed request right away.
        if (pendingRequests.containsKey(posId)) {
            AdTimeoutTask task = pendingRequests.get(posId);
            if (handler != null) {
                handler.removeCallbacks(task);
            }
            pendingRequests.remove(posId);
        }
    }

    public void resetShowTime(boolean isFeed) {
        clearShowTime(isFeed);
    }

    /**
     * Only the platform currently remembered for that type is reset. After a hide has cleared it,
     * this call does nothing.
     */
    public void clearShowTime(boolean isFeed) {
        if (isFeed) {
            if (this.feedPlatform != null) {
                this.feedPlatform.countAdShowTime = 0;
            }
        } else {
            if (this.bannerPlatform != null) {
                this.bannerPlatform.countAdShowTime = 0;
            }
        }
    }

    /**
     * Matches on exact runtime class equality with the enum's adapter class, so an instance of a
     * subclass is not found. It returns the first match in array order, and null when the enum has
     * no adapter class or no adapter exists.
     */
    private AdEventListener findAdapter(AdConfigManager.AdPlatform type) {
        if (adapters != null && adapters.length > 0) {
            for (AdEventListener adapter : adapters) {
                if (adapter != null && type.getAdapterClass() != null && adapter.getClass() == type.getAdapterClass()) {
                    return adapter;
                }
            }
        }
        return null;
    }

    /**
     * Maps type codes 1 to 5 to the labels used in event parameters and logs. Any other value
     * gives an empty string, which then appears as an empty Placement name.
     */
    public String getPlacementName(int placement) {
        String name = "";
        switch (placement) {
            case 1:
                name = "激励视频";
                break;
            case 2:
                name = "全屏视频";
                break;
            case 3:
                name = "开屏";
                break;
            case 4:
                name = "Banner";
                break;
            case 5:
                name = "信息流";
                break;
        }
        return name;
    }

}
