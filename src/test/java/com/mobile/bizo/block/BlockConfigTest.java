/*
 * Checks that the block list MainActivity downloads at start-up decides, for each tag, what
 * showInterstitialChain does. Each test starts the activity under an application class whose
 * config address the server rule serves, waits until the list for "menu" is known, then calls the
 * chain for several tags. A "block" step makes the chain return true and shows a progress dialog
 * with the block_progress message, while a list with disabled=1 shows nothing.
 */
package com.mobile.bizo.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.mobile.bizo.common.ServerRun;
import com.mobile.bizo.tattoolibrary.ExampleTattooApp;
import com.mobile.bizo.tattoolibrary.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Block config: the list downloaded at start-up drives MainActivity.showInterstitialChain for each tag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class BlockConfigTest
{
	/** The example app with the block list "menu=admob,fb,block / gallery=fb". */
	public static class ChainApp extends ExampleTattooApp
	{
		@Override
		public String[] getBlockConfigUrls()
		{
			return new String[] { "http://config.example/test/block_chain.txt" };
		}
	}

	/** The example app with the block list "disabled=1 / menu=block". */
	public static class DisabledApp extends ExampleTattooApp
	{
		@Override
		public String[] getBlockConfigUrls()
		{
			return new String[] { "http://config.example/test/block_disabled.txt" };
		}
	}

	/**
	 * The rule starts the server before each test and stops it after, so every download at
	 * start-up reaches it.
	 */
	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	/** Starts MainActivity and waits until its block list for "menu" has been downloaded. */
	private MainActivity start() throws Exception
	{
		// blockManager is private, so it is read by reflection; the wait idles the main looper
		// until the background download gives a list for menu, for at most 20 s.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final BlockManager blocks = ReflectionHelpers.getField(activity, "blockManager");
		assertTrue(ServerRun.waitFor(() -> blocks.getBlockList("menu") != null));
		return activity;
	}

	private static boolean blockProgressShown(MainActivity activity)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing ProgressDialog with the block_progress text counts, so other dialogs left
		// over from start-up do not make this true.
		return dialog instanceof ProgressDialog && dialog.isShowing()
				&& activity.getString(com.mobile.bizo.tattoolibrary.R.string.block_progress).equals(shadowOf((ProgressDialog) dialog).getMessage().toString());
	}

	@Test
	public void downloadedListDrivesEachTag() throws Exception
	{
		MainActivity activity = start();
		BlockManager blocks = ReflectionHelpers.getField(activity, "blockManager");
		assertEquals(Arrays.asList("admob", "fb"), blocks.getBlockList("menu"));
		// no ad network of the list has an ad: every tag's chain ends without showing anything
		for (String tag : new String[] { "menu", "gallery", "result", "effect" })
		{
			// false for every tag means each chain reached its end without showing anything.
			assertFalse(tag, activity.showInterstitialChain(tag));
		}
	}

	@Test
	@Config(application = ChainApp.class)
	public void blockStepEndsTheChainWithAWait() throws Exception
	{
		MainActivity activity = start();
		// Under this list gallery lists only fb and share is not listed, so neither chain ends in
		// block; menu ends in block, returns true and opens the wait dialog.
		assertFalse(activity.showInterstitialChain("gallery"));
		assertFalse(activity.showInterstitialChain("share"));
		assertFalse(blockProgressShown(activity));
		assertTrue(activity.showInterstitialChain("menu"));
		assertTrue(blockProgressShown(activity));
	}

	@Test
	@Config(application = DisabledApp.class)
	public void disabledListShowsNothing() throws Exception
	{
		MainActivity activity = start();
		// Even though the list gives menu a block step, disabled=1 keeps the chain from showing
		// anything.
		assertFalse(activity.showInterstitialChain("menu"));
		assertFalse(blockProgressShown(activity));
	}
}
