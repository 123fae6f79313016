/*
 * Checks, under Robolectric, that starting the eraser menu through AppRun brings up both crash
 * reporting and the Batch push runtime. The test puts the Batch runtime in the OFF state and
 * queues notification types before the app starts. The later assertions can then see those types
 * carried into Batch's preference store once the app starts Batch. Between those two steps it
 * checks the installer preference, ACRA's silent mode and the default uncaught-exception handler.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.preference.PreferenceManager;

import com.batch.android.PushNotificationType;
import com.batch.android.module.PushModule;
import com.batch.android.runtime.RuntimeManager;
import com.batch.android.runtime.SdkState;
import com.batch.android.util.PreferenceStore;
import com.mobile.bizo.bgeraser.EraserMainActivity;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.EnumSet;

@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest
{
	@Test
	public void crashReportingAndBatchStartWithTheApp() throws Exception
	{
		// Batch not started yet: the notification types wait for PushModule.start
		RuntimeManager.getInstance().setState(SdkState.OFF, null);
		EnumSet<PushNotificationType> types = EnumSet.of(PushNotificationType.SOUND, PushNotificationType.LIGHTS);
		PushModule.getInstance().setNotificationTypes(types);

		EraserMainActivity activity = AppRun.startMenu();

		assertEquals("unknown", PreferenceManager.getDefaultSharedPreferences(activity).getString("InstallerPackageName", null));
		assertEquals(ReportingInteractionMode.SILENT, ACRA.getConfig().mode());
		// The error reporter must be the very object installed as the process-wide uncaught
		// exception handler, so an uncaught throw on any thread reaches it.
		assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());

		// Batch.onStart -> ModuleManager.start -> PushModule.start stores the waiting types
		assertSame(activity.getApplicationContext(), RuntimeManager.getInstance().getContext());
		// The expected value is built with the same toValue conversion as the stored one, so the
		// test does not depend on the bit values of SOUND and LIGHTS.
		assertEquals(Integer.toString(PushNotificationType.toValue(types)), PreferenceStore.getInstance(activity).get("push.notiftype"));
	}
}
