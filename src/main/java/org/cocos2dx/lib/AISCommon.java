package org.cocos2dx.lib;

import android.content.Context;
import android.util.DisplayMetrics;

public class AISCommon {

    /** Whether the assets ship as encrypted.zip; set by Config.init(). */
    public static boolean needToUseZip;

    private final Context context;

    public AISCommon(Context context) {
        this.context = context;
    }

    /** {width, height} of the display in pixels. */
    public int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
