// Stand-in for AppLovin's ad (obfuscated com.applovin.b.a): no ad ever loads, so none is ever made.
package com.applovin.b;

public interface a
{
}
