// Stand-in for Facebook Audience Network's AdError: the one error this stand-in ever reports, "no fill".
package com.facebook.ads;

public final class AdError
{
	public static final AdError NO_FILL = new AdError();

	private AdError()
	{
	}
}
