/*
 * Logs each feedback send result at info level under the tag "test"; the activity given to the
 * constructor is not kept.
 */
package com.mobile.bizo.tattoolibrary;

import android.util.Log;

import com.mobile.bizo.rating.SendFeedbackDBTask;

final class FeedbackLogCallback implements SendFeedbackDBTask.FeedbackSendCallback {
	FeedbackLogCallback(MainActivity mainActivity) {
	}

	@Override
	public final void onResult(SendFeedbackDBTask.FeedbackResult feedbackResult) {
		Log.i("test", "feedbackResult=" + feedbackResult);
	}
}
