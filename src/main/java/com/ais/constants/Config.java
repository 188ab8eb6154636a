package com.ais.constants;

import org.cocos2dx.lib.AISCommon;

public final class Config {

    /** Whether the assets ship as encrypted.zip, to be unpacked on first start. */
    public static boolean USE_ZIP = false;

    /** Applies the build's settings; called before the base activity starts. */
    public static void init() {
        AISCommon.needToUseZip = USE_ZIP;
    }
}
