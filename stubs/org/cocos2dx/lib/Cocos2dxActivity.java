/*
 * Stand-in for the cocos2d-x engine's activity. It keeps the running activity and shows a plain
 * FrameLayout where the engine's GL view would be; the engine itself is not here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    public static Cocos2dxActivity me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        setContentView(new FrameLayout(this));
    }

    public static Context getContext() {
        return me;
    }

    /** Whether the player bought the ads away. */
    public static boolean checkAd() {
        return InAppBilling.isAdsRemoved();
    }
}
