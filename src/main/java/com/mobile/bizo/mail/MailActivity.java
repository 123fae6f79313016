package com.mobile.bizo.mail;

import android.util.Log;

import com.mobile.bizo.ads.AdsWindowActivity;

/**
 * Link of the activity chain between AdsWindowActivity and KeyActivity.
 */
public abstract class MailActivity extends AdsWindowActivity {

	/**
	 * @return text describing the throwable (class, message and stack trace), e.g. for a report's custom data
	 */
	public String describeThrowable(Throwable throwable) {
		return throwable == null ? "null" : Log.getStackTraceString(throwable);
	}
}
