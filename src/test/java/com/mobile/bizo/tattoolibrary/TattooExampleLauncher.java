package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.bgeraser.EraserLauncher;

import org.junit.Test;

import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** Starts the tattoo library's example app (ExampleTattooApp + MainActivity) and writes the screen to target/tattoo-start.png. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class TattooExampleLauncher
{
	@Test
	public void start() throws Exception
	{
		StandInServer server = StandInServer.start();
		// setup() takes the activity through create, start and resume, so the image written next
		// is the screen shown after resume.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		EraserLauncher.writeScreen(activity, new File("target/tattoo-start.png"));
		server.stop();
	}
}
