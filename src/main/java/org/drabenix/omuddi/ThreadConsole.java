package org.drabenix.omuddi;

/**
 * The console that the logging flags of OmnisUDDI write to; each line goes to standard output.
 */
public class ThreadConsole {

	public void println(String line) {
		// System.out is looked up on every call, so System.setOut redirects this log.
		System.out.println(line);
	}
}
