// Stand-in for the InMobi SDK's video view holder (not the real SDK): a plain frame.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeVideoWrapper extends FrameLayout {
    public NativeVideoWrapper(Context context) {
        super(context);
    }
}
