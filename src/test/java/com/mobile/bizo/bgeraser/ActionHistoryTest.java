/*
 * Checks that ActionHistory saves its steps to preferences. An ActionHistory built with true as
 * its last argument replays what an earlier one stored, including an undo. After clearAll nothing
 * is replayed, and after clearPersisted new strokes are stored and replayed again. PathSource
 * gives every replayed action an empty Path.
 */
package com.mobile.bizo.bgeraser;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionHistoryTest
{
	private static final class PathSource extends ActionSource
	{
		@Override
		public Action getAction(int index)
		{
			return new Action(new Path()) { };
		}
	}

	@Test
	public void strokesUndoAndClearAreReplayedFromPreferences()
	{
		Context context = RuntimeEnvironment.getApplication();
		// Built with false, this one records only. The ones built with true below read back what
		// it stored.
		ActionHistory history = new ActionHistory(context, 0, new PathSource(), false);
		history.addSaveAction(0);
		history.addCircle(10f, 10f, 5f);
		history.addSaveAction(1);
		history.addCircle(50f, 50f, 5f);
		// Drops the second circle, so one action is left to replay.
		history.undo();

		ActionHistory restored = new ActionHistory(context, 0, new PathSource(), true);
		assertEquals(1, restored.getActions().size());
		RectF bounds = new RectF();
		((Action) restored.getActions().get(0)).getPath().computeBounds(bounds, true);
		// A circle at (10, 10) with radius 5 spans 5 to 15 on both axes.
		assertEquals(new RectF(5f, 5f, 15f, 15f), bounds);

		restored.clearAll();
		assertEquals(0, new ActionHistory(context, 0, new PathSource(), true).getActions().size());

		// strokes made after the stored ones were dropped are replayed
		restored.clearPersisted();
		restored.addSaveAction(0);
		restored.addCircle(30f, 30f, 5f);
		assertEquals(1, new ActionHistory(context, 0, new PathSource(), true).getActions().size());
	}
}
