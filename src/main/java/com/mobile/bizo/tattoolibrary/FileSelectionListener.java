/*
 * Callback invoked with the file the user picked, as GalleryItemClickListener does for files that
 * still exist.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.File;

public interface FileSelectionListener {
  public void onFileSelected(File file);
}
