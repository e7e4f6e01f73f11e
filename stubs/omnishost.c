/*
 * Stand-in for the Omnis host's side of CPPWorkingMessage: the two native methods that show and
 * clear the working message. It prints them to standard error, and reports the user's escape at
 * each message that starts with the system property omnishost.escape, when that is set.
 * Load it with java -agentpath:target/libomnishost.so; the JVM then resolves the natives from it.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return 0;
}

JNIEXPORT jboolean JNICALL Java_org_drabenix_omuddi_CPPWorkingMessage_setWorkMessCBK(JNIEnv *env, jclass cls, jstring message)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring prefix = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "omnishost.escape"));
	const char *text = (*env)->GetStringUTFChars(env, message, NULL);
	jboolean escape = JNI_FALSE;
	if (prefix != NULL) {
		const char *start = (*env)->GetStringUTFChars(env, prefix, NULL);
		escape = strncmp(text, start, strlen(start)) == 0;
		(*env)->ReleaseStringUTFChars(env, prefix, start);
	}
	fprintf(stderr, "[working message] %s%s\n", text, escape ? " [escape]" : "");
	(*env)->ReleaseStringUTFChars(env, message, text);
	return escape;
}

JNIEXPORT void JNICALL Java_org_drabenix_omuddi_CPPWorkingMessage_freeWorkMessCBK(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "[working message cleared]\n");
}
