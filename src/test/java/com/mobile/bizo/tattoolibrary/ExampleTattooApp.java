/*
 * Supplies the tattoo library's Application with fixed example values: app name, store id, ad unit
 * and placement strings, billing and tracker keys, and the addresses from which the block config
 * and the extra-tattoo list and fallback config are fetched. Every getter returns the same value
 * on each call, so tests that run with this application see a stable setup. createMainIntent makes
 * launches go to MainActivity.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Intent;

/**
 * The tattoo library's caller, in short: an Application that subclasses TattooLibraryApp with example values and
 * opens MainActivity. Its config addresses are served by the stand-in server (stubs/server).
 */
public class ExampleTattooApp extends TattooLibraryApp
{
	@Override
	public String getAppName()
	{
		return "ExampleTattoo";
	}

	@Override
	public String getStoreUrl()
	{
		return "ExampleTattoo";
	}

	@Override
	public String getMenuBannerAdUnit()
	{
		return "ca-app-pub-0000000000000000/0000000011";
	}

	@Override
	public String getShareBannerAdUnit()
	{
		return "ca-app-pub-0000000000000000/0000000012";
	}

	@Override
	public String getPromoKey()
	{
		return "ca-app-pub-0000000000000000/0000000013";
	}

	@Override
	public String getPromoPlacementId()
	{
		return "000000000000000_0000000000000001";
	}

	@Override
	public String getGalleryBannerPlacementId()
	{
		return "000000000000000_0000000000000002";
	}

	@Override
	public String getEncodedKey()
	{
		return "EXAMPLE-BILLING-KEY";
	}

	@Override
	public String getAdUnitId()
	{
		return "EXAMPLE-BATCH-KEY";
	}

	@Override
	protected String getInterstitialPlacementId()
	{
		return "example";
	}

	@Override
	protected String getTrackerId()
	{
		return "UA-00000000-1";
	}

	@Override
	protected String getMenuAdUnit()
	{
		return "ca-app-pub-0000000000000000/0000000014";
	}

	@Override
	protected String getSaveAdUnit()
	{
		return "ca-app-pub-0000000000000000/0000000015";
	}

	@Override
	protected String getAlwaysOnAdUnit()
	{
		return "ca-app-pub-0000000000000000/0000000016";
	}

	@Override
	public String[] getBlockConfigUrls()
	{
		return new String[] { "http://config.example/tattoo/blockConfig.txt" };
	}

	@Override
	public boolean hasExtraContent()
	{
		return false;
	}

	/**
	 * ExtraTattoosTest expects exactly one request to this list's path and one to the fallback
	 * config's path after a single download, so changing either path breaks those counts.
	 */
	@Override
	protected String[] getConfigUrls()
	{
		return new String[] { "http://config.example/tattoo/extra_list.txt" };
	}

	@Override
	protected String[] getConfigFallbackUrls()
	{
		return new String[] { "http://config.example/tattoo/extra_config.txt" };
	}

	/**
	 * Built on the application context rather than an activity, so it can be created without an
	 * activity at hand.
	 */
	@Override
	public Intent createMainIntent()
	{
		return new Intent(getApplicationContext(), MainActivity.class);
	}
}
