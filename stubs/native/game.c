/*
 * Stand-in for the native side of the cocos2d-x game that hosts the bridges: it implements the natives
 * of com.tortatix.wmsj.AndroidSdkManager and com.quavador.delegate.CloudASR. Each call is handed with
 * its arguments, as text, to com.tortatix.game.GameNative.onNativeCall; isUseSdk answers what the
 * game set by GameNative.setUseSdk. Built by the pom into target/native/libgame.so.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jboolean useSdk = JNI_FALSE;
static jclass gameClass;
static jclass stringClass;
static jmethodID onNativeCall;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    (*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
    gameClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/tortatix/game/GameNative"));
    stringClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/String"));
    onNativeCall = (*env)->GetStaticMethodID(env, gameClass, "onNativeCall",
            "(Ljava/lang/String;[Ljava/lang/String;)V");
    return JNI_VERSION_1_6;
}

/* Hands the call name with its count of string arguments to GameNative.onNativeCall. */
static void record(JNIEnv *env, const char *name, int count, ...) {
    va_list args;
    jobjectArray array = (*env)->NewObjectArray(env, count, stringClass, NULL);
    va_start(args, count);
    for (int i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, array, i, va_arg(args, jstring));
    }
    va_end(args);
    (*env)->CallStaticVoidMethod(env, gameClass, onNativeCall, (*env)->NewStringUTF(env, name), array);
}

static jstring text(JNIEnv *env, long value) {
    char buf[24];
    snprintf(buf, sizeof buf, "%ld", value);
    return (*env)->NewStringUTF(env, buf);
}

static jstring flag(JNIEnv *env, jboolean value) {
    return (*env)->NewStringUTF(env, value ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_tortatix_game_GameNative_setUseSdk(JNIEnv *env, jclass cls, jboolean on) {
    useSdk = on;
}

/* com.tortatix.wmsj.AndroidSdkManager */

JNIEXPORT jboolean JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_isUseSdk(JNIEnv *env, jclass cls) {
    record(env, "isUseSdk", 0);
    return useSdk;
}

JNIEXPORT void JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_loginCancel(JNIEnv *env, jclass cls) {
    record(env, "loginCancel", 0);
}

JNIEXPORT void JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_loginSuccess(JNIEnv *env, jclass cls,
        jstring sid, jstring username, jstring token, jstring userId) {
    record(env, "loginSuccess", 4, sid, username, token, userId);
}

JNIEXPORT void JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_loginFailed(JNIEnv *env, jclass cls, jstring msg) {
    record(env, "loginFailed", 1, msg);
}

JNIEXPORT void JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_logoutSuccess(JNIEnv *env, jclass cls) {
    record(env, "logoutSuccess", 0);
}

JNIEXPORT void JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_logoutFailed(JNIEnv *env, jclass cls) {
    record(env, "logoutFailed", 0);
}

JNIEXPORT void JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_payFailed(JNIEnv *env, jclass cls,
        jstring productOrderId, jint code, jstring msg) {
    record(env, "payFailed", 3, productOrderId, text(env, code), msg);
}

JNIEXPORT void JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_paySucceed(JNIEnv *env, jclass cls, jstring orderId) {
    record(env, "paySucceed", 1, orderId);
}

JNIEXPORT void JNICALL Java_com_tortatix_wmsj_AndroidSdkManager_setLogPath(JNIEnv *env, jclass cls, jstring path) {
    record(env, "setLogPath", 1, path);
}

/* com.quavador.delegate.CloudASR */

JNIEXPORT void JNICALL Java_com_quavador_delegate_CloudASR_viCallbackOnInit(JNIEnv *env, jclass cls,
        jboolean isSucceeded) {
    record(env, "viCallbackOnInit", 1, flag(env, isSucceeded));
}

JNIEXPORT void JNICALL Java_com_quavador_delegate_CloudASR_viCallbackOnError(JNIEnv *env, jclass cls,
        jstring errorMsg) {
    record(env, "viCallbackOnError", 1, errorMsg);
}

JNIEXPORT void JNICALL Java_com_quavador_delegate_CloudASR_viCallbackOnResponse(JNIEnv *env, jclass cls,
        jstring jsonResult) {
    record(env, "viCallbackOnResponse", 1, jsonResult);
}
