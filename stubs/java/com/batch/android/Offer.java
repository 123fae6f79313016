// Stand-in for the Batch SDK Offer (features given by an offer or a code); the stand-in never gives one.
package com.batch.android;

import java.util.List;

public final class Offer {
	private List<Feature> features;

	public List<Feature> getFeatures() {
		return features;
	}
}
