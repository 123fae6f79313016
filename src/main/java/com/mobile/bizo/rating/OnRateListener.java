/*
 * Receives a chosen rating and whether the calling activity should finish.
 */
package com.mobile.bizo.rating;

public interface OnRateListener {

	public void onRate(int rating, boolean finishActivity);
}
