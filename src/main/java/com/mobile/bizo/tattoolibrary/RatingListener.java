package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.rating.OnRateListener;

/**
 * Marks the activity busy when a rating of more than three stars arrives; lower ratings and the
 * finishActivity flag are ignored.
 */
final class RatingListener implements OnRateListener {
	private MainActivity activity;

	RatingListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onRate(int stars, boolean finishActivity) {
		if (stars > 3)
			activity.busy = true;
	}
}
