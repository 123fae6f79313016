package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;

import java.io.File;

final class BitmapLoadTask implements Runnable {
    private final BitmapResultCallback callback;
    private final File file;
    private BitmapLoader loader;

    BitmapLoadTask(BitmapLoader loader, BitmapResultCallback callback, File file) {
        this.loader = loader;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void run() {
        // Skips the decode when the callback reports it is no longer valid, such as a view that
        // has since been reused.
        if (!this.callback.isValid()) {
            return;
        }
        Bitmap bitmap = this.loader.decodeBitmap(this.file);
        // A failed decode gives no callback at all, and onBitmapLoaded runs on the loader's worker
        // thread.
        if (bitmap != null) {
            this.callback.onBitmapLoaded(bitmap);
        }
    }
}
