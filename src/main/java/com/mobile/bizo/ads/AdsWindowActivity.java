/*
 * Shows a full-screen "house ad" dialog inside any activity that extends this class, and limits
 * how often it can appear. A process-wide ConfigDataManager, built lazily on first use, downloads
 * the ad configuration plus a generic and a per-language banner image. A show request goes through
 * showFullscreenAd or showAdsWindow, which check isAdsEnabled and canAdBeShowed, store a timestamp
 * in shared preferences, and call showDialog. The Activity's managed-dialog machinery then calls
 * onCreateDialog once and onPrepareDialog on each show. The prepare step picks an ad with a
 * banner, sizes the dialog to it, and wires the click, show and dismiss listeners.
 */
package com.mobile.bizo.ads;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.mobile.bizo.common.AppData;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.AdditionalDataDownloadConfiguration;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;
import com.mobile.bizo.common.DefaultAppData;
import com.mobile.bizo.common.LocaleHelper;
import com.mobile.bizo.rating.RateActivity;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AdsWindowActivity extends RateActivity implements AbstractAdManager {
	protected static final String ADS_PREFERENCES_NAME = "ads_preferences_2";
	/**
	 * Both onCreateDialog and onPrepareDialog match on this id, so subclasses must not reuse it
	 * for their own dialogs.
	 */
	protected static final int ADS_DIALOG_ID = 1723948104;
	protected static final String ADS_BANNERS_DIR_NAME = "ads";

	private static final String ADS_SETTINGS_PREFERENCES_NAME = "ads_settings";
	private static final String ADS_SETTINGS_HISTORY_KEY = "history";

	public static final String[] DEFAULT_CONFIG_ADDRESSES = new String[] { "https://config.example/more_apps/ads_config.txt",
			"https://config.example/more_apps/config_alt.txt" };
	private static final String ADS_DIALOG_ONLY_DEFAULT_KEY = "ads_dialog_only_default";

	/**
	 * A rate limit: at most frequency ads within the last timeValue units of the Calendar field
	 * named by timeField.
	 */
	public static class AdsSettings {
		public final int frequency;
		public final int timeField;
		public final int timeValue;

		public AdsSettings(int frequency, int timeField, int timeValue) {
			this.frequency = frequency;
			this.timeField = timeField;
			this.timeValue = timeValue;
		}
	}

	/**
	 * Default limit: two ads in any ten-minute window. Setting null through setAdsSettings removes
	 * the limit and stops history recording.
	 */
	private AdsSettings adsSettings = new AdsSettings(2, Calendar.MINUTE, 10);

	/**
	 * Process-wide singleton. The context and config addresses of the first createAdsDataManager
	 * call win, and later calls reuse this instance unchanged.
	 */
	private static ConfigDataManager adsDataManager;

	@Deprecated
	/**
	 * @deprecated Instead of this method use downloadAdsAsync
	 */
	public static void downloadData(Context context) {
		downloadAdsAsync(createAdsDataManager(context), null);
	}

	public static boolean downloadAdsAsync(Application application, ConfigDataListener listener) {
		return downloadAdsAsync(createAdsDataManager(application), listener);
	}

	/**
	 * Returns false and never touches the listener if a download is already running. Otherwise it
	 * starts one and returns true.
	 */
	private static boolean downloadAdsAsync(ConfigDataManager adsDataManager, ConfigDataListener listener) {
		boolean download = true;

		if (!adsDataManager.isDownloadInProgress()) {
			adsDataManager.downloadConfigurationAsync(listener);
		} else {
			download = false;
		}

		return download;
	}

	private static ConfigDataManager createAdsDataManager(Application application) {
		String[] adsConfigAddresses = null;
		if (application instanceof AppLibraryApp) {
			adsConfigAddresses = ((AppLibraryApp) application).getAdsConfigAddresses();
		} else {
			adsConfigAddresses = DEFAULT_CONFIG_ADDRESSES;
		}

		return createAdsDataManager(application.getApplicationContext(), adsConfigAddresses);
	}

	private static ConfigDataManager createAdsDataManager(Context context) {
		return createAdsDataManager(context, DEFAULT_CONFIG_ADDRESSES);
	}

	/**
	 * On first use, registers two extra downloads that both save into files/ads. One is the plain
	 * banner. The other is keyed by the current language, saved under a language-prefixed file
	 * name so banners for different languages don't overwrite each other, and its
	 * onDownloadingError returns true. The language is read once here, so a later locale change
	 * keeps the first language.
	 */
	private static ConfigDataManager createAdsDataManager(Context context, String[] configAddresses) {
		if (adsDataManager == null) {
			adsDataManager = new ConfigDataManager(context, configAddresses, ADS_PREFERENCES_NAME);

			File bannersDir = new File(context.getFilesDir(), ADS_BANNERS_DIR_NAME);
			adsDataManager.getAdditionalDownloadConfigurations().add(
					new AdditionalDataDownloadConfiguration("banner", bannersDir, true) {

						@Override
						public String getDownloadFilePersistanceLabel() {
							return "banner_filepath";
						}
					});

			final String currentLanguage = LocaleHelper.getCurrentLanguage();
			String bannerLanguagePrefix = "banner" + currentLanguage;

			adsDataManager.getAdditionalDownloadConfigurations().add(
					new AdditionalDataDownloadConfiguration(bannerLanguagePrefix, bannersDir, true) {
						@Override
						public String getDownloadFilePersistanceLabel() {
							return "banner_filepath" + currentLanguage;
						}

						@Override
						public File getDownloadDestinationFile(String fileUrl) {
							File destinationFile = super.getDownloadDestinationFile(fileUrl);

							if (destinationFile == null) {
								return null;
							}

							return new File(destinationFile.getParentFile(), currentLanguage + "_" + destinationFile.getName());
						}

						@Override
						public boolean onDownloadingError(Map configMap) {
							return true;
						}
					});
		}

		return adsDataManager;
	}

	/**
	 * Built-in fallback ads that onPrepareDialog always appends after the downloaded ones.
	 * Subclasses can override this to supply their own list.
	 */
	protected List createDefaultAdsData() {
		List<DefaultAppData> adsData = new ArrayList<DefaultAppData>();

		DefaultAppData defaultAd = new DefaultAppData(0, "", AppData.Type.MARKET, "market://details?id=com.karamba.labs.et",
				R.drawable.et_drum_entry);

		adsData.add(defaultAd);

		return adsData;
	}

	/**
	 * Rebuilds the ad list from the manager's last stored configuration each time, so a download
	 * that finishes later shows up on the next prepare.
	 */
	protected List createDownloadedAdsData() {
		return AppData.fromConfigDataManager(createAdsDataManager(getApplication()), createAdsFilterPackages());
	}

	/**
	 * Package names passed to AppData as the filter set. It starts with this app's own package,
	 * and overrides can add more.
	 */
	protected Set createAdsFilterPackages() {
		Set packageNames = new HashSet();
		packageNames.add(getPackageName());

		return packageNames;
	}

	/**
	 * Views inflated once in onCreateDialog and reused on every prepare, because managed dialogs
	 * are created only once per id.
	 */
	private ViewGroup adDialogMainLayout;
	private Dialog adDialog;
	private TextFitTextView adDialogTextView;
	ImageView adDialogImageView;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog retDialog;

		if (id == ADS_DIALOG_ID) {
			adDialogMainLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.ads_dialog, null);
			adDialogImageView = (ImageView) adDialogMainLayout.findViewById(R.id.ads_dialog_image);
			adDialogTextView = (TextFitTextView) adDialogMainLayout.findViewById(R.id.ads_dialog_text);

			ImageView exitButton = (ImageView) adDialogMainLayout.findViewById(R.id.ads_dialog_exit);
			exitButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismissDialog(ADS_DIALOG_ID);
				}
			});

			// Content is not set here; onPrepareDialog sets it each time, together with the size
			// computed for the chosen banner.
			adDialog = new Dialog(this);
			adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			retDialog = adDialog;
		} else {
			retDialog = super.onCreateDialog(id, args);
		}

		return retDialog;
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {

		if (id == ADS_DIALOG_ID) {
			// A missing args bundle behaves like onlyDefault false.
			boolean dialogOnlyDefault = args != null ? args.getBoolean(ADS_DIALOG_ONLY_DEFAULT_KEY, false) : false;

			List adsData;

			if (dialogOnlyDefault) {
				adsData = new ArrayList();
			} else {
				adsData = createDownloadedAdsData();
			}

			// Each group is shuffled on its own, so any downloaded ad still comes before every
			// default ad in the selection loop below.
			Collections.shuffle(adsData);

			List defaultAdsData = createDefaultAdsData();

			Collections.shuffle(defaultAdsData);
			adsData.addAll(defaultAdsData);

			// Prefer the first ad with a banner whose app is not installed;
			// otherwise fall back to the last ad that has a banner.
			AppData selectedAd = null;
			Drawable drawable = null;
			for (Iterator iterator = adsData.iterator(); iterator.hasNext();) {
				AppData ad = (AppData) iterator.next();
				Drawable adDrawable = ad.getBannerDrawable(this);
				if (adDrawable == null) {
					continue;
				}
				selectedAd = ad;
				drawable = adDrawable;
				if (!isAppInstalled(this, ad.getPackageName())) {
					break;
				}
			}

			final AppData ad = selectedAd;
			final String link = ad.getLink();
			String text = ad.getText(this);

			boolean showText = text != null;

			// Example with a 1080x1920 screen, a 400x300 banner and text: the container is
			// 864x1344, the doubled banner is 800x600, the scale is 2, and the final size is 800
			// by 2*1.25*300=750. A 600x300 banner would be capped at 864 wide: scale min(1.44,
			// 2)=1.44, height 540.
			float widthScale = 0.8f;
			float heightScale = showText ? 0.7f : 0.9f;

			float containerWidth = getResources().getDisplayMetrics().widthPixels * widthScale;
			float containerHeight = getResources().getDisplayMetrics().heightPixels * heightScale;

			float doubledSize = drawable.getIntrinsicWidth() * 2;
			float dialogWidth = Math.min(containerWidth, doubledSize);

			doubledSize = drawable.getIntrinsicHeight() * 2;
			float dialogHeight = Math.min(containerHeight, doubledSize);

			float scale = (Math.min(dialogWidth / drawable.getIntrinsicWidth(), dialogHeight / drawable.getIntrinsicHeight()));

			float specialWidthIncrease = 1.0f;
			// The extra quarter of height leaves room for the text view under the banner.
			float specialHeightIncrease = showText ? 1.25f : 1.0f;

			int finalDialogWidth = (int) (scale * specialWidthIncrease * drawable.getIntrinsicWidth());
			int finalDialogHeight = (int) (scale * specialHeightIncrease * drawable.getIntrinsicHeight());

			adDialogImageView.setImageDrawable(drawable);
			adDialogMainLayout.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					// The link is opened only if some activity can handle it. The dialog is
					// dismissed either way.
					if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
						/* open the advertised link */
						startActivity(intent);
					}
					dismissDialog(ADS_DIALOG_ID);
				}
			});

			final OnDismissListener clearImageListener = new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					adDialogImageView.setImageDrawable(null);
				}
			};
			// Listeners are reset on every prepare so a callback from an earlier show doesn't fire
			// again.
			dialog.setOnDismissListener(clearImageListener);
			dialog.setOnShowListener(null);

			// The callback set by showFullscreenAd is used for this one show and then cleared. Its
			// dismiss listener puts back the plain image-clearing listener after it runs once.
			if (adCallback != null) {
				final AdCallback adCallback = this.adCallback;

				dialog.setOnShowListener(new OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						adCallback.onAdOpened(AdsWindowActivity.this);
					}
				});

				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						adCallback.onAdClosed(AdsWindowActivity.this);
						clearImageListener.onDismiss(d);
						dialog.setOnDismissListener(clearImageListener);
					}
				});

				this.adCallback = null;
			}

			adDialogTextView.setMaxSize(50);
			adDialogTextView.setText(text);
			adDialogTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);

			// Setting the content here with explicit LayoutParams applies the size computed above.
			dialog.setContentView(adDialogMainLayout, new ViewGroup.LayoutParams(finalDialogWidth, finalDialogHeight));
		}

		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * A NameNotFoundException from the package manager is treated as not installed.
	 */
	private boolean isAppInstalled(Context context, String packageName) {
		boolean installed = false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	public AdsSettings getAdsSettings() {
		return adsSettings;
	}

	public void setAdsSettings(AdsSettings adsSettings) {
		this.adsSettings = adsSettings;
	}

	private SharedPreferences getAdsSettingsSharedPreferences() {
		return getSharedPreferences(ADS_SETTINGS_PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * History is stored as comma-separated millisecond timestamps. An empty or malformed piece,
	 * such as the single empty piece from an empty string, is logged and skipped.
	 */
	private Long[] getAdsSettingsHistoryEntries() {
		final String[] adsSettingsHistoryEntriesS = getAdsSettingsSharedPreferences().getString(ADS_SETTINGS_HISTORY_KEY, "").split(",");
		final List<Long> adsSettingsHistoryEntriesLL = new LinkedList<Long>();

		for (int i = 0; i < adsSettingsHistoryEntriesS.length; i++) {
			try {
				adsSettingsHistoryEntriesLL.add(Long.parseLong(adsSettingsHistoryEntriesS[i]));
			} catch (NumberFormatException e) {
				Log.e("AdsWindowActivity", "Invalid ads settings history entry: " + adsSettingsHistoryEntriesS[i]);
			}
		}

		return adsSettingsHistoryEntriesLL.toArray(new Long[adsSettingsHistoryEntriesLL.size()]);
	}

	/**
	 * Keeps only the newest frequency-1 entries and then appends now, so at most frequency entries
	 * are stored. Example with frequency 2 and history "100,200,300": only 300 is kept, giving
	 * "300,<now>". A frequency of 0 or less keeps nothing but the new entry.
	 */
	private void addAdsSettingsHistoryEntry(int frequency) {

		Long[] adsSettingsHistoryEntries = getAdsSettingsHistoryEntries();
		final StringBuilder historyBuilder = new StringBuilder();
		for (int i = Math.max(0, adsSettingsHistoryEntries.length - frequency + 1); i < adsSettingsHistoryEntries.length; i++) {
			historyBuilder.append(adsSettingsHistoryEntries[i]).append(",");
		}
		historyBuilder.append(System.currentTimeMillis());

		getAdsSettingsSharedPreferences().edit().putString(ADS_SETTINGS_HISTORY_KEY, historyBuilder.toString()).apply();
	}

	public boolean showAdsWindow() {
		return showAdsWindow(false);
	}

	public boolean showAdsWindow(boolean onlyDefault) {
		Bundle args = new Bundle();
		args.putBoolean(ADS_DIALOG_ONLY_DEFAULT_KEY, onlyDefault);
		return showAdsWindow(args);
	}

	/**
	 * History is written before showDialog is called, so the attempt counts against the limit even
	 * if the dialog does not appear.
	 */
	private boolean showAdsWindow(Bundle args) {
		boolean retVal = false;

		if (isAdsEnabled() && canAdBeShowed(adsSettings)) {
			if (adsSettings != null) {
				addAdsSettingsHistoryEntry(adsSettings.frequency);
			}

			showDialog(ADS_DIALOG_ID, args);
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Counts stored timestamps newer than now minus timeValue. Example with the defaults: entries
	 * at now-3min and now-8min give a count of 2, so the result is false. An entry at now-12min
	 * would not count. With frequency zero or less, the result is always false. Null settings mean
	 * no limit.
	 */
	protected boolean canAdBeShowed(AdsSettings adsSettings) {
		if (adsSettings != null) {
			Long[] adsSettingsHistoryEntries = getAdsSettingsHistoryEntries();

			Calendar adHistoryBarrier = Calendar.getInstance();
			adHistoryBarrier.add(adsSettings.timeField, -adsSettings.timeValue);

			int adsSettingsCount = 0;
			for (long adsSettingsHistoryEntry : adsSettingsHistoryEntries) {
				if (adsSettingsHistoryEntry > adHistoryBarrier.getTimeInMillis()) {
					adsSettingsCount++;
					if (adsSettingsCount >= adsSettings.frequency) {
						return false;
					}
				}
			}

			return adsSettingsCount < adsSettings.frequency;
		} else {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// dismissDialog throws if the dialog was never created, so any failure is ignored to
			// let super.onDestroy run.
			dismissDialog(ADS_DIALOG_ID);
		} catch (Throwable t) {
		}
		super.onDestroy();
	}

	@Override
	public boolean isAdReady() {
		return canAdBeShowed(adsSettings);
	}

	@Override
	public boolean showFullscreenAd() {
		return showFullscreenAd(null);
	}

	private AdCallback adCallback;

	@Override
	public boolean showFullscreenAd(AdCallback adCallback) {
		boolean adShowed = false;

		if (!isAdsEnabled()) {
			if (adCallback != null) {
				adCallback.onAdsDisabled(this);
			}
		} else if (!isAdReady()) {
			if (adCallback != null) {
				adCallback.onAdFailedToLoad(this);
			}
		} else {
			this.adCallback = adCallback;
			adShowed = showAdsWindow();
		}

		return adShowed;
	}

	/**
	 * Hook for subclasses, for example to turn ads off. The base version always allows them.
	 */
	protected boolean isAdsEnabled() {
		return true;
	}
}
