/*
 * Gives the content framework its config data manager by taking the existing one from the running
 * TattooLibraryApp rather than building a new one.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.IContentDataManagerFactory;

import java.io.Serializable;

public class ExtraTattoosManagerFactory implements IContentDataManagerFactory, Serializable {
	private static final long serialVersionUID = 1L;

	public ExtraTattoosManagerFactory() {
	}

	@Override
	public final ConfigDataManager createManager(Application context) {
		// Throws ClassCastException if the given Application is not a TattooLibraryApp.
		TattooLibraryApp app = (TattooLibraryApp)context;
		return app.getConfigManager();
	}
}
