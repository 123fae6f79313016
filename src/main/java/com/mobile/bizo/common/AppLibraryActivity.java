/*
 * Builds two kinds of dialog: an upgrade prompt that starts a purchase, and a cookies notice whose
 * acceptance is stored in private shared preferences. Every public upgrade overload funnels into
 * one private synchronized builder, and only the batch variant adds a neutral unlock button.
 * Unlock errors are first checked against a stored batch failure reason before falling back to the
 * parent handler. The cookies notice is shown only when the telephony country is unknown or in the
 * listed set and acceptance has not yet been saved.
 */
package com.mobile.bizo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.batch.android.FailReason;
import com.mobile.bizo.billing.AmazonBillingActivity;
import com.mobile.bizo.key.KeyModuleTask;
import com.mobile.bizo.key.UnlockCallback;

import java.util.Arrays;
import java.util.Locale;

/**
 * Base activity providing the upgrade-to-full-version dialog (with optional batch unlock)
 * and the cookies information dialog.
 */
public abstract class AppLibraryActivity extends AmazonBillingActivity {

    /**
     * Dialog ids for the activity's managed-dialog mechanism; onCreateDialog here handles only the
     * cookies id and leaves every other id to the parent class.
     */
    protected static final int UPGRADE_TO_FULL_VERSION_DIALOG_ID = 48912421;
    protected static final int COOKIES_DIALOG_ID = 48912422;

    private static final String COOKIES_PREFERENCES_NAME = "CookiesPreferences";
    private static final String COOKIES_ACCEPTED_KEY = "Accepted";

    /**
     * Lowercase codes, matched in isCookiesRequired after the telephony country is lowercased with
     * Locale.US.
     */
    public static final String[] EU_COUNTRIES = { "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "gb" };

    private AlertDialog upgradeDialog;
    /**
     * Read once by handleUnlockError, which reports the stored reason and then resets it to null.
     */
    FailReason batchUnlockFailReason;

    // ********************************************************************
    // Billing items
    // ********************************************************************

    protected void showUpgradeToFullVersionWithUnlockDialog(final String itemId, final boolean showUnlockVerifyingDialog,
        UnlockCallback unlockCallback, final String keyAppName) {
        // Passes a null Amazon SKU into the purchase listener.
        showUpgradeToFullVersionWithUnlockDialog(itemId, null, showUnlockVerifyingDialog, unlockCallback, keyAppName);
    }

    protected void showUpgradeToFullVersionWithUnlockDialog(final String billingItemId, final String amazonSku,
        final boolean showUnlockVerifyingDialog, final UnlockCallback unlockCallback, final String keyAppName) {
        showUpgradeToFullVersionDialog(billingItemId, amazonSku, true, showUnlockVerifyingDialog, unlockCallback, keyAppName);
    }

    protected void showUpgradeToFullVersionDialog(final String itemId) {
        showUpgradeToFullVersionDialog(itemId, null);
    }

    protected void showUpgradeToFullVersionDialog(final String itemId, final String amazonSku) {
        // Batch unlock is off and there is no callback or fallback app name, so the dialog gets no
        // neutral button.
        showUpgradeToFullVersionDialog(itemId, amazonSku, false, false, null, null);
    }

    /**
     * Each call builds a fresh dialog and replaces the reference held in upgradeDialog.
     */
    private synchronized void showUpgradeToFullVersionDialog(final String billingItemId, final String amazonSku, boolean batchUnlock,
        final boolean showUnlockVerifyingDialog, final UnlockCallback unlockListener, final String keyFallbackAppName) {
        String message = getString(R.string.upgrade_to_full_version_message);
        if(batchUnlock) {
            // For example, the message becomes the base text, a blank line, then the batch unlock
            // text.
            message += "\n\n" + getString(R.string.upgrade_to_full_version_batch_unlock_message);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.upgrade_to_full_version_title)
                .setMessage(message)
                .setPositiveButton(R.string.upgrade_to_full_version_buy_pos_button, new PurchaseClickListener(this, amazonSku, billingItemId))
                .setNegativeButton(R.string.upgrade_to_full_version_cancel_button, null);

        if (batchUnlock) {
            builder.setNeutralButton(R.string.batch_unlock_button, new BatchUnlockClickListener(this, showUnlockVerifyingDialog, unlockListener, keyFallbackAppName));
        }

        upgradeDialog = builder.create();
        upgradeDialog.show();
    }
    
    @Override
    protected boolean handleUnlockError(KeyModuleTask.KeyModuleResult result) {
        if (batchUnlockFailReason != null) {
            handleBatchError(batchUnlockFailReason);
            // Clearing the reason means a later error with no new reason goes to the parent
            // handler instead of repeating the batch error.
            batchUnlockFailReason = null;
            return true;
        } else {
            return super.handleUnlockError(result);
        }
    }

    // ********************************************************************
    // Cookies
    // ********************************************************************

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        if (id == COOKIES_DIALOG_ID) {
            // The dialog is built with this activity as its context.
            return createCookiesInfoDialog(this);
        }

        return super.onCreateDialog(id, args);
    }

    public boolean showCookiesInfoDialogIfNecessary() {
        // Returning true tells the caller that the notice was shown.
        if (isCookiesRequired(this) && !isCookiesAccepted(this)) {
            showDialog(COOKIES_DIALOG_ID);
            return true;
        }

        return false;
    }

    public static AlertDialog createCookiesInfoDialog(Activity activity) {
        return createCookiesInfoDialog(activity, R.string.cookies_info_message, android.R.string.ok);
    }

    public static AlertDialog createCookiesInfoDialog(Activity activity, int messageResId, int positiveResId) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(messageResId)
                .setPositiveButton(positiveResId, new CookiesAcceptListener(activity))
                .setOnCancelListener(new CookiesCancelListener(activity))
                .create();
        // Touching outside will not dismiss it, but the back key still cancels it, which reaches
        // CookiesCancelListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new CookiesShowListener(dialog));
        return dialog;
    }

    private static SharedPreferences getCookiesPreferences(Context context) {
        return context.getSharedPreferences(COOKIES_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isCookiesAccepted(Context context) {
        return getCookiesPreferences(context).getBoolean(COOKIES_ACCEPTED_KEY, false);
    }

    public static void setCookiesAccepted(Context context, boolean accepted) {
        // apply() queues the write rather than blocking, and isCookiesAccepted returns false until
        // something stores true.
        getCookiesPreferences(context).edit().putBoolean(COOKIES_ACCEPTED_KEY, accepted).apply();
    }

    public static boolean isCookiesRequired(Context context) {
        String userCountry = LocaleHelper.getUserCountryFromTelephony(context);
        // An unknown country errs toward showing the notice.
        if (userCountry == null) {
            return true;
        } else {
            // For example, a country of "DE" becomes "de" and matches, while "US" becomes "us" and
            // returns false.
            return Arrays.asList(EU_COUNTRIES).contains(userCountry.toLowerCase(Locale.US));
        }
    }

}
