package com.mobile.bizo.mail;

import com.mobile.bizo.ads.AdsWindowActivity;

/**
 * Link of the activity chain between AdsWindowActivity and KeyActivity.
 */
public abstract class MailActivity extends AdsWindowActivity {
}
