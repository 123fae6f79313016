// Stand-in for Google Analytics' Tracker: every hit is dropped, nothing is sent anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker
{
	Tracker(String trackingId)
	{
	}

	public void send(Map<String, String> hit)
	{
		// no analytics server: the hit goes nowhere
	}
}
