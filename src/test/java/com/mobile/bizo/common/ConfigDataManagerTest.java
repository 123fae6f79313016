/*
 * Runs ConfigDataManager against the test server. Each test builds a manager under the name
 * "configTest", downloads through ServerRun.download, which waits for the persisted or failed
 * callback, and reads the stored entries back with fromSharedPreferences. With banners on, an
 * extra download configuration fetches each entry's "banner" file into filesDir/banners and
 * records its path under banner_filepath. The tests cover a file whose MD5 is wrong being fetched
 * again and then skipped once it matches, a bad line or missing file losing only its own part, a
 * fallback to default addresses when the list is empty, and the last entries being kept when the
 * server is down.
 */
package com.mobile.bizo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/** Config download engine against the stand-in config server: download, parse, fetch listed files, persist, read back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigDataManagerTest
{
	private static final String HOUSE_AD = "http://config.example/more_apps/ads_config.txt";
	/**
	 * The MD5 the banner file on disk must have after a correct download.
	 */
	private static final String BANNER_MD5 = "a3e008a159490e89d79446bc2c36a28a";

	@Rule
	public final ServerRun.Running running = new ServerRun.Running();

	private Context context;
	private File bannersDir;

	@Before
	public void setUp() throws Exception
	{
		context = RuntimeEnvironment.getApplication();
		bannersDir = new File(context.getFilesDir(), "banners");
	}

	private ConfigDataManager manager(String address, boolean banners)
	{
		ConfigDataManager manager = new ConfigDataManager(context, new String[] { address }, "configTest");
		if (banners)
		{
			manager.getAdditionalDownloadConfigurations().add(new ConfigDataManager.AdditionalDataDownloadConfiguration("banner", bannersDir, true));
		}
		return manager;
	}

	@Test
	public void downloadsFilesPersistsAndSkipsUpToDateOnes() throws Exception
	{
		// a stale banner of another content (wrong hash) lies where the banner goes
		bannersDir.mkdirs();
		File banner = new File(bannersDir, "house_ad.png");
		FileOutputStream out = new FileOutputStream(banner);
		out.write("stale".getBytes("UTF-8"));
		out.close();

		ConfigDataManager manager = manager(HOUSE_AD, true);
		// One entry is persisted and the stale file is overwritten, since its MD5 matches
		// afterwards.
		assertEquals(1, ServerRun.download(manager).persisted.size());
		List<Map<String, String>> entries = manager.fromSharedPreferences();
		assertEquals(1, entries.size());
		assertEquals("com.example.houseapp", entries.get(0).get("package"));
		assertEquals("Try House App, our photo collage maker", entries.get(0).get("text"));
		assertEquals(banner.getAbsolutePath(), entries.get(0).get("banner_filepath"));
		assertEquals(BANNER_MD5, HashHelper.calculateMD5(banner));
		// Requests for the banner are counted so the second download can be shown to add none.
		int bannerRequests = ServerRun.requests(running.server, "/house_ad.png");
		assertTrue(bannerRequests > 0);

		// the banner now matches its MD5: the next download does not fetch it again
		assertEquals(1, ServerRun.download(manager).persisted.size());
		assertEquals(bannerRequests, ServerRun.requests(running.server, "/house_ad.png"));
		assertEquals(banner.getAbsolutePath(), manager.fromSharedPreferences().get(0).get("banner_filepath"));
	}

	@Test
	public void badLineAndFailedFileDownloadLoseOnlyTheirOwnPart() throws Exception
	{
		ConfigDataManager badLine = manager("http://config.example/test/bad_line.txt", false);
		ServerRun.download(badLine);
		Map<String, String> entry = badLine.fromSharedPreferences().get(0);
		// The entry keeps exactly two fields, type and package; only the bad line is lost.
		assertEquals(2, entry.size());
		assertEquals("market", entry.get("type"));
		assertEquals("com.example.badline", entry.get("package"));

		ConfigDataManager missingBanner = manager("http://config.example/test/missing_banner.txt", true);
		ServerRun.download(missingBanner);
		List<Map<String, String>> entries = missingBanner.fromSharedPreferences();
		// The missing banner was requested and failed, yet the entry itself is still stored.
		assertTrue(ServerRun.requests(running.server, "/no_such_banner.png") > 0);
		assertEquals(1, entries.size());
		assertEquals("com.example.houseapp", entries.get(0).get("package"));
	}

	@Test
	public void emptyListFallsBackToDefaultConfigs() throws Exception
	{
		// The second address array is the fallback: when the first list turns out empty, the house
		// ad config is downloaded instead and the run does not fail.
		ConfigDataManager manager = new ConfigDataManager(context, new ConfigDataManager.ConfigListsAddresses(
				new String[] { "http://config.example/test/empty_list.txt" }, new String[] { HOUSE_AD }), "configTest");
		ServerRun run = ServerRun.download(manager);
		assertFalse(run.failed);
		assertEquals("com.example.houseapp", manager.fromSharedPreferences().get(0).get("package"));
	}

	@Test
	public void serverDownFailsAndKeepsLastEntries() throws Exception
	{
		ConfigDataManager manager = manager(HOUSE_AD, true);
		ServerRun.download(manager);
		// With the server down the second download reports failure and persists nothing, the
		// manager is no longer busy, and the entries from the first download can still be read.
		running.server.setDown(true);
		ServerRun run = ServerRun.download(manager);
		assertTrue(run.failed);
		assertNull(run.persisted);
		assertFalse(manager.isDownloadInProgress());
		assertEquals("com.example.houseapp", manager.fromSharedPreferences().get(0).get("package"));
	}
}
