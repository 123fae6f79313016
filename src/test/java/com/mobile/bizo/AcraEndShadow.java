package com.mobile.bizo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix: after reporting an uncaught exception, ACRA ends the app on its report thread by finishing the last
 * activity, killing the process and calling System.exit. Robolectric kills no process: finish() off the main thread
 * throws, which ACRA catches as a new crash in a new thread, without end, or System.exit ends the test JVM.
 * Here the crash is reported and written to the test's output, and the JVM goes on.
 * Registered for every test in robolectric.properties (org.acra is instrumented there for it).
 */
@Implements(className = "org.acra.ErrorReporter", isInAndroidSdk = false)
public class AcraEndShadow
{
	/**
	 * Replaces the whole ending, so no finish, kill or exit happens and the test thread goes on.
	 */
	@Implementation
	protected void endApplication()
	{
		// Goes to stderr so the test log still shows that a crash was reported.
		System.err.println("ACRA reported an uncaught exception; a device would end the app here");
	}
}
