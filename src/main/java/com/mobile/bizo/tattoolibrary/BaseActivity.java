/*
 * Base for the library's activities, routing logging, fonts and billing through the
 * TattooLibraryApp application object. Lifecycle callbacks write the activity's class name and the
 * event to the shared logger, and onCreate starts billing only after the superclass is created.
 * Billing callbacks for the pro or full version key, a restore request or unlockAllItems go to
 * postUnlock, which runs an ActivityCallRunnable on the UI thread with the dialog and restored
 * flags. onPurchaseSucceeded stores the purchase flag and then shows a dialog or toast unless the
 * purchase was restored.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.common.LoggerSP;

import java.util.List;
import java.util.Locale;

public abstract class BaseActivity extends AppLibraryActivity {
	public final LoggerSP getLogger() {
		return ((TattooLibraryApp)getApplication()).getLogger();
	}

	/**
	 * Returns the font holder's result for the view; checkViews ignores that result for each view.
	 */
	protected final boolean checkView(TextView view) {
		return ((TattooLibraryApp)getApplication()).getFontHolder().applyTypeface(view);
	}
	
	/**
	 * A null array is skipped, so callers may pass nothing.
	 */
	protected final void checkViews(TextView... views) {
		if(views != null) {
			for(TextView view : views) {
				checkView(view);
			}
		}
	}

	protected final void uppercaseViews(TextView... views) {
		if(views != null) {
			for(TextView view : views) {
				// Upper-cases with the device's default locale; views with no text are left as
				// they are.
				String text = view.getText() != null ? view.getText().toString() : null;

				if(text != null)
					view.setText(text.toUpperCase( Locale.getDefault() ));
			}
		}	
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// The same id is requested by onPurchaseSucceeded, which falls back to a toast if building
		// or showing this dialog throws.
		if(id == 739325) {
			// Show activation confirm dialog
			return new AlertDialog.Builder(BaseActivity.this).setTitle(R.string.dialog_unlocked_title).setMessage(R.string.dialog_unlocked_message).
					setPositiveButton(android.R.string.ok, null).create();
		}

		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Logged after super.onCreate and before initBilling, so billing starts once the base
		// activity is set up.
		getLogger().log(getClass().getSimpleName() + " onCreate");
		initBilling();
	}

	@Override
	protected void onDestroy() {
		getLogger().log(getClass().getSimpleName() + " onDestroy");
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		getLogger().log(getClass().getSimpleName() + " onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		getLogger().log(getClass().getSimpleName() + " onStop");
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		getLogger().log(getClass().getSimpleName() + " onBackPressed");
		super.onBackPressed();
	}
	
	protected final boolean isBillingNeeded() {
	    // True only when billing is enabled and the purchase flag kept by AdController is not set;
	    // onPurchaseSucceeded sets that flag.
	    return isBillingEnabled() && !AdController.isPurchased(getApplicationContext());
	}
	
	@Override
	protected String getBillingEncodedPublicKey() {
	    return ((TattooLibraryApp)getApplication()).getEncodedKey();
	}
        
	@Override
	protected void onItemBought(String id, boolean wasRestored) {
	    TattooLibraryApp app = (TattooLibraryApp)getApplication();
	    // Only the pro version key unlocks here, with no dialog; other ids are ignored. The
	    // restored flag is passed on so that restored purchases show no toast.
	    if(id.equals(TattooLibraryApp.getProVersionKey())) {
	        postUnlock(false, wasRestored);
	    }
	}
	
	private void postUnlock(final boolean showDialog, final boolean restored) {
	    // Posting to the UI thread lets billing callbacks start UI work from whatever thread they
	    // run on.
	    this.runOnUiThread(new ActivityCallRunnable(this, showDialog, restored));
	}
        
    @Override
    protected void unlockAllItems() {
        postUnlock(true, false);
    }

    @Override
    protected void unlockSomeItems(List ids) {
    }

    @Override
    protected void onUnlockAllItems() {
    }

    @Override
    protected void onUnlockSomeItems() {
    }
    
    protected void onPurchaseSucceeded(boolean showDialog, boolean restored) {
        // The flag is stored before any UI work, so a restored purchase or a failed dialog still
        // leaves the app unlocked.
        AdController.setPurchased(this, true);
        
        // Restored purchases stay silent; new ones get the confirmation dialog when asked for,
        // otherwise a bought toast.
        if(!restored) {
            if(showDialog) {
                try {
                    showDialog(739325);
                } catch (Throwable e) {
                    Log.e("BaseActivity", "Showing unlock confirmation dialog has failed", e);
                    Toast.makeText(BaseActivity.this, R.string.dialog_unlocked_message, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(BaseActivity.this, R.string.toast_item_bought, Toast.LENGTH_LONG).show();
            }
        }
        
        getLogger().log("onSuccessfulPurchase");
    }
    
    @Override
    protected void onBillingNotSupported() {
        showToastOnUI(getString(R.string.error_billing_not_supported));
    }
    
    @Override
    protected void onLaunchPurchaseException(Throwable t) {
        showToastOnUI(getString(R.string.error_launch_purchase));
    }

	protected final void purchaseFullVersion() {
		TattooLibraryApp app = (TattooLibraryApp)getApplication();
		purchaseItem(TattooLibraryApp.getProVersionKey());
	}
    
    @Override
    protected String getBatchKey() {
        return ((TattooLibraryApp)getApplication()).getAdUnitId();
    }
    
    @Override
    protected void onBatchFeatureUnlocked(String id, boolean restored) {
        TattooLibraryApp app = (TattooLibraryApp)getApplication();
        // Matches the full version key and, unlike onItemBought, asks for the confirmation dialog.
        if(TattooLibraryApp.getFullVersionKey().equals(id)) {
            postUnlock(true, restored);
        }
    }
    
    @Override
    protected void onBatchFeatureRestoreNeeded() {
        // A restore request unlocks with the dialog and is treated as a new unlock, so the user
        // sees confirmation.
        postUnlock(true, false);
    }
}
