/*
 * A full-screen dialog that previews a saved photo with its file path, offers up to six share
 * buttons, and shows a banner ad to non-pro users. setPhoto supplies the file and bitmap. The
 * preview is laid out only when both the views and the file exist, so setPhoto may be called
 * before or after onCreateView. ShareHelper options are cut to five, an "other" entry is added,
 * and the result is placed on a six-slot button grid according to the count. After the fragment is
 * recreated, only the photo path is restored from the saved state, not the bitmap.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobile.bizo.common.ShareHelper;
import com.mobile.bizo.common.ShareHelper.ShareOption;
import com.mobile.bizo.widget.TextFitTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDialogFragment extends DialogFragment {
	
	/**
	 * Set in onAttach from the host activity, which must implement ShareCallback.
	 */
	ShareCallback shareCallback;
	
	private ViewGroup dismissArea;
	private View firstShareButton;
	private View secondShareButton;
	private View thirdShareButton;
	private View fourthShareButton;
	private View fifthShareButton;
	private View sixthShareButton;
	private ViewGroup shareOptionsContainer;
	private View shareArea;
	private ImageView photoView;
	private View divider;
	private TextFitTextView photoPathText;
	
	/**
	 * The six slots in fixed order; populateShareOptions picks slots by their position in this
	 * list.
	 */
	private List<View> shareButtons;
	File photoFile;
	private Bitmap photo;
	/**
	 * When true, this dialog owns the bitmap and recycles it in onDestroyView.
	 */
	private boolean recyclePhoto;
	private Dialog dialog;
	private AdView adView;
	private	ViewGroup adContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set here, before onCreateDialog builds the dialog.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.dialog_share, container, false);
		
		adContainer = (ViewGroup) root.findViewById(R.id.share_dlg_ad_container);
		dismissArea = (ViewGroup) root.findViewById(R.id.share_dlg_dismissarea);
		shareArea = root.findViewById(R.id.share_dlg_photoarea);
		photoView = (ImageView) root.findViewById(R.id.share_dlg_photo);
		divider = root.findViewById(R.id.share_dlg_photodivider);
		photoPathText = (TextFitTextView) root.findViewById(R.id.share_dlg_photopath);
		@SuppressWarnings("unused")
		View emailButton = root.findViewById(R.id.share_dlg_email);
		@SuppressWarnings("unused")
		View printButton = root.findViewById(R.id.share_dlg_print);
		@SuppressWarnings("unused")
		View setWallpaperButton = root.findViewById(R.id.share_dlg_set_wallpaper);
		@SuppressWarnings("unused")
		View displayButton = root.findViewById(R.id.share_dlg_display);
		firstShareButton = root.findViewById(R.id.share_dlg_share_first);
		secondShareButton = root.findViewById(R.id.share_dlg_share_second);
		thirdShareButton = root.findViewById(R.id.share_dlg_share_third);
		shareOptionsContainer = (ViewGroup) root.findViewById(R.id.share_dlg_share_stm_container);
		fourthShareButton = root.findViewById(R.id.share_dlg_share_fourth);
		fifthShareButton = root.findViewById(R.id.share_dlg_share_fifth);
		sixthShareButton = root.findViewById(R.id.share_dlg_share_sixth);

		// Arrays.asList gives a fixed-size list; populateShareOptions copies it into an ArrayList
		// before removing from it.
		shareButtons = Arrays.asList(firstShareButton, secondShareButton,
				thirdShareButton, fourthShareButton, fifthShareButton,
				sixthShareButton);

		dismissArea.setOnClickListener(new DismissClickListener(this));
		shareArea.setOnClickListener(new ShareClickListener(this));
		
		if (savedInstanceState != null) {
			// Restores the path stored by onSaveInstanceState; the bitmap is not restored, so only
			// the path text is shown after recreation.
			photoFile = new File(savedInstanceState.getString("savedPhotoPath"));
		}
		
		// This runs here because setPhoto may already have been called while the views were still
		// null.
		updatePreviewLayout();
		populateShareOptions();
		
		TattooLibraryApp tattooApp = (TattooLibraryApp) getActivity().getApplication();
		String adUnitId = tattooApp.getShareBannerAdUnit();
		boolean ifProVersion = AdController.isProVersion(getActivity());
		// adView stays null for pro users, which is why the pause, resume and destroy hooks
		// null-check it.
		if (!ifProVersion) {
			adView = new AdView(getActivity());
			adView.setAdSize(AdSize.BANNER);
			
			adView.setAdUnitId(adUnitId);
			
			adContainer.addView(adView);

			AdRequest request = new AdRequest.Builder()
			.build();
			adView.loadAd(request);
		}
		
		return root;
	}
	
	@Override
	public void onDestroyView() {
		if(photoView != null) {
			// The image is cleared before the bitmap may be recycled below, so the view no longer
			// draws a recycled bitmap.
			photoView.setImageBitmap(null);
		}
		
		super.onDestroyView();
		
		if(photo != null && recyclePhoto) {
			photo.recycle();
			photo = null;
		}
	}
	
	private void populateShareOptions() {
		List<ShareOption> options = ShareHelper.getShareOptions(getActivity(), null, getString(R.string.email_last_design_subject),
				getString(R.string.email_last_design_body));
		
		// Repeatedly removing index 5 trims the list to five. For example, 8 options become 5, and
		// adding the "other" entry gives 6, so at most six options reach the grid.
		while (options.size() > 5)  {
			options.remove(5); // Stm has only 6 available slots, if we have one or more extras we
							// will show the "more" item after the first 5 entries
		}
		options.add(ShareHelper.getOtherShareOption(getActivity(), null, getString(R.string.email_last_design_subject),
				getString(R.string.email_last_design_body)));

		int optionsCount = options.size();

		List<View> usedShareButtons = new ArrayList<View>();

		// Special case optimizations for STM grid layout
		if (optionsCount <= 3) {
			// Slot choice by count: 1 option uses the second slot, 2 use the first and third, 3
			// use the first three, 4 use the first, third, fourth and sixth, 5 use all but the
			// second, and 6 use all. After the "other" entry is added, the count is always between
			// 1 and 6.
			if (optionsCount == 1) {
				usedShareButtons.add(secondShareButton);
			} else if (optionsCount == 2) {
				usedShareButtons.add(firstShareButton);
				usedShareButtons.add(thirdShareButton);
			} else {
				for (int i = 0; i < optionsCount; ++i) {
					usedShareButtons.add(shareButtons.get(i));
				}
			}
		} else if (optionsCount == 4) {// If we have exactly 4 options we move them away from the center row for better look
			usedShareButtons.addAll(Arrays.asList(firstShareButton, thirdShareButton, fourthShareButton, sixthShareButton));
		} else {
			usedShareButtons.addAll(shareButtons);
			// If we want to hide at least one item from the center row, we better hide the 2nd
			// one instead of the 5th one
			if(optionsCount == 5) usedShareButtons.remove(secondShareButton);
		}
		
		// Options fill the chosen slots in order; with the mapping above, both sizes are equal,
		// and Math.min only bounds the loop.
		for (int i = 0; i < Math.min(options.size(), usedShareButtons.size()); ++i) {
			View button = usedShareButtons.get(i);
			ShareOption option = options.get(i);

			button.setBackgroundResource(option.resIconId);
			button.setOnClickListener(new ShareOptionClickListener(this, option));
			button.setVisibility(View.VISIBLE);
		}

		// Slots not chosen are set to GONE so that they take no space in the grid.
		for (View button : shareButtons) {
			if (!usedShareButtons.contains(button)) {
				button.setVisibility(View.GONE);
			}
		}

		// shareOptionsContainer is shown only when more than three slots are used. For example, 2
		// options use two slots, so it is hidden.
		if (usedShareButtons.size() <= 3) {
			shareOptionsContainer.setVisibility(View.GONE);
		} else {
			shareOptionsContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * setPhoto can be called before or after the views exist; the recycle flag passes ownership of
	 * the bitmap to this dialog.
	 */
	public final void setPhoto(File photoFile, Bitmap photo, boolean recyclePhoto) {
		this.photoFile = photoFile;
		this.photo = photo;
		this.recyclePhoto = recyclePhoto;
		
		updatePreviewLayout();
	}
	
	/**
	 * The preview box is 37.5% of the screen width by 16% of its height; on a 1080x1920 screen,
	 * that is 405x307.
	 */
	public static Point computePreviewSize(Context context) {
		int maxWidth = (int) (0.375f * context.getResources().getDisplayMetrics().widthPixels);
		int maxHeight = (int) (0.16f * context.getResources().getDisplayMetrics().heightPixels);
		return new Point(maxWidth, maxHeight);
	}

	/**
	 * This expects photoView's parent and that parent's parent to both be LinearLayouts, because
	 * their weights are read below.
	 */
	private synchronized void updatePreviewLayout() {
		if (photoView != null && divider != null && photoPathText != null) {
			if(photoFile != null) {
				LinearLayout spinner = (LinearLayout) photoView.getParent();
				
				if (photo != null) {
					LinearLayout parent = (LinearLayout) spinner.getParent();
					// Worked example: a spinner weight of 2 in a parent weightSum of 10 on a 1920
					// px tall screen gives parentHeight 384. A 1000x800 photo gives an idealWidth
					// of 480, which is capped at 405 on a 1080 px wide screen. With a spinner
					// weightSum of 1, the photo gets weight 405/1080 = 0.375.
					float partWeight = ((LinearLayout.LayoutParams) spinner.getLayoutParams()).weight / parent.getWeightSum();
					float spinnerWeight = spinner.getWeightSum();

					// Fit the photo into its share of the screen height, but never wider than 37.5% of the screen
					int parentHeight = (int) (partWeight * getResources().getDisplayMetrics().heightPixels);
					int maxWidth = (int) (0.375f * getResources().getDisplayMetrics().widthPixels);
					float idealWidth = (int) (parentHeight * (1f * photo.getWidth()) / photo.getHeight());
					int width = Math.min(maxWidth, (int) idealWidth);
					
					LinearLayout.LayoutParams photoLayout = (LinearLayout.LayoutParams) photoView.getLayoutParams();
					photoLayout.weight = width * spinnerWeight / getResources().getDisplayMetrics().widthPixels;
					photoView.setLayoutParams(photoLayout);				
					photoView.setImageBitmap(photo);

					LinearLayout.LayoutParams dividerLayout = (LinearLayout.LayoutParams) divider.getLayoutParams();
					LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) photoPathText.getLayoutParams();
					// The text takes whatever weight is left, so the photo, divider and text
					// weights add up to the spinner's weightSum.
					textLayout.weight = spinnerWeight - photoLayout.weight - dividerLayout.weight;
					photoPathText.setLayoutParams(textLayout);
				}
				
				updatePathText();
				
				// The preview click listener is attached even when no bitmap has been set, as long
				// as a file exists.
				spinner.setOnClickListener(new PreviewClickListener(this));
			}			
		}
	}

	private synchronized void updatePathText() {
		if(photoPathText != null && photoFile != null) {
			// The text is a string resource, a space, then the absolute path of the file.
			StringBuilder sb = new StringBuilder(getString(R.string.showdialog_3));
			sb.append(" ");
			sb.append(photoFile.getAbsolutePath());
			photoPathText.setText(sb.toString());
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = super.onCreateDialog(savedInstanceState);
		
		// The title feature must be requested before any content is set on the dialog.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		return dialog;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Pause any ads
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Resume the ads
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outputState) {
		super.onSaveInstanceState(outputState);
		// Stored under the same key that onCreateView reads back.
		outputState.putString("savedPhotoPath", photoFile.getAbsolutePath());
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			shareCallback = (ShareCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnShareCallback");
		}
	}
}
