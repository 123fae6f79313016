/*
 * Shows a picture gallery in a dialog, with one tab per category from getCategories and a
 * three-column grid on each tab, and decides which pictures are shown as locked. The gallery
 * dialog is built once in onCreateDialog and kept; refreshTabs throws it away and rebuilds it only
 * when the category list's hash has changed since the tabs were built. The unlocked flag and the
 * gridViews map are shared state: a successful purchase sets the flag and invalidates every grid
 * so isLocked is asked again. The purchase dialog offers buying and, when a reward ad is ready,
 * watching one to unlock a single tattoo.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PicsActivity extends BaseActivity {
	protected TabHost tabHost;
	protected Bitmap lockBitmap;

	protected RectTransformer marginTransformer;

	protected Bitmap proBitmap;
	protected RectTransformer halfSizeTransformer;

	protected AlertDialog purchaseDialog;
	protected InterstitialAdHelper interstitialHelper;
	/**
	 * Maps a tab tag to that tab's GridView; refreshCurrentTab looks grids up by the current tab
	 * tag, and the purchase and destroy paths walk all values.
	 */
	protected Map gridViews = new HashMap();
	/**
	 * Hash of the category list the tabs were built from; stays null until the gallery dialog is
	 * first created, and refreshTabs compares against it.
	 */
	private Integer categoriesHash;
	private ViewGroup tabsContainer;
	private View unlockButton;
	/**
	 * App-wide unlock state, read from AdController in onCreate and set on purchase; isLocked
	 * consults it for every picture.
	 */
	private boolean unlocked;

	static final int PICS_DIALOG_ID = 100001;
	static final int PURCHASE_DIALOG_ID = 100002;

	protected abstract void onPictureClicked(final ThumbnailLoader thumbnail, boolean unlocked);
	
	protected abstract List getCategories();
	
	protected abstract void onActionClicked();
	
	@Override
	protected void onPurchaseSucceeded(boolean succeed, boolean firstTry) {
		super.onPurchaseSucceeded(succeed, firstTry);
		
		// Must be set before the grids are invalidated below, since their redraw calls isLocked,
		// which reads this flag.
		unlocked = true;
		
		// Unlock tattoos
		for(GridView grid : (Collection<GridView>) gridViews.values()) {
			grid.invalidateViews();
		}
		
		// Null until the gallery dialog has been created, so a purchase made before then only
		// changes the flag.
		if(tabsContainer != null) {
			tabsContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		lockBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock);
		marginTransformer = new MarginRectCalculator(this);

		proBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.txt_pro);
		halfSizeTransformer = new HalfSizeRectCalculator(this);
		
		unlocked = AdController.isUnlocked(this);
		
		com.applovin.sdk.AppLovinSdk.initializeSdk(this);
		
		interstitialHelper = new InterstitialAdHelper(this);
	}
	
	@Override
	protected void onDestroy() {
		// Recycled and nulled so no later draw can use the freed bitmaps.
		if(lockBitmap != null) {
			lockBitmap.recycle();
			lockBitmap = null;
		}
		
		if(proBitmap != null) {
			proBitmap.recycle();
			proBitmap = null;
		}
		
		// Detach adapters from the grids
		for(GridView grid : (Collection<GridView>) gridViews.values()) {
			// Grids are detached from their adapters before the activity goes away.
			grid.setAdapter(null);
		}
		
		super.onDestroy();
	}
	
	/**
	 * A picture is locked if its category is locked, or if it is paid and neither the app nor that
	 * tattoo is unlocked; for example, a free picture in a locked category is still locked.
	 */
	protected final boolean isLocked(Picture pic, GalleryCategory category) {
		
		boolean lockedPic = !pic.isFree() && !unlocked && !TattooManager.isTattooUnlocked(this,pic.getName());
		boolean lockedCategory = category.isLocked();
		
		return lockedPic || lockedCategory;
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog result;
		switch (id) {
		case PICS_DIALOG_ID:
			// The dialog takes a fixed share of the screen: on a 1080x1920 display it is 1015x1766
			// pixels after truncation.
			float widthCoef = 0.94f;
			float heightCoef = 0.92f;
            
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int width = (int)(widthCoef * metrics.widthPixels);
            int height = (int)(heightCoef * metrics.heightPixels);
            
            Point size = new Point(width, height);
            
			LinearLayout container = (LinearLayout)getLayoutInflater().inflate(R.layout.picture_tabs, null);

			tabHost = (TabHost)container.findViewById(R.id.tab_host);
			// An inflated TabHost needs setup() before tabs can be added.
			tabHost.setup();
			tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

				@Override
				public void onTabChanged(String tabId) {
					refreshCurrentTab();
				}
			});
			addTabs(tabHost, size.x);
			tabsContainer = (ViewGroup)container.findViewById(R.id.container);
			unlockButton = container.findViewById(R.id.close_button);
			// The container holding the unlock button is visible only while the app is not
			// unlocked; onPurchaseSucceeded hides it later.
			tabsContainer.setVisibility(AdController.isUnlocked(this) ? View.GONE : View.VISIBLE);
			unlockButton.setOnClickListener(new ActivityActionClickListener(this));

			result = new Dialog(this);

			result.requestWindowFeature(Window.FEATURE_NO_TITLE);
			result.setOnDismissListener(new Dialog.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			result.setContentView(container, new ViewGroup.LayoutParams(size.x, size.y));
			break;
		case PURCHASE_DIALOG_ID:
			
			// The message is set to a non-empty placeholder so the dialog creates its message view
			// and onPrepareDialog can replace the text. The neutral button is given no listener
			// here because onPrepareDialog sets one on the button itself.
			purchaseDialog = new AlertDialog.Builder(this).setTitle(R.string.purchase_pro_title).setMessage(" ").setPositiveButton(R.string.purchase_dialog_buy, new DialogCancelClickListener(this)).setNeutralButton(R.string.purchase_dialog_watch, null).setNegativeButton(android.R.string.cancel, null).create();
			
			result = purchaseDialog;
			break;
		default:
			result = super.onCreateDialog(id, args);
		}
		return result;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
		case PURCHASE_DIALOG_ID:
			// Watching an ad is offered only while an ad is loaded and fewer than three tattoos
			// have been unlocked one by one; with 2 unlocked it is offered, with 3 it is not.
			boolean firstTryAvailabe = interstitialHelper.isAdReady() && TattooManager.getUnlockedCount(this) < 3;
			
			// The dialog must be shown with an args bundle holding the tattoo name, or this line
			// fails.
			String tattooName = args.getString("name");
			
			String purchaseMessageText = getString(R.string.purchase_dialog_msg);
			
			if(firstTryAvailabe) {
				purchaseMessageText = purchaseMessageText + "\n\n" + getString(R.string.purchase_dialog_alt);
			}
			
			purchaseDialog.setMessage(purchaseMessageText);
			
			Button neutralButton = purchaseDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
			// Setting the listener on the Button itself replaces the dialog's own click handling
			// for that button.
			neutralButton.setOnClickListener(new RewardAdClickListener(this,tattooName));
			
			neutralButton.setVisibility(firstTryAvailabe?View.VISIBLE:View.GONE);
		}
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Builds one tab per category. Grids use three quarters of the dialog width, a column is that
	 * width over 3.5, and the leftover width is split into four gaps around three columns. For a
	 * width of 1015: total 761, column 217, spacing (761 - 651) / 4 = 27.
	 */
	private void addTabs(TabHost tabHost, int width) {
		final float totalWidthCoef = 0.75f;

		int totalWidth = (int)(totalWidthCoef * width);
		int columnWidth = (int)(totalWidth / 3.5f);
		int horisontalSpacing = (totalWidth - columnWidth * 3) / 4;
		
		List categories = getCategories();
		// Saved so refreshTabs can tell whether the categories changed after these tabs were
		// built.
		categoriesHash = categories.hashCode();
		for(int i = 0; i < categories.size(); i++) {
			GalleryCategory category = (GalleryCategory)categories.get(i);
			
			String tag = category.getId();
			TabHost.TabSpec tab = tabHost.newTabSpec(tag);
			
			tab.setContent(new PictureTabContentFactory(this,category, horisontalSpacing, columnWidth, tag));
			
			String title = getString(category.getTitleRes());
			Drawable drawable = getResources().getDrawable(category.getIconRes());
			
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View tabLayout = inflater.inflate(R.layout.tab_item, tabHost.getTabWidget(), false);
			
			TextView titleText = (TextView) tabLayout.findViewById(R.id.tab_name);
			titleText.setText(title);
			// Only the icon shows on the tab; the title is set but hidden.
			titleText.setVisibility(View.GONE);
			ImageView iconImage = (ImageView)tabLayout.findViewById(R.id.tab_icon);
			iconImage.setImageDrawable(drawable);
			
			tab.setIndicator(tabLayout);
			
			tabHost.addTab(tab);
		}
	}
	
	/**
	 * Builds one tab page: an optional title, then a three-column grid with equal horizontal and
	 * vertical spacing. Its adapter gets the thumbnail size and its click listener gets the
	 * category.
	 */
	protected final ViewGroup createPage(String tag, GalleryCategory category, int spacing, Point size) {
		ViewGroup root = (ViewGroup)getLayoutInflater().inflate(R.layout.picture_tab_content, null);

		TextView titleText = (TextView)root.findViewById(R.id.title_text);
		if(titleText != null) {
			titleText.setText(getString(category.getTitleRes()));
		}
		

		GridView grid = findGridView(root);

		grid.setNumColumns(3);
		grid.setVerticalSpacing(spacing);
		grid.setHorizontalSpacing(spacing);
		grid.setRecyclerListener(new ScrapHeapRecycler(this));

		grid.setAdapter(new PictureGridAdapter(this,this,category,size.x, size.y));
		grid.setOnItemClickListener(new PictureItemClickListener(this, category));

		return root;
	}

	protected static GridView findGridView(ViewGroup root) {
		return (GridView)root.findViewById(R.id.grid_view);
	}

	/**
	 * If the categories changed since the tabs were built, the grids and the tab host are dropped
	 * and the dialog is removed, so showDialog builds it anew through onCreateDialog. If the
	 * dialog was never built, the hash is null and nothing is dropped.
	 */
	protected final void refreshTabs() {
		
		List categories = getCategories();
		if(categoriesHash != null && categoriesHash.intValue() != categories.hashCode()) {
			gridViews = new HashMap();
			tabHost = null;
			removeDialog(PICS_DIALOG_ID);
		}
		
		refreshCurrentTab();
		
		showDialog(PICS_DIALOG_ID);
	}
	
	/**
	 * Redraws only the visible tab's grid; it does nothing before the dialog exists or when no
	 * grid is stored under the current tag.
	 */
	protected final void refreshCurrentTab() {
		if(tabHost != null) {
			GridView grid = (GridView)gridViews.get(tabHost.getCurrentTabTag());
			
			if(grid != null) {
				grid.invalidateViews();
			}
		}
	}
}
