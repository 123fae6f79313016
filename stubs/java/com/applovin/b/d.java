// Stand-in for AppLovin's ad load listener (obfuscated com.applovin.b.d): a(ad) = received, a(errorCode) = failed.
package com.applovin.b;

public interface d
{
	void a(a ad);

	void a(int errorCode);
}
