/*
 * Singleton that loads SDK options and decides whether real-name verification is required.
 * fetchConfig reads an OtherConfig from a remote JSON file keyed by the union app id. It falls
 * back to a default with privacyOpen set to 1 when there is no id, no handler or a failed request.
 * applyConfig then fills the real-name fields, either from a POST request or from meta-data, and
 * hands the config to the callback. realNameRequired is the only shared state.
 */
package com.mellador.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mellador.net.http.ErrorInfo;
import com.mellador.net.http.HttpClient;
import com.mellador.net.http.HttpRequest;
import com.mellador.net.http.HttpResponse;
import com.mellador.net.http.ResponseCallback;
import com.mellador.common.AntiAddictionManager;
import com.mellador.common.callback.ConfigCallback;
import com.mellador.common.bean.BmsConfig;
import com.mellador.common.bean.OtherConfig;

import org.json.JSONObject;

import java.io.InputStream;

public class SdkConfigManager {

    /**
     * Starts false and is only changed by applyConfig, so reads before a config load return false.
     */
    private boolean realNameRequired = false;

    private SdkConfigManager() {
    }

    private static class SingletonHolder {
        private static final SdkConfigManager instance = new SdkConfigManager();
    }

    public static SdkConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    public boolean getRealNameRequired() {
        return realNameRequired;
    }

    private void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public void fetchConfig(final ConfigCallback callback) {
        String appId = getUnionAppId();
        // Without an app id or an AntiAddictionManager handler the remote fetch is skipped and a
        // default config with privacyOpen 1 is used.
        if (TextUtils.isEmpty(appId) || AntiAddictionManager.getInstance().getHandler() == null) {
            OtherConfig defaultConfig = new OtherConfig();
            defaultConfig.privacyOpen = 1;
            applyConfig(defaultConfig, callback);
            return;
        }
        // One JSON file per app id; its field names map onto OtherConfig through Gson.
        String configUrl = "https://config-bucket.example/union_sdk/v1.1/pro/game/common/" + appId + ".json";
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(HttpRequest.HttpMethod.GET).url(configUrl);
        HttpClient.getInstance().sendRaw(builder.build(), new ResponseCallback() {
            @Override
            public void onResponse(String json) {
                OtherConfig otherConfig = new Gson().fromJson(json, OtherConfig.class);
                applyConfig(otherConfig, callback);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // A failed download falls back to the same default as a missing app id.
                OtherConfig defaultConfig = new OtherConfig();
                defaultConfig.privacyOpen = 1;
                applyConfig(defaultConfig, callback);
            }

            @Override
            public void onSuccess(HttpResponse httpResponse) {
            }
        });
    }

    private void applyConfig(final OtherConfig otherConfig, final ConfigCallback callback) {
        String bmsConfigAppName = "";
        String bmsConfigVersion = "";
        try {
            // Both BMS_CONFIG_APP_NAME and BMS_CONFIG_VERSION must be non-empty to take the remote
            // route; any lookup error leaves them empty and selects the meta-data branch.
            ApplicationInfo ai = GameBridge.getAppContext().getPackageManager().getApplicationInfo(GameBridge.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null && metaData.containsKey("BMS_CONFIG_APP_NAME")) {
                bmsConfigAppName = metaData.getString("BMS_CONFIG_APP_NAME", "");
                bmsConfigVersion = metaData.getString("BMS_CONFIG_VERSION", "");
            }
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(bmsConfigAppName) && !TextUtils.isEmpty(bmsConfigVersion)) {
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder(HttpRequest.HttpMethod.POST)
                    .url("https://game-api.example/common/config/v2/info")
                    .addParam("version", bmsConfigVersion)
                    .addParam("app_name", bmsConfigAppName);
            HttpClient.getInstance().send(builder.build(), new ResponseCallback<BmsConfig>() {
                @Override
                public void onSuccess(HttpResponse<BmsConfig> httpResponse) {
                    // For 0/1 values the server flags are inverted: rnAuth 0 means real-name is
                    // required, and rnAuth 1 gives realNameAuthOpen 0 and realNameRequired false;
                    // apiAuth and skipAuth flip the same way.
                    setRealNameRequired(httpResponse.body.rnAuth == 0);
                    otherConfig.realNameAuthOpen = httpResponse.body.rnAuth == 1 ? 0 : 1;
                    otherConfig.apiAuth = httpResponse.body.rnAuthApi == 1 ? 0 : 1;
                    otherConfig.skipAuth = httpResponse.body.rnNoAuthBtn == 1 ? 0 : 1;
                    callback.onConfigLoaded(otherConfig);
                }

                @Override
                public void onFail(ErrorInfo<BmsConfig> errorInfo) {
                    // If the request fails, real-name is required and enabled, with API
                    // verification and the skip option off.
                    setRealNameRequired(true);
                    otherConfig.realNameAuthOpen = 1;
                    otherConfig.apiAuth = 0;
                    otherConfig.skipAuth = 0;
                    callback.onConfigLoaded(otherConfig);
                }
            });
        } else {
            try {
                ApplicationInfo ai = GameBridge.getAppContext().getPackageManager().getApplicationInfo(GameBridge.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = ai.metaData;
                // Only an explicit REAL_NAME_AUTH entry changes the flag; without it
                // realNameRequired keeps its previous value.
                if (metaData != null && metaData.containsKey("REAL_NAME_AUTH")) {
                    setRealNameRequired(metaData.getBoolean("REAL_NAME_AUTH", false));
                }
            } catch (Exception ignored) {
            }
            // Here the callback runs synchronously, unlike the HTTP branch where it runs from the
            // response callback.
            callback.onConfigLoaded(otherConfig);
        }
    }


    /**
     * Checks UNION_APP_ID meta-data first, then the unionSdkAppId field of the UnionConfig.json
     * asset. Returns an empty string when there is no app context, neither source has a value, or
     * reading fails.
     */
    public String getUnionAppId() {
        try {
            if (GameBridge.getAppContext() == null) {
                return "";
            }
            ApplicationInfo ai = GameBridge.getAppContext().getPackageManager().getApplicationInfo(GameBridge.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                String appId = ai.metaData.getString("UNION_APP_ID");
                if (!TextUtils.isEmpty(appId)) {
                    return appId;
                }
            }
            String config = readUnionConfigAsset();
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                // getString throws when the key is missing; the catch below turns that into an
                // empty result.
                String appId = jsonObject.getString("unionSdkAppId");
                if (!TextUtils.isEmpty(appId)) {
                    return appId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String readUnionConfigAsset() {
        try {
            try {
                // Any read error is logged and returned as an empty string, which getUnionAppId
                // treats as no config.
                InputStream inputStream = GameBridge.getAppContext().getAssets().open("UnionConfig.json");
                String json = GameBridge.readStream(inputStream);
                return json;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } catch (Throwable e) {
        }
        return "";
    }
}
