/*
 * Starts EraserMainActivity under Robolectric with a server running and saves its first screen as
 * a PNG. writeScreen, which HouseAdsDownloadTest also calls, draws the activity and any dialog
 * showing over it into one picture.
 */
package com.mobile.bizo.bgeraser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/** Starts EraserApp with EraserMainActivity under Robolectric and writes the screen to target/eraser-start.png. */
@RunWith(RobolectricTestRunner.class)
public class EraserLauncher
{
	@Test
	public void start() throws Exception
	{
		// Started before the activity is built, and stopped once the screen is written.
		StandInServer server = StandInServer.start();
		EraserMainActivity activity = Robolectric.buildActivity(EraserMainActivity.class).setup().get();
		writeScreen(activity, new File("target/eraser-start.png"));
		server.stop();
	}

	/** Draws the activity, and the dialog showing over it if there is one, into a PNG. */
	public static void writeScreen(Activity activity, File file) throws Exception
	{
		// Runs posted work first, so layout and any dialog a tap or start-up queued are in place
		// before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Math.max(1, ...) keeps createBitmap from failing on a zero-sized view that has not been
		// laid out yet.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			View dialogView = dialog.getWindow().getDecorView();
			// Dims the activity with black at alpha 0x99 before the dialog is drawn on top.
			canvas.drawColor(0x99000000);
			// Centres the dialog. For example, a 1080 px wide screen and an 800 px wide dialog
			// give an x offset of 140.
			canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + file.getAbsolutePath());
	}
}
