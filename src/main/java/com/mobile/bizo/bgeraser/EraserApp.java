/*
 * Configures the background-eraser application by overriding the settings hooks of the shared
 * library application class. Most overrides return fixed strings that the base class reads as ad,
 * tracking, store and configuration identifiers. createMainIntent names EraserMainActivity as the
 * entry screen, and createFontHolder builds the typeface holder used for text.
 */
package com.mobile.bizo.bgeraser;

import android.content.Intent;
import android.graphics.Typeface;

import com.mobile.bizo.tattoolibrary.LanguageTypeface;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

public class EraserApp extends TattooLibraryApp {

	@Override
	public final boolean isFullVersion() {
		// Always reports the free version to the base class.
		return false;
	}

	@Override
	public final String getStoreUrl() {
		return "Erase";
	}

	@Override
	public final String getAppName() {
		return "BackgroundEraser";
	}

	@Override
	public final String getMenuBannerAdUnit() {
		return "ca-app-pub-0000000000000000/0000000001";
	}

	@Override
	public final String getShareBannerAdUnit() {
		return "ca-app-pub-0000000000000000/0000000002";
	}

	@Override
	public final String getPromoKey() {
		return "ca-app-pub-0000000000000000/0000000003";
	}

	@Override
	protected final String getInterstitialPlacementId() {
		return "TODO";
	}

	@Override
	public final String getPromoPlacementId() {
		return "TODO";
	}

	@Override
	public final String getAlwaysOnAdUnit() {
		return "TODO";
	}

	@Override
	protected final String getMenuAdUnit() {
		return "ca-app-pub-0000000000000000/0000000004";
	}

	@Override
	protected final String getSaveAdUnit() {
		return "ca-app-pub-0000000000000000/0000000005";
	}

	@Override
	protected final String getTrackerId() {
		return "UA-00000000-0";
	}

	@Override
	public final String getGalleryBannerPlacementId() {
		return "TODO";
	}

	@Override
	public final String getEncodedKey() {
		return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0kQPlrut5sC0Fjg/cIA6anl4ksAej3xiNIXW2JQmInTXNcELp8rCzr4gs4J543/Y6D5F0C6NaBfDoq0ydXkyn8FWlzesSVxlkxRwG1drf95ikyJOyBIMMhDefjCvzrbnglrg77eEWkP0hMFyWxmSbEpYzMmMC4bdg98JqXBSLpFTlqkSPmOJMLm5v9G/VroAEnAD4+OZkJaQzTF06PHcNPYDb9+Pr775LY6z3XsuSjxI2+WE4RTOPFsmq5oq1wCkovZ/6nlCJY3/j2dngoyc3eB+BYZ+ff/4EZaOTNqh2JyoA9v2ooSukyUGx6nr8on+BoVfo4j7JlNSNtErfGqeSQIDAQAB";
	}

	@Override
	public final String getAdUnitId() {
		return "567A9A38DC13C9A52D1A5D2710F053";
	}

	@Override
	public final Intent createMainIntent() {
		// Opens EraserMainActivity as the main screen, built from the application context.
		return new Intent(getApplicationContext(), EraserMainActivity.class);
	}

	@Override
	public final String[] getBlockConfigUrls() {
		// A single block-configuration address is returned as a one-element array.
		return new String[] { "https://config.example/tattoo/blockConfig.txt" };
	}

	@Override
	public final boolean hasExtraContent() {
		// True only when the installed package name matches this value, compared ignoring case.
		return "com.mobile.bizo.bgeraser".equalsIgnoreCase(getPackageName()) || "com.mobile.bizo.bgeraser".equalsIgnoreCase(getPackageName());
	}

	@Override
	protected final String[] getConfigUrls() {
		return new String[] { "TODO" };
	}

	@Override
	protected final String[] getConfigFallbackUrls() {
		return new String[] { "TODO" };
	}

	@Override
	public final LanguageTypeface createFontHolder() {
		// Languages whose text uses the bundled font; the fallback holder keeps the same list, so
		// language coverage does not change when the font fails to load.
		String[] supportedLangs = new String[] { "pl", "aa", "ay", "bi", "br", "bs", "ch", "co", "cs", "cy", "da", "de", "en", "eo", "es", "et", "eu", "fi",
				"fj", "fo", "fr", "fur", "fy", "gd", "gl", "gv", "ho", "hr", "ia", "id", "ie", "io", "is", "it", "ki", "la", "lb", "lv", "mg", "mh", "nb",
				"nds", "nl", "nn", "no", "nr", "nso", "ny", "oc", "om", "pt", "rm", "sl", "sma", "smj", "so", "sq", "ss", "st", "sv", "sw", "tk", "tl", "tn",
				"tr", "ts", "uz", "vo", "vot", "wa", "wen", "xh", "yap", "zu", "an", "crh", "fil", "hsb", "ht", "jv", "kj", "ku-tr", "kwm", "li", "ms", "na",
				"ng", "pap-an", "pap-aw", "rn", "rw", "sc", "sg", "sn", "su", "za" };
		LanguageTypeface lt;

		try {
			// Loading the bundled font may throw a RuntimeException; the fallback then uses the
			// system default typeface, so a holder is always returned.
			lt = new LanguageTypeface(this, "ostrich_sans.otf", supportedLangs);
		} catch (RuntimeException e) {
			lt = new LanguageTypeface(Typeface.DEFAULT, supportedLangs);
		}

		return lt;
	}

}
