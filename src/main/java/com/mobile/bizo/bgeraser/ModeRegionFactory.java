/*
 * Builds an erase action for whichever erase mode matches the given ordinal.
 */
package com.mobile.bizo.bgeraser;

final class ModeRegionFactory extends ActionSource
{
	@Override
	public Action getAction(int ordinal)
	{
		return new EraseAction(EraseView.EraseMode.fromOrdinal(ordinal));
	}

	ModeRegionFactory(EraseHelper helper)
	{
	}
}
