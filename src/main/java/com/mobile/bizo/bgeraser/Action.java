/*
 * Abstract base for edit actions, each keeping the drawing Path it was built with.
 */
package com.mobile.bizo.bgeraser;

import android.graphics.Path;

public abstract class Action
{
	private Path path;

	public Action(Path path)
	{
		this.path = path;
	}

	public final Path getPath()
	{
		return path;
	}
}
