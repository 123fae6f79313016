/*
 * Saves the given bitmap as a PNG through the inherited SaveImageTask machinery, publishing a
 * progress message first and building a thumbnail to save alongside it.
 */
package com.mobile.bizo.bgeraser;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.bizo.tattoolibrary.SaveImageTask;

public final class SaveEraserResultTask extends SaveImageTask {
  private Bitmap bitmap;

  public SaveEraserResultTask(Context context, Bitmap bitmap) {
    super(context, null, null, null);
    this.bitmap = bitmap;
  }

  @Override
  protected final Void saveImage() {
    Bitmap out = null;
    try {
      progressMessage = "Saving image...";
      publishProgress(new Void[]{null});

      out = createThumbnail(bitmap);
      // A null from saveBitmap counts as failure; any throwable, including that one, goes to
      // handleFailure with the thumbnail, which may still be null.
      if ((this.result = saveBitmap(bitmap, Bitmap.CompressFormat.PNG, out)) == null) {
        throw new Exception("Image could not be saved anywhere");
      }
    } catch (Throwable t) {
      this.result = handleFailure(t, out);
    }
    return null;
  }
}
