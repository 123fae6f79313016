/*
 * Keeps an append-only log of history steps in a SharedPreferences file per id, one encoded string
 * under each key path0, path1 and onward, and replays it in order into an ActionHistory.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public final class ActionStore
{
	private final Context context;
	private final int saverId;
	private int count;

	public ActionStore(Context con, int id)
	{
		count = -1;
		context = con;
		saverId = id;
	}

	private SharedPreferences preferences()
	{
		return context.getSharedPreferences("actionSaver" + saverId, Context.MODE_PRIVATE);
	}

	public final void clearStorage()
	{
		preferences().edit().clear().commit();
		count = -1;
	}

	private boolean appendRaw(String encoded)
	{
		// Incrementing first means the first entry after a clear lands at path0.
		count++;
		return preferences().edit().putString("path" + count, encoded).commit();
	}

	public final boolean appendUndo()
	{
		return appendRaw(String.format(Locale.US, "%s", "undoAction"));
	}

	public final boolean appendSave(int index)
	{
		return appendRaw(String.format(Locale.US, "%s;%d", "saveAction", index));
	}

	public final boolean appendCircle(float x, float y, float startRadius)
	{
		// Locale.US keeps the decimal point a dot, so Float.parseFloat in replayInto can read the
		// values back under any device locale.
		return appendRaw(String.format(Locale.US, "%s;%f,%f,%f", "action", x, y, startRadius));
	}

	public final boolean appendClear()
	{
		return appendRaw(String.format(Locale.US, "%s", "clearActions"));
	}

	public final void replayInto(ActionHistory history)
	{
		String actionRaw = preferences().getString("path" + 0, null);
		int i = 0;
		for (i = 0; actionRaw != null; i++, actionRaw = preferences().getString("path" + i, null))
		{
			String[] actionSeparated = actionRaw.split(";");
			String actionName = actionSeparated[0];
			if (actionName.equals("action"))
			{
				String[] part = actionSeparated[1].split(",");
				history.addCircle(Float.parseFloat(part[0]), Float.parseFloat(part[1]), Float.parseFloat(part[2]));
			}
			else if (actionName.equals("undoAction"))
			{
				history.undo();
			}
			else if (actionName.equals("saveAction"))
			{
				history.addSaveAction(Integer.parseInt(actionSeparated[1].split(",")[0]));
			}
			else if (actionName.equals("clearActions"))
			{
				history.clearAll();
			}
		}
		// Reading stops at the first missing key; with path0 to path2 present, i ends at 3, so
		// count becomes 2 and the next append writes path3. Unknown step names are skipped.
		count = i - 1;
	}
}
