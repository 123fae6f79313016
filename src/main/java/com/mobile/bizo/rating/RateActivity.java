package com.mobile.bizo.rating;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mobile.bizo.common.AsyncTaskHelper;

import java.util.List;

/**
 * An activity that handles rating dialog and contact-for-feedback dialogs if
 * the rating will be low.
 */
public abstract class RateActivity extends FragmentActivity
{
    /**
     * Other dialog ids fall through to super.onCreateDialog, so subclass dialogs must not reuse
     * this id.
     */
    public static final int RATE_DIALOG_ID = 1723948103;
    
    public static final String RATING_DEFAULT_TEXT = "Please rate this application. Thank you!";
    public static final String RATING_DEFAULT_LOW_RATE_TEXT = "Thank you!";
    public static final String RATING_DEFAULT_DONT_SHOW_TEXT = "Don't show it again";
    public static final String RATING_DEFAULT_RATE_BUTTON_TEXT = "Rate";
    public static final int RATING_DEFAULT_LOW_RATE_UPPER_LIMIT = 3;
    public static final int RATING_DEFAULT_LOW_RATE_DELAY_MS = 2000;
    
    private static final String RATING_PREFERENCES = "rating_preferences";
    private static final String RATING_HIDE_KEY = "rating_hide";
    private static final String RATING_EVER_SHOWN_KEY = "rating_ever_shown";
    private static final String RATING_FIRST_RUN_TIME_KEY = "rating_first_run_time";
    
    /**
     * Marks the mail chooser launched from the contact dialog.
     */
    public static final int RATE_CONTACT_REQUEST_CODE = 1913;

    RateDialog rateDialog;
    OnRateListener ratingListener = null;
    private String text = RATING_DEFAULT_TEXT;
    int lowRateLimit = RATING_DEFAULT_LOW_RATE_UPPER_LIMIT;
    String lowRateText = RATING_DEFAULT_LOW_RATE_TEXT;
    boolean finishActivity = true;
    private int lowRateDelayMs = RATING_DEFAULT_LOW_RATE_DELAY_MS;
    private String dontShowText = RATING_DEFAULT_DONT_SHOW_TEXT;
    private String rateButtonText = RATING_DEFAULT_RATE_BUTTON_TEXT;
    
    FeedbackCallback feedbackCallback;
    LowRateDialogInfo contactDialogInfo;

    /**
     * Callback for getting feedback from user if rating will be low.
     */
    public interface FeedbackCallback
    {
        /**
         * Called when feedback was obtained.
         * 
         * @param feedback
         *            Feedback text.
         * @param rating
         *            Rating number
         */
        void onFeedbackObtained(String feedback, Integer rating);
    }
    
    /**
     * Text fields are string resource ids, while the mail address and subject are plain strings.
     */
    public static class LowRateDialogInfo
    {
        public final int titleResId;
        public final int messageResId;
        public final int contactButtonResId;
        public final int cancelButtonResId;
        public final String mailAddress;
        public final String mailSubject;
        
        /**
         * Uses the library's contact strings and the platform cancel label.
         */
        public LowRateDialogInfo(String mailAddress, String mailSubject)
        {
            this(R.string.rating_contact_dialog_title,
                 R.string.rating_contact_dialog_message,
                 R.string.rating_contact_dialog_button_contactus,
                 android.R.string.cancel,
                 mailAddress,
                 mailSubject);
        }
        
        public LowRateDialogInfo(int titleResId,
                int messageResId,
                int contactButtonResId,
                int cancelButtonResId,
                String mailAddress,
                String mailSubject)
        {
            this.titleResId = titleResId;
            this.messageResId = messageResId;
            this.contactButtonResId = contactButtonResId;
            this.cancelButtonResId = cancelButtonResId;
            this.mailAddress = mailAddress;
            this.mailSubject = mailSubject;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // finishActivity is read at result time, so it reflects the value from the last
        // showRateAndOtherDialog call.
        if (requestCode == RATE_CONTACT_REQUEST_CODE)
        {
            if (finishActivity)
            {
                finish();
            }
        }

        // super is called for every request code, including the contact one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Any Throwable from the load is swallowed, so it never stops onCreate.
        asyncTaskNoClassDefFoundWorkaround();

        // This records the time only on the first onCreate when none is stored. Later launches
        // keep the original value.
        setRateFirstRunTime();
    }

    private void asyncTaskNoClassDefFoundWorkaround()
    {
        // Forces AsyncTask to be loaded here to avoid NoClassDefFoundError elsewhere.

        try
        {
            Class.forName("android.os.AsyncTask");
        }
        catch (Throwable ignore)
        {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Workaround for bug 19917
        if (outState != null)
        {
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the rating dialog once per id. Its texts are filled in later by onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        Dialog dialog = null;
        if (id == RATE_DIALOG_ID)
        {
            rateDialog = new RateDialog(this);

            // Set button listeners
            rateDialog.setButton(Dialog.BUTTON_POSITIVE, " ", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The cast truncates a fractional rating, so with the default limit of 3 a
                    // rating of 3.5 becomes 3 and counts as low.
                    int rating = (int) rateDialog.getRatingBar().getRating();
                    if (ratingListener != null)
                    {
                        ratingListener.onRate(rating, finishActivity);
                    }

                    // Only ratings strictly above lowRateLimit count as high. With the default of
                    // 3, ratings of 4 and 5 open the market page, and 0 to 3 take the low-rate
                    // path.
                    if (rating > lowRateLimit)
                    {
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        PackageManager packageManager = getPackageManager();
                        List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
                        // Starting the market page only when some activity resolves it avoids an
                        // ActivityNotFoundException on devices without a store app. The activity
                        // is still finished when no store app resolves it.
                        if (infoList.size() > 0)
                        {
                            startActivity(intent);
                        }
                        if (finishActivity)
                        {
                            finish();
                        }
                    }
                    else
                    {
                        // Contact info takes precedence over the feedback callback, and the toast
                        // is used only when neither is set. The public overloads always pass at
                        // most one of the two as non-null.
                        if (contactDialogInfo != null)
                        {
                            showContactDialog(contactDialogInfo, finishActivity);
                        }
                        else if (feedbackCallback != null)
                        {
                            showRateFeedbackDialog(rating, finishActivity);
                        }
                        else
                        {
                            // The toast uses the application context so it keeps showing after
                            // finish() closes this activity.
                            Toast.makeText(getApplication(), lowRateText, Toast.LENGTH_SHORT).show();
                            if (finishActivity)
                            {
                                finish();
                            }
                        }
                    }
                    // The hide flag is set for every rating, high or low, so the user is not asked
                    // again after choosing the positive button.
                    setRateDialogHideFlag(true);
                    // dismissDialog keeps the managed dialog cached, so onCreateDialog runs once
                    // for this id while onPrepareDialog runs on every show.
                    dismissDialog(RATE_DIALOG_ID);
                }
            });
            // The negative button acts as "don't show again".
            rateDialog.setButton(Dialog.BUTTON_NEGATIVE, " ", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The "don't show" button sets the same hide flag as rating does.
                    setRateDialogHideFlag(true);
                    dismissDialog(RATE_DIALOG_ID);
                    if (finishActivity)
                    {
                        finish();
                    }
                }
            });
            // Back or touching outside only cancels the dialog. The hide flag is left unset, so
            // the dialog can be offered again.
            rateDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (finishActivity)
                    {
                        finish();
                    }
                }
            });

            dialog = rateDialog;
        }
        else
        {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
    {
        if (id == RATE_DIALOG_ID)
        {
            // Fields set by the last showRateAndOtherDialog call are applied here, because the
            // cached dialog is reused across shows.
            rateDialog.getMessageTextView().setText(text);
            rateDialog.getButton(Dialog.BUTTON_POSITIVE).setText(rateButtonText);
            rateDialog.getButton(Dialog.BUTTON_NEGATIVE).setText(dontShowText);
        }

        super.onPrepareDialog(id, dialog, args);
    }

    protected void showRateFeedbackDialog(final int rating, final boolean finishActivity)
    {
        showFeedbackDialog(rating, feedbackCallback, getString(R.string.rating_feedback_dialog_title),
                getString(R.string.rating_feedback_dialog_hint), getString(R.string.rating_feedback_dialog_button_ok),
                lowRateText, finishActivity);
    }

    public void showFeedbackDialog(final int rating, final FeedbackCallback callback, String title,
            String hint, String positiveText, final String confirmToast, final boolean finishActivity)
    {
        final EditText feedbackView = new EditText(this);
        // A minimum of four lines gives room for free-text feedback.
        feedbackView.setMinLines(4);
        feedbackView.setHint(hint);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
            .setTitle(title)
            .setView(feedbackView)
            .setPositiveButton(positiveText, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    String feedback = feedbackView.getText().toString();

                    // callback must be non-null here. It is called even when the text is empty,
                    // and rating is autoboxed to a non-null Integer.
                    callback.onFeedbackObtained(feedback, rating);
                    // The application context keeps the toast valid after the dismiss listener
                    // finishes the activity.
                    Toast.makeText(getApplication(), confirmToast, Toast.LENGTH_SHORT).show();
                }
            })
            .setNegativeButton(android.R.string.cancel, null)
            .create();

        // This runs on every dismissal, whether OK, cancel or back, and after the OK click
        // handler. The callback and the toast therefore happen before finish().
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (finishActivity)
                {
                    finish();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Only the mail path can finish the activity. It finishes in onActivityResult once the chooser
     * returns, or right away when no mail app exists. The cancel button just closes the dialog.
     */
    protected void showContactDialog(final LowRateDialogInfo info, final boolean finishActivity)
    {
        new AlertDialog.Builder(this)
            .setTitle(info.titleResId)
            .setMessage(info.messageResId)
            .setPositiveButton(info.contactButtonResId, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The rfc822 type restricts the chooser to apps that handle mail.
                    emailIntent.setType("message/rfc822");
                    // EXTRA_EMAIL expects a String array, even for a single address.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
                    { info.mailAddress });
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, info.mailSubject);

                    try
                    {
                        // This request code is how onActivityResult recognises the return from the
                        // mail chooser.
                        startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."),
                                    RATE_CONTACT_REQUEST_CODE);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        Toast.makeText(RateActivity.this, "There are no email clients installed.",
                                    Toast.LENGTH_SHORT).show();
                        if (finishActivity)
                        {
                            finish();
                        }
                    }
                }
            })
            .setNegativeButton(info.cancelButtonResId, null)
            .create()
            .show();
    }

    /**
     * Helper method for finishing activity with delay.
     */
    protected void scheduleActivityFinishing(int delayMs)
    {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                finish();
            }
        }, delayMs);
    }

    /**
     * Sets flag that indicates that rate dialog should not be displayed again.
     * 
     * @param set
     *            If true then flag will be set, otherwise removed.
     */
    public void setRateDialogHideFlag(boolean set)
    {
        // commit writes synchronously, so the flag is persisted before the method returns.
        SharedPreferences sharedPreferences = getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(RATING_HIDE_KEY, set);
        editor.commit();
    }

    /**
     * Checks if the flag that hides the rate dialog is set.
     * 
     * @return True if the hide flag is set, false otherwise.
     */
    public boolean isHideFlagSet()
    {
        SharedPreferences sharedPreferences = getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(RATING_HIDE_KEY, false);
    }

    /**
     * Checks if rate dialog was ever shown for this user.
     * 
     * @return True if rating dialog was ever shown, false if it was not ever shown.
     */
    public boolean isRateDialogEverShown()
    {
        SharedPreferences sharedPreferences = getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(RATING_EVER_SHOWN_KEY, false);
    }

    /**
     * Sets flag that indicates that rate dialog was ever shown for this user.
     */
    private void setRateDialogEverShownFlag()
    {
        SharedPreferences sharedPreferences = getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(RATING_EVER_SHOWN_KEY, true);
        editor.commit();
    }

    /**
     * Returns app's first run time in milliseconds since January 1, 1970, or -1 if it was not stored yet.
     */
    private long getRateFirstRunTime()
    {
        SharedPreferences sharedPreferences = getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE);
        // -1 means no first-run time has been stored yet.
        return sharedPreferences.getLong(RATING_FIRST_RUN_TIME_KEY, -1);
    }

    /**
     * Remembers app's first run time if it was not stored yet.
     * 
     * @return True if app's first run time was stored by this call.
     */
    private boolean setRateFirstRunTime()
    {
        boolean firstRunTimeSet = false;
        long firstRunTime = getRateFirstRunTime();
        // A stored time is never negative, so a negative value means the time is unset.
        if (firstRunTime < 0)
        {
            SharedPreferences sharedPreferences = getSharedPreferences(RATING_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(RATING_FIRST_RUN_TIME_KEY, System.currentTimeMillis());
            editor.commit();

            firstRunTimeSet = true;
        }
        return firstRunTimeSet;
    }

    /**
     * Returns number of seconds since app's first run.
     */
    public long getSecondsSinceFirstAppRun()
    {
        long firstRunTime = getRateFirstRunTime();
        // Integer division truncates. For example, 1,000,000 ms at first run and 1,090,500 ms now
        // gives 90 seconds.
        long secondsSinceFirstRun = (System.currentTimeMillis() - firstRunTime) / 1000; // Convert from
                                                                                        // milliseconds to
                                                                                        // seconds

        return secondsSinceFirstRun;
    }

    /**
     * Sets a listener which will be notified when user select rate value.
     * 
     * @param ratingListener
     *            Listener which will be notified of rating selections.
     */
    public void setOnRateListener(OnRateListener ratingListener)
    {
        this.ratingListener = ratingListener;
    }

    /**
     * Creates {@link FeedbackCallback} that will be used to report feedback to analytics server.
     */
    public FeedbackCallback createRateFeedbackAnalyticsCallback(Tracker tracker)
    {
        return createFeedbackAnalyticsCallback(tracker, "Rating");
    }

    /**
     * Creates {@link FeedbackCallback} that will be used to report feedback to analytics server.
     */
    public FeedbackCallback createFeedbackAnalyticsCallback(final Tracker tracker, final String action)
    {
        return new FeedbackCallback()
        {
            @Override
            public void onFeedbackObtained(String feedback, Integer rating)
            {
                tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Feedback")
                    .setAction(action)
                    .setLabel(feedback)
                    .setValue(rating != null ? rating.intValue() : 0)
                    .build());
            }
        };
    }

    /**
     * Creates {@link FeedbackCallback} that will be used to send feedback to the feedback database.
     */
    public FeedbackCallback createFeedbackDatabaseCallback(final String appName, final SendFeedbackDBTask.FeedbackSendCallback callback)
    {
        return new FeedbackCallback()
        {
            @Override
            public void onFeedbackObtained(String feedback, Integer rating)
            {
                // The application context is passed so the task holds no reference to this
                // activity.
                SendFeedbackDBTask task = new SendFeedbackDBTask(getApplicationContext(), appName, feedback, callback);
                AsyncTaskHelper.executeAsyncTaskParallel(task, new Void[0]);
            }
        };
    }

    /**
     * Show rate dialog.
     * 
     * @param finishActivity
     *            true if current activity will be finished after user interacted with dialog
     */
    public void showRateDialog(boolean finishActivity)
    {
        // Uses the default texts, a low-rate limit of 3 and a delay of 2000 ms, with no low-rate
        // follow-up dialog.
        showRateDialog(RATING_DEFAULT_TEXT, RATING_DEFAULT_LOW_RATE_TEXT, RATING_DEFAULT_LOW_RATE_UPPER_LIMIT,
                RATING_DEFAULT_LOW_RATE_DELAY_MS, RATING_DEFAULT_DONT_SHOW_TEXT, RATING_DEFAULT_RATE_BUTTON_TEXT,
                finishActivity);
    }

    /**
     * Show rate dialog.
     * 
     * @param text
     *            dialog main text
     * @param lowRateText
     *            text of toast shown to user after rating return
     * @param lowRateLimit
     *            limit of "low" rates (larger rates means that the rate will be "high" and if user rate the
     *            app with "high" rate
     *            he will be presented with application market page with current app)
     * @param finishActivity
     *            true if current activity will be finished after user interacted with dialog
     */
    public void showRateDialog(String text, String lowRateText, int lowRateLimit, boolean finishActivity)
    {
        showRateDialog(text, lowRateText, lowRateLimit, RATING_DEFAULT_LOW_RATE_DELAY_MS,
                RATING_DEFAULT_DONT_SHOW_TEXT, RATING_DEFAULT_RATE_BUTTON_TEXT, finishActivity);
    }
    
    /**
     * Show rate dialog.
     * 
     * @param text
     *            dialog main text
     * @param lowRateText
     *            text of toast shown to user after rating return
     * @param lowRateLimit
     *            limit of "low" rates (larger rates means that the rate will be "high" and if user rate the
     *            app with "high" rate
     *            he will be presented with application market page with current app)
     * @param dontShowText
     *            the text of "don't show again" button (negative one)
     * @param rateButtonText
     *            the "positive" button label 
     * @param finishActivity
     *            true if current activity will be finished after user interacted with dialog
     */
    public void showRateDialog(String text, String lowRateText, int lowRateLimit, int lowRateDelayMs,
                                  String dontShowText, String rateButtonText, boolean finishActivity)
    {
        showRateAndFeedbackDialog(text, lowRateText, lowRateLimit, lowRateDelayMs, dontShowText,
                rateButtonText, finishActivity, null);
    }

    /**
     * Show rate dialog.
     * 
     * @param finishActivity
     *            true if current activity will be finished after user interacted with dialog
     * @param feedbackCallback
     *            callback that will receive feedback text when user return low rate
     */
    public void showRateAndFeedbackDialog(boolean finishActivity, FeedbackCallback feedbackCallback)
    {
        showRateAndFeedbackDialog(RATING_DEFAULT_TEXT, RATING_DEFAULT_LOW_RATE_TEXT,
                RATING_DEFAULT_LOW_RATE_UPPER_LIMIT, RATING_DEFAULT_LOW_RATE_DELAY_MS,
                RATING_DEFAULT_DONT_SHOW_TEXT, RATING_DEFAULT_RATE_BUTTON_TEXT, finishActivity,
                feedbackCallback);
    }

    /**
     * Show rate dialog.
     * 
     * @param text
     *            dialog main text
     * @param lowRateText
     *            text of toast shown to user after rating return
     * @param lowRateLimit
     *            limit of "low" rates (larger rates means that the rate will be "high" and if user rate the
     *            app with "high" rate
     *            he will be presented with application market page with current app)
     * @param dontShowText
     *            the text of "don't show again" button (negative one)
     * @param rateButtonText
     *            the "positive" button label 
     * @param finishActivity true
     *            if current activity will be finished after user interacted with dialog
     * @param feedbackCallback
     *            callback that will receive feedback text when user return low rate
     */
    public void showRateAndFeedbackDialog(String text, String lowRateText, int lowRateLimit,
            int lowRateDelayMs, String dontShowText, String rateButtonText, boolean finishActivity,
            FeedbackCallback feedbackCallback)
    {
        showRateAndOtherDialog(text, lowRateText, lowRateLimit, lowRateDelayMs, dontShowText,
                rateButtonText, finishActivity, feedbackCallback, null);
    }

    /**
     * Show rate dialog.
     * 
     * @param finishActivity
     *            true if current activity will be finished after user interacted with dialog
     * @param contactDialogInfo
     *            contact info that will be used to send feedback when user return low rate
     */
    public void showRateAndContactDialog(boolean finishActivity, LowRateDialogInfo contactDialogInfo)
    {
        showRateAndContactDialog(RATING_DEFAULT_TEXT, RATING_DEFAULT_LOW_RATE_TEXT,
                RATING_DEFAULT_LOW_RATE_UPPER_LIMIT, RATING_DEFAULT_LOW_RATE_DELAY_MS,
                RATING_DEFAULT_DONT_SHOW_TEXT, RATING_DEFAULT_RATE_BUTTON_TEXT, finishActivity,
                contactDialogInfo);
    }

    /**
     * Show rate dialog.
     * 
     * @param text
     *            dialog main text
     * @param lowRateText
     *            text of toast shown to user after rating return
     * @param lowRateLimit
     *            limit of "low" rates (larger rates means that the rate will be "high" and if user rate the
     *            app with "high" rate
     *            he will be presented with application market page with current app)
     * @param dontShowText
     *            the text of "don't show again" button (negative one)
     * @param rateButtonText
     *            the "positive" button label 
     * @param finishActivity
     *            true if current activity will be finished after user interacted with dialog
     * @param contactDialogInfo
     *            contact info that will be used to send feedback when user return low rate
     */
    public void showRateAndContactDialog(String text, String lowRateText, int lowRateLimit,
            int lowRateDelayMs, String dontShowText, String rateButtonText, boolean finishActivity,
            LowRateDialogInfo contactDialogInfo)
    {
        showRateAndOtherDialog(text, lowRateText, lowRateLimit, lowRateDelayMs, dontShowText,
                rateButtonText, finishActivity, null, contactDialogInfo);
    }

    /**
     * All public show overloads end here. Each call overwrites the settings of the previous one,
     * and the click handlers read these fields only when they run.
     */
    private void showRateAndOtherDialog(String text, String lowRateText, int lowRateLimit,
            int lowRateDelayMs, String dontShowText, String rateButtonText, boolean finishActivity,
            FeedbackCallback feedbackCallback, LowRateDialogInfo contactDialogInfo)
    {
        this.text = text;
        this.lowRateText = lowRateText;
        this.lowRateLimit = lowRateLimit;
        this.lowRateDelayMs = lowRateDelayMs;
        this.dontShowText = dontShowText;
        this.rateButtonText = rateButtonText;
        this.finishActivity = finishActivity;
        this.feedbackCallback = feedbackCallback;
        this.contactDialogInfo = contactDialogInfo;
        // The fields must be assigned before showDialog, because onPrepareDialog copies text and
        // button labels from them on every show.
        showDialog(RATE_DIALOG_ID);
        // The ever-shown flag is set as soon as the dialog is requested, before the user interacts
        // with it.
        setRateDialogEverShownFlag();
    }

}
