// Stand-in for the Mintegral ad SDK (not the real SDK): the reward an ad granted.
package com.mbridge.msdk.out;

public class RewardInfo {
}
