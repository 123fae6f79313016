/*
 * Hosts the eraser workflow as a chain of fragments. A loaded photo opens
 * SelectForegroundFragment, and the chosen foreground is processed by LoadImageTask into an
 * EraseHelper shown in EraseFragment. Its result goes to SmoothFragment, and the smoothed bitmap
 * is saved by SaveEraserResultTask. The EraseHelper lives in a static field; it is written to the
 * "eraseHelper" shared preferences when state is saved with an erase fragment present, and rebuilt
 * from there in restoreState. Back-navigation work is held in pending Runnables, each guarded by
 * its own static lock, and kept for another try in onPostResume when runSafely reports that it did
 * not complete.
 */
package com.mobile.bizo.bgeraser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.widget.Toast;

import com.mobile.bizo.tattoolibrary.AdPreferences;
import com.mobile.bizo.tattoolibrary.BitmapSource;
import com.mobile.bizo.tattoolibrary.BooleanCallback;
import com.mobile.bizo.tattoolibrary.FragmentAction;
import com.mobile.bizo.tattoolibrary.LoaderCallback;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.MenuFragment;
import com.mobile.bizo.tattoolibrary.ResultHolder;
import com.mobile.bizo.tattoolibrary.ShareDialogFragment;

import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class EraserMainActivity extends MainActivity implements OnSelectForegroundCallback, OnSmoothCallback, OnTutorialCallback, EraseActions {

	/**
	 * One callback object serves both paths in onCreate: it is called directly when the bundled
	 * library loads, or later through initAsync.
	 */
	private LoaderCallbackInterface openCvLoader = new OpenCvLoaderCallback(this, this);
	/**
	 * Static locks are shared by every instance, one for each pending-action slot.
	 */
	private static final Object selectLock = new Object();
	private static final Object eraseLock = new Object();
	private static final Object smoothLock = new Object();

	private Runnable pendingSelectAction;
	private Runnable pendingEraseAction;
	private RadiusController pendingRadiusController;
	private Runnable pendingSmoothAction;
	/**
	 * Static, so the session outlives activity recreation in the same process; releaseEraseHelper
	 * recycles it and clears the field.
	 */
	private static EraseHelper eraseHelper;

	@Override
	protected final void openFacebookPage() {
		Uri uri = Uri.parse("market://details?id=com.mobile.bizo.lovetattoo");
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// Starts the store page only when some activity can handle the intent, so no
		// ActivityNotFoundException is thrown.
		if (getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
			startActivity(goToMarket);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Dialog 1300 is the brush-size dialog and 1301 the tutorial-error dialog; anything else
		// goes to the base class.
		if (id == 1300) {
			return new ManualSizeDialog(this);
		} else if (id == 1301) {
			return new AlertDialog.Builder(this)//
					.setTitle(R.string.be_erase_title)//
					.setMessage(R.string.be_erase_description)//
					.setPositiveButton(R.string.be_erase_no, new ExitDialogClickListener(this))//
					.setNegativeButton(android.R.string.cancel, null)//
					.create();
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// onCreateDialog runs once per id, so the radius controller stored by showRadiusDialog is
		// handed to the dialog each time it is shown.
		if (id == 1300) {
			((ManualSizeDialog) dialog).setValueSource(pendingRadiusController);
		}
		super.onPrepareDialog(id, dialog, args);
	}

	@SuppressWarnings("unused")
	private boolean openYoutubeVideo(String id) {
		try {
			// Tries the app URI scheme first, then the web address; returns false only when
			// neither can be opened.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException ex) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
				startActivity(intent);
				return true;
			} catch (ActivityNotFoundException ex2) {
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initDebug looks for the library bundled in the package; if it is absent, initialisation
		// goes through the manager for version 3.0.0 asynchronously. Otherwise success is reported
		// at once, before super.onCreate runs.
		if (!OpenCVLoader.initDebug()) {
			Log.d("MainActivity", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
			OpenCVLoader.initAsync("3.0.0", this, openCvLoader);
		} else {
			Log.d("MainActivity", "OpenCV library found inside package. Using it!");
			openCvLoader.onManagerConnected(LoaderCallbackInterface.SUCCESS);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Pending actions run in a fixed order: select, then erase, then smooth.
		runPendingSelectAction();
		runPendingEraseAction();
		runPendingSmoothAction();
	}

	private void runPendingSelectAction() {
		synchronized (selectLock) {
			// The slot is cleared only when runSafely returns true; otherwise the action stays for
			// the next onPostResume.
			if (runSafely(pendingSelectAction)) {
				pendingSelectAction = null;
			}
		}
	}

	private void runPendingEraseAction() {
		synchronized (eraseLock) {
			if (runSafely(pendingEraseAction)) {
				pendingEraseAction = null;
			}
		}
	}

	private void runPendingSmoothAction() {
		synchronized (smoothLock) {
			if (runSafely(pendingSmoothAction)) {
				pendingSmoothAction = null;
			}
		}
	}

	@Override
	public void onBackPressed() {
		Fragment currentFragment = getCurrentFragment();
		// Before the back press is handled, the erase screen resets its view and the helper's
		// resources are released; the select screen frees its bitmap.
		if (currentFragment instanceof EraseFragment) {
			((EraseFragment) currentFragment).resetView();
			releaseEraseHelper();
		}
		if (currentFragment instanceof SelectForegroundFragment) {
			((SelectForegroundFragment) currentFragment).releaseBitmap();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		EraseFragment eraseFragment = (EraseFragment) getSupportFragmentManager().findFragmentByTag(EraserFragmentTag.ERASE.name());
		// Saves only while an erase fragment exists and a helper is held, using the same private
		// preferences file that restoreState reads.
		if (eraseFragment != null && eraseHelper != null) {
			eraseHelper.saveState(this, getSharedPreferences("eraseHelper", MODE_PRIVATE));
		}
	}

	@Override
	protected final void restoreState(Bundle savedInstanceState) {
		photoUri = savedInstanceState.getParcelable("photoUri");
		photoPath = savedInstanceState.getString("photoTempPath");
		SelectForegroundFragment selectForegroundFragment = (SelectForegroundFragment) getSupportFragmentManager().findFragmentByTag(
				EraserFragmentTag.SELECT.name());
		EraseFragment eraseFragment = (EraseFragment) getSupportFragmentManager().findFragmentByTag(EraserFragmentTag.ERASE.name());
		SmoothFragment smoothFragment = (SmoothFragment) getSupportFragmentManager().findFragmentByTag(EraserFragmentTag.SMOOTH.name());
		BitmapSource savedBitmapInfo = savedInstanceState.getParcelable("baseBitmapInfo");
		getLogger().log(getClass().getSimpleName() + " restoreState, eraseFragment=" + eraseFragment);
		// A restored select screen either reloads the photo, which ends in onLoadImageComplete, or
		// just gets the bitmap again when bitmapInfo is already set.
		if (selectForegroundFragment != null && savedBitmapInfo != null) {
			if (bitmapInfo == null) {
				bitmapInfo = savedBitmapInfo;
				loadPhoto(bitmapInfo, false);
			} else {
				showSelectFragment(bitmapInfo);
			}
		}
		if (eraseFragment != null) {
			try {
				// If rebuilding from preferences throws, the smooth screen is popped before the
				// erase screen beneath it, and the helper is released.
				eraseHelper = new EraseHelper(this, getSharedPreferences("eraseHelper", MODE_PRIVATE));
				showEraseFragment(eraseHelper);
				if (smoothFragment != null) {
					showSmoothFragment(eraseHelper.getResult());
				}
			} catch (Exception e) {
				Log.e("EraserMainActivity", "Failed to load EraseHelper from SharedPreferences", e);
				pendingSmoothAction = new PopSmoothFragmentTask(this);
				runPendingSmoothAction();
				pendingEraseAction = new PopEraseFragmentTask(this);
				runPendingEraseAction();
				releaseEraseHelper();
			}
		}
	}

	@Override
	protected final void setDrawerMode(int drawerMode) {
		// Ignores the requested mode: the drawer stays locked closed.
		super.setDrawerMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	protected final AdPreferences createSettingsFragment() {
		return new EraserSettingsFragment();
	}

	@Override
	protected final MenuFragment createMenuFragment() {
		return new EraserMenuFragment();
	}

	@Override
	protected final void loadPhotoAsync(BitmapSource bitmapInfo) {
		loadPhoto(bitmapInfo, false);
	}

	@Override
	protected final void onLoadImageComplete(LoaderCallback task, ResultHolder resultHolder, BitmapSource bitmapInfo) {
		super.onLoadImageComplete(task, resultHolder, bitmapInfo);
		showSelectFragment(bitmapInfo);
	}

	private void showSelectFragment(BitmapSource bitmapInfo) {
		SelectForegroundFragment selectForegroundFragment = (SelectForegroundFragment) getSupportFragmentManager().findFragmentByTag(
				EraserFragmentTag.SELECT.name());
		// An existing fragment found by tag is reused; a new one is added and committed before it
		// receives the bitmap.
		if (selectForegroundFragment == null) {
			selectForegroundFragment = new SelectForegroundFragment();
			replaceFragment(selectForegroundFragment, EraserFragmentTag.SELECT.name());
			commitPendingTransactions();
		}
		selectForegroundFragment.setBitmap(bitmapInfo.getBitmap());
	}

	@Override
	protected final void showEffectFragment(FragmentAction doOnCancel) {
		// No effect screen is used here; only the cancel action, if any, is run.
		if (doOnCancel != null) {
			doOnCancel.onCancel();
		}
	}

	@Override
	protected final void onLoadImageError(LoaderCallback task, ResultHolder resultHolder, BitmapSource bitmapInfo) {
		super.onLoadImageError(task, resultHolder, bitmapInfo);
		final SelectForegroundFragment selectForegroundFragment = (SelectForegroundFragment) getSupportFragmentManager().findFragmentByTag(
				EraserFragmentTag.SELECT.name());
		// A load error schedules leaving the select screen; if that cannot run now, it is retried
		// on resume.
		pendingSelectAction = new PendingBackRunnable(this, selectForegroundFragment);
		runPendingSelectAction();
	}

	@Override
	public final void onForegroundSelected(Bitmap preview, RectF rect) {
		// Needs bitmapInfo to be set; the task gets the photo URI, the preview and the chosen
		// rectangle.
		taskRunner.enqueue(new LoadImageTask(bitmapInfo.getUri(), preview, rect, this), new LoadImageTaskListener(this));
	}

	protected final void onSelectFailed() {
		Toast.makeText(this, R.string.be_select_fail, Toast.LENGTH_LONG).show();

		SelectForegroundFragment selectFragment = (SelectForegroundFragment) getSupportFragmentManager().findFragmentByTag(
				EraserFragmentTag.SELECT.name());
		pendingSelectAction = new PendingBackRunnable(this, selectFragment);
		runPendingSelectAction();
	}

	protected final void showEraseFragmentFromResult(ResultHolder resultHolder) {
		final SelectForegroundFragment selectFragment = (SelectForegroundFragment) getSupportFragmentManager().findFragmentByTag(
				EraserFragmentTag.SELECT.name());
		// The task result must be a RegionHolder; its helper becomes the shared session before the
		// select bitmap is freed.
		RegionHolder holder = (RegionHolder) resultHolder.getData();
		eraseHelper = holder.eraseHelper;
		showEraseFragment(eraseHelper);
		selectFragment.releaseBitmap();
	}

	private void showEraseFragment(EraseHelper session) {
		EraseFragment eraseFragment = (EraseFragment) getSupportFragmentManager().findFragmentByTag(EraserFragmentTag.ERASE.name());
		if (eraseFragment == null) {
			eraseFragment = new EraseFragment();
			// The top back-stack entry is popped before the erase fragment replaces it, so that
			// entry is not returned to with back.
			getSupportFragmentManager().popBackStackImmediate(); 
			replaceFragment(eraseFragment, EraserFragmentTag.ERASE.name());
			commitPendingTransactions();
		}
		eraseFragment.setSession(session);
	}

	private void releaseEraseHelper() {
		// Logs a Throwable so that every release records its call stack; clearing the field
		// prevents a second recycle.
		getLogger().log(new Throwable("cleanErase"));
		if (eraseHelper != null) {
			eraseHelper.recycle();
			eraseHelper = null;
		}
	}

	@Override
	public final void showRadiusDialog(RadiusController radiusController) {
		// Stored for onPrepareDialog, which runs inside showDialog.
		this.pendingRadiusController = radiusController;
		showDialog(1300);
	}

	@Override
	public final void showTutorialVideo() {
		TutorialFragment tutorialFragment = new TutorialFragment();
		// Added without a container under its tag; commitAllowingStateLoss does not throw after
		// state has been saved. The tutorial is then marked as shown.
		getSupportFragmentManager().beginTransaction().add(tutorialFragment, EraserFragmentTag.TUTORIAL.name()).commitAllowingStateLoss();
		commitPendingTransactions();
		AdPreferences.setShowTutorial(this, false);
	}

	@Override
	public final void onEraseResult(EraseResult eraseResult) {
		showSmoothFragment(eraseResult);
	}

	private void showSmoothFragment(EraseResult eraseResult) {
		SmoothFragment smoothFragment = (SmoothFragment) getSupportFragmentManager().findFragmentByTag(EraserFragmentTag.SMOOTH.name());
		if (smoothFragment == null) {
			smoothFragment = new SmoothFragment();
			replaceFragment(smoothFragment, EraserFragmentTag.SMOOTH.name());
			commitPendingTransactions();
		}
		smoothFragment.setInputs(eraseResult.bitmap, eraseResult.foreground, eraseResult.mask);
	}

	@Override
	public final void onSmoothBitmap(Bitmap resultBmp) {
		BooleanCallback listener = new ErrorToastListener(this);
		showInterstitialChain("result");
		getLogger().log("savePhoto");
		// A null bitmap reports failure to the toast listener without starting a save.
		if (resultBmp != null) {
			getLogger().log("savePhoto started");
			taskRunner.enqueue(new SaveEraserResultTask(this, resultBmp), createSaveCallback(true, listener));
		} else {
			listener.onResult(false);
		}
	}

	/**
	 * Goes through onBackPressed, so the same cleanup runs as for a real back press.
	 */
	final void onExitConfirmed() {
		onBackPressed();
	}

	@Override
	public final void onTutorialError() {
		showDialog(1301);
	}

	@Override
	public final void runSmoothTask(SmoothTask task, Runnable taskDone) {
		showInterstitialChain("result");
		getLogger().log("smooth");
		// The completion listener receives taskDone to run once smoothing finishes.
		taskRunner.enqueue(task, new SmoothCompletionListener(this, taskDone));
	}

	@Override
	protected final ShareDialogFragment createShareFragment() {
		return new EraserShareFragment();
	}

	/**
	 * Names of these constants serve as fragment tags through name().
	 */
	public enum EraserFragmentTag {
		SELECT, ERASE, SMOOTH, TUTORIAL
	}

}
