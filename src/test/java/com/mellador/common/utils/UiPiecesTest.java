/*
 * Tests three UI helpers: the two loading dialogs, WindowCallbackProxy behind a
 * java.lang.reflect.Proxy, and StyledClickableSpan's drawing state. The loading test checks that a
 * dialog shows only once an activity is set, and that both dialogs move to the newest activity
 * after the first is destroyed. The key tests check that a back key-down opens the exit dialog,
 * whose two buttons either keep or finish the activity, and that a key-up opens nothing.
 */
package com.mellador.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.mellador.TestSupport;
import com.mellador.unionsdk.utils.LoadingDialog;
import com.mellador.unionsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** LoadingDialogManager, WindowCallbackProxy and StyledClickableSpan. */
@RunWith(RobolectricTestRunner.class)
public class UiPiecesTest {

    @Test
    public void loadingDialogShowsOnTheCachedActivityAndHides() throws Exception {
        // Clears the cached activity so the first showLoading has none and shows no dialog; a
        // value left by an earlier test would be used otherwise.
        TestSupport.resetStatics(GameBridge.class, "gameActivity");
        LoadingDialogManager.getInstance().showLoading();
        assertNull(ShadowDialog.getLatestDialog());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        GameBridge.setActivity(first.get());
        LoadingDialogManager.getInstance().showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        LoadingDialogManager.getInstance().hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Showing and dismissing the second loading dialog here ties it to the first activity too,
        // so the later check proves it moves to the next one.
        Utils.setActivity(first.get());
        LoadingDialog.getInstance().show();
        LoadingDialog.getInstance().dismiss();

        // Once that activity is gone, both loading dialogs show on the next one.
        first.destroy();
        Activity next = Robolectric.setupActivity(Activity.class);
        GameBridge.setActivity(next);
        LoadingDialogManager.getInstance().showLoading();
        // activityOf unwraps the dialog's context to prove it was built on the new activity, not
        // on the destroyed one.
        assertSame(next, activityOf(ShadowDialog.getLatestDialog()));
        Utils.setActivity(next);
        LoadingDialog.getInstance().show();
        assertSame(next, activityOf(ShadowDialog.getLatestDialog()));
    }

    /**
     * Walks getBaseContext through ContextWrapper layers, such as a themed wrapper around the
     * activity, until it reaches an Activity; a chain without one ends in a failed cast.
     */
    private static Context activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private Window.Callback proxyOn(Activity activity) {
        Window window = activity.getWindow();
        // Every Window.Callback call on the returned object goes to WindowCallbackProxy, which is
        // given the window's current callback; the proxy is not set on the window, so the tests
        // call it directly.
        return (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Window.Callback.class},
                new WindowCallbackProxy(activity, window.getCallback()));
    }

    @Test
    public void backAsksBeforeLeavingTheGame() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Window.Callback callback = proxyOn(activity);
        // A back key-down is consumed (true) and opens the exit dialog instead of reaching the
        // activity.
        assertTrue(callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("即将退出游戏", shadowOf(dialog).getMessage().toString());
        // The positive button carries 取消; clicking it must leave the activity running.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the main-looper work the click posts, before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button carries 确定, and clicking it finishes the activity.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherKeysReachTheWindow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Window.Callback callback = proxyOn(activity);
        // Only a key-down of back opens the dialog; this key-up passes on and no alert dialog
        // exists afterwards.
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void spanDrawsItsHighlightAndColours() {
        StyledClickableSpan linkColoured = new StyledClickableSpan(Color.YELLOW) {
            @Override
            public void onClick(View widget) {
            }
        };
        TextPaint paint = new TextPaint();
        paint.linkColor = Color.BLUE;
        paint.bgColor = Color.RED;
        // Built with one colour, the span takes paint.linkColor as its text colour, clears bgColor
        // to 0 while not highlighted and turns underline off.
        linkColoured.updateDrawState(paint);
        assertEquals(Color.BLUE, paint.getColor());
        assertEquals(0, paint.bgColor);
        assertFalse(paint.isUnderlineText());
        // Once highlighted, the constructor's colour becomes the background colour.
        linkColoured.setHighlighted(true);
        linkColoured.updateDrawState(paint);
        assertEquals(Color.YELLOW, paint.bgColor);

        // The three-argument form sets its own text colour (GREEN) and underline, so the paint's
        // linkColor is no longer used.
        StyledClickableSpan styled = new StyledClickableSpan(Color.YELLOW, Color.GREEN, true) {
            @Override
            public void onClick(View widget) {
            }
        };
        styled.updateDrawState(paint);
        assertEquals(Color.GREEN, paint.getColor());
        assertTrue(paint.isUnderlineText());
    }
}
