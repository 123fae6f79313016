// Stand-in for Facebook Audience Network's AdView: an empty banner view, no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	public AdView(Context context, String placementId, AdSize adSize)
	{
		super(context);
	}

	public void loadAd()
	{
		// no ad network: nothing is shown, and no listener is set to hear of it
	}

	public void destroy()
	{
	}
}
