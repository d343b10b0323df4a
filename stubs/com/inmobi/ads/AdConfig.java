// Stand-in for the InMobi SDK's per-node ad config (not the real SDK): the layout nodes only carry it.
package com.inmobi.ads;

public class AdConfig {
}
