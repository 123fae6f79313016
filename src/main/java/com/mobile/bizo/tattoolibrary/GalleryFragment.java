/*
 * Shows the tattoo files listed by TattooManager as a thumbnail grid, with a banner ad when ads
 * are enabled. onCreateView finds the grid, restores the saved scroll index, sets up the ad and
 * then calls loadFiles, which builds a new GalleryAdapter and reapplies the scroll index.
 * Thumbnails come from one BitmapLoader kept on MainActivity, so it outlives this fragment's
 * views. The host activity must implement FileSelectionListener, which onAttach enforces.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.List;

public final class GalleryFragment extends BaseAdFragment {
  private AdView adView;
  private GridView gridView;
  protected File[] files;
  private GalleryAdapter adapter;
  /**
   * Index of the first visible grid item, restored from saved state; loadFiles applies it only
   * when the new file list is long enough.
   */
  int scrollPosition;
  FileSelectionListener callback;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public final void onStart() {
    super.onStart();
  }

  @Override
  public final void onStop() {
    super.onStop();
  }

  /**
   * Reuses the loader stored on the activity and creates one only when none exists, so the host
   * must be a MainActivity.
   */
  private synchronized BitmapLoader getThumbCache() {
    MainActivity activity = (MainActivity) getActivity();

    BitmapLoader loader = activity.getThumbnailLoader();
    if (loader == null) {
      int maxMemClass = ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
      // Cache budget is one eighth of the memory class, with a floor of 5 MB: class 64 gives 8 MB,
      // while class 32 gives 4, so the floor of 5 MB is used.
      int maxMem = Math.max(5, maxMemClass / 8) * 1024 * 1024;

      loader = new BitmapLoader(getActivity(), maxMem);
      int bitmapSize = Math.min(300, getThumbSize()); // limit resolution
      // The sampler gets one twenty-fifth of that budget, in bytes.
      loader.setSampler(new ThumbnailSampleSizeCalculator(this, bitmapSize, (maxMem * 1.0f) / 25)); // use up to 1/25 of memory for thumbnails

      activity.setThumbnailLoader(loader);
    }
    return loader;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.fragment_gallery, container, false);
    gridView = (GridView) result.findViewById(R.id.image_grid);

    ViewGroup adContainer = (ViewGroup) result.findViewById(R.id.adContainer);

    if (savedInstanceState != null) {
      scrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
    }

    if (!AdController.areAdsDisabled(getActivity())) {
      // Create a banner ad
      adView = new AdView(getActivity(), getTattooApp().getGalleryBannerPlacementId(), AdSize.BANNER_HEIGHT_50);

      // Add the ad view to your activity layout
      adContainer.addView(adView);

      // Request an ad
      adView.loadAd();
    } else {
      adContainer.setVisibility(View.GONE); // Hide ad container if ads are
                                            // disabled
    }

    // Must run after gridView is assigned, because loadFiles sets the adapter on it.
    loadFiles();

    return result;
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // The ad is tied to this view, so it is destroyed and cleared along with the view.
    if (adView != null) {
      adView.destroy();
      adView = null;
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Before the view exists nothing is stored, and onCreateView then falls back to 0.
    if (gridView != null) {
      outState.putInt("listScrollPosition", getScrollPosition());
    }
  }

  public final void refresh() {
    // Before onCreateView this does nothing, since loadFiles needs the grid.
    if(gridView != null)
      loadFiles();
  }
  
  private synchronized void loadFiles() {
    List list = TattooManager.listTattooFiles(this.getActivity());
    files = (File[])list.toArray(new File[list.size()]);

    // An empty list only shows a toast; the adapter is still set, with no items.
    if (files.length <= 0)
      Toast.makeText(getActivity(), R.string.no_files, Toast.LENGTH_LONG).show();

    adapter = new GalleryAdapter(getActivity(), R.layout.image_grid_item, R.id.imageViewItem, getThumbSize(), files, getThumbCache());
    gridView.setAdapter(adapter);

    gridView.setOnItemClickListener(new GalleryItemClickListener(this));

    // Skips a saved index that is past the end, for example when fewer files are listed than
    // before.
    if (scrollPosition < files.length)
      gridView.setSelection(scrollPosition);
  }
  
  final int getScrollPosition() {
    if(gridView != null)
      return gridView.getFirstVisiblePosition();
    else
      return 0;
  }

  /**
   * Fits three thumbnails across the short side and 5.5 along the long side. For 1080x1920 that is
   * min(360, 349.09), which gives 349.
   */
  private int getThumbSize() {
    int width = getResources().getDisplayMetrics().widthPixels;
    int height = getResources().getDisplayMetrics().heightPixels;

    if (width < height) {
      return (int) Math.min(width / 3, height / 5.5);
    } else {
      return (int) Math.min(width / 5.5, height / 3);
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      callback = (FileSelectionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement OnGalleryCallback");
    }
  }
}
