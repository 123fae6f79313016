/*
 * Drives the tattoo editor's main screen. It picks a photo from the gallery or camera, loads it
 * through a task queue into a shared static BitmapSource, and shows the effect fragment over it.
 * From there the user can save, rotate or share the result, with full-screen ads shown in between.
 * A pick runs from pickFromGallery or captureFromCamera into onActivityResult, which stores
 * photoUri; loadPendingPhoto starts the load only once the activity is resumed and no ad is
 * showing. bitmapInfo, bitmapPair and tattoos are static and outlive activity recreation;
 * restoreState reloads them from the saved Bundle when they are null. Fragment work that may throw
 * after state is saved is kept in pending runnables and retried in onPostResume.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ExternalContentHelper;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.applovin.adview.AppLovinInterstitialAd;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.mobile.bizo.ads.AdHelper;
import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.block.BlockManager;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.moreapps.MoreAppsActivity;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the callbacks of the menu, photo source, gallery, editor and share screens, so each
 * fragment reports back here and this class decides which screen comes next.
 */
public class MainActivity extends PicsActivity implements EffectHost, FileSelectionListener, PhotoSourceListener, ResultListener, ShareCallback, MenuActionCallback, SavedPhotoListener {

   /**
    * Current base photo, static so it survives recreation of the activity; onSaveInstanceState
    * writes it and restoreState checks it for null.
    */
   protected static BitmapSource bitmapInfo;
   /**
    * Bitmap pair produced by the image load; it is passed to the save and rotate tasks and
    * recycled in cleanEffect.
    */
   private static BitmapPair bitmapPair;
   /**
    * Raw list of TattooEditor objects placed on the photo, shared by the save task, state saving
    * and the stats code.
    */
   private static LinkedList tattoos = new LinkedList();

   /**
    * Two separate locks, one for pendingEffectTask and one for pendingShareTask, so checking and
    * clearing one runnable does not wait on the other.
    */
   private static final Object effectLock = new Object();
   private static final Object rateLock = new Object();

   private DrawerLayout drawerLayout;
   protected OptionsPanel optionsPanel;
   protected OptionsDrawer drawerMenu;
   private EditorHost sidePanel;

   /**
    * Background queue for image load, tattoo load, save and rotate tasks; each enqueue pairs a
    * task with the callback that receives its result.
    */
   protected TaskManager taskRunner;
   protected FragmentAction effectFragment;
   protected String photoPath;
   protected Uri photoUri;
   /**
    * Deferred fragment work that can throw IllegalStateException after state is saved;
    * runPendingEffectTask keeps it until it runs without that exception.
    */
   private Runnable pendingEffectTask;
   /**
    * Holds what showFirstAvailableAd returned after a photo was picked; while it is true,
    * loadPendingPhoto holds the photo back.
    */
   protected boolean adShowing;
   private BitmapLoader thumbnailLoader;
   private Runnable pendingShareTask;
   /**
    * Set when the gallery or camera chooser is launched and cleared in onActivityResult for
    * requests 100 and 101.
    */
   private boolean awaitingResult;
   private InterstitialAd fbInterstitial;
   /**
    * Starts true so loadPendingPhoto does nothing before the first onResume.
    */
   private boolean paused = true;
   protected boolean busy;
   private BlockManager blockManager;
   private AppLovinInterstitialAdManager appLovinAdManager;
   /**
    * Last lock mode given to setDrawerMode, reapplied in onResume.
    */
   private int drawerLockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
   /**
    * Static counter cycling 0, 1, 2 across activity instances, so maybeShowAd requests an ad on
    * every third call.
    */
   private static int adCounter = 0;

   public final BitmapLoader getThumbnailLoader() {
      return thumbnailLoader;
   }

   public final void setThumbnailLoader(BitmapLoader thumbnailLoader) {
      this.thumbnailLoader = thumbnailLoader;
   }

   public final OptionsPanel getOptionsPanel() {
      return optionsPanel;
   }

   public final OptionsDrawer getDrawerMenu() {
      return drawerMenu;
   }

   public final boolean isAwaitingResult() {
      return awaitingResult;
   }

   @Override
   protected boolean isAdsEnabled() {
      // Ads stay enabled unless AdController reports the app as ad-free.
      return !AdController.isAdFree(getApplicationContext());
   }

   @Override
   protected final void onPurchaseSucceeded(boolean hideAds, boolean showRestartDialog) {
      super.onPurchaseSucceeded(hideAds, showRestartDialog);

      // After a purchase, hides ads in every attached ad fragment and refreshes any settings
      // fragment so it shows the new state.
      for (Fragment fragment : getSupportFragmentManager().getFragments()) {
         if (fragment instanceof BaseAdFragment) {
            BaseAdFragment baseAdDialog = (BaseAdFragment) fragment;
            baseAdDialog.setAdsHidden(true);
         }
         if (fragment instanceof AdPreferences) {
            AdPreferences adPreferences = (AdPreferences) fragment;
            adPreferences.refresh();
         }
      }
   }

   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
      // Target file of a camera capture, if one was started; photoPath is kept across recreation
      // by onSaveInstanceState.
      File photoFile = photoPath != null ? new File(photoPath) : null;
      boolean showAd = false;
      boolean showError = false;
      boolean showWrongPhoto = false;
      String wrongPhotoPath = null;

      if (resultCode == RESULT_OK) {
         // Request 100 is the gallery chooser: the picked Uri comes in the result Intent. If no
         // Uri is left, the error toast is shown instead of the ad.
         if (requestCode == 100) {
            showAd = true;
            if (data != null) {
               photoUri = data.getData();
            }
            if (photoUri == null) {
               showError = true;
            }
         } else if (requestCode == 101) {
            // Request 101 is the camera, which should write into the file passed as EXTRA_OUTPUT.
            // A missing or empty file means the image is not there, so the empty temp file is
            // deleted and the newest image in the media store is used instead.
            showAd = true;
            if (photoFile == null || photoFile.length() <= 0) {
               if (photoFile != null) {
                  photoFile.delete();
               }

               // Get last file from gallery
               String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
               // Sorting by _ID descending puts the most recently inserted image in the first row.
               String sortOrder = MediaStore.Images.ImageColumns._ID + " DESC";
               Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
               if (cursor != null && cursor.moveToFirst()) {
                  wrongPhotoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                  startManagingCursor(cursor);
               }

               if (wrongPhotoPath != null) {
                  photoFile = new File(wrongPhotoPath);
                  long length = AdController.getFileSize(photoFile);
                  long maxSize = AdController.getMaxFileSize(this);
                  // The fallback image is accepted when its size is unknown (0 or less) or at
                  // least AdController's max size; a smaller file opens dialog 20. Example: with a
                  // max of 1000 bytes, a 400-byte file shows the dialog and a 1500-byte file is
                  // loaded.
                  if (length <= 0 || length >= maxSize) {
                     photoUri = Uri.fromFile(photoFile);
                  } else {
                     showWrongPhoto = true;
                  }
               } else {
                  // The media store returned no image, so only the error toast is shown.
                  showError = true;
               }
            } else {
               photoUri = Uri.fromFile(photoFile);
            }
         }
      }

      // One outcome is presented, in this priority: error toast, wrong-photo dialog, then an ad.
      // The ad result goes into adShowing so loadPendingPhoto waits for it.
      if (showError) {
         Toast.makeText(this, R.string.GoogleImageAlert, Toast.LENGTH_LONG).show();
      } else if (showWrongPhoto) {
         Bundle args = new Bundle();
         args.putString("wrongPhotoPath", wrongPhotoPath);
         showDialog(20, args);
      } else if (showAd) {
         TattooLibraryApp app = (TattooLibraryApp) getApplication();
         adShowing = AdHelper.showFirstAvailableAd(new AdClosedCallback(this), app.getMenuAdManager(), appLovinAdManager, this);
      }

      // Delete photo file on canceled photo capture
      if (requestCode == 101 && resultCode != RESULT_OK && photoFile != null) {
         photoFile.delete();
      }

      // Any finished gallery or camera request clears awaitingResult; request 102 only counts
      // toward the every-third-call ad.
      if (requestCode == 100 || requestCode == 101) {
         awaitingResult = false;
      } else if (requestCode == 102) {
         maybeShowAd();
      }
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected final void onPictureClicked(ThumbnailLoader pic, boolean unlocked) {
      // Only an unlocked picture is loaded; the click is logged and tracked either way.
      Picture info = (Picture) pic;

      if (unlocked) {
         // effectFragment is cast and notified before the load is queued, so bindFragment has to
         // have set it before a picture can be clicked.
         final OptionSelectionListener listener = (OptionSelectionListener) effectFragment;
         listener.onTattooLoadStarted();
         
         taskRunner.enqueue(new TattooLoadTask(getApplicationContext(), info), new TattooTaskCallback(this, listener, info));


      }
      getLogger().log(getClass().getSimpleName() + " onPicClicked pictureName=" + info.getName());
      trackEvent("Select", info.getName());
   }

   /**
    * Sends one analytics event in category Tattoos with value 1 through the application's tracker.
    */
   private void trackEvent(String action, String label) {
      ((TattooLibraryApp) getApplication()).getTracker().send(new HitBuilders.EventBuilder().setCategory("Tattoos").setAction(action).setLabel(label).setValue(1).build());
   }

   @Override
   protected final List getCategories() {
      return ((TattooLibraryApp) getApplication()).getPreferenceStore().getPictures();
   }

   public final PicturesManager getPicsProvider() {
      return ((TattooLibraryApp) getApplication()).getPreferenceStore();
   }

   /**
    * Returns the shared static list itself, so changes made by callers are seen by saving and
    * restoring.
    */
   public static LinkedList getTattoos() {
      return tattoos;
   }

   public static BitmapSource getBitmapInfo() {
      return bitmapInfo;
   }

   @Override
   public void onResume() {
      super.onResume();
      
      // paused is cleared before loadPendingPhoto because that method refuses to load while
      // paused; then the last lock mode from setDrawerMode is reapplied.
      paused = false;
      loadPendingPhoto();
      setDrawerMode(drawerLockMode);
   }

   @Override
   public void onPause() {
      super.onPause();
      paused = true;
   }

   /**
    * Returns true only when it started a load: a Uri is pending, no ad is showing and the activity
    * is resumed. It clears the thumbnail cache, replaces the shared bitmapInfo and consumes
    * photoUri so the same pick is not loaded twice. synchronized so two callers cannot both see
    * the same photoUri.
    */
   protected final synchronized boolean loadPendingPhoto() {
      if (photoUri != null && !adShowing && !paused) {
         getLogger().log("MainActivity.onResume new baseBitmapInfo");
         if (thumbnailLoader != null) {
            thumbnailLoader.clearCache();
         }
         bitmapInfo = new BitmapSource(photoUri);
         loadPhotoAsync(bitmapInfo);
         photoUri = null;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Subclasses can override this; the default loads with result wrapping on.
    */
   protected void loadPhotoAsync(BitmapSource photo) {
      loadPhoto(photo, true);
   }

   /**
    * Applies a target size only when both dimensions are positive; for example 0x600 leaves the
    * loader's own size. The stored rotation is reapplied, so a reloaded photo keeps the turns made
    * by rotate. The result goes to LoadImageCallback together with the same BitmapSource.
    */
   protected final void loadPhoto(BitmapSource photo, boolean wrapResult) {
      ImageLoadTask loadImage = new ImageLoadTask(photo.getUri(), this, wrapResult);
      Log.i("test", "loadPhoto, requestedWidth=" + photo.getTargetWidth() + ", requestedHeight=" + photo.getTargetHeight());
      if (photo.getTargetWidth() > 0 && photo.getTargetHeight() > 0) {
         loadImage.setTargetSize(photo.getTargetWidth(), photo.getTargetHeight());
      }
      loadImage.setRotation(RotateBitmapTask.RotationAngle.fromDegrees(photo.getRotation()));
      taskRunner.enqueue(loadImage, new LoadImageCallback(this, photo));
   }

   protected void onLoadImageComplete(LoaderCallback callback, ResultHolder result, BitmapSource newBaseBitmapInfo) {
      // The fragment is looked up by tag, not taken from the field, so the instance currently
      // attached is used.
      FragmentAction effectFragment = (FragmentAction) getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());

      LoadedImage loadImageResult = (LoadedImage) result.getData();
      // The wrapped pair goes into the static bitmapPair and the decoded bitmap into the given
      // BitmapSource before the effect screen is shown.
      bitmapPair = loadImageResult.wrapper;
      Bitmap newBitmap = loadImageResult.bitmap;
      getLogger().log("onTaskComplete LoadImageTask, oldBitmap=" + newBaseBitmapInfo.getBitmap() + ", newBitmap=" + newBitmap);

      
      newBaseBitmapInfo.setBitmap(newBitmap);
      showEffectFragment(effectFragment);

   }

   /**
    * On failure all editing state is dropped. The follow-up work on the effect fragment is stored
    * in pendingEffectTask, so if it throws IllegalStateException now it is retried in
    * onPostResume.
    */
   protected void onLoadImageError(LoaderCallback callback, ResultHolder result, BitmapSource newBaseBitmapInfo) {
      FragmentAction effectFragment = (FragmentAction) getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());
      Toast.makeText(this, R.string.GoogleImageAlert, Toast.LENGTH_LONG).show();
      cleanEffect();
      pendingEffectTask = new OptionalActionRunnable(this, effectFragment);
      runPendingEffectTask();

   }

   /**
    * If the effect screen already exists, onCancel is called on it; otherwise it is pushed on the
    * back stack and committed at once. The tutorial runnables are posted at 500 and 1500 ms while
    * the tutorial is not marked shown. The drawer is unlocked in both cases.
    */
   protected void showEffectFragment(FragmentAction effectFragment) {
      if (effectFragment != null) {
         effectFragment.onCancel();
      } else {
         replaceFragment(new EffectFragment(), FragmentTag.EFFECT.name());
         commitPendingTransactions();

         if (!AdPreferences.isTutorialShown(this)) {
            Handler h = new Handler();
            h.postDelayed(new MainActivityStartRunnable(this), 500);
            h.postDelayed(new MainActivityStopRunnable(this), 1500);
         }
      }
      setDrawerMode(DrawerLayout.LOCK_MODE_UNLOCKED);
   }

   @Override
   protected void onPostResume() {
      // Deferred work runs here because fragment transactions are allowed again once the activity
      // has resumed.
      super.onPostResume();
      runPendingEffectTask();
      runPendingShare();
   }

   private void runPendingEffectTask() {

         synchronized (effectLock) {
            if (runSafely(pendingEffectTask)) {
               pendingEffectTask = null;
            }

      }
   }

   private void runPendingShare() {
      synchronized (rateLock) {
         if (runSafely(pendingShareTask)) {
            pendingShareTask = null;
         }

      }
   }

   /**
    * Returns true if the task ran to the end. A null task returns false, and so does an
    * IllegalStateException, such as a fragment commit after state is saved, so the caller keeps
    * the task for a retry. Other exceptions propagate.
    */
   protected static boolean runSafely(Runnable task) {
      if (task != null) {
         try {
            task.run();
            return true;
         } catch (IllegalStateException ignored) {
         }
      }

      return false;
   }

   /**
    * Frees all editing state: it recycles the base bitmap and the pair, empties the tattoo list
    * and its preference slots, and drops the effect fragment. The Throwable is logged only to
    * record the call stack.
    */
   private void cleanEffect() {
      getLogger().log(new Throwable("cleanEffect"));
      if (bitmapInfo != null) {
         if (bitmapInfo.getBitmap() != null) {
            bitmapInfo.getBitmap().recycle();
            bitmapInfo.setBitmap(null);
         }
         bitmapInfo = null;
      }
      if (bitmapPair != null) {
         bitmapPair.recycle();
         bitmapPair = null;
      }

      clearTattoos();
      effectFragment = null;
   }

   /**
    * Empties the shared list and clears the preference files tattoo0 through tattoo22; all 23
    * slots are wiped however many tattoos existed.
    */
   private void clearTattoos() {
      tattoos.clear();
      for (int i = 0; i < 23; i++) {
         getSharedPreferences("tattoo" + i, MODE_PRIVATE).edit().clear().apply();
      }

   }

   /**
    * Dialog ids used here: 5 extra-tattoo count, 6 upload confirmation, 20 wrong photo format, and
    * 7 to 14 promo cards built by TattooManager, most with a dismiss listener that receives the
    * id. Other ids go to the superclass.
    */
   @Override
   protected Dialog onCreateDialog(int id, Bundle arguments) {
      Dialog result;
      if (id == 5) {
         int remainingCount = TattooManager.getExtraTattoosCount(this);
         // Example: with 3 remaining, the formatted remainingTattoo text is appended after a blank
         // line to the main message.
         String message = String.format(Locale.getDefault(), getString(R.string.remainingTattoo), remainingCount);
         result = new Builder(this).setTitle(R.string.extra_tattoo_dialog_title).setMessage(getString(R.string.extra_tattoo_dialog_message) + "\n\n" + message)
                  .setPositiveButton(android.R.string.ok, null).create();
      } else if (id == 6) {
         result = (new Builder(this)).setTitle(R.string.dialog_upload_title).setMessage(R.string.dialogUploadDescription).setPositiveButton(R.string.dialog_continue_title, new DialogCancelListener(this))
                  .setNegativeButton(R.string.cancel, null).create();
      } else if (id == 20) {
         // Both buttons get null listeners here; the reselect button's real handler is attached in
         // onPrepareDialog because it needs the arguments of each show.
         result = new Builder(this).setMessage(R.string.wrong_photo_format_warning).setPositiveButton(R.string.wrong_photo_format_crop, null).setNegativeButton(R.string.wrong_photo_format_reselect, null).create();
      } else if (id == 7) {
         result = TattooManager.createCardDialog(this, TattooManager.createPromoCard1(this), new ShowDialog8OnDismissListener(this, id));
      } else if (id == 8) {
         result = TattooManager.createCardDialog(this, TattooManager.createPromoCard2(this), new ShowDialog9OnDismissListener(this, id));
      } else if (id == 9) {
         result = TattooManager.createCardDialog(this, TattooManager.createPromoCard3(this), null);
      } else if (id == 10) {
         result = TattooManager.createCardDialog(this, TattooManager.createPromoCard4(this), new ShowDialog11OnDismiss(this, id));
      } else if (id == 11) {
         result = TattooManager.createCardDialog(this, TattooManager.createPromoCard5(this), new ShowDialog12OnDismiss(this, id));
      } else if (id == 12) {
         result = TattooManager.createCardDialog(this, TattooManager.createPromoCard6(this), new ResetAndShowDialog13OnDismiss(this, id));
      } else if (id == 13) {
         result = TattooManager.createCardDialog(this, TattooManager.createPromoCard7(this), new ShowDialog14OnDismiss(this, id));
      } else if (id == 14) {
         result = TattooManager.createCardDialog(this, TattooManager.createPromoCard8(this), new ResetOptionsOnDismiss(this, id));
      } else {
         result = super.onCreateDialog(id, arguments);
      }
      return result;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
      // Runs on every show, so the reselect button is rebound to the current wrongPhotoPath
      // arguments even when the dialog object is reused.
      if (id == 20) {
         ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new RestoreWrongPhotoClick(this, args, dialog));
      }
      super.onPrepareDialog(id, dialog, args);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_menu);
      ((TattooLibraryApp) getApplication()).getTracker();
      drawerLayout = (DrawerLayout) findViewById(R.id.content);
      // Scrim color 0 lets the drawer open without darkening the content behind it.
      drawerLayout.setScrimColor(0);
      optionsPanel = new OptionsPanel(this, drawerLayout);
      drawerMenu = new OptionsDrawer(this, drawerLayout);
      DrawerClosedListener popFragmentListener = new DrawerClosedListener(this);

      // On Honeycomb and later, a side panel 4% of the screen width is attached to the options
      // panel and receives the drawer-closed listener. For example, 1080 px gives 43 px (43.2
      // truncated). Older versions listen on the DrawerLayout itself.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         Point sidePanelSize = new Point((int) ((getResources().getDisplayMetrics().widthPixels) * 0.04f), getResources().getDisplayMetrics().heightPixels);
         sidePanel = EditorHost.create(optionsPanel.getContainer(), R.layout.effect_layout, sidePanelSize, new Integer[] {R.id.image});
         sidePanel.setListener(popFragmentListener);
         optionsPanel.setSizeRatio(0.04f);
      } else {
         drawerLayout.setDrawerListener(popFragmentListener);
      }

      // The drawer starts locked closed; showEffectFragment unlocks it once a photo reaches the
      // effect screen.
      setDrawerMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

      // All background tasks of this activity go through this queue; onDestroy hides its progress.
      this.taskRunner = new TaskManager(this, new EmptyTaskListener(this));
      PromotionScheduler.start(this, true);

      MoreAppsActivity.downloadMoreAppsAsync(getApplication(), null);
      AdsWindowActivity.downloadAdsAsync(getApplication(), null);

      appLovinAdManager = new AdFreeCheckingAdManager(this, this);
      ((TattooLibraryApp) getApplication()).getPromoManager();
      // The block config and the interstitial are set up only when the app has no extra content;
      // without blockManager, showInterstitialChain returns false.
      if (!((TattooLibraryApp) getApplication()).hasExtraContent()) {
         blockManager = new BlockManager(this, ((TattooLibraryApp) getApplication()).getBlockConfigUrls());
         blockManager.downloadConfig((ConfigDataManager.ConfigDataListener) null);
         loadInterstitialAd();
      }

      // On a fresh start the tattoo slots are wiped and the menu is added without a back-stack
      // entry. A non-cancelable spinner is shown and handed to DismissLoadingAdCallback while a
      // full-screen ad is requested with 5000 ms.
      if (savedInstanceState == null) {
         clearTattoos();
         FragmentManager fm = getSupportFragmentManager();
         FragmentTransaction transaction = fm.beginTransaction();

         MenuFragment fragment = createMenuFragment();
         transaction.add(R.id.content_frame, fragment, FragmentTag.MENU.name());
         transaction.commit();

         ProgressDialog progress = new ProgressDialog(this);
         progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         progress.setCanceledOnTouchOutside(false);
         progress.setCancelable(false);
         progress.setIndeterminate(true);
         progress.setMessage(getString(R.string.GoogleImageLoading));
         progress.show();
         
         ((TattooLibraryApp) getApplication()).getMenuAdManager().showFullscreenAdAsync(5000L, new DismissLoadingAdCallback(this, progress));

         showUnlockCountDialogIfNeeded();
         showCookiesInfoDialogIfNecessary();
      } else {
         // On recreation the pending Uri, the camera path and the editing state come back from the
         // Bundle.
         restoreState(savedInstanceState);
      }

      ExtraTattoosContentHelper contentHelper = new ExtraTattoosContentHelper();
      contentHelper.startDownloadService(this, true);
   }

   
   protected MenuFragment createMenuFragment() {
      return (new MenuFragment());
   }

   /**
    * Walks the block list for tag in order and returns true at the first entry that shows
    * something. admob, fb and applovin show an interstitial when one is ready; block shows a
    * non-cancelable spinner; exit ends the process. Entries that are unknown or not ready fall
    * through to the next. Example: [fb, admob] with fb not loaded tries admob. Returns false when
    * the manager is missing or disabled, the tag has no list, or nothing showed.
    */
   public final boolean showInterstitialChain(String tag) {
      if (blockManager != null && !blockManager.isDisabled()) {
         List blocks = blockManager.getBlockList(tag);
         if (blocks != null) {
            for (Iterator iterator = blocks.iterator(); iterator.hasNext();) {
               String block = (String) iterator.next();
               boolean result;
               if ("admob".equalsIgnoreCase(block)) {
                  result = ((TattooLibraryApp) MainActivity.this.getApplication()).getAlwaysOnAdManager().showFullscreenAd(null);
                  if (result) {
                     return true;
                  }
               } else if ("fb".equalsIgnoreCase(block)) {
                  if (this.fbInterstitial != null && this.fbInterstitial.isAdLoaded()) {
                     result = this.fbInterstitial.show();
                     if (result) {
                        return true;
                     }
                  } else if (this.fbInterstitial == null) {
                     this.loadInterstitialAd();
                  }
               } else if ("applovin".equalsIgnoreCase(block)) {
                  if (AppLovinInterstitialAd.isAdReadyToDisplay(this)) {
                     AppLovinInterstitialAd.show(this);
                     return true;
                  }
               } else if ("block".equalsIgnoreCase(block)) {
                  ProgressDialog progress = new ProgressDialog(this);
                  progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                  progress.setCanceledOnTouchOutside(false);
                  progress.setCancelable(false);
                  progress.setIndeterminate(true);
                  progress.setMessage(this.getString(2131361859));
                  progress.show();
                  return true;
               } else if ("exit".equalsIgnoreCase(block)) {
                  System.exit(0);
               }
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Restores editing only if the effect fragment was recreated and a photo was saved. If the
    * static bitmapInfo is null, as in a new process, tattoos are rebuilt from their saved ids and
    * the photo is reloaded; otherwise the existing effect screen is shown again.
    */
   protected void restoreState(Bundle savedInstanceState) {
      photoUri = (Uri) savedInstanceState.getParcelable("photoUri");
      photoPath = savedInstanceState.getString("photoTempPath");
      this.effectFragment = (FragmentAction) getSupportFragmentManager().findFragmentByTag(FragmentTag.EFFECT.name());
      BitmapSource newBaseBitmapInfo = (BitmapSource) savedInstanceState.getParcelable("baseBitmapInfo");
      getLogger().log(getClass().getSimpleName() + " restoreState, effectFragment=" + this.effectFragment + ", bitmapInfo=" + newBaseBitmapInfo);
      if (this.effectFragment != null && newBaseBitmapInfo != null) {
         if (bitmapInfo == null) {

            ArrayList<Integer> tattoosIds = savedInstanceState.getIntegerArrayList("tattoosIds");
            if (tattoosIds != null) {
               LinkedList<TattooEditor> loadedTattoos = new LinkedList();
                  try {
                     for (Integer tattooId : tattoosIds) {
                     loadedTattoos.add(new TattooEditor(this, tattooId));
                  }
               } catch (IllegalArgumentException ex) {
                  loadedTattoos.clear();
                  Log.e("MainActivity", "Failed to restore tattoos", ex);
               }

               tattoos.clear();
               tattoos.addAll(loadedTattoos);
            }

            bitmapInfo = newBaseBitmapInfo;
            this.loadPhotoAsync(bitmapInfo);
         } else {
            this.showEffectFragment(this.effectFragment);
         }
      }
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      getLogger().log(getClass().getSimpleName() + " onSaveInstanceState");
      // The pending Uri and the camera path are always saved; the photo and the tattoo ids only
      // when a photo is loaded.
      outState.putParcelable("photoUri", photoUri);
      outState.putString("photoTempPath", photoPath);
      try {
         if (bitmapInfo != null) {
            outState.putParcelable("baseBitmapInfo", bitmapInfo);
            ArrayList<Integer> tattoosIds = new ArrayList();
            for (TattooEditor editor : (LinkedList<TattooEditor>) tattoos) {
               // Each editor saves its own state before its picture id is recorded, so
               // restoreState can rebuild it from the id alone.
               editor.saveState();
               tattoosIds.add(editor.getPictureId());
            }
            outState.putIntegerArrayList("tattoosIds", tattoosIds);
         }
      } catch (Exception e) {
         // Any failure is only logged, so the rest of the activity's stop sequence still runs.
         Log.e("MainActivity", "onSaveInstanceState exception", e);
      }
   }

   @Override
   protected void onDestroy() {
      // Hides any progress shown by the task queue and releases the fb interstitial before the
      // activity goes away.
      if (this.taskRunner != null) {
         this.taskRunner.hideProgress();
      }
      destroyInterstitialAd();

      super.onDestroy();
   }

   @Override
   public void onBackPressed() {
   Fragment currentFragment = getCurrentFragment();

      // On the menu, back opens the rate dialog unless the hide flag is set; on the effect screen
      // the fragment handles back itself; elsewhere the normal back-stack behavior applies.
      if (currentFragment instanceof MenuFragment) {
         if(!isHideFlagSet()){
            showAppRateDialog(false);
            return;
         }
      }else if(currentFragment instanceof EffectFragment){
         EffectFragment effect = (EffectFragment) currentFragment;
         effect.onBackPressed();
         return;
      }

      super.onBackPressed();
   }
   
      protected void setDrawerMode(int lockMode) {
         // Remembers the mode for onResume; the side panel is hidden while the drawer is locked
         // closed and shown for any other mode.
         drawerLockMode = lockMode;
         drawerLayout.setDrawerLockMode(lockMode);
         if (sidePanel != null) {
            sidePanel.setVisibility(lockMode == DrawerLayout.LOCK_MODE_LOCKED_CLOSED ? View.GONE : View.VISIBLE);
         }
      }

   protected final void replaceFragment(Fragment fragment, String tag) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
      transaction.replace(R.id.content_frame, fragment, tag);
      // Each replacement is added to the back stack under its tag so back returns to the previous
      // screen.
      transaction.addToBackStack(tag);

      try {
         // commitAllowingStateLoss lets this run after state is saved; any IllegalStateException
         // is only logged.
         transaction.commitAllowingStateLoss();
      } catch (IllegalStateException ex) {
         Log.e("MainActivity", "replaceFragment exception", ex);
      }

   }

   public final Fragment getCurrentFragment() {
      return getSupportFragmentManager().findFragmentById(R.id.content_frame);
   }

   protected final void commitPendingTransactions() {
      try {
         // Runs queued commits now so the new fragment can be found right away; errors are
         // swallowed.
         getSupportFragmentManager().executePendingTransactions();
      } catch (Exception ignored) {
      }

   }

   @Override
   public final void onFirstItemSelected() {
      // Tries the menu interstitial chain first, then shows the photo source dialog, whose choice
      // comes back to pickFromGallery or captureFromCamera.
      showInterstitialChain("menu");

      PhotoSourceDialog dialog = new PhotoSourceDialog();
      getSupportFragmentManager().beginTransaction().add(dialog, FragmentTag.PHOTO_SOURCE.name()).commitAllowingStateLoss();
      commitPendingTransactions();
   }

   @Override
   public final void onSecondItemSelected() {
      showInterstitialChain("menu");

      GalleryFragment galleryFragment = new GalleryFragment();
      replaceFragment(galleryFragment, FragmentTag.GALLERY.name());
      // Opening the gallery also tries the promo ad manager, then the AppLovin manager.
      AdHelper.showFirstAvailableAd(((TattooLibraryApp) getApplication()).getPromoManager(), appLovinAdManager);
   }

   @Override
   public final void onThirdItemSelected() {
      // The upgrade dialog only opens while billing is still needed.
      if (isBillingNeeded()) {
         showUpgradeDialog();
      }
   }

   private void showUpgradeDialog() {
      TattooLibraryApp app = (TattooLibraryApp) getApplication();
      showUpgradeToFullVersionWithUnlockDialog(TattooLibraryApp.getProVersionKey(), true, null, ((TattooLibraryApp) getApplication()).getStoreUrl());
   }

   @Override
   public final void onFifthItemSelected() {
      openFacebookPage();
   }

   protected void openFacebookPage() {
      Uri uri = Uri.parse("http://facebook.com/ExampleApps");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // Starts the page only if some app can handle the view intent, so no activity-not-found
      // error is thrown.
      if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
         startActivity(intent);
      }
   }

   @Override
   public final void onSeventhItemSelected() {
      showAppRateDialog(true);
   }

   private void showAppRateDialog(boolean force) {
      // Automatic requests (force false) install RatingListener; forced requests from the menu
      // clear any listener.
      if(!force){
         setOnRateListener(new RatingListener(this));
      }else{
         setOnRateListener(null);
      }
      showRateAndFeedbackDialog(getString(R.string.rate_dialog_title), getString(R.string.FeedbackTitle), RATING_DEFAULT_LOW_RATE_UPPER_LIMIT, RATING_DEFAULT_LOW_RATE_DELAY_MS, getString(R.string.rate_yes_button_text), getString(R.string.FeedbackLabel),!force, createFeedbackDatabaseCallback("tattoo", new FeedbackLogCallback(this)));
   }

   /**
    * Requests an ad when the counter is 0, then advances it modulo 3, so calls 1, 4, 7 and so on
    * request one. Returns true whenever the request was made, whatever showFirstAvailableAd
    * returned.
    */
   protected final boolean maybeShowAd() {
      boolean shown = false;
      if (adCounter % 3 == 0) {
         AdHelper.showFirstAvailableAd(((TattooLibraryApp) this.getApplication()).getSaveAdManager(), this.appLovinAdManager, this);
         shown = true;
      }

      adCounter = (adCounter + 1) % 3;
      return shown;
   }

   @Override
   public final void onSixthItemSelected() {
      Intent goToSecondActivity = new Intent(this, TattooMoreAppsActivity.class);
      startActivity(goToSecondActivity);
   }

   @Override
   public final void onEighthItemSelected() {
      replaceFragment(createSettingsFragment(), FragmentTag.SETTINGS.name());
      commitPendingTransactions();
   }

   protected AdPreferences createSettingsFragment() {
      return (new AdPreferences());
   }

   @Override
   public final void pickFromGallery(PhotoSourceDialog dialog) {
      Intent pickPhoto;
      // After a recorded security exception, ACTION_PICK on the media store is used instead of
      // ACTION_GET_CONTENT.
      if (ExternalContentHelper.getSecurityExceptionOccurrences(this) > 0) {
         pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      } else {
         pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
      }
      pickPhoto.setType("image/*");
      Intent chooser = Intent.createChooser(pickPhoto, getString(R.string.select_photo));
      // awaitingResult is set only when a target for the chooser exists; the source dialog is
      // dismissed in every case.
      if (chooser.resolveActivity(getPackageManager()) != null) {
         awaitingResult = true;
         startActivityForResult(chooser, 100);
      } else {
         Toast.makeText(this, R.string.no_gallery_app, Toast.LENGTH_LONG).show();
      }
      dialog.dismissAllowingStateLoss();
   }

   @Override
   public final void captureFromCamera(PhotoSourceDialog dialog) {
      // Creates a temp file in the public Pictures folder named JPEG_yyyyMMdd_HHmmss_ plus a
      // random suffix and .jpg. Its path is stored in photoPath so onActivityResult can check what
      // the camera wrote.
      Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      if (takePicture.resolveActivity(getPackageManager()) != null) {
         awaitingResult = true;
         AdController.beforeCameraLaunch(this);
               // Create the File where the photo should go
               File photoFile = null;
               try {
                  // Locale.US keeps the timestamp digits ASCII whatever the device locale.
                  String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                  String imageFileName = "JPEG_" + timeStamp + "_";
                  File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                  photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
                  photoPath = photoFile.getAbsolutePath();
               } catch (IOException ex) {
                  // Error occurred while creating the File
                  Log.e("MainActivity", "Cannot create photo file", ex);
                  photoPath = null;
               }

               // Continue only if the File was successfully created
               if (photoFile != null) {
                  takePicture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                  startActivityForResult(takePicture, 101);
               }
            } else {
         Toast.makeText(this, R.string.no_camera_app, Toast.LENGTH_LONG).show();
      }
      dialog.dismissAllowingStateLoss();
   }

   @Override
   public final void onFileSelected(File file) {
      // Opens the chosen saved file in the editor fragment, passing it as a serializable argument.
      showInterstitialChain("gallery");

      EditorFragment editorFragment = new EditorFragment();
      Bundle args = new Bundle();
      args.putSerializable("photoFile", file);
      editorFragment.setArguments(args);
      replaceFragment(editorFragment, FragmentTag.RESULT_PHOTO.name());
   }

   @Override
   public final void onGalleryPhotoDeleted(File file) {
      // Deletes the file, refreshes the gallery if it is still on the stack, then goes back one
      // screen.
      showInterstitialChain("result");

      file.delete();
      GalleryFragment fragment = (GalleryFragment) getSupportFragmentManager().findFragmentByTag(FragmentTag.GALLERY.name());
      if (fragment != null) {
         fragment.refresh();
      }

      onBackPressed();
   }

   @Override
   public final void onShareRequested(EditorFragment fragment, File file) {
      showInterstitialChain("result");

      showShareDialog(file, fragment.getBitmap(), false);
   }

   @Override
   public final void onPhotoRetry() {
      Toast.makeText(this, R.string.GoogleImageAlert, Toast.LENGTH_LONG).show();
      // Going back is deferred through pendingShareTask, so it is retried in onPostResume if state
      // was already saved.
      pendingShareTask = new PopFragmentRunnable(this);
      runPendingShare();
   }

   @Override
   public final void applyMatrix(boolean share, Matrix m, final BooleanCallback callback) {
      showInterstitialChain("result");

      getLogger().log("savePhoto");
      if (bitmapInfo != null && bitmapInfo.getBitmap() != null && m != null) {

         bitmapInfo.transform(m);
         getLogger().log("savePhoto started");
         SaveImageTask saveTask = new SaveImageTask(this, bitmapInfo, tattoos, bitmapPair, ShareDialogFragment.computePreviewSize(this));
         taskRunner.enqueue(saveTask, createSaveCallback(share, callback));
         if (!share) {
            maybeShowAd();
         }
      } else if (callback != null) {
         callback.onResult(false);
      }

      sendSavedTattoosStats();
   }

   protected final TaskCompletionListener createSaveCallback(boolean share, final BooleanCallback callback) {
      return new SaveImageCallback(this, share, callback);
   }

   protected static void doNothing() {
   }

   /**
    * Adds the share dialog as a fragment without a container and runs the commit at once.
    */
   protected final void showShareDialog(File file, Bitmap bitmap, boolean recyclePhoto) {
      ShareDialogFragment shareDialog = createShareFragment();
      shareDialog.setPhoto(file, bitmap, recyclePhoto);
      getSupportFragmentManager().beginTransaction().add(shareDialog, FragmentTag.SHARE.name()).commitAllowingStateLoss();
      commitPendingTransactions();
   }

   protected ShareDialogFragment createShareFragment() {
      return new ShareDialogFragment();
   }

   @Override
   public final void onShareRequested() {
      onBackPressed();
   }

   /**
    * Sends one Save event per tattoo label starting at index 1, so the first entry is skipped:
    * three tattoos send two events. Errors are logged so saving goes on.
    */
   private void sendSavedTattoosStats() {
      try {
         for (int i = 1; i < tattoos.size(); i++) {
            TattooEditor t = (TattooEditor) tattoos.get(i);
            String s = t.getLabel();
            trackEvent("Save", s);
         }
      } catch (Throwable e) {
         Log.e("MainActivity", "Error while sending saved tattoos stats", e);
      }
   }

   // Returns the stack trace of the given throwable as text, or an empty string for null.
   static String getStackTraceString(MainActivity activity, Throwable e) {
      String result;
      if (e == null) {
         result = "";
      } else {
         StringWriter writer = new StringWriter();
         e.printStackTrace(new PrintWriter(writer));
         result = writer.toString();
      }
      return result;
   }

   @Override
   public final void rotate(RotateBitmapTask.RotationAngle angle, final BooleanCallback callback) {
      showInterstitialChain("effect");


      getLogger().log("rotatePhoto");
      boolean started = false;
      if (bitmapInfo != null) {
         Bitmap bitmap = bitmapInfo.getBitmap();
         if (bitmap != null) {
            int rotation = bitmapInfo.getRotation();
            rotation += angle.degrees;
            rotation %= 360;
            bitmapInfo.setRotation(rotation);

            getLogger().log("rotatePhoto started");
            RotateBitmapTask task = new RotateBitmapTask(this, bitmap, angle, bitmapPair);
            taskRunner.enqueue(task, new RotateImageCallback(this, callback));
            started = true;
         }
      }

      if (!started && callback != null) {
         callback.onResult(false);
      }
   }

   @Override
   public final void bindFragment(EffectFragment effectFragment) {
      showInterstitialChain("effect");

      this.effectFragment = effectFragment;
      refreshTabs();
      TattooManager.setShowExtraDialog(this, false);
      getLogger().log("showPicsDialog");
   }

   @Override
   public final void prepareView() {
      showInterstitialChain("effect");

      this.showDialog(6);
   }

   @Override
   public final void resetView() {
      exitEffect();
   }

   /**
    * Dismisses the pictures dialog if it is open (errors ignored), pops the effect screen with the
    * base back handling, frees all editing state and relocks the drawer. Then it shows the upgrade
    * reminder at most once a day while billing is needed, and the unlock-count dialog if it is
    * due.
    */
   protected final void exitEffect() {
      try {
         dismissDialog(PICS_DIALOG_ID);
      } catch (Throwable e) {
      }

      super.onBackPressed();
      cleanEffect();
      setDrawerMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

      if (this.isBillingNeeded() && !TattooManager.wasProReminderShownToday(this)) {
         TattooLibraryApp app = (TattooLibraryApp) this.getApplication();
         this.showUpgradeToFullVersionDialog(TattooLibraryApp.getProVersionKey());
         TattooManager.saveProReminderDate(this);
      }
      showUnlockCountDialogIfNeeded();
   }

   @Override
   public final void finishView() {
      showAppRateDialog(true);
   }

   @Override
   public final void invalidateView() {
      // Shares a plain-text store link built from this package name; a toast appears when no app
      // can send text.
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_google_play, "https://play.google.com/store/apps/details?id=" + getPackageName()));
      sendIntent.setType("text/plain");
      if (sendIntent.resolveActivity(getPackageManager()) != null) {
         startActivity(sendIntent);
      } else {
         Toast.makeText(this, R.string.share_message_no_application, Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   public final void showTutorial(TutorialPart part) {
      // The first tutorial part starts at promo dialog 7 and the second at 10; other parts show
      // nothing.
      if (part == TutorialPart.FIRST) {
         showDialog(7);
      } else if (part == TutorialPart.SECOND) {
         showDialog(10);
      }
   }

   /**
    * Shows dialog 5 only when the flag is set and at least one extra tattoo remains, then clears
    * the flag so the dialog appears once.
    */
   private boolean showUnlockCountDialogIfNeeded() {
      int remainingCount = TattooManager.getExtraTattoosCount(this);
      if (TattooManager.shouldShowExtraDialog(this) && remainingCount > 0) {
         showDialog(5);
         TattooManager.setShowExtraDialog(this, false);
         return true;
      }

      return false;
   }

   @Override
   public final void onActionClicked() {
      showUpgradeDialog();
   }

   @Override
   public final void viewSavedPhoto() {
      // Opens the first file of TattooManager's list in an image viewer; a toast appears when the
      // list is empty or no viewer exists.
      List<File> files = TattooManager.listTattooFiles(this);
      if (files.isEmpty()) {
         Toast.makeText(this, R.string.no_saved_photos, Toast.LENGTH_SHORT).show();
      } else {
         Uri fileUri = Uri.fromFile(files.get(0));
         Intent openIntent = new Intent(Intent.ACTION_VIEW);
         openIntent.setDataAndType(fileUri, "image/*");

         if (ShareHelper.canResolveActivity(this, openIntent)) {
            startActivity(openIntent);
         } else {
            Toast.makeText(this, R.string.no_image_viewer, Toast.LENGTH_SHORT).show();
         }
      }
   }

   protected final void loadInterstitialAd() {
      // The previous ad is destroyed first so only one instance is held, then a new one loads with
      // the app's placement id.
      this.destroyInterstitialAd();
      this.fbInterstitial = new InterstitialAd(this, ((TattooLibraryApp) this.getApplication()).getInterstitialPlacementId());
      this.fbInterstitial.setAdListener(new InterstitialAdCallback(this));
      this.fbInterstitial.loadAd();
   }

   protected final void destroyInterstitialAd() {
      if (this.fbInterstitial != null) {
         this.fbInterstitial.destroy();
         this.fbInterstitial = null;
      }
   }
}


// vim: et:ts=3:nowrap
