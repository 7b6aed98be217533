/*
 * Stand-in for the game engine libgl2jni.so, which is not in this repo: it draws nothing and keeps
 * plain state, the outgoing and incoming command slots, the save string, and a text of the last
 * input call that reached it, which GetTestString returns.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FUNC(ret, name) JNIEXPORT ret JNICALL Java_com_selrenia_CarDh_GL2JNILib_##name

static int s_nCommandType = 0;
static int s_nCommandTypeIn = 0;
static char *s_pSaveString = NULL;
static char s_strTest[128] = "";

static void SaveString(JNIEnv *env, jstring str)
{
	const char *p = (*env)->GetStringUTFChars(env, str, NULL);
	free(s_pSaveString);
	s_pSaveString = strdup(p);
	(*env)->ReleaseStringUTFChars(env, str, p);
}

FUNC(void, init)(JNIEnv *env, jclass c, jint w, jint h, jobject am, jstring sExt) { SaveString(env, sExt); }
FUNC(void, step)(JNIEnv *env, jclass c, jint ms) {}
FUNC(void, SetMoreGameBtnVisible)(JNIEnv *env, jclass c, jint n) {}
FUNC(void, SetIsQuDaoAPK)(JNIEnv *env, jclass c, jint n) {}
FUNC(void, touchBegin)(JNIEnv *env, jclass c, jint x, jint y) { sprintf(s_strTest, "touchBegin %d %d", x, y); }
FUNC(void, touchMove)(JNIEnv *env, jclass c, jint x, jint y) { sprintf(s_strTest, "touchMove %d %d", x, y); }
FUNC(void, touchEnd)(JNIEnv *env, jclass c, jint x, jint y) { sprintf(s_strTest, "touchEnd %d %d", x, y); }
FUNC(void, touchCancel)(JNIEnv *env, jclass c, jint x, jint y) { sprintf(s_strTest, "touchCancel %d %d", x, y); }
FUNC(void, SetAccel)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) { sprintf(s_strTest, "SetAccel %f %f %f", x, y, z); }
FUNC(void, SetThreadPause)(JNIEnv *env, jclass c) { strcpy(s_strTest, "SetThreadPause"); }
FUNC(void, SetTime)(JNIEnv *env, jclass c, jint m, jint s) { sprintf(s_strTest, "SetTime %d %d", m, s); }
FUNC(void, SetDate)(JNIEnv *env, jclass c, jint d) { sprintf(s_strTest, "SetDate %d", d); }
FUNC(void, SetDate1)(JNIEnv *env, jclass c, jint d) { sprintf(s_strTest, "SetDate1 %d", d); }
FUNC(jint, GetCommandType)(JNIEnv *env, jclass c) { return s_nCommandType; }
FUNC(void, SetCommandType)(JNIEnv *env, jclass c, jint n) { s_nCommandType = n; }
FUNC(jint, GetCommandTypeIn)(JNIEnv *env, jclass c) { return s_nCommandTypeIn; }
FUNC(void, SetCommandTypeIn)(JNIEnv *env, jclass c, jint n) { s_nCommandTypeIn = n; }
FUNC(jstring, GetExchangeString)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "1"); }
FUNC(jstring, GetTestString)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, s_strTest); }
FUNC(void, SetSaveString)(JNIEnv *env, jclass c, jstring str) { SaveString(env, str); }
FUNC(jstring, GetSaveString)(JNIEnv *env, jclass c)
{
	return (*env)->NewStringUTF(env, s_pSaveString ? s_pSaveString : "");
}
