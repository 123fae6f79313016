/*
 * Builds the tattoo catalogue from the app's assets, where each category directory under tattoos
 * holds free and pro subdirectories whose file names encode order, name, color and new flags. The
 * constructor starts loading on a background thread through PicturesLoadRunnable, and getPictures
 * waits for that thread before returning the pictures field. Directory contents come from an index
 * file when one opens, or from the asset listing otherwise. createPromotionCategory gathers the
 * pictures named in the stored promotion set, first redrawing up to four random non-free names
 * when TattooManager reports an update is needed.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class PicturesManager {
  protected Context context;
  /**
   * Null means no load is running; startLoading spawns a thread only while it is null.
   */
  protected Thread loadThread;
  /**
   * Returned by getPictures once the load thread has been joined.
   */
  protected List pictures;
  /**
   * Shared by every category sort in loadCategories.
   */
  protected Comparator comparator = new PictureOrderComparator(this);
  
  public PicturesManager(Context context) {
    this.context = context;
    
    startLoading();
  }
  
  /**
   * Synchronized so that concurrent callers start at most one thread while loadThread is null.
   */
  public final synchronized void startLoading() {
    if (loadThread == null) {
      loadThread = new Thread(new PicturesLoadRunnable(this));
      loadThread.start();
    }
  }
  
  /**
   * Dropping the reference makes startLoading spawn a new thread; a previous thread is not
   * stopped, and getPictures then joins only the new one.
   */
  public final synchronized void refresh() {
    loadThread = null;
    startLoading();
  }
  
  static GalleryCategory createPromotionCategory(PicturesManager manager, List categories) {
    GalleryCategory promotion = new GalleryCategory("promotion", 2131361991, 2130837514);
    promotion.setPromotion(true);
    
    // The random pick is redone only when TattooManager says an update is needed; otherwise the
    // stored names are reused.
    if (TattooManager.isPromotionUpdateNeeded(manager.context)) {
      // pick up to 4 random non-free pictures to promote
      List candidates = new LinkedList();
      for (Object category : categories) {
        for (Object item : ((GalleryCategory) category).getPictures()) {
          Picture picture = (Picture) item;
          if (!picture.isFree()) {
            candidates.add(picture.getName());
          }
        }
      }
      Collections.shuffle(candidates);
      // With 10 non-free candidates, the first 4 after shuffling are kept; with 2, min(4, 2) keeps
      // both; with none, an empty array is stored.
      List promoted = candidates.subList(0, Math.min(4, candidates.size()));
      TattooManager.setPromotionTattoos(manager.context, (String[]) promoted.toArray(new String[promoted.size()]));
      TattooManager.setPromotionUpdateNeeded(manager.context, false);
    }
    
    // Matching is by name across all categories, so a name shared by pictures in two categories
    // promotes both; the HashSet keeps no order.
    Set promotedNames = TattooManager.getPromotionTattoos(manager.context);
    Set promotedPictures = new HashSet();
    for (Object category : categories) {
      for (Object item : ((GalleryCategory) category).getPictures()) {
        Picture picture = (Picture) item;
        if (promotedNames.contains(picture.getName())) {
          promotedPictures.add(picture);
        }
      }
    }
    promotion.setPictures((ThumbnailLoader[]) promotedPictures.toArray(new ThumbnailLoader[0]));
    return promotion;
  }
  
  /**
   * Builds one GalleryCategory per entry under tattoos, in sorted name order, each holding its
   * free and pro pictures merged and sorted.
   */
  final List loadCategories() {
    List result = new ArrayList();
    
    long startTime = System.nanoTime();
    
    try {
      String[] categoriesNames = listAssetFiles("tattoos");
      Arrays.sort(categoriesNames);
      for (String categoryName : categoriesNames) {
        // This asset sits beside the category directories and is served by getTransparentPicture
        // instead.
        if ("transparent_tattoo.png".equals(categoryName)) {
          // special entry, don't process
          continue;
        }
        
        // Names must contain an underscore: "01_animals" yields display name "animals" and
        // resource name "category_animals", while a name without one makes pairs[1] throw.
        String[] pairs = categoryName.split("_", 2);
        String displayName = pairs[1];
        
        String categoryResName = "category_" + displayName;
        String categoryDisplayName = displayName;
        Log.i("test", "categoryName="+categoryDisplayName);
        
        // getIdentifier returns 0 when no string or drawable of that name exists.
        int nameResId = context.getResources().getIdentifier(categoryResName, "string", context.getPackageName());
        int iconResId = context.getResources().getIdentifier(categoryResName, "drawable", context.getPackageName());
        GalleryCategory categoryInfo = new GalleryCategory(categoryDisplayName, nameResId, iconResId);
        
        String path = "tattoos" + File.separator + categoryName;
        String freeDir = path + File.separator + "free";
        String proDir = path + File.separator + "pro";
        List freePictures = listPictures(freeDir, true);
        List proPictures = listPictures(proDir, false);
        
        // freePictures is extended in place, so free and pro pictures share one list, which is
        // then sorted by descending order.
        List unsorted = freePictures;
        unsorted.addAll(proPictures);
        Collections.sort(unsorted, comparator);
        
        TattooManager.markNewTattooInstallDates(context, unsorted);
        
        categoryInfo.setPictures((ThumbnailLoader[]) unsorted.toArray(new Picture[unsorted.size()]));
        
        result.add(categoryInfo);
      }
    } catch(IOException ex) {
      // Any listing failure aborts the whole load as an unchecked exception.
      throw new IllegalArgumentException("Error while getting pictures' paths", ex);
    }
    
    long nanoElapsed = System.nanoTime() - startTime;
    long msElapsed = nanoElapsed / 1000000;
    Log.i("test", "parsing assets time="+msElapsed+" ms");
    
    return result;
  }
  
  /**
   * Turns each listed file into an AssetPicture; the free flag comes from the directory, not from
   * the file name.
   */
  private List listPictures(String dir, boolean free) throws IOException {
    String[] list = listAssetFiles(dir);
    
    List result = new ArrayList(list.length);
    
    for(String e : list) {
      // "12_rose_color_new.png" parses to order 12, name "rose", color true and isNew true. The
      // name part cannot contain an underscore, a third part other than "color" gives color false,
      // and fewer than three parts makes the index-2 lookup throw.
      String[] singleTattooParts = e.substring(0, e.lastIndexOf(".")).split("_");
      int order = Integer.parseInt(singleTattooParts[0]);
      String name = singleTattooParts[1];
      boolean color = "color".equalsIgnoreCase(singleTattooParts[2]);
      
      boolean isNew = (singleTattooParts.length > 3) ? ("new".equalsIgnoreCase(singleTattooParts[3])) : false;
      
      result.add(new AssetPicture(context.getAssets(), dir + File.separator + e, name, free, order, color, isNew));
    }
    
    return result;
  }
  
  /**
   * Reads path/index one entry per line; if opening or reading it throws IOException, the lines
   * read so far are discarded and the directory listing is used instead.
   */
  private String[] listAssetFiles(String path) throws IOException {
    List files = new ArrayList();
    BufferedReader in = null;
    
    try {
        in = new BufferedReader(new InputStreamReader(context.getAssets().open(path + File.separator + "index")));

        String line;
        while ((line = in.readLine()) != null) {
            files.add(line);
        }
    } catch (IOException e) {
        // no readable index file, list the directory instead
        files = listAssetDirectory(path);
    } finally {
        // Close failures are ignored, including when the index never opened and in is still null.
        try {
            in.close();
        } catch (Throwable ignored) {}
    }
    
    // The result is null when the fallback listing also failed.
    String[] result = (files == null) ? null : (String[]) files.toArray(new String[files.size()]);
    
    return result;
}

    /**
     * Lists asset names under path, leaving out the index file; an empty directory gives an empty
     * list and an IOException gives null.
     */
    private List listAssetDirectory(String path)
    {
      List result = null;
      
        try {
            String fileNames[] = context.getAssets().list(path);
            result = new ArrayList();

            if (fileNames != null && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    // Add directory content file
                    if (!"index".equals(fileName)) {
                        result.add(fileName);
                    }
                }
            }
        } catch (IOException e) {
            result = null;
        }
        
        return result;
    }
    
    /**
     * Synchronized with startLoading and refresh, so a caller waits for the current load to
     * finish; a join failure is only logged, and the field is returned as it then stands.
     */
    public final synchronized List getPictures() {
      if(loadThread != null) {
        try {
          loadThread.join();
        } catch(Throwable e) {
          Log.e("PicturesManager", "Error while joining parsing thread", e);
        }
      }
      return pictures;
    }
    
    /**
     * Each call makes a new AssetPicture for the transparent tattoo, always free, with order 0,
     * not color and not new.
     */
    public final Picture getTransparentPicture() {
    	return new AssetPicture(context.getAssets(), "tattoos" + File.separator + "transparent_tattoo.png", "transparent", true, 0, false, false);
    }
}
