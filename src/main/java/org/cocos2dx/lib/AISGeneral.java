/*
 * Tells whether the package com.ais.store is installed: getPackageInfo throws
 * NameNotFoundException when it is not, and that becomes false.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AISGeneral {

    /** The maker's own store app. */
    static final String AIS_STORE_PACKAGE = "com.ais.store";

    public static boolean isAisStoreInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(AIS_STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
