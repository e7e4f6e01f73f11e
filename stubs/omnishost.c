/*
 * Stand-in for the Omnis host's side of CPPWorkingMessage: the two native methods that show and
 * clear the working message. It prints them to standard error and never reports escape.
 * Load it with java -agentpath:target/libomnishost.so; the JVM then resolves the natives from it.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return 0;
}

JNIEXPORT jboolean JNICALL Java_org_drabenix_omuddi_CPPWorkingMessage_setWorkMessCBK(JNIEnv *env, jclass cls, jstring message)
{
	const char *text = (*env)->GetStringUTFChars(env, message, NULL);
	fprintf(stderr, "[working message] %s\n", text);
	(*env)->ReleaseStringUTFChars(env, message, text);
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_org_drabenix_omuddi_CPPWorkingMessage_freeWorkMessCBK(JNIEnv *env, jclass cls)
{
	fprintf(stderr, "[working message cleared]\n");
}
