/*
 * Contract for a loader: load receives a LoaderListener; start takes no arguments.
 */
package com.mobile.bizo.tattoolibrary;

public interface LoaderCallback {
  public void load(LoaderListener listener);
  public void start();
}
