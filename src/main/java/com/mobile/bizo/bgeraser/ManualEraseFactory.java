/*
 * Builds a new MaskRegion for each request, treating the action id as a ManualMode ordinal; the
 * helper passed to the constructor is not kept.
 */
package com.mobile.bizo.bgeraser;

final class ManualEraseFactory extends ActionSource {

	@Override
	public final Action getAction(int actionId) {
		return new MaskRegion(EraseView.ManualMode.fromOrdinal(actionId));
	}

	ManualEraseFactory(EraseHelper helper) {
	}
}
