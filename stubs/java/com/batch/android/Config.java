// Stand-in for the Batch SDK Config (takes the API key; there is no Batch server to use it).
package com.batch.android;

public final class Config {
	public Config(String apiKey) {
	}
}
