// Stand-in for the Mintegral ad SDK (not the real SDK): a banner size; the stand-in's banner fills its view.
package com.mbridge.msdk.out;

public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
