/*
 * Effect option with no value, saved as "flipVertical=", that calls the view's flipVertical when
 * applied.
 */
package com.mobile.bizo.tattoolibrary;

public final class FlipVerticalOption extends EffectOption
{
	@Override
	protected String getValueString()
	{
		return "";
	}

	@Override
	protected String getName()
	{
		return "flipVertical";
	}

	@Override
	public int getLabelResId()
	{
		return 2131361975;
	}

	@Override
	public void applyTo(EffectView effectView)
	{
		effectView.flipVertical();
	}
}
