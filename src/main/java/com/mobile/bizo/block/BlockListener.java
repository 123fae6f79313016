/*
 * Wraps an optional config listener so that persisted entries are first applied to a BlockManager
 * and then forwarded; obtained entries and download failures only pass through to the wrapped
 * listener.
 */
package com.mobile.bizo.block;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.ConfigDataManager.ConfigDataListener;

import java.util.List;
import java.util.Map;

final class BlockListener implements ConfigDataListener {
	private final ConfigDataListener listener;
	private BlockManager blockManager;

	BlockListener(BlockManager blockManager, ConfigDataListener listener) {
		this.blockManager = blockManager;
		this.listener = listener;
	}

	@Override
	public final List<Map<String, String>> onConfigEntriesObtained(ConfigDataManager manager, List<Map<String, String>> entries) {
		// With no wrapped listener, the obtained entries are returned unchanged.
		return listener != null ? this.listener.onConfigEntriesObtained(manager, entries) : entries;
	}

	@Override
	public final void onConfigEntriesPersisted(ConfigDataManager manager, List<Map<String, String>> entries) {
		// The block manager gets the entries before the wrapped listener does, and gets them even
		// when no listener is set.
		this.blockManager.applyEntries(entries);

		if (this.listener != null) {
			this.listener.onConfigEntriesPersisted(manager, entries);
		}
	}

	@Override
	public final void onConfigDownloadingFailed(ConfigDataManager manager) {
		if (this.listener != null) {
			this.listener.onConfigDownloadingFailed(manager);
		}
	}

}
