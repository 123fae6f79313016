/*
 * Callback the share dialog's share button invokes after the dialog is dismissed.
 */
package com.mobile.bizo.tattoolibrary;

public interface ShareCallback {
	void onShareRequested();
}
