// Stand-in for the InMobi SDK's ad slot (not the real SDK): whether it was destroyed.
package com.inmobi.ads;

public class AdSlot {
    public boolean destroyed;
}
