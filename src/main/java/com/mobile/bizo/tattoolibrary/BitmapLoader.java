/*
 * Decodes image files into bitmaps on a background thread and keeps them in a BitmapCache keyed by
 * File. loadBitmap queues a BitmapLoadTask, which calls decodeBitmap and hands the result to the
 * callback. The sample size for each decode comes from the current SampleSizeCalculator.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapLoader {
    BitmapCache cache;
    private ExecutorService executor;
    SampleSizeCalculator sampler;
    
    public BitmapLoader(Context appContext, int cacheSize) {
        cache = new BitmapCache(cacheSize);
        // A single worker runs queued loads one at a time in the order they were submitted.
        executor = Executors.newSingleThreadExecutor();
        sampler = new FixedSampleSize(1);
    }
    
    public final void setSampler(SampleSizeCalculator sampleSizeCalc) {
        // Only decodes that start after this call use the new calculator; bitmaps already cached
        // keep their old size.
        sampler = sampleSizeCalc;
    }
    
    public final void loadBitmap(File file, BitmapResultCallback callback) {
        executor.submit(new BitmapLoadTask(this, callback, file));
    }
    
    public final Bitmap getCached(Object key) {
        return (Bitmap)cache.get(key);
    }

    /**
     * Returns the cached bitmap of the file, or decodes it with the sampler's sample size and caches it.
     */
    Bitmap decodeBitmap(File file) {
        Bitmap bitmap = getCached(file);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image's outWidth and outHeight, without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // The decoder divides each side by this factor; for example, 2 turns a 4000x3000 file
            // into a 2000x1500 bitmap.
            options.inSampleSize = sampler.calculateSampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            cache.put(file, bitmap);
        }
        return bitmap;
    }
    
    public final void clearCache() {
        cache.clear();
    }
}
