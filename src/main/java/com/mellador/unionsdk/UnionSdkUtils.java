/*
 * Static entry point of the ad SDK for the host game. init parses the JSON config and creates a
 * main-thread Handler. Each show or remove call posts a task to that Handler, and the task hands a
 * numeric position ID to AdManager; the no-argument variants first look up the ID for their
 * AdPosition in AdManager. The singleton also holds the config, the Handler and one registered
 * UnionAdCallback, while statistics, event reporting and cleanup are forwarded to StatSdk,
 * UmengEvent, AdConfigManager and AdManager. init must run before any show or remove call, because
 * those calls need the Handler.
 */
package com.mellador.unionsdk;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mellador.stat.StatSdk;
import com.mellador.unionsdk.ad.AdConfigManager;
import com.mellador.unionsdk.ad.AdManager;
import com.mellador.unionsdk.callback.UnionAdCallback;
import com.mellador.unionsdk.model.Config;
import com.mellador.unionsdk.utils.UmengEvent;
import com.mellador.unionsdk.utils.Utils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;

public class UnionSdkUtils implements Serializable{

    private static final long serialVersionUID = -833108243763737513L;
    private Config config;
    /**
     * Set only by init and null until then; while it is null every posted show or remove call
     * fails into its outer catch.
     */
    private Handler mainHandler;
    private UnionAdCallback unionAdCallback;

    /**
     * The instance is created when SingletonHolder is first loaded, which the JVM does once and
     * thread-safely on the first getInstance call.
     */
    public static UnionSdkUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static UnionSdkUtils instance = new UnionSdkUtils();
    }

    private UnionSdkUtils() {
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 传递广告的配置信息（JSON）
     */
    public static void init(String json) {
        // The config is stored only after parsing succeeds, and the Handler only after that, so a
        // parse error leaves both as they were; an error from the Context after parsing keeps the
        // new config without a Handler.
        try {
            Gson gson = new Gson();
            Config config = gson.fromJson(json, Config.class);
            getInstance().setConfig(config);
            // Bound to the main looper, so posted ad calls run on the UI thread whatever thread
            // the caller used.
            Handler handler = new Handler(Utils.getContext().getMainLooper());
            getInstance().setMainHandler(handler);
        } catch (JsonParseException e) {
            Log.e("UnionSdk", "JSON错误");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 展示Banner广告
     *
     */
    public static void showBanner() {
        // As in each no-argument variant, the ID from AdManager is concatenated into a string here
        // and parsed back to a long inside the posted task.
        showBanner(""+ AdManager.getInstance().getPosId(AdConfigManager.AdPosition.banner));
    }

    public static void showSplash() {
        showSplash(""+ AdManager.getInstance().getPosId(AdConfigManager.AdPosition.splash));
    }
    /**
     * 展示激励视频广告
     *
     */
    public static void showRewardVideo() {
        showRewardVideo(""+ AdManager.getInstance().getPosId(AdConfigManager.AdPosition.rewardVideo));
    }
    public static void showInterstitial() {
        showInterstitial(""+ AdManager.getInstance().getPosId(AdConfigManager.AdPosition.interstitial));
    }
    /**
     * 移除Banner广告
     *
     */
    public static void removeBanner() {
        removeBanner(""+AdManager.getInstance().getPosId(AdConfigManager.AdPosition.banner));
    }
    public static void removeFeed() {
        removeFeed(""+AdManager.getInstance().getPosId(AdConfigManager.AdPosition.feed));
    }
    /**
     * 展示信息流广告
     *
     */
    public static void showFeed() {
         showFeed(""+AdManager.getInstance().getPosId(AdConfigManager.AdPosition.feed));
    }
    /**
     * @param feedContainerWidth 容器宽度
     * @param feedContainerHeight 容器高度
     */
    public static void showFeed(int feedContainerWidth, int feedContainerHeight) {
        showFeed(""+AdManager.getInstance().getPosId(AdConfigManager.AdPosition.feed),feedContainerWidth,feedContainerHeight);
    }

    /**
     * Posting returns at once and the load happens later on the main thread. A null Handler is
     * caught by the outer try, and a posId that is not a decimal long, such as "abc", makes
     * parseLong throw inside the task; either way the request is dropped after the stack trace is
     * printed.
     */
    public static void showBanner(final String posId) {
        //在主线程调用核心功能
        try {
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long id= Long.parseLong(posId);
                        AdManager.getInstance().loadBanner(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same posting and failure handling as showBanner(String), ending in AdManager.loadSplash.
     */
    public static void showSplash(final String posId) {
        //在主线程调用核心功能
        try {
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long id= Long.parseLong(posId);
                        AdManager.getInstance().loadSplash(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showRewardVideo(final String posId) {
        //在主线程调用核心功能
        try {
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long id= Long.parseLong(posId);
                        AdManager.getInstance().loadRewardVideo(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showInterstitial(final String posId) {
        //在主线程调用核心功能
        try {
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long id= Long.parseLong(posId);
                        AdManager.getInstance().loadInterstitial(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Hides the banner through AdManager.hideBanner on the main thread, with the same parse and
     * null-Handler handling as the show calls.
     */
    public static void removeBanner(final String posId) {
        //在主线程调用核心功能
        try {
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long id= Long.parseLong(posId);
                        AdManager.getInstance().hideBanner(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showFeed(final String posId) {
        //在主线程调用核心功能
        try {
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long id= Long.parseLong(posId);
                        AdManager.getInstance().loadFeed(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The width and height are captured by the posted task and passed with the parsed ID to
     * loadFeedAds, whereas showFeed(String) calls loadFeed without sizes.
     */
    public static void showFeed(final String posId,int feedContainerWidth,int feedContainerHeight) {
        //在主线程调用核心功能
        try {
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long id= Long.parseLong(posId);
                        AdManager.getInstance().loadFeedAds(id,feedContainerWidth,feedContainerHeight);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void removeFeed(final String posId) {
        //在主线程调用核心功能
        try {
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        long id= Long.parseLong(posId);
                        AdManager.getInstance().hideFeed(id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 退出时释放广告相关资源
     *
     */
    public static void release() {
        try {
            if (AdConfigManager.getInstance() != null) {
                AdConfigManager.getInstance().release();
            }
            if (AdManager.getInstance() != null) {
                AdManager.getInstance().clearAds();
            }
            Utils.clearActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 友盟统计
     *
     * @param eventID   友盟后台配置的键
     * @param paramsStr json格式键值对
     */
    public static void UMEvent(String eventID, String paramsStr) {
        try {
            // A null or empty paramsStr reports the event with no parameters.
            if (TextUtils.isEmpty(paramsStr)) {
                new UmengEvent.EventTracker(eventID).build().report();
            } else {
                Gson gson = new Gson();
                // Gson fills the raw HashMap with its default types, so numbers arrive as Double:
                // {"level":3} gives level 3.0. Malformed JSON throws, the exception is caught, and
                // no event is reported.
                HashMap<String, Object> paramMaps = gson.fromJson(paramsStr, HashMap.class);
                new UmengEvent.EventTracker(eventID).setParams(paramMaps).build().report();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 广告初始化 和 统计初始化
    public static void initAdv() {
        // 广告初始化
        AdConfigManager.init(Utils.getContext());
        // 统计初始化
        StatSdk.init(Utils.getContext());
    }

    /**
     * Has no try, so exceptions from StatSdk.preInit reach the caller.
     */
    public static void initStat(int intervalSeconds) {
        StatSdk.preInit(Utils.getContext(),intervalSeconds);
    }


    /**
     * Uses the default report interval of 40 s when the caller supplies none.
     */
    public static void initStat() {
        initStat(40);
    }

    /**
     * Looks up StatSdk.sendImmediately by name and invokes it with a null target, which reflection
     * accepts only for a static method; setAccessible allows a non-public method. A missing class
     * or method, or an exception thrown inside the call, is caught and printed.
     */
    public static void sendRightNow() {
        try {
            // 通过反射调用StatSdk的sendImmediately立即发送统计数据
            Class<?> statClass = Class.forName("com.mellador.stat.StatSdk");
            Method method = statClass.getDeclaredMethod("sendImmediately");
            method.setAccessible(true);
            method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册游戏回调接口
     */
    public void registerCallback(UnionAdCallback unionAdCallback) {
        // Holds a single callback, so a later registration replaces the earlier one; call it
        // through getInstance().
        this.unionAdCallback = unionAdCallback;

    }

    public UnionAdCallback getUnionAdCallback() {
        return unionAdCallback;
    }


    /**
     * 获取unionSdk版本号
     */
    public String getUnionSdkVersion(){
        return SdkBuildInfo.VERSION_NAME;
    }
}
