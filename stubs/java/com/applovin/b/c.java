// Stand-in for AppLovin's ad display listener (obfuscated com.applovin.b.c): a_ = ad hidden, b = ad displayed.
package com.applovin.b;

public interface c
{
	void a_(a ad);

	void b(a ad);
}
