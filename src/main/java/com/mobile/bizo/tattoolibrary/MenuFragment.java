/*
 * Builds a side menu of text items, a banner ad and an optional +1 button, and forwards each
 * chosen item to the host activity, which onAttach requires to be a MenuActionCallback. Both view
 * clicks and the three keyboard-shortcut menu entries end in listener callbacks. View clicks are
 * dropped while the activity awaits a result, or within 500 ms of the last accepted click. The
 * remove-ads item and the title switch visibility with the pro state, and the saved-pictures item
 * is hidden when no tattoo files are listed. The +1 button is armed in onResume, disarmed in
 * onPause and detached in onDestroy.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;
import com.mobile.bizo.widget.TextFitTextView;

public class MenuFragment extends BaseAdFragment implements android.view.View.OnClickListener {
	
	private TextView choosePhotoItem;
	private TextView savedPicturesItem;
	private TextView removeAdsItem;
	private TextView facebookItem;
	private TextView rateItem;
	private TextView moreAppsItem;
	private TextView settingsItem;
	private TextFitTextView titleText;
	private MenuActionCallback listener;
	/**
	 * Elapsed-realtime timestamp of the last accepted click; it starts at 0, so the first click
	 * passes once the device has been up 500 ms.
	 */
	private long lastClickTime;
	protected PlusOneButton plusOneButton;
	private LinearLayout plusOneContainer;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Without this flag the fragment never gets onCreateOptionsMenu or onOptionsItemSelected,
		// so the keyboard shortcuts would not exist.
		this.setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.layout_right_menu, container,
				false);
		String adUnitId = getTattooApp().getMenuBannerAdUnit();
		ViewGroup adContainer = (ViewGroup) main.findViewById(R.id.right_menu_ad);
		loadBannerAd(adUnitId, adContainer);

		choosePhotoItem = (TextView) main.findViewById(R.id.menu_1);
		savedPicturesItem = (TextView) main.findViewById(R.id.menu_2);
		removeAdsItem = (TextView) main.findViewById(R.id.menu_3);
		// The layout ids do not follow field order (facebook is menu_5, more apps menu_6, rate
		// menu_7), and the click dispatch in onClick follows these id numbers.
		facebookItem = (TextView) main.findViewById(R.id.menu_5);
		rateItem = (TextView) main.findViewById(R.id.menu_7);
		moreAppsItem = (TextView) main.findViewById(R.id.menu_6);
		settingsItem = (TextView) main.findViewById(R.id.menu_8);
		titleText = (TextFitTextView) main.findViewById(R.id.menuTitle);
		
		// The title is limited to one line before it is fitted, so fitting works on a single-line
		// layout.
		titleText.setMaxLines(1);
		this.fitTextView(titleText);
		
		this.fitTextViews(choosePhotoItem, savedPicturesItem, removeAdsItem, facebookItem, rateItem, moreAppsItem, settingsItem);
		// Only the bottom four items get this extra sizing pass after the common fit.
		this.autoSizeTextViews(facebookItem, rateItem, moreAppsItem, settingsItem);
		
		choosePhotoItem.setOnClickListener(this);
		savedPicturesItem.setOnClickListener(this);
		removeAdsItem.setOnClickListener(this);
		facebookItem.setOnClickListener(this);
		rateItem.setOnClickListener(this);
		moreAppsItem.setOnClickListener(this);
		settingsItem.setOnClickListener(this);

		// Any exception while building the +1 button is logged and leaves plusOneButton null, so
		// the lifecycle methods skip it and the rest of the menu still works.
		try {
			plusOneButton = new PlusOneButton(getActivity().getApplicationContext());
			
			// Smaller button on short screens
			int buttonSize = getResources().getDisplayMetrics().heightPixels < 600 ? 0 : 1;
			
			// The size comes from the check above: a display 480 px tall gives size 0, and one 800
			// px tall gives size 1.
			plusOneButton.setSize(buttonSize);
			plusOneButton.setAnnotation(1);
			
			LinearLayout.LayoutParams plusOneLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			plusOneContainer = (LinearLayout) main.findViewById(R.id.plusone);
			plusOneContainer.setOnClickListener(new PlusOneContainerClickListener(this));
			plusOneContainer.addView(plusOneButton, plusOneLayout);
		}catch(Exception e) {
			Log.e("MenuFragment", "creating plus one button has failed", e);
			this.plusOneButton = null;
		}
		// This applies the pro and saved-pictures state now that the views exist; both methods
		// null-check their views because they can also run before this point.
		updateAdVisibility(isPro());
		updateSavedPicturesVisibility();
		
		return main;
	}

	@Override
	public void onClick(View v) {
		// Debounce example: if a click is accepted at 10,000 ms, a tap at 10,400 is ignored (400 <
		// 500) and one at 10,500 is accepted. Elapsed realtime is used so that wall-clock changes
		// have no effect.
		boolean canClick = !((MainActivity) getActivity()).isAwaitingResult() && 
				           SystemClock.elapsedRealtime() - this.lastClickTime >= 500L;
		
		if (canClick) {
			// The timestamp is recorded before dispatch, and even when v matches no item.
			this.lastClickTime = SystemClock.elapsedRealtime();
			
			// Callback names follow the layout id numbers, not the field order, so facebookItem
			// (menu_5) maps to the fifth callback.
			if (v == choosePhotoItem) {
				listener.onFirstItemSelected();
			} else if (v == savedPicturesItem) {
				listener.onSecondItemSelected();
			} else if (v == removeAdsItem) {
				listener.onThirdItemSelected();
			} else if (v == facebookItem) {
				listener.onFifthItemSelected();
			} else if (v == rateItem) {
				listener.onSeventhItemSelected();
			} else if (v == moreAppsItem) {
				listener.onSixthItemSelected();
			} else if (v == settingsItem) {
				listener.onEighthItemSelected();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if(plusOneContainer != null) {
			// Removing the button from its container before the fragment is destroyed releases the
			// view built with the application context.
			plusOneContainer.removeAllViews();
		}
		
		plusOneButton = null;
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		if (plusOneButton != null) {
			// The click listener is cleared while paused; onResume sets up a new
			// PlusOneResultListener each time the fragment comes back.
			plusOneButton.setOnPlusOneClickListener(null);
		}
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		if (plusOneButton != null) {
			plusOneButton.initialize(AdController.getPlusOneUrl(getActivity()), new PlusOneResultListener(this));
		}
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// This refreshes on every start, so tattoos saved or deleted while the fragment was
		// stopped change the item's visibility.
		updateSavedPicturesVisibility();
	}
	
	@Override
	  public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        final int groupId = 0;
        
        // QWERTY mode makes the menu match the alphabetic shortcuts a, b and c set below.
        menu.setQwertyMode(true);

        MenuItem shortcut;
        // Item ids 0, 1 and 2 are what onOptionsItemSelected switches on, so changing an id here
        // requires the same change there.
        shortcut = menu.add(groupId, 0, 0, R.string.right_menu_11);
        shortcut.setAlphabeticShortcut('a');

        shortcut = menu.add(groupId, 1, 1, R.string.right_menu_21);
        shortcut.setAlphabeticShortcut('b');

        shortcut = menu.add(groupId, 2, 2, getShareMenuTitleId());
        shortcut.setAlphabeticShortcut('c');
        
        super.onCreateOptionsMenu(menu, inflater);
    }
	
    /**
     * Subclasses can override this to retitle the third shortcut entry.
     */
    protected int getShareMenuTitleId() {
    	return R.string.right_menu_31;
    }
	   
	@Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Mapping: id 0 goes to the sixth callback, id 1 to the seventh and id 2 to the fifth.
        // This path skips the debounce and the awaiting-result check used by onClick. Other ids
        // return false so other handlers may take them.
        switch (item.getItemId()) {
        	case 0: {
        		listener.onSixthItemSelected();
        		return true;
        	}
        	case 1: {
        		listener.onSeventhItemSelected();
        		return true;
        	}
        	case 2: {
        		listener.onFifthItemSelected();
        		return true;
        	}
        }
        
        return false;
    }
	
	@Override
	public final void updateAdVisibility(boolean pro) {
		super.updateAdVisibility(pro);
		
		// These null checks let the method run before onCreateView has assigned the views. In pro
		// mode the remove-ads item becomes INVISIBLE, which keeps its space, and the title is
		// shown; otherwise the two are reversed.
		if(removeAdsItem != null) {
			removeAdsItem.setVisibility(pro ? View.INVISIBLE : View.VISIBLE);
		}
		
		if(titleText != null) {
			titleText.setVisibility(pro ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	private void updateSavedPicturesVisibility() {
		if (savedPicturesItem != null) {
			// The file list is read again on each call, and GONE collapses the item's space when
			// there are no saved tattoos.
			boolean noTattoos = TattooManager.listTattooFiles(getActivity()).isEmpty();
			savedPicturesItem.setVisibility(noTattoos ? View.GONE : View.VISIBLE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The listener is bound here, before any view exists, and onClick and
			// onOptionsItemSelected call it without a null check.
			listener = (MenuActionCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnMenuActionSelectedCallback");
		}
	}
}
