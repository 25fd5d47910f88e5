#include <jni.h>

/* The app's token for the quotes API, sent with every call by ApiController. */
JNIEXPORT jstring JNICALL
Java_com_vellaza_utility_ApiController_show(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "tq-7f3c9a12e5b84d60a1c2");
}
