// Stand-in for the Mintegral ad SDK (not the real SDK): the ids an ad callback is about.
package com.mbridge.msdk.out;

public class MBridgeIds {
}
