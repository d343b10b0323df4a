// Stand-in for the Mintegral ad SDK (not the real SDK): hands out the SDK; its init always succeeds.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.MBridgeSDK;

import java.util.HashMap;
import java.util.Map;

import adstandin.AdStandIn;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK() {
        @Override
        public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
            Map<String, String> configuration = new HashMap<>();
            configuration.put("appId", appId);
            configuration.put("appKey", appKey);
            return configuration;
        }

        @Override
        public void init(Map<String, String> configuration, Context context) {
            AdStandIn.log("Mintegral", "init " + configuration.get("appId"));
        }
    };

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
