/*
 * Stand-in for the cocos2d-x engine's native library libcocos2dcpp: each JNI function that
 * AppActivity and AndroidJNI declare prints one line naming the call and its argument, and
 * keeps the argument as the system property cocos2dcpp.<call>, as the engine keeps what it is handed.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *call, jstring arg) {
    const char *text = arg ? (*env)->GetStringUTFChars(env, arg, NULL) : NULL;
    printf("cocos2dcpp: %s(%s)\n", call, text ? text : "");
    fflush(stdout);
    char key[64];
    snprintf(key, sizeof key, "cocos2dcpp.%s", call);
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, sys, "setProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, sys, set, (*env)->NewStringUTF(env, key), arg ? arg : (*env)->NewStringUTF(env, ""));
    if (text) (*env)->ReleaseStringUTFChars(env, arg, text);
}

#define EVENT(name) \
    JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_##name(JNIEnv *env, jclass cls) { say(env, #name, NULL); }

EVENT(TalkingEventPlayEndedTalking)
EVENT(TalkingEventStartTalking)
EVENT(TalkingEventEndTalking)
EVENT(TalkingEventPlayTalking)

JNIEXPORT void JNICALL Java_org_cocos2dx_cpp_AppActivity_downloadVideoSuccess(JNIEnv *env, jclass cls, jstring name) {
    say(env, "downloadVideoSuccess", name);
}

JNIEXPORT void JNICALL Java_com_atmarkplant_cocos2dx_jni_AndroidJNI_getMountFilePath(JNIEnv *env, jclass cls, jstring path) {
    say(env, "getMountFilePath", path);
}
