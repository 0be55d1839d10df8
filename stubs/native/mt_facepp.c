/*
 * Stand-in for the mt_facepp face-beautifying engine behind com.renvozo.MTJNI. MTProcess
 * brightens every pixel of the bitmap toward white by ratio / 2 (ratio 1.0 goes halfway);
 * MTInit and MTRelease hold nothing and return 0.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_renvozo_MTJNI_MTInit(JNIEnv *env, jobject self, jstring name, jobject bitmap) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_renvozo_MTJNI_MTRelease(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_renvozo_MTJNI_MTProcess(JNIEnv *env, jobject self, jobject bitmap, jfloat ratio, jint degree) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID getW = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID getH = (*env)->GetMethodID(env, cls, "getHeight", "()I");
    jmethodID getPixels = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    jmethodID setPixels = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    if (!getW || !getH || !getPixels || !setPixels) return -1;
    jint w = (*env)->CallIntMethod(env, bitmap, getW);
    jint h = (*env)->CallIntMethod(env, bitmap, getH);
    jintArray arr = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, getPixels, arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return -2;
    jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
    for (int i = 0; i < w * h; i++) {
        unsigned int p = (unsigned int) px[i], out = p & 0xff000000u;
        for (int shift = 0; shift < 24; shift += 8) {
            int c = (p >> shift) & 0xff;
            c += (int) ((255 - c) * ratio / 2);
            out |= (unsigned int) c << shift;
        }
        px[i] = (jint) out;
    }
    (*env)->ReleaseIntArrayElements(env, arr, px, 0);
    (*env)->CallVoidMethod(env, bitmap, setPixels, arr, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return -3;
    return 0;
}
