/*
 * Receives a loader's result with its copy data, plus progress messages.
 */
package com.mobile.bizo.tattoolibrary;

public interface LoaderListener {
  public void onResult(LoaderCallback loader, ResultHolder result, Object copyData);
  public void onProgress(String message);
}
