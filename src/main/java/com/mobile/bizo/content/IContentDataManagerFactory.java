package com.mobile.bizo.content;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.Serializable;

/**
 * A simple interface to create the ConfigDataManager used for content
 * downloading.
 */
public interface IContentDataManagerFactory extends Serializable {
	/**
	 * Creates the ConfigDataManager.
	 */
	public ConfigDataManager createManager(Application application);
}
