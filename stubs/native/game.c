/*
 * Stand-in for the native cocos2d-x game (libgame). It holds only the natives that the Java side
 * calls. Each prints what it got to stderr and, when GAME_LOG names a file, appends the same line
 * there. getGameData answers the game's data (JSON) that GAME_DATA gives it.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(const char *fmt, ...)
{
    va_list ap;
    const char *path = getenv("GAME_LOG");
    FILE *log = path ? fopen(path, "a") : NULL;
    va_start(ap, fmt);
    vfprintf(stderr, fmt, ap);
    va_end(ap);
    fputc('\n', stderr);
    if (log) {
        va_start(ap, fmt);
        vfprintf(log, fmt, ap);
        va_end(ap);
        fputc('\n', log);
        fclose(log);
    }
}

/* Prints name(text) for one string argument. */
static void sayString(JNIEnv *env, const char *name, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    say("%s(%s)", name, c ? c : "null");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void sayLogin(JNIEnv *env, const char *name, jint ret, jstring channel, jstring uid, jstring session)
{
    const char *c = (*env)->GetStringUTFChars(env, channel, NULL);
    const char *u = (*env)->GetStringUTFChars(env, uid, NULL);
    const char *s = (*env)->GetStringUTFChars(env, session, NULL);
    say("%s(%d,%s,%s,%s)", name, ret, c, u, s);
    (*env)->ReleaseStringUTFChars(env, channel, c);
    (*env)->ReleaseStringUTFChars(env, uid, u);
    (*env)->ReleaseStringUTFChars(env, session, s);
}

JNIEXPORT jstring JNICALL Java_com_zenranex_PlatformHandler_getGameData(JNIEnv *env, jclass cls)
{
    const char *v = getenv("GAME_DATA");
    return (*env)->NewStringUTF(env, v ? v : "{}");
}

JNIEXPORT void JNICALL Java_com_zenranex_PlatformHandler_setAssetsResourcePath(JNIEnv *env, jclass cls, jstring path)
{
    sayString(env, "setAssetsResourcePath", path);
}

JNIEXPORT jint JNICALL Java_com_zenranex_PlatformHandler_SetPlatformInfo(JNIEnv *env, jclass cls, jstring conf)
{
    sayString(env, "SetPlatformInfo", conf);
    return 0;
}

JNIEXPORT void JNICALL Java_com_zenranex_PlatformHandler_UIChangeToBack(JNIEnv *env, jclass cls)
{
    say("UIChangeToBack()");
}

JNIEXPORT void JNICALL Java_com_zenranex_PlatformHandler_shareResultHandler(JNIEnv *env, jclass cls, jint ret)
{
    say("shareResultHandler(%d)", ret);
}

JNIEXPORT void JNICALL Java_com_zenranex_PlatformHandler_SendMail(JNIEnv *env, jclass cls, jstring conf)
{
    sayString(env, "SendMail", conf);
}

JNIEXPORT void JNICALL Java_com_zenranex_PlatformHandler_SetNotification(JNIEnv *env, jclass cls)
{
    say("SetNotification()");
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_initCb(JNIEnv *env, jclass cls, jint ret, jstring channel)
{
    const char *c = (*env)->GetStringUTFChars(env, channel, NULL);
    say("initCb(%d,%s)", ret, c);
    (*env)->ReleaseStringUTFChars(env, channel, c);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_loginCb(JNIEnv *env, jclass cls, jint ret, jstring channel, jstring uid, jstring session)
{
    sayLogin(env, "loginCb", ret, channel, uid, session);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_payCb(JNIEnv *env, jclass cls, jint ret, jstring order)
{
    const char *o = (*env)->GetStringUTFChars(env, order, NULL);
    say("payCb(%d,%s)", ret, o);
    (*env)->ReleaseStringUTFChars(env, order, o);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_logoutCb(JNIEnv *env, jclass cls, jint ret)
{
    say("logoutCb(%d)", ret);
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_exitSdkCb(JNIEnv *env, jclass cls)
{
    say("exitSdkCb()");
}

JNIEXPORT void JNICALL Java_com_zenranex_sdk_GameSDK_switchAccountCb(JNIEnv *env, jclass cls, jint ret, jstring channel, jstring uid, jstring session)
{
    sayLogin(env, "switchAccountCb", ret, channel, uid, session);
}

JNIEXPORT void JNICALL Java_com_zenranex_comm_MyActivity_nativeExecuteVideoCallback(JNIEnv *env, jclass cls, jint videoId, jint result)
{
    say("nativeExecuteVideoCallback(%d,%d)", videoId, result);
}
