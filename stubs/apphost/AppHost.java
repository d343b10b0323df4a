// Stand-in for an Android device (not a real device): boots the app on Robolectric as Android would (the Application,
// the launcher's SplashActivity, then the game activity it starts) with the maker's server stand-in answering, runs the
// app's loopers for a few seconds and prints what the game received and what the SDKs logged.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mellador.common.activity.SplashActivity;
import com.mellador.shmnq.GameApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import serverstandin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = GameApplication.class)
public class AppHost {
    private static final List<String> TAGS = Arrays.asList("HttpClient", "UnionSdk", "AdStandIn", "Unity");

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ServerStandIn server = ServerStandIn.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            Intent entry = shadowOf(splash).getNextStartedActivity();
            System.out.println("[host] SplashActivity started " + entry.getComponent().getClassName()
                    + (splash.isFinishing() ? " and finished" : " and is still running"));
            Class<? extends Activity> game = Class.forName(entry.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(game, entry).setup();
            System.out.println("[host] game activity " + game.getName() + " resumed");
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (TAGS.contains(item.tag)) {
                    System.out.println("[" + item.tag + "] " + item.msg);
                }
            }
        } finally {
            server.stop();
        }
    }
}
