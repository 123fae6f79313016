/*
 * Keeps the in-memory undo list of actions and mirrors every change into an ActionStore log, so an
 * instance built with restore set rebuilds the same list by replaying that log through these
 * methods.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public final class ActionHistory
{
	private List actions;
	private ActionSource source;
	private ActionStore store;
	private boolean persist;

	public ActionHistory(Context context, int id, ActionSource source, boolean restore)
	{
		actions = new ArrayList();
		persist = true;
		this.source = source;
		store = new ActionStore(context, id);
		if (restore)
		{
			persist = false;
			// Persisting is off during replay, or each replayed step would be appended to the log
			// again.
			store.replayInto(this);
			persist = true;
		}
		else
		{
			store.clearStorage();
			actions.clear();
		}
	}

	public final List getActions()
	{
		return actions;
	}

	public final void undo()
	{
		if (canUndo())
		{
			actions.remove(actions.size() - 1);
		}
		if (persist)
		{
			store.appendUndo();
		}
	}

	public final boolean canUndo()
	{
		return actions.size() > 0;
	}

	public final void addSaveAction(int index)
	{
		actions.add(source.getAction(index));
		if (persist)
		{
			store.appendSave(index);
		}
	}

	/**
	 * Draws onto the newest action's path, so an action must already exist; on an empty list
	 * get(size - 1) throws.
	 */
	public final void addCircle(float x, float y, float startRadius)
	{
		((Action) actions.get(actions.size() - 1)).getPath().addCircle(x, y, startRadius, Path.Direction.CW);
		if (persist)
		{
			store.appendCircle(x, y, startRadius);
		}
	}

	public final void clearAll()
	{
		actions.clear();
		if (persist)
		{
			store.appendClear();
		}
	}

	public final void clearPersisted()
	{
		if (persist)
		{
			store.clearStorage();
		}
	}
}
