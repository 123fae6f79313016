/*
 * Shows a screen of app banners, each opening its link when tapped, and starts or reuses one
 * shared download of the banner configuration. The static helpers lazily build a single
 * ConfigDataManager held in a static field, registering an extra "banner" file download into the
 * app's private "more_apps" folder; later calls reuse it whatever addresses or context they pass.
 * On creation the activity reads that manager's entries and falls back to three bundled banners
 * when none come back. It then lays out one centered row per entry, whose image takes a share of
 * the width set by screen orientation.
 */
package com.mobile.bizo.moreapps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.mobile.bizo.common.AppData;
import com.mobile.bizo.common.AppLibraryApp;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.AdditionalDataDownloadConfiguration;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;
import com.mobile.bizo.common.DefaultAppData;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoreAppsActivity extends Activity {

	/**
	 * Shared by all calls and instances; set once by the first createMoreAppsDataManager call and
	 * never replaced, so the addresses and context of that first call stay in effect.
	 */
	protected static ConfigDataManager moreAppsDataManager;
	
	public static final String DEFAULT_MORE_APPS_TITLE = "More apps";
	
	public static final String MORE_APPS_TITLE_KEY = "more_apps_title_key";
	
	/** Name of preferences file */
	protected static final String MORE_APPS_PREFERENCES_NAME = "more_apps_preferences_2";
	
	/** Address of configuration file containg info about apps to recommend. */
	public static final String[] DEFAULT_CONFIG_ADDRESSES = {
		"https://config-host.example/more_apps/config.txt",
		"https://config-host.example/more_apps/config.txt"
	};
	
	/** Percentage width of banner in portrait view */
	private static final int PORTRAIT_PERCENTAGE_WIDTH = 80;
	
	/** Percentage width of banner in landscape view */
	private static final int LANDSCAPE_PERCENTAGE_WIDTH = 50;
	
	/** Name of folder with banners */
	private static final String MORE_APPS_BANNERS_DIRECTORY_NAME = "more_apps";
	
	protected LinearLayout mainLayout;
	protected TextFitTextView titleTextView;
	protected LinearLayout bannersLayout;
	
	/**
	 * Starts downloading More Apps configuration.
	 * @param context
	 * @deprecated Use downloadMoreAppsAsync.
	 */
	@Deprecated
	public static void downloadData(Context context) {
		// Loading files
		
		downloadMoreAppsAsync(createMoreAppsDataManager(context), null);
	}
	
	/**
	 * Returns false without starting anything when the shared manager already has a download
	 * running; otherwise starts one and returns true.
	 */
	public static boolean downloadMoreAppsAsync(Application application, ConfigDataListener configDataListener) {
		return downloadMoreAppsAsync(createMoreAppsDataManager(application), configDataListener);
	}
	
	private static boolean downloadMoreAppsAsync(ConfigDataManager moreAppsDataManager, ConfigDataListener configDataListener) {
		boolean result = true;
		// A second request during a running download is dropped, not queued, so its listener is
		// never handed to the manager.
		if(!moreAppsDataManager.isDownloadInProgress()) {
			moreAppsDataManager.downloadConfigurationAsync(configDataListener);
		} else {
			result = false;
		}
		
		return result;
	}
	
	private static ConfigDataManager createMoreAppsDataManager(Application application) {
		String[] moreAppsConfigAddresses = DEFAULT_CONFIG_ADDRESSES;
		// Apps built on AppLibraryApp can supply their own config addresses; any other Application
		// gets DEFAULT_CONFIG_ADDRESSES.
		if(application instanceof AppLibraryApp) {
			moreAppsConfigAddresses = ((AppLibraryApp) application).getMoreAppsConfigAddresses();
		}
		return createMoreAppsDataManager(application.getApplicationContext(), moreAppsConfigAddresses);
	}
	
	private static ConfigDataManager createMoreAppsDataManager(Context context) {
		return createMoreAppsDataManager(context, DEFAULT_CONFIG_ADDRESSES);
	}
	
	private static ConfigDataManager createMoreAppsDataManager(Context context, String[] moreAppsConfigAddresses) {
		// Only the first call builds the manager, so the banner download entry is added once and
		// not appended again on later calls.
		if(moreAppsDataManager == null) {
			moreAppsDataManager = new ConfigDataManager(context, moreAppsConfigAddresses, MORE_APPS_PREFERENCES_NAME);
			
			File filesDir = new File(context.getFilesDir(), MORE_APPS_BANNERS_DIRECTORY_NAME);
			AdditionalDataDownloadConfiguration bannersDownloadConfiguration = new AdditionalDataDownloadConfiguration(
					"banner", filesDir, true) {
				
				@Override
				public String getDownloadFilePersistanceLabel() {
					return "banner_filepath";
				}
			};
			moreAppsDataManager.getAdditionalDownloadConfigurations().add(bannersDownloadConfiguration);
		}
		
		return moreAppsDataManager;
	}
	
	/**
	 * Fallback list shown only when no downloaded entries are available; each entry uses a market
	 * link and a bundled drawable instead of a downloaded file.
	 */
	protected List createDefaultMoreAppsData() {
		List appsList = new ArrayList();
		appsList.add(new DefaultAppData(0, "", AppData.Type.MARKET, "market://details?id=com.karamba.labs.et", R.drawable.banner_et));
		appsList.add(new DefaultAppData(1, "", AppData.Type.MARKET, "market://details?id=bizo.eye.colorBooth", R.drawable.banner_colour_booth));
		appsList.add(new DefaultAppData(2, "", AppData.Type.MARKET, "market://details?id=com.mobile.bizo.coloreffect", R.drawable.banner_col));
		return appsList;
	}
	
	protected List createDownloadedMoreAppsData() {		
		return AppData.fromConfigDataManager(createMoreAppsDataManager(getApplication()), createMoreAppsFilterPackages());
	}
	
	/**
	 * Subclasses can override this to add packages; the default set holds only the running app's
	 * own package name, handed to AppData.fromConfigDataManager as its filter.
	 */
	protected Set createMoreAppsFilterPackages() {
		Set filterPackages = new HashSet();
		filterPackages.add(this.getPackageName());
		return filterPackages;
	}
	
	final void showPage(String url) {
		Intent appsStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The link is opened only if at least one activity can handle the view intent, so a market
        // link on a device without a store does nothing instead of throwing
        // ActivityNotFoundException.
        List<ResolveInfo> appStoreActivities = this.getPackageManager().queryIntentActivities(appsStoreIntent, 0);
        final boolean isIntentSafe = appStoreActivities.size() > 0;
        if (isIntentSafe) {
        	startActivity(appsStoreIntent);
        }
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.more_apps);
        
        mainLayout = (LinearLayout) this.findViewById(R.id.mainLayout);
        
        Bundle extras = this.getIntent().getExtras();
        // Missing extras or a missing key both fall back to DEFAULT_MORE_APPS_TITLE.
        String title = extras != null ? extras.getString(MORE_APPS_TITLE_KEY) : null;
        if(title == null) {
        	title = DEFAULT_MORE_APPS_TITLE;
        }
        
        titleTextView = (TextFitTextView) this.findViewById(R.id.titleText);
        titleTextView.setText(title);
        
        bannersLayout = (LinearLayout) this.findViewById(R.id.bannersLayout);
        
        List<AppData> downloadedAppDataList = createDownloadedMoreAppsData();
        // A null or empty download result switches to the bundled banners.
        List<? extends AppData> moreAppsDataList = downloadedAppDataList == null || downloadedAppDataList.isEmpty() ? createDefaultMoreAppsData() : downloadedAppDataList;  
        
        // Each row has a weight sum of 100 and the image weight is this value, so a banner takes
        // 50% of the row width in landscape and 80% in portrait, centered by the row's gravity.
        int percentageValue = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE_PERCENTAGE_WIDTH : PORTRAIT_PERCENTAGE_WIDTH; 
        for(AppData data: moreAppsDataList) {
			LinearLayout horizontalLayout = new LinearLayout(this);
			// Full-width rows make the percentage weights apply to the whole container width.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bannersLayout.addView(horizontalLayout, layoutParams);
			
			horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
			horizontalLayout.setGravity(Gravity.CENTER);
			horizontalLayout.setWeightSum(100);
			
			StrechableImageView imageView = new StrechableImageView(this);
			layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, percentageValue);
			horizontalLayout.addView(imageView, layoutParams);
						
			// The anonymous listener can only capture a final local, so each row keeps its own
			// entry for the click.
			final AppData currentData = data;
			
			imageView.setImageDrawable(data.getBannerDrawable(getApplicationContext()));
			
			imageView.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					showPage(currentData.getLink());
				}
			});
		}
    }
    
}
