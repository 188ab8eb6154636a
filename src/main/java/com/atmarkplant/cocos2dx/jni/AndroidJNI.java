package com.atmarkplant.cocos2dx.jni;

public class AndroidJNI {

    /** Whether the engine mounts its assets from an OBB file. */
    public static boolean USE_OBB;

    /** Hands the folder that holds the game's files to the engine. */
    public static native void getMountFilePath(String path);
}
