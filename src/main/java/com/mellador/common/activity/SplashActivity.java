/*
 * Launcher trampoline that calls AdViewDomestic.run before anything else. When it is the root of
 * its task, it reads the entry activity class name from GameBridge.getGameEntry, starts that
 * activity in this package and finishes itself with no transition animations.
 */
package com.mellador.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bz.simplesdk.adviewdomestic.AdViewDomestic;
import com.mellador.common.utils.GameBridge;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it executes ahead of the framework's setup of this
        // activity.
        AdViewDomestic.run(this);
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, another activity already sits below it,
        // so it closes instead of starting the entry a second time.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        String gameEntry = GameBridge.getGameEntry(this);
        if (TextUtils.isEmpty(gameEntry)) {
            // An empty entry is treated as a configuration error and crashes the launch.
            throw new RuntimeException("GAME_ENTRY为空，请检查GAME_ENTRY配置");
        }
        try {
            Intent intent = new Intent();
            // The class name is resolved inside this app's own package, so it must be the full
            // name of a declared activity.
            ComponentName componentName = new ComponentName(this, gameEntry);
            intent.setComponent(componentName);
            startActivity(intent);
            // Zero animations are requested both before and after finish(), so neither the entry
            // opening nor this activity closing is animated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overridePendingTransition(0, 0);
            }
            finish();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                overridePendingTransition(0, 0);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到Activity，请确认包名类名是否正确", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
