/*
 * Covers the native video parser. It decides when a video JSON yields a video ad, reports a media
 * list that has no usable URL, and searches nested containers for the video node. The shared ad
 * already holds one image asset, so a successful parse must append exactly one video asset after
 * it.
 */
package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoParserTest {
    private final NativeAd ad = new NativeAd("video", "[{\"type\":1,\"url\":\"https://img/1.png\"}]");

    @Test
    public void videoWithoutMediaFilesIsRejectedAndOneWithThemAddsOneAsset() throws Exception {
        // Without mediaFiles the parse gives null instead of an ad.
        assertNull(NativeVideoParser.parseNativeVideo(ad, new AdContext(), new JSONObject("{\"trackers\":[]}")));
        NativeAd video = NativeVideoParser.parseNativeVideo(ad, new AdContext(), new JSONObject(
                "{\"mediaFiles\":[{\"url\":\"https://v/1.mp4\",\"bitRate\":500}],"
                        + "\"trackers\":[{\"videoEvent\":\"start\",\"url\":\"https://t/s\"}]}"));
        assertTrue(video instanceof NativeVideoAd);
        JSONArray assets = new JSONArray(video.assetJson);
        // The list holds the original image asset followed by the added video asset.
        assertEquals(2, assets.length());
        // The appended asset has type 0 and only the media URL, with slashes escaped the way
        // JSONObject writes them.
        assertEquals("{\"type\":0,\"url\":\"https:\\/\\/v\\/1.mp4\"}", assets.getJSONObject(1).toString());
    }

    @Test
    public void mediaFilesWithoutUrlAreReportedAsAServerError() throws Exception {
        // A media file with an empty URL fails the parse. It also logs a ServerError telemetry
        // event, which is the first line captured.
        assertNull(NativeVideoParser.parseNativeVideo(ad, new AdContext(),
                new JSONObject("{\"mediaFiles\":[{\"url\":\"\",\"bitRate\":500}],\"trackers\":[]}")));
        assertTrue(ShadowLog.getLogsForTag("AdStandIn").get(0).msg.startsWith("InMobi: telemetry ads ServerError"));
    }

    @Test
    public void anEmptyNestedContainerDoesNotStopTheVideoSearch() throws Exception {
        // The empty nested container comes first, and the search must move on to its video sibling
        // instead of stopping there.
        JSONObject tree = new JSONObject("{\"assetType\":\"container\",\"assetValue\":["
                + "{\"assetType\":\"container\",\"assetValue\":[]},"
                + "{\"assetType\":\"video\",\"assetValue\":[],\"video\":{\"duration\":\"15\"}}]}");
        assertEquals("15", new NativeVideoParser().findVideoObject(tree).getString("duration"));
    }
}
