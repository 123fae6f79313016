package com.mobile.bizo.bgeraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Starts EraserApp with EraserMainActivity under Robolectric and writes the screen to target/eraser-start.png. */
@RunWith(RobolectricTestRunner.class)
public class EraserLauncher
{
	@Test
	public void start() throws Exception
	{
		EraserMainActivity activity = Robolectric.buildActivity(EraserMainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		writeScreen(activity.getWindow().getDecorView(), new File("target/eraser-start.png"));
	}

	static void writeScreen(View root, File file) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + file.getAbsolutePath());
	}
}
