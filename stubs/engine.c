/*
 * Stand-in for the game's native engine, which is not rebuilt here. It defines each native method
 * that the Java side calls, logs every call with its arguments through android.util.Log under the
 * tag "Engine", and returns a plain value where one is asked for. The build compiles it into the
 * library that the manifest names (liblorriria.so) and copies that as the module library that
 * HelloJni loads (libgejkod<MODULE>.so).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#ifndef MODULE
#define MODULE 7
#endif

static void say(JNIEnv *env, const char *fmt, ...)
{
    char buf[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, buf));
}

/* Copies a Java string into buf, "null" for null. */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
    if (s == NULL)
        return "null";
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

#define FN(cls, name) JNIEXPORT void JNICALL Java_com_lorriria_##cls##_##name
#define NONE(cls, name) FN(cls, name)(JNIEnv *env, jobject self) { say(env, #cls "." #name "()"); }
#define BOOL(cls, name) FN(cls, name)(JNIEnv *env, jobject self, jboolean b) { say(env, #cls "." #name "(%s)", b ? "true" : "false"); }
#define INT(cls, name) FN(cls, name)(JNIEnv *env, jobject self, jint i) { say(env, #cls "." #name "(%d)", i); }
#define FLOAT3(cls, name) FN(cls, name)(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z) { say(env, #cls "." #name "(%g, %g, %g)", x, y, z); }
#define STRING(cls, name) FN(cls, name)(JNIEnv *env, jobject self, jstring s) \
    { char b[256]; say(env, #cls "." #name "(%s)", str(env, s, b, sizeof b)); }

NONE(LorririaApplication, sendRefToNative)

STRING(LorririaActivity, setGameName)
NONE(LorririaActivity, sendRefToNative)
BOOL(LorririaActivity, SetNativeKeyboardVisibilityFlag)
NONE(LorririaActivity, nativeOnResume)
NONE(LorririaActivity, nativeOnPause)
NONE(LorririaActivity, nativeOnDestroy)
NONE(LorririaActivity, nativeOnStart)
NONE(LorririaActivity, nativeOnStop)
NONE(LorririaActivity, nativeOnCreate)
NONE(LorririaActivity, nativeOnLowMemory)
BOOL(LorririaActivity, nativeOnWindowFocusChanged)
BOOL(LorririaActivity, sendOrientation)
FLOAT3(LorririaActivity, nativeOnAccelerometerSensorChanged)
FLOAT3(LorririaActivity, nativeOnOrientationSensorChanged)
INT(LorririaActivity, nativeOnAccuracyChanged)

FN(LorririaActivity, sendNativeMotionEvent)(JNIEnv *env, jobject self, jint id, jint action, jfloat x, jfloat y)
{
    say(env, "LorririaActivity.sendNativeMotionEvent(%d, %d, %g, %g)", id, action, x, y);
}

FN(LorririaActivity, sendNativeKeyEvent)(JNIEnv *env, jobject self, jint key, jint action, jint meta)
{
    say(env, "LorririaActivity.sendNativeKeyEvent(%d, %d, %d)", key, action, meta);
}

NONE(Ev31GLView, nativeOnSurfaceCreated)
NONE(Ev31GLView, nativeOnDrawFrame)

FN(Ev31GLView, nativeOnSurfaceChanged)(JNIEnv *env, jobject self, jint w, jint h)
{
    say(env, "Ev31GLView.nativeOnSurfaceChanged(%d, %d)", w, h);
}

/* cpu feature bits as the NDK's cpu-features gives them */
#define FEATURE(name, bit) JNIEXPORT jint JNICALL Java_com_lorriria_HelloJni_##name(JNIEnv *env, jobject self) \
    { say(env, "HelloJni." #name "() = %d", bit); return bit; }
FEATURE(getARMv7, 1)
FEATURE(getVFPv3, 2)
FEATURE(getNEON, 4)

JNIEXPORT jint JNICALL Java_com_lorriria_HelloJni_setModule(JNIEnv *env, jobject self, jint features)
{
    say(env, "HelloJni.setModule(%d) = %d", features, MODULE);
    return MODULE;
}

JNIEXPORT jboolean JNICALL Java_com_lorriria_HelloJni_consoleThread(JNIEnv *env, jobject self)
{
    say(env, "HelloJni.consoleThread() = true");
    return JNI_TRUE;
}

STRING(HelloJni, setGameName)
BOOL(HelloJni, exitApplication)
NONE(HelloJni, ignoreFocusGained)
INT(HelloJni, dialogResult)

INT(LowSystem, LogAssertButtonFeedback)
INT(LowSystem, MobileInfoBoxButtonFeedback)
INT(LowSystem, MobilePromptButtonFeedback)

STRING(RevmobImpl, socialTrackEvent)

FN(RevmobImpl, socialTrackEventMap)(JNIEnv *env, jobject self, jstring object, jstring name, jstring value, jobject id)
{
    char o[256], n[256], v[256];
    jclass integer = (*env)->FindClass(env, "java/lang/Integer");
    jint i = (*env)->CallIntMethod(env, id, (*env)->GetMethodID(env, integer, "intValue", "()I"));
    say(env, "RevmobImpl.socialTrackEventMap(%s, %s, %s, %d)", str(env, object, o, sizeof o),
        str(env, name, n, sizeof n), str(env, value, v, sizeof v), i);
}
