/*
 * Creates one manager that asks a server whether this device is blocked from ads, then downloads
 * the game's ad config as JSON and hands it to AdManager. The constructor starts the chain: it
 * initialises the adapters, starts a background looper thread and sends a POST with the device id,
 * app id and channel, and the reply sets AdManager's no-ad flag. Unless the device is blocked,
 * loadConfig fetches the config, caches any non-empty reply in prefs and posts that reply, or else
 * the cached copy, to the main thread. configCallback then parses it into a Game, copies the
 * per-platform ids into the shared Config, initialises the SDKs again and initialises AdManager
 * with the game.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.mellador.net.http.ErrorInfo;
import com.mellador.net.http.HttpClient;
import com.mellador.net.http.HttpRequest;
import com.mellador.net.http.HttpResponse;
import com.mellador.net.http.ResponseCallback;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.callback.AdEventListener;
import com.mellador.unionsdk.model.Config;
import com.mellador.unionsdk.model.Game;
import com.mellador.unionsdk.model.Plan;
import com.mellador.unionsdk.utils.PrefsUtil;
import com.mellador.unionsdk.utils.Utils;
import com.mellador.unionsdk.utils.WorkHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager {


    /**
     * Set by init and cleared by release, so getInstance returns null before init and after
     * release.
     */
    private static AdConfigManager instance;
    private static String TAG = AdConfigManager.class.getName();

    /**
     * Set only when the constructor gets a non-empty app id, and it forms the config download
     * path.
     */
    private String appId;

    /**
     * Stored only together with appId, and passed to AdManager.init once a config has been parsed.
     */
    private Context context;


    /**
     * Holds the Game parsed from the latest config that configCallback received.
     */
    private Game game;

    private List<Plan> plans;

    private Plan plan;


    /**
     * Builds the manager only on the first call, or on the first call after release, and later
     * calls ignore their context. The app id is read from the shared Config, so UnionSdkUtils must
     * already hold a Config when this runs.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new AdConfigManager(context, UnionSdkUtils.getInstance().getConfig().unionSdkAppId);
        }
    }

    public static AdConfigManager getInstance() {
        return instance;
    }

    /**
     * Quits the background thread's looper and drops the singleton, so a later init builds a new
     * manager with a new thread.
     */
    public void release() {
        if (workHandler != null) {
            workHandler.getLooper().quit();
        }
        instance = null;
    }


    /**
     * The app id is the file name of the config, e.g. app id "abc" gives a path ending in
     * "game/abc.json".
     */
    private String getConfigUrl() {
        return "https://storage.example/union_sdk/v1.1/pro/game/" + appId + ".json";
    }

    /**
     * Each outcome leads to at most one call of callback, posted to the main handler, so
     * configCallback always runs on the main thread. If both the reply and the cache are empty, no
     * callback runs and AdManager.init is never reached.
     */
    private void loadConfig(ConfigCallback callback) {
        String gameUrl = getConfigUrl();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(HttpRequest.HttpMethod.GET)
                .url(gameUrl);
        HttpClient.getInstance().send(builder.build(), new ResponseCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
            }

            @Override
            public void onResponse(final String response) {
                // Only a non-empty reply replaces the cache, so an empty reply keeps the last good
                // config.
                if (!TextUtils.isEmpty(response)) {
                    PrefsUtil.putString(PrefsUtil.KEY_CONFIG_CACHE, response);
                }

                // Fall back to the cached config when the response is empty
                if (!TextUtils.isEmpty(response)) {
                    UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConfigLoaded(response);
                        }
                    });
                } else if (!TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.KEY_CONFIG_CACHE, ""))) {
                    UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onConfigLoaded(PrefsUtil.getString(PrefsUtil.KEY_CONFIG_CACHE, ""));
                        }
                    });
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                // A failed download falls back to the cached config, as an empty reply does.
                onResponse("");
            }
        });
    }

    private interface ConfigCallback {
        void onConfigLoaded(String json);
    }


    /**
     * Runs on the main thread. An empty json leaves game and AdManager untouched. Any exception,
     * such as a Game parsed without platformConfig, is printed and ends the call before
     * AdManager.init.
     */
    private ConfigCallback configCallback = new ConfigCallback() {
        @Override
        public void onConfigLoaded(String json) {
            try {
                Gson gson = new Gson();
                if (TextUtils.isEmpty(json)) {
                    return;
                }

                game = gson.fromJson(json, Game.class);

                // Without a Config, the platform overrides and initSdks are skipped, but AdManager
                // is still initialised with the game.
                if (UnionSdkUtils.getInstance().getConfig() != null) {
                    Config config = UnionSdkUtils.getInstance().getConfig();
                    // Each override is applied only when the config field is non-empty, so a blank
                    // field keeps the id already in Config.
                    if (!TextUtils.isEmpty(game.platformConfig.csjAppId)) {
                        config.csj.appId = game.platformConfig.csjAppId;
                    }
                    if (!TextUtils.isEmpty(game.platformConfig.csjAppName)) {
                        config.csj.appName = game.platformConfig.csjAppName;
                    }
                    if (!TextUtils.isEmpty(game.platformConfig.gdtAppId)) {
                        config.gdt.appId = game.platformConfig.gdtAppId;
                    }
                    if (!TextUtils.isEmpty(game.platformConfig.ksAppId)) {
                        config.ks.appId = game.platformConfig.ksAppId;
                    }
                    if (!TextUtils.isEmpty(game.platformConfig.ksAppName)) {
                        config.ks.appName = game.platformConfig.ksAppName;
                    }
                    // The mtg key is copied whenever the mtg id is non-empty, even if the key
                    // itself is empty.
                    if (!TextUtils.isEmpty(game.platformConfig.mtgAppId)) {
                        config.mtg.appId = game.platformConfig.mtgAppId;
                        config.mtg.appKey = game.platformConfig.mtgAppKey;
                    }
                    if (!TextUtils.isEmpty(game.platformConfig.kleinAppId)) {
                        config.klein.appId = game.platformConfig.kleinAppId;
                    }

                    if (!TextUtils.isEmpty(game.platformConfig.baiduAppId)) {
                        config.baidu.appId = game.platformConfig.baiduAppId;
                    }
                    // sigmob needs both id and key to be non-empty; if either is missing, neither
                    // field changes.
                    if (!TextUtils.isEmpty(game.platformConfig.sigmobAppId) && !TextUtils.isEmpty(game.platformConfig.sigmobAppKey)) {
                        config.sigmob.appId = game.platformConfig.sigmobAppId;
                        config.sigmob.appKey = game.platformConfig.sigmobAppKey;
                    }

                    if (!TextUtils.isEmpty(game.platformConfig.inMobiAppId)) {
                        config.inMobi.appId = game.platformConfig.inMobiAppId;
                    }
                    // The adapters' SDKs are initialised again only after the Config is updated, so
                    // they pick up the new ids. AdManager is then initialised with the game.
                    AdManager.getInstance().initSdks();
                }

                AdManager.getInstance().init(context, game);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The order is fixed: adapters first, then the thread, then the block check, and only the
     * block check's outcome leads to loadConfig. With an empty appId no request is sent and no
     * config is ever loaded.
     */
    private AdConfigManager(Context context, String appId) {

        AdManager.getInstance().initAdapters();


        // A background looper thread is started for this manager. release() quits it.
        if (workHandler == null) {
            HandlerThread handlerThread = new HandlerThread("AdvUtils");
            handlerThread.start();
            workHandler = new WorkHandler(handlerThread.getLooper());
        }
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
            this.context = context;

            // Ask the server whether this device is blocked before loading the ad config
            HttpRequest reportRequest = new HttpRequest.RequestBuilder(HttpRequest.HttpMethod.POST)
                    .url("https://api.example/common/user_op/is_bl_opi")
                    .addParam("open_id", DeviceConfig.getDeviceId(Utils.getContext()))
                    .addParam("app_name", appId)
                    .addParam("platform_name", UnionSdkUtils.getInstance().getConfig().UMChannel)
                    .build();
            // Every outcome other than a parsed is_block of true ends in loadConfig.
            HttpClient.getInstance().send(reportRequest, new ResponseCallback<Object>() {
                @Override
                public void onSuccess(HttpResponse<Object> response) {
                }

                @Override
                public void onResponse(final String response) {
                    try {
                        // Expects a reply shaped like {"data":{"is_block":true}}. With true, no-ad
                        // is set and nothing more loads; with false, no-ad is cleared and the
                        // config loads.
                        JSONObject responseJson = new JSONObject(response);
                        boolean isBlacklist = responseJson.getJSONObject("data").getBoolean("is_block");
                        AdManager.getInstance().setNoAd(isBlacklist);

                        if (!isBlacklist) {
                            loadConfig(configCallback);
                        }

                    } catch (JSONException e) {
                        // A malformed reply, or one without data.is_block, still loads the config
                        // but leaves the no-ad flag unchanged.
                        loadConfig(configCallback);
                    }
                }

                @Override
                public void onFail(ErrorInfo<Object> error) {
                    // A failed request also loads the config, so the device is treated as not
                    // blocked when the check cannot finish.
                    loadConfig(configCallback);
                }
            });
        }
    }

    private WorkHandler workHandler;

    public interface GameListener {
        void onGameLoaded(Game game);
    }

    /**
     * Each position carries a numeric type read through getType, e.g. rewardVideo is 1 and feed is
     * 5.
     */
    public enum AdPosition {
        banner(4), splash(3), interstitial(2), rewardVideo(1), feed(5);
        private final int type;

        AdPosition(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Pairs each platform with a numeric type and an adapter class. The types are not consecutive,
     * e.g. baidu is 9 and inMobi is 11.
     */
    public enum AdPlatform {
        csj(2, ByteDanceAdManager.class),
        gdt(1, GdtAdAdapter2.class),
        mtg(3, MintegralAdapter.class),
        ks(4, KsAdapter.class),
        klein(8, KleinAdapter.class),
        baidu(9, BaiduAdManager.class),
        inMobi(11, InMobiAdAdapter.class),
        sigmob(10, SigmobAdAdapter.class);

        private final int type;
        private final Class adapterClass;

        AdPlatform(int type, Class adapterClass) {
            this.type = type;
            this.adapterClass = adapterClass;
        }

        public Class getAdapterClass() {
            return adapterClass;
        }

        public int getType() {
            return type;
        }
    }


    /**
     * Static and public, so it can be set before init and is kept after release.
     */
    public static GameListener gameListener;

    public static void setGameListener(GameListener gameListener) {
        AdConfigManager.gameListener = gameListener;
    }


    private void onAdRequest(AdPosition adPosition, AdPlatform platform) {


    }

    private String getPlansUrl() {
        return "https://storage.example/union_sdk/pro/union_ad_plans.json";
    }


    private AdEventListener loadListener, showListener, planListener;

}
