/* The app's own native library "information": the mailing list's keys for SignUpActivity. */
#include <jni.h>

#define MC_SIGNUP_REF "5d1c0f3b7a2e4f69b8c3d2a1e0f9b7c6-us1"
#define MC_MY_MARKETING "a1b2c3d4e5"
#define MC_THIRD_PARTY_MARKETING "f6e7d8c9b0"

JNIEXPORT jstring JNICALL
Java_com_drabeto_sectorselector_SignUpActivity_getmcSignupRef(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, MC_SIGNUP_REF);
}

JNIEXPORT jstring JNICALL
Java_com_drabeto_sectorselector_SignUpActivity_getmcMyMarketing(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, MC_MY_MARKETING);
}

JNIEXPORT jstring JNICALL
Java_com_drabeto_sectorselector_SignUpActivity_getmcThirdPartyMarketing(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, MC_THIRD_PARTY_MARKETING);
}
