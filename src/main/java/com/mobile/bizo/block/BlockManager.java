/*
 * Holds named lists of blocked strings parsed from config entries, first from the copy cached in
 * shared preferences and then from downloads handled by BlockListener. In each entry the key names
 * a list and the value is a comma-separated string, except the key "disabled", which sets a flag
 * instead. applyEntries and getBlockList are synchronized on the same instance, so a lookup never
 * sees a rebuild halfway through.
 */
package com.mobile.bizo.block;

import android.content.Context;
import android.util.Log;

import com.mobile.bizo.common.ConfigDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BlockManager {
	private Map<String, List<String>> blocks = new HashMap<String, List<String>>();

	private ConfigDataManager configManager;

	private boolean disabled;

	private BlockManager(Context context, String[] configUrls, String preferencesName) {
		configManager = new ConfigDataManager(context, configUrls, preferencesName);

		applyEntries(configManager.fromSharedPreferences());
	}

	/**
	 * Create block manager with default shared preferences name which is
	 * blockPreferences
	 */
	public BlockManager(Context context, String[] configUrls) {
		this(context, configUrls, "blockPreferences");
	}

	public final boolean downloadConfig(ConfigDataManager.ConfigDataListener listener) {
		// Allows only one download at a time; while one is running this returns false and the
		// listener is not registered.
		if (!configManager.isDownloadInProgress()) {
			configManager.downloadConfigurationAsync(new BlockListener(this, listener));
			return true;
		} else {
			return false;
		}
	}

	protected final synchronized void applyEntries(List<Map<String, String>> list) {
		// The lists are rebuilt from scratch, so entries absent from the new config disappear.
		blocks.clear();
		this.disabled = false;
		for (Map<String, String> blockListData : list) {
			for (Map.Entry<String, String> entry : blockListData.entrySet()) {
				try {
					if ("disabled".equals(entry.getKey())) {
						// Only the exact value "1" disables blocking; a later "disabled" entry
						// overrides an earlier one, so "1" followed by "0" ends as false.
						this.disabled = "1".equals(entry.getValue());
					} else {
						String blockListName = entry.getKey();
						// For example " Foo, bar " becomes the entries "foo" and "bar"; lists with
						// the same name in several maps are merged, and duplicates are kept.
						String[] elementsToBlock = entry.getValue().split(",");

						List<String> blockList = blocks.get(blockListName);

						if (blockList == null) {
							blockList = new ArrayList<String>(elementsToBlock.length);
							blocks.put(blockListName, blockList);
						}

						for (String string : elementsToBlock) {
							blockList.add(string.trim().toLowerCase(Locale.US));
						}
					}
				} catch (Throwable th) {
					// A failing entry, such as one with a null value, is logged and skipped while
					// the remaining entries are still parsed.
					Log.e("BlockManager", "Failed to parse downloaded data", th);
				}
			}
		}
	}

	/**
	 * Returns whether the config marked blocking as disabled
	 */
	public final boolean isDisabled() {
		return this.disabled;
	}

	/**
	 * Return block list given by name argument
	 */
	public final synchronized List<String> getBlockList(String name) {
		// Returns null for a name that is not present, and otherwise the internal list itself.
		return this.blocks.get(name);
	}
	
}
