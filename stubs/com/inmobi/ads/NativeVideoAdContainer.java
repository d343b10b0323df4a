// Stand-in for the InMobi SDK's native video ad container (not the real SDK): its host, data model and video view.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;

public class NativeVideoAdContainer {
    public boolean destroyed;
    private final Context hostContext;
    private final NativeDataModel dataModel;
    private final NativeVideoWrapper videoView;

    /** The video view exists only when the model holds a VIDEO asset. */
    public NativeVideoAdContainer(Context hostContext, NativeDataModel dataModel) {
        this.hostContext = hostContext;
        this.dataModel = dataModel;
        this.videoView = dataModel.getAssetsOfType("VIDEO").isEmpty() ? null : new NativeVideoWrapper(hostContext);
    }

    public Context getHostContext() {
        return hostContext;
    }

    public View getVideoContainerView() {
        return videoView;
    }

    public NativeDataModel getDataModel() {
        return dataModel;
    }
}
