/* Stand-in for the game's native library: logs each call from MainActivity through
   android.util.Log, tag "main". */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *format, ...) {
  char message[512];
  va_list args;
  va_start(args, format);
  vsnprintf(message, sizeof message, format, args);
  va_end(args);
  jclass log = (*env)->FindClass(env, "android/util/Log");
  jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
  (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "main"), (*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_tw_MainActivity_onPurchaseUpdate(JNIEnv *env, jobject self, jstring productId, jboolean purchased) {
  const char *id = (*env)->GetStringUTFChars(env, productId, NULL);
  report(env, "onPurchaseUpdate %s %d", id, purchased);
  (*env)->ReleaseStringUTFChars(env, productId, id);
}

JNIEXPORT void JNICALL Java_com_tw_MainActivity_onAdEvent(JNIEnv *env, jobject self, jboolean opened, jboolean rewardedAd, jboolean rewardGranted) {
  report(env, "onAdEvent %d %d %d", opened, rewardedAd, rewardGranted);
}

JNIEXPORT void JNICALL Java_com_tw_MainActivity_onRateAppEvent(JNIEnv *env, jobject self, jboolean opened) {
  report(env, "onRateAppEvent %d", opened);
}
