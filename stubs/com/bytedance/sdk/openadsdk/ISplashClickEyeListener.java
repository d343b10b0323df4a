// Stand-in for the Pangle (CSJ) ad SDK (not the real SDK): the app's side of the splash "click eye" (small floating splash).
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {
    void onSplashClickEyeAnimationStart();

    void onSplashClickEyeAnimationFinish();

    boolean isSupportSplashClickEye(boolean support);
}
