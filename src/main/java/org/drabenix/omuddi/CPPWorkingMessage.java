package org.drabenix.omuddi;

//Provides access to call native CPP code to set the omnis working message

public class CPPWorkingMessage {

	/**
	 * Returns the flag from the native callback, false if the call throws; any exception is
	 * swallowed and only logged when thread logging is on.
	 */
	public static boolean setMessage(String pMessage) {
		if(OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("setMessage");

		boolean escape = false;

		try {
			escape = CPPWorkingMessage.setWorkMessCBK(pMessage);
		} catch (Exception e) {
			if(OmnisUDDI.smThreadLogging)
				OmnisUDDI.tConsole.println("Unable to call c++: " + e);
		}

		if(OmnisUDDI.smThreadLogging) OmnisUDDI.tConsole.println("setMessage out");

		return escape;
	}

	public static void clearMessage() {
		// This call is not guarded, so a failure in the native library propagates to the caller,
		// unlike in setMessage.
		CPPWorkingMessage.freeWorkMessCBK();
	}

	/*
	This function is defined as native, this is a JNI function implemented in C++ code.
	*/
	private static native boolean setWorkMessCBK(String pMessage);
	private static native void freeWorkMessCBK();

}
