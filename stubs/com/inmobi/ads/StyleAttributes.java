// Stand-in for the InMobi SDK's extra asset style attributes (not the real SDK): passed along, never read.
package com.inmobi.ads;

public class StyleAttributes {
}
