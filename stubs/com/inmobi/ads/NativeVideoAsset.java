// Stand-in for the InMobi SDK's native video asset (not the real SDK): picks the media file to play.
package com.inmobi.ads;

import java.util.ArrayList;
import java.util.List;

class NativeVideoAsset {
    String clickThroughUrl;
    String duration;
    private final List<MediaFile> mediaFiles = new ArrayList<>();

    /** The trackers and the video config are not read back by the project's code. */
    NativeVideoAsset(List<NativeTracker> trackers, Object videoConfig) {
    }

    void addMediaFile(MediaFile mediaFile) {
        mediaFiles.add(mediaFile);
    }

    /** The URL of the file with the highest bit rate; null without files. */
    String getMediaUrl() {
        MediaFile best = null;
        for (MediaFile file : mediaFiles) {
            if (best == null || file.bitRate > best.bitRate) {
                best = file;
            }
        }
        return best == null ? null : best.url;
    }
}
