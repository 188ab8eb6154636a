package org.cocos2dx.lib;

public class Cocos2dxActivityOld extends Cocos2dxActivity {

    /** The store this build is for (Constants.STORE), set by the game's activity. */
    public static String myStore;
}
