package com.mellador.unionsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mellador.TestSupport;
import com.mellador.stat.core.data.bean.Event;
import com.mellador.stat.storage.EventStore;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import serverstandin.ServerStandIn;

/**
 * The running app for the ad jobs: the maker's server stand-in, the launcher and the game activity,
 * the app's loopers run in steps while background work answers, and plans published to the server.
 */
public class GameRun extends ExternalResource {
    public ServerStandIn server;
    public Activity game;

    @Override
    protected void before() throws Throwable {
        server = ServerStandIn.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Starts the game as the launcher does and waits for the SDK's init and the first preloads. */
    public void start() throws Exception {
        game = TestSupport.launchGame();
        // Waits in real time for onInitFinish, then runs 3 s of app time for the first preloads.
        TestSupport.await(() -> received().contains("onInitFinish"));
        run(3000);
    }

    /** Runs the app for the given time (its clock and its threads). */
    public void run(long ms) throws InterruptedException {
        // Advances the main looper in 100 ms steps with a 20 ms real sleep after each, so
        // background threads can answer and post back before the clock moves on. run(3000) is 30
        // steps, about 600 ms of wall time.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The ad units whose impression the SDK stored as an ad action (through StatAgent). */
    public static List<String> impressions() {
        List<String> ids = new ArrayList<>();
        for (Event event : EventStore.getInstance(RuntimeEnvironment.getApplication()).getEventDao().queryEvents()) {
            if ("ad_impression".equals(event.act)) {
                // tab2 of an ad_impression event holds the ad unit id.
                ids.add(event.tab2);
            }
        }
        return ids;
    }

    /** Clicks the close button an adapter put on its ad view, as the player would. */
    public void clickClose() {
        // findClose gives null when no clickable ImageView exists, and the click then throws
        // NullPointerException.
        ImageView close = findClose(game.findViewById(android.R.id.content));
        close.performClick();
    }

    private static ImageView findClose(View view) {
        // The close button is the first clickable ImageView in depth-first order. An earlier
        // clickable ImageView in the tree would be clicked instead.
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findClose(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public List<String> received() {
        return TestSupport.unityMessages();
    }

    /** Publishes the game's ad plan on the server: one placement per entry of posInfos. */
    public void plan(JsonObject... posInfos) {
        JsonObject game = new JsonObject();
        game.add("platformConfig", new JsonObject());
        JsonArray list = new JsonArray();
        for (JsonObject posInfo : posInfos) {
            list.add(posInfo);
        }
        game.add("posInfo", list);
        // The plan is served under the app id's file name, "10086.json", with an empty
        // platformConfig.
        server.plans.put("10086.json", game.toString());
    }

    /** A placement of the plan; each tier is an array of platforms. */
    public static JsonObject placement(long id, int posType, JsonArray... tiers) {
        JsonObject posInfo = new JsonObject();
        posInfo.addProperty("id", id);
        posInfo.addProperty("posType", posType);
        posInfo.addProperty("posName", "placement" + id);
        posInfo.addProperty("totalCacheCount", 2);
        posInfo.addProperty("nonPriceCacheCount", 2);
        JsonArray hierarchies = new JsonArray();
        for (JsonArray tier : tiers) {
            hierarchies.add(tier);
        }
        posInfo.add("hierarchies", hierarchies);
        return posInfo;
    }

    /** A tier of platforms, each given as network type, ad unit id, basePrice and price. */
    public static JsonArray tier(Object... platformFields) {
        JsonArray tier = new JsonArray();
        // Fields come in groups of four. A length that is not a multiple of 4 throws
        // ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
        for (int i = 0; i < platformFields.length; i += 4) {
            JsonObject platform = new JsonObject();
            platform.addProperty("type", (Integer) platformFields[i]);
            platform.addProperty("posId", (String) platformFields[i + 1]);
            platform.addProperty("posName", "name_" + platformFields[i + 1]);
            platform.addProperty("basePrice", (Integer) platformFields[i + 2]);
            platform.addProperty("biddingPrice", (Integer) platformFields[i + 3]);
            // Every platform gets limit 10.
            platform.addProperty("limit", 10);
            tier.add(platform);
        }
        return tier;
    }
}
