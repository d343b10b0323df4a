// Stand-in for the simplesdk domestic ad view (not the real SDK): logs that it ran for the activity.
package com.bz.simplesdk.adviewdomestic;

import android.app.Activity;

import adstandin.AdStandIn;

public class AdViewDomestic {
    public static void run(Activity activity) {
        AdStandIn.log("AdViewDomestic", "run for " + activity.getClass().getName());
    }
}
