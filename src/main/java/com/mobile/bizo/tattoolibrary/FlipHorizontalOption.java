/*
 * Effect option with no value, saved as "flipHorizontal=", that calls the view's flipHorizontal
 * when applied.
 */
package com.mobile.bizo.tattoolibrary;

public final class FlipHorizontalOption extends EffectOption
{
	@Override
	protected String getValueString()
	{
		return "";
	}

	@Override
	protected String getName()
	{
		return "flipHorizontal";
	}

	@Override
	public int getLabelResId()
	{
		return 2131361976;
	}

	@Override
	public void applyTo(EffectView effectView)
	{
		effectView.flipHorizontal();
	}
}
