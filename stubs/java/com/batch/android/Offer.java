// Stand-in for the Batch SDK Offer (features given by an offer or a code); the stand-in never gives one.
package com.batch.android;

import java.util.List;

public final class Offer {
	private final List<Feature> features;

	Offer(List<Feature> features) {
		this.features = features;
	}

	public List<Feature> getFeatures() {
		return features;
	}
}
