/*
 * native-lib: the app's own JNI library. SplashActivity asks it for the API server's address.
 * The address is a setting of the machine the app runs on: the system property
 * "lornevia.api.url", else the environment variable LORNEVIA_API_URL, else an empty string.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_com_lornevia_lornevia_splash_SplashActivity_stringFromJNI(JNIEnv *env, jobject thiz)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "lornevia.api.url");
    jobject value = (*env)->CallStaticObjectMethod(env, system, getProperty, key);
    if (value != NULL) {
        return (jstring) value;
    }
    const char *fromEnvironment = getenv("LORNEVIA_API_URL");
    return (*env)->NewStringUTF(env, fromEnvironment != NULL ? fromEnvironment : "");
}
