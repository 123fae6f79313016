package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the tattoo editor's tests on top of TattooRun: drawer items, slider and finger touches, drawn pixels. */
final class EditorSteps
{
	private EditorSteps()
	{
	}

	/** Lets drawer animations and layout passes run. */
	static void settle()
	{
		// 500 ms of main looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Taps every shown card/dialog away (the tutorial cards open one after another). */
	static void dismissDialogs()
	{
		// At most 20 rounds, so a dialog that keeps reopening ends the loop instead of hanging the
		// test.
		for (int i = 0; i < 20; i++)
		{
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Only the newest dialog is looked at: once it is closed the loop stops, even if an
			// older one still shows.
			if (dialog == null || !dialog.isShowing())
			{
				return;
			}
			dialog.dismiss();
			// The looper runs after each dismiss so the next tutorial card can open.
			settle();
		}
	}

	/** Opens the editor on a photo, taps the tutorial cards away and places a free colour or black tattoo. */
	static MainActivity editorWithTattoo(boolean colour) throws Exception
	{
		MainActivity activity = TattooRun.openEditor().get();
		settle();
		dismissDialogs();
		place(activity, colour);
		return activity;
	}

	/** Places the first free (unlocked) colour or black tattoo of the picker, then taps the cards away. */
	static TattooEditor place(MainActivity activity, boolean colour) throws Exception
	{
		java.util.List<?> categories = activity.getCategories();
		for (int tab = 0; tab < categories.size(); tab++)
		{
			GalleryCategory category = (GalleryCategory) categories.get(tab);
			for (int i = 0; i < category.getPictures().length; i++)
			{
				Picture picture = (Picture) category.getPictures()[i];
				// The first match in tab order wins; locked pictures are skipped, and if nothing
				// matches the test fails.
				if (picture.isColor() == colour && !activity.isLocked(picture, category))
				{
					TattooEditor tattoo = TattooRun.placeTattoo(activity, tab, i);
					settle();
					dismissDialogs();
					// place() always ends with the options panel hidden.
					activity.getOptionsPanel().hide();
					settle();
					return tattoo;
				}
			}
		}
		throw new AssertionError("no free tattoo");
	}

	/** Whether the layers/slider panel drawer is open; Robolectric draws no frames, so this runs the drawer's slide as drawing would. */
	static boolean panelOpen(MainActivity activity)
	{
		DrawerLayout layout = (DrawerLayout) activity.findViewById(R.id.content);
		// 20 rounds of computeScroll with 50 ms each, about one second of sliding.
		for (int i = 0; i < 20; i++)
		{
			layout.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		return layout.isDrawerOpen(activity.getOptionsPanel().getContainer());
	}

	/** Clicks the tools drawer item of the given type (it must be in the list shown now). */
	static void option(MainActivity activity, OptionElement.OptionType type)
	{
		ListView list = activity.getDrawerMenu().getListView();
		for (int i = 0; i < list.getCount(); i++)
		{
			if (((OptionElement) list.getItemAtPosition(i)).type == type)
			{
				// No row view is passed; the id given is the position.
				list.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		throw new AssertionError(type + " not in the tools list");
	}

	/**
	 * The same search as option(), without clicking.
	 */
	static boolean listed(MainActivity activity, OptionElement.OptionType type)
	{
		AdapterView<?> list = activity.getDrawerMenu().getListView();
		for (int i = 0; i < list.getCount(); i++)
		{
			if (((OptionElement) list.getItemAtPosition(i)).type == type)
			{
				return true;
			}
		}
		return false;
	}

	/** Drags the panel's vertical slider with a finger to the given part (0..1) of its length. */
	static void slide(MainActivity activity, float part)
	{
		SeekBar bar = activity.getOptionsPanel().getSeekBar();
		// The slider is vertical with its top at 1: on a 200 px bar part 0.5 gives y 100, part 1
		// gives y 0.
		float y = (1 - part) * bar.getHeight();
		// The finger goes down at the middle first, then moves to the target.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
		touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);
	}

	static void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		// Down time equals event time and no meta keys are held; the looper runs afterwards so
		// posted work finishes.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		TattooRun.idle();
	}

	/** Where the point (x, y) of the active tattoo's bitmap is drawn in the editor view. */
	static float[] onScreen(EffectFragment fragment, float x, float y)
	{
		float[] point = { x, y };
		// The point is mapped in place through the active tattoo's transform.
		fragment.effectView.getCurrentTattoo().getTransform().mapPoints(point);
		return point;
	}

	static float[] centre(EffectFragment fragment)
	{
		Bitmap bitmap = fragment.effectView.getCurrentTattoo().getBitmap();
		return onScreen(fragment, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
	}

	/** Draws the view as it is on screen. */
	static Bitmap draw(View view)
	{
		// The view must already be laid out: Bitmap.createBitmap throws for a width or height of
		// 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static int pixel(View view, float[] point)
	{
		// The whole view is drawn again on every call; the coordinates are cut to whole pixels.
		return draw(view).getPixel((int) point[0], (int) point[1]);
	}

	/** The opaque bitmap point with ink around it nearest to the bitmap's centre. */
	static int[] inkPoint(Bitmap bitmap)
	{
		// Only rows at or below the centre are searched: row cy + r, dx from -r to r. A point
		// counts when it and both horizontal neighbours are fully opaque.
		int cx = bitmap.getWidth() / 2;
		int cy = bitmap.getHeight() / 2;
		for (int r = 0; r < cx - 2; r++)
		{
			for (int dx = -r; dx <= r; dx++)
			{
				// ">>> 24" takes the alpha byte; 255 is fully opaque.
				if ((bitmap.getPixel(cx + dx, cy + r) >>> 24) == 255 && (bitmap.getPixel(cx + dx + 1, cy + r) >>> 24) == 255 && (bitmap.getPixel(cx + dx - 1, cy + r) >>> 24) == 255)
				{
					return new int[] { cx + dx, cy + r };
				}
			}
		}
		throw new AssertionError("no ink");
	}

	/**
	 * One of the nine matrix entries, indexed like Matrix.MTRANS_X.
	 */
	static float value(Matrix matrix, int index)
	{
		float[] values = new float[9];
		matrix.getValues(values);
		return values[index];
	}
}
