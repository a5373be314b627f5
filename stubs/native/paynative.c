/*
 * Stand-in for the pay library's native library (cn.uc.paysdk NativeApi.Initialize), which can't be had
 * here. Built for this machine by the build and placed at the asset path that NativeApi names. It decodes
 * nothing: it only looks for the images/pay.png asset through the AssetManager it is given and answers
 * 0 when that asset opens, -1 when it is absent, -3 when no AssetManager is given.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_cn_uc_paysdk_common_utils_NativeApi_Initialize(JNIEnv *env, jclass cls, jobject context,
                                                     jobject params, jobject assets, jstring filesDir)
{
    if (assets == NULL) {
        return -3;
    }
    jclass type = (*env)->GetObjectClass(env, assets);
    jmethodID open = (*env)->GetMethodID(env, type, "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject in = (*env)->CallObjectMethod(env, assets, open, (*env)->NewStringUTF(env, "images/pay.png"));
    if ((*env)->ExceptionCheck(env) || in == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    jmethodID close = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, in), "close", "()V");
    (*env)->CallVoidMethod(env, in, close);
    (*env)->ExceptionClear(env);
    return 0;
}
