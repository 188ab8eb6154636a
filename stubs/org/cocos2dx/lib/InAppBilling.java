/*
 * Stand-in for the in-app billing service. It reaches no store and answers unpaid; only a
 * test's own call to setAdsRemoved sets it to paid.
 */
package org.cocos2dx.lib;

import android.util.Log;

public final class InAppBilling {

    private static boolean adsRemoved;

    public static void setup(String base64Key) {
        Log.i("InAppBilling", "billing stand-in started: it answers unpaid");
    }

    public static boolean isAdsRemoved() {
        return adsRemoved;
    }

    public static void setAdsRemoved(boolean paid) {
        adsRemoved = paid;
    }
}
