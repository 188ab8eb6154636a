/* Stand-in for the engine's analytics service: it sends nothing and logs that it started. */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

public final class Cocos2dxGoogleAnalytics {

    public static void init(Context context) {
        Log.i("Analytics", "analytics stand-in started for " + context.getPackageName());
    }
}
