/*
 * Abstract source from which callers fetch an Action by integer index.
 */
package com.mobile.bizo.bgeraser;

public abstract class ActionSource
{
	public abstract Action getAction(int index);
}
