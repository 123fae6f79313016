// Stand-in for the Batch SDK Feature (an unlocked feature); the stand-in never unlocks one.
package com.batch.android;

public final class Feature {
	private String reference;

	public String getReference() {
		return reference;
	}
}
