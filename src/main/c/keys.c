/* Native library "keys" loaded by com.cyrotix.isekikky.helper.TokenSK: the API base URL and the Google web API key, Base64-encoded. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_cyrotix_isekikky_helper_TokenSK_getURL(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "aHR0cHM6Ly9hcGkuZXZzdGF0aW9uLmV4YW1wbGUv"); /* https://api.evstation.example/ */
}

JNIEXPORT jstring JNICALL Java_com_cyrotix_isekikky_helper_TokenSK_getSearchKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "UExBQ0VIT0xERVItR09PR0xFLUFQSS1LRVk="); /* a placeholder key */
}
