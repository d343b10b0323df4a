/*
 * Turns a native video ad's JSON into a video ad object, and searches nested asset JSON for a
 * video entry. parseNativeVideo reads media files, trackers, duration and click-through URL into a
 * NativeVideoAsset, asks it for the media URL, and appends that URL as a new entry to the ad's
 * asset JSON array. parseTrackers supplies the tracker list it uses. findVideoObject is a separate
 * instance helper that walks "container" assets depth-first.
 */
package com.inmobi.ads;

import androidx.annotation.NonNull;

import com.inmobi.commons.core.configs.ConfigManager;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.core.telemetry.ErrorEvent;
import com.inmobi.commons.core.telemetry.TelemetryComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NativeVideoParser {
    private static final String TAG = NativeVideoParser.class.getName();

    /**
     * Returns null when "mediaFiles" or "trackers" is null, when the chosen media URL is null or
     * empty, or on any JSONException, so callers must handle a null ad.
     */
    static NativeAd parseNativeVideo(NativeAd nativeAd, AdContext adContext, JSONObject jsonObject) {
        try {
            ConfigManager.getInstance().register(adContext, null);
            JSONArray assetArray = new JSONArray(nativeAd.assetJson);
            String duration;
            if (jsonObject.isNull("mediaFiles")) {
                return null;
            }
            JSONArray mediaFiles = jsonObject.getJSONArray("mediaFiles");
            if (jsonObject.isNull("trackers")) {
                return null;
            }
            // parseTrackers can return null on a malformed entry, so the null check below keeps
            // finalTrackers empty in that case.
            List<NativeTracker> trackers = parseTrackers(jsonObject.getJSONArray("trackers"));
            JSONArray finalTrackers = new JSONArray();
            if (trackers != null && trackers.size() > 0) {
                for (NativeTracker it : trackers) {
                    finalTrackers.put(it.toString());
                }
            }
            if (jsonObject.isNull("duration")) {
                // A missing duration is stored as the string "0", not left null.
                duration = "0";
            } else {
                duration = jsonObject.getString("duration");
            }
            NativeVideoAsset nativeVideoAsset = new NativeVideoAsset(trackers, adContext.videoConfig);
            nativeVideoAsset.clickThroughUrl = jsonObject.isNull("clickThroughUrl") ? "" : jsonObject.getString("clickThroughUrl");
            nativeVideoAsset.duration = duration;
            // Every media file must have "url" and an integer "bitRate"; if either is missing,
            // getString or getInt throws and the whole parse returns null.
            for (int j = 0; j < mediaFiles.length(); j++) {
                JSONObject itemObject = mediaFiles.getJSONObject(j);
                nativeVideoAsset.addMediaFile(
                        new MediaFile(itemObject.getString("url"), itemObject.getInt("bitRate")));
            }
            String videoUrl = nativeVideoAsset.getMediaUrl();

            // An empty media URL is sent to telemetry as a server error before the ad is rejected.
            if (videoUrl == null || videoUrl.isEmpty()) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", "ZERO LENGTH ASSET");
                params.put("reason", "Asset length is 0");
                TelemetryComponent.getInstance();
                TelemetryComponent.submitEvent("ads", "ServerError", params);

                return null;
            }
            // Adds the video as an asset of type 0. For example, an assetJson of "[]" becomes
            // [{"type":0,"url":videoUrl}], which is passed on as the new asset JSON.
            JSONObject videoUrlAsset = new JSONObject();
            videoUrlAsset.put("type", 0);
            videoUrlAsset.put("url", videoUrl);
            assetArray.put(videoUrlAsset);

            return new NativeVideoAd(nativeAd,
                    assetArray.toString(),
                    nativeVideoAsset.getMediaUrl(),
                    duration,
                    nativeVideoAsset.clickThroughUrl,
                    finalTrackers.toString(),
                    "");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keeps only trackers whose "videoEvent" parses to a known event type and whose "url" is
     * present; others are skipped without error. Each kept tracker gets offset 0 and a null map.
     * Empty input gives an empty list, and a non-object entry returns null.
     */
    private static List<NativeTracker> parseTrackers(JSONArray netTrackers) {
        try {
            List<NativeTracker> trackers = new ArrayList<>();
            int length = netTrackers.length();
            if (length == 0) {
                return trackers;
            }
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = netTrackers.getJSONObject(i);
                if (!jsonObject.isNull("videoEvent")) {
                    NativeTracker.TrackerEventType eventType =
                            NativeTracker.parseEventType(jsonObject.getString("videoEvent"));
                    if (NativeTracker.TrackerEventType.TRACKER_EVENT_TYPE_UNKNOWN != eventType) {
                        if (!jsonObject.isNull("url")) {
                            trackers.add(new NativeTracker(jsonObject.getString("url"), 0,
                                    eventType, null));
                        }
                    }
                }
            }
            return trackers;
        } catch (JSONException e) {
            return null;
        }
    }

    // Searches containers recursively for the first non-empty video object.
    final JSONObject findVideoObject(@NonNull JSONObject assetValue) {
        try {
            // "assetValue" is read before the type is checked, so even a "video" asset without
            // that array throws and returns null.
            JSONArray assetJsonArray = assetValue.getJSONArray("assetValue");
            String assetType = assetValue.getString("assetType");

            if (assetType.equalsIgnoreCase("video")) {
                return assetValue.isNull("video") ? null : assetValue.getJSONObject("video");
            } else if (assetType.equalsIgnoreCase("container")) {
                JSONObject jsonObject = new JSONObject();
                // An empty container gives an empty object rather than null.
                if (assetJsonArray.length() == 0) {
                    return jsonObject;
                } else {
                    // Stops at the first child that returns a non-empty object. If none does, the
                    // last child's result is returned, which may be null or empty.
                    for (int i = 0; i < assetJsonArray.length(); i++) {
                        jsonObject = findVideoObject(assetJsonArray.getJSONObject(i));
                        if (jsonObject != null) {
                            if (0 != jsonObject.length())
                                break;
                        }
                    }
                    return jsonObject;
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            // The built message is discarded; only the exception itself is reported.
            new StringBuilder("Error getting Json video (").append(e.getMessage()).append(")");
            ErrorReporter.getInstance().report(new ErrorEvent(e));
            return null;
        }
    }
}
