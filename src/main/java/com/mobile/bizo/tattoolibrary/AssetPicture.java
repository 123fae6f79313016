/*
 * Supplies a Picture whose image lives in the app's bundled assets. Both the full-image stream and
 * the thumbnail are read from the single asset path given at construction.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public final class AssetPicture extends Picture {
    private AssetManager assets;
    private String assetPath;
    
    public AssetPicture(AssetManager assetManager, String assetPath, String name, boolean free, int order, boolean color, boolean isNew) {
        super(name, free, order, color, isNew);
        assets = assetManager;
        this.assetPath = assetPath;
    }
    
    @Override
    public final InputStream openStream() {
        InputStream stream = null;
        try {
            stream = assets.open(assetPath);
            return stream;
        } catch (IOException e) {
            Log.e("AssetPicture", "Error while opening asset", e);
        }
        return stream;
    }
    
    @Override
    public final Bitmap loadThumbnail(Context context) {
        // The thumbnail comes from the inherited loadAsset on the same path, not from openStream.
        return loadAsset(context, assetPath);
    }
    
    public final String getAssetPath() {
        return assetPath;
    }
}
