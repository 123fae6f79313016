/*
 * Ad-enabled fragment whose subclasses must handle a confirm and a cancel action.
 */
package com.mobile.bizo.tattoolibrary;

public abstract class FragmentAction extends BaseAdFragment {

	public abstract void onConfirm();
	public abstract void onCancel();
	
}
