// Stand-in for AppLovin's reward listener (obfuscated com.applovin.b.e): a(ad, Map) = reward verified,
// b/c(ad, Map) = reward refused, a(ad, int) = validation failed, a() = user declined the ad.
package com.applovin.b;

import java.util.Map;

public interface e
{
	void a(a ad, Map response);

	void b(a ad, Map response);

	void c(a ad, Map response);

	void a(a ad, int errorCode);

	void a();
}
