// Stand-in for the InMobi SDK's video media file (not the real SDK): a URL and its bit rate.
package com.inmobi.ads;

class MediaFile {
    final String url;
    final int bitRate;

    MediaFile(String url, int bitRate) {
        this.url = url;
        this.bitRate = bitRate;
    }
}
