/*
 * Stand-in for the native VoIP stack (libCoreStack: SIP, codec and the operator's servers), which
 * can't be had here. It implements only the JNI methods that com.TalraTec.mTelDialerPlusActivity
 * calls: it registers when the settings carry a username and a password, "calls" by keeping the
 * call's number and start time, reports the events and screen texts the dialer parses, and loops
 * recorded audio back to the player, as a sound test does. No network and no codec.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <time.h>

#define FIELD 256
#define LOOPBACK_BYTES 16000

#define EVENT_AUTHENTICATION 1
#define EVENT_CALL_COMPLETE 2
#define EVENT_SAVE_SETTINGS 0x10
#define EVENT_SHOW_SETTINGS 0x20

static const char *IVR_NUMBER = "1234";

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject dialer;
static long pendingEvent;
static int registered, inCall;
static struct timespec callStart;
static char settings[7][FIELD];
static char status[FIELD], subStatus[FIELD], number[FIELD];
static unsigned char loopback[LOOPBACK_BYTES];
static int loopbackBytes;

enum { OPERATOR_CODE, USERNAME, PASSWORD, PHONE_NO, IP, PORT, BALANCE_URL };

static int CallSeconds(void)
{
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    return (int) (now.tv_sec - callStart.tv_sec - (now.tv_nsec < callStart.tv_nsec ? 1 : 0));
}

JNIEXPORT jint JNICALL Java_com_TalraTec_mTelDialerPlusActivity_InitDialerJNI(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    if (dialer != NULL)
        (*env)->DeleteGlobalRef(env, dialer);
    dialer = (*env)->NewGlobalRef(env, obj);
    pendingEvent = 0;
    registered = inCall = loopbackBytes = 0;
    memset(settings, 0, sizeof settings);
    strcpy(status, "Not registered");
    subStatus[0] = number[0] = '\0';
    pthread_mutex_unlock(&lock);
    return 0;
}

/* The settings text is seven lines: operator code, username, password, phone number, IP, port and balance URL. */
JNIEXPORT void JNICALL Java_com_TalraTec_mTelDialerPlusActivity_ReConnectJNI(JNIEnv *env, jobject obj, jbyteArray buffer, jint length)
{
    char text[7 * FIELD];
    jsize size = (*env)->GetArrayLength(env, buffer);
    if (length > size) length = size;
    if (length > (jint) sizeof text - 1) length = sizeof text - 1;
    (*env)->GetByteArrayRegion(env, buffer, 0, length, (jbyte *) text);
    text[length] = '\0';

    pthread_mutex_lock(&lock);
    memset(settings, 0, sizeof settings);
    char *line = text;
    for (int i = 0; i < 7 && line != NULL; i++) {
        char *end = strchr(line, '\n');
        if (end != NULL) *end = '\0';
        snprintf(settings[i], FIELD, "%s", line);
        line = end != NULL ? end + 1 : NULL;
    }
    registered = settings[USERNAME][0] != '\0' && settings[PASSWORD][0] != '\0';
    if (registered) {
        /* operator code type 0 (normal) in bits 8-9 */
        pendingEvent = EVENT_AUTHENTICATION | EVENT_SAVE_SETTINGS;
        strcpy(status, "Registered");
        snprintf(subStatus, FIELD, "as %s", settings[USERNAME]);
    } else {
        pendingEvent = EVENT_AUTHENTICATION | EVENT_SHOW_SETTINGS;
        strcpy(status, "Not registered");
        strcpy(subStatus, "Username and password are needed");
    }
    pthread_mutex_unlock(&lock);
}

/* Eight lines: event word, running state, title, status, sub status, balance, duration, footer. */
JNIEXPORT jstring JNICALL Java_com_TalraTec_mTelDialerPlusActivity_GetCurrentViewStrJNI(JNIEnv *env, jobject obj)
{
    char text[8 * FIELD];
    long event = 0;
    pthread_mutex_lock(&lock);
    if (dialer != NULL && (*env)->IsSameObject(env, obj, dialer)) {
        event = pendingEvent;
        pendingEvent = 0;
    }
    int seconds = inCall ? CallSeconds() : 0;
    snprintf(text, sizeof text, "%ld\n%d\n%s\n%s\n%s\n%s\n%02d:%02d\n%s",
             event, inCall, settings[OPERATOR_CODE], status, subStatus, "",
             seconds / 60, seconds % 60, "Stand-in VoIP stack");
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT void JNICALL Java_com_TalraTec_mTelDialerPlusActivity_CallJNI(JNIEnv *env, jobject obj, jstring destNumber)
{
    const char *dest = (*env)->GetStringUTFChars(env, destNumber, NULL);
    pthread_mutex_lock(&lock);
    if (registered) {
        inCall = 1;
        clock_gettime(CLOCK_MONOTONIC, &callStart);
        snprintf(number, FIELD, "%s", dest);
        strcpy(status, "Calling");
        snprintf(subStatus, FIELD, "%s", number);
    } else {
        strcpy(status, "Not registered");
        strcpy(subStatus, "Call not placed");
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, destNumber, dest);
}

JNIEXPORT void JNICALL Java_com_TalraTec_mTelDialerPlusActivity_EndCallJNI(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    if (inCall) {
        inCall = 0;
        pendingEvent = EVENT_CALL_COMPLETE | ((long) CallSeconds() << 8);
        strcpy(status, "Call ended");
        snprintf(subStatus, FIELD, "%s", number);
        loopbackBytes = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_TalraTec_mTelDialerPlusActivity_OnDialerExitJNI(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    int wasRegistered = registered;
    registered = inCall = 0;
    strcpy(status, "Not registered");
    subStatus[0] = '\0';
    pthread_mutex_unlock(&lock);
    return wasRegistered ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_TalraTec_mTelDialerPlusActivity_GetIVRNoJNI(JNIEnv *env, jobject obj)
{
    return (*env)->NewStringUTF(env, IVR_NUMBER);
}

JNIEXPORT jstring JNICALL Java_com_TalraTec_mTelDialerPlusActivity_GetSMSURLJNI(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    jstring url = (*env)->NewStringUTF(env, settings[BALANCE_URL]);
    pthread_mutex_unlock(&lock);
    return url;
}

/* Keeps the recorded frames, dropping the oldest when the loopback is full. */
JNIEXPORT jint JNICALL Java_com_TalraTec_mTelDialerPlusActivity_OnRecordJNI(JNIEnv *env, jobject obj, jbyteArray buff, jint sizeBuff)
{
    if (sizeBuff > LOOPBACK_BYTES) sizeBuff = LOOPBACK_BYTES;
    pthread_mutex_lock(&lock);
    if (loopbackBytes + sizeBuff > LOOPBACK_BYTES) {
        int drop = loopbackBytes + sizeBuff - LOOPBACK_BYTES;
        memmove(loopback, loopback + drop, loopbackBytes - drop);
        loopbackBytes -= drop;
    }
    (*env)->GetByteArrayRegion(env, buff, 0, sizeBuff, (jbyte *) loopback + loopbackBytes);
    loopbackBytes += sizeBuff;
    pthread_mutex_unlock(&lock);
    return sizeBuff;
}

/* Hands back the recorded bytes that fit, oldest first; 0 when there are none. */
JNIEXPORT jint JNICALL Java_com_TalraTec_mTelDialerPlusActivity_GetPlayBufferJNI(JNIEnv *env, jobject obj, jbyteArray buffPlay)
{
    pthread_mutex_lock(&lock);
    int size = (*env)->GetArrayLength(env, buffPlay);
    if (size > loopbackBytes) size = loopbackBytes;
    (*env)->SetByteArrayRegion(env, buffPlay, 0, size, (jbyte *) loopback);
    memmove(loopback, loopback + size, loopbackBytes - size);
    loopbackBytes -= size;
    pthread_mutex_unlock(&lock);
    return size;
}

JNIEXPORT jint JNICALL Java_com_TalraTec_mTelDialerPlusActivity_OnEchoPlayedJNI(JNIEnv *env, jobject obj, jbyteArray buff, jint sizeBuff)
{
    return sizeBuff;
}
