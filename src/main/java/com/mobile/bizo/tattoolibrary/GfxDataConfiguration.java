/*
 * Download configuration for additional graphics data that passes the URL and extraction folder to
 * its base class with the third argument fixed to true, under the label "gfx_filepath".
 */
package com.mobile.bizo.tattoolibrary;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.File;

final class GfxDataConfiguration extends
		ConfigDataManager.AdditionalDataDownloadConfiguration {
	GfxDataConfiguration(TattooLibraryApp app, String url, File extractionLocation, boolean unpack) {
		super(url, extractionLocation, true);
	}

	@Override
	public String getDownloadFilePersistanceLabel() {
		return "gfx_filepath";
	}

}
