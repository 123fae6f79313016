package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleTattooApp.class)
public class SaveShareTest
{
	@After
	public void tearDown()
	{
		TattooRun.stop();
	}

	@Test
	public void shareSavesPhotoWithTattooAndOpensShareDialog() throws Exception
	{
		final MainActivity activity = TattooRun.openEditor().get();
		TattooRun.placeTattoo(activity);
		EditorSteps.dismissDialogs();
		TattooRun.editor(activity).lastTouchTime = 0;
		TattooRun.editor(activity).getView().findViewById(R.id.editor_brightness_icon).performClick();
		assertTrue(TattooRun.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(FragmentTag.SHARE.name()) != null));
		List<File> files = TattooManager.listTattooFiles(activity);
		assertEquals(1, files.size());
		Bitmap saved = BitmapFactory.decodeFile(files.get(0).getPath());
		assertEquals(400, saved.getWidth());
		assertEquals(300, saved.getHeight());
		Bitmap photo = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "photo.png").getPath());
		int changed = 0;
		for (int x = 0; x < 400; x += 4)
		{
			for (int y = 0; y < 300; y += 4)
			{
				changed += saved.getPixel(x, y) != photo.getPixel(x, y) ? 1 : 0;
			}
		}
		assertTrue("tattoo pixels: " + changed, changed > 50);
		assertNotEquals(0, changed);
	}
}
