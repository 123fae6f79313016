/*
 * Picture backed by a file on storage: openStream opens the file for reading, and loadThumbnail
 * passes the same file to the inherited loadFile.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FilePicture extends Picture {
  private File file;
  
  public FilePicture(File file, String name, boolean free, int order, boolean color, boolean isNew) {
    super(name, free, order, color, isNew);
    this.file = file;
  }
  
  @Override
  public final InputStream openStream() {
    InputStream result;
    // A missing or unreadable file is logged and yields null, so callers must check the result and
    // close any stream they get.
    try {
      result = new FileInputStream(file);
    } catch (IOException e) {
      Log.e("FilePicture", "Error while opening file", e);
      result = null;
    }
    return result;
  }

  @Override
  public final Bitmap loadThumbnail(Context context) {
    return loadFile(context, file);
  }
  
  public final File getFile() {
    return file;
  }
}
