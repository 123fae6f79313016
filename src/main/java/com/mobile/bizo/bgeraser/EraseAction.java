/*
 * Action recording one erase stroke; it starts with an empty Path and keeps its EraseMode.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.Path;

public final class EraseAction extends Action
{
	public final EraseView.EraseMode mode;

	public EraseAction(EraseView.EraseMode mode)
	{
		super(new Path());
		this.mode = mode;
	}
}
