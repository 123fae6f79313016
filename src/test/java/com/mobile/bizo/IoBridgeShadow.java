package com.mobile.bizo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Host fix: on JDK 17 Robolectric's stand-in for FileDescriptor.release$ (called by IoBridge.closeAndSignalBlockedThreads,
 * e.g. as BitmapFactory.decodeFile closes its file) reflects into java.io.FileDescriptor, which the JDK refuses
 * ("does not open java.io"). Closes the descriptor through the JDK's own stream instead.
 * Registered for every test in robolectric.properties.
 */
@Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
public class IoBridgeShadow
{
	@Implementation
	protected static void closeAndSignalBlockedThreads(FileDescriptor fd) throws IOException
	{
		if (fd != null && fd.valid())
		{
			new FileInputStream(fd).close();
		}
	}
}
