/*
 * Downloads a list of config entries in the background, fetches the extra files those entries
 * point to, and saves the entries in a private SharedPreferences file under numbered keys.
 * downloadConfigurationAsync builds a ConfigDownloadTask and attaches a listener. For each entry,
 * that listener runs every registered AdditionalDataDownloadConfiguration through
 * downloadAdditionalData, drops entries that fail, lets the caller's ConfigDataListener replace
 * the list, and then overwrites the stored data. Downloads first land in "tmp_" files, which are
 * renamed to their final names while the entries are saved. fromSharedPreferences rebuilds the
 * list from the same "ID=<index>_<key>" layout.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ConfigDataManager {
    private static final String ID_PREFIX = "ID=";

    private static final String ID_SEPARATOR = "_";

    protected Context context;

    /**
     * Set to true just before the task starts and back to false in onFinished; the setter can also
     * change it from outside.
     */
    protected boolean downloadInProgress;

    protected ConfigListsAddresses configListsAddresses;

    protected String[] configAddresses;

    protected String sharedPreferencesName;

    /**
     * Only stored and exposed here; nothing in this class reads it.
     */
    protected boolean disableNotification;

    /**
     * Processed in list order for every entry; a configuration that fails without asking to
     * continue stops the rest for that entry.
     */
    protected List<AdditionalDataDownloadConfiguration> additionalDownloadConfigurations = new LinkedList<AdditionalDataDownloadConfiguration>();

    public ConfigDataManager(Context context, ConfigListsAddresses configListsAddresses, String sharedPreferencesName) {
        this.context = context;
        this.configListsAddresses = configListsAddresses;
        this.sharedPreferencesName = sharedPreferencesName;
    }

    public ConfigDataManager(Context context, String[] configAddresses, boolean shuffle, String sharedPreferencesName) {
        this.context = context;

        if (shuffle) {
            // Shuffles a copy, so the caller's array keeps its order; only the field receives the
            // shuffled array.
            List<String> shuffledAddresses = new ArrayList<String>(Arrays.asList(configAddresses));
            Collections.shuffle(shuffledAddresses);
            configAddresses = shuffledAddresses.toArray(new String[shuffledAddresses.size()]);
        }

        this.configAddresses = configAddresses;
        this.sharedPreferencesName = sharedPreferencesName;
    }

    public ConfigDataManager(Context context, String[] configAddresses, String sharedPreferencesName) {
        this(context, configAddresses, true, sharedPreferencesName);
    }

    /**
     * Returns the live list, so callers register configurations by adding to it before starting a
     * download.
     */
    public List<AdditionalDataDownloadConfiguration> getAdditionalDownloadConfigurations() {
        return additionalDownloadConfigurations;
    }

    protected SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    public void downloadConfigurationAsync(final ConfigDataListener listener) {
        ConfigDownloadTask task = createConfigDownloadTask(new ConfigDownloadTask.ConfigDownloadListener() {
            private boolean downloadSuccessful;
            // Stays an empty list unless onEntriesDownloaded runs, and is reported only when
            // downloadSuccessful was set alongside it.
            private List<Map<String, String>> persistedEntries = new ArrayList<Map<String, String>>();

            @Override
            public void onConfigDownloadingFailed(ConfigDownloadTask task) {
                Log.e("ConfigDataManager", "Downloading config has failed");
                if (listener != null) {
                    listener.onConfigDownloadingFailed(ConfigDataManager.this);
                }
            }
            
            @Override
            public boolean onConfigDownloaded(ConfigDownloadTask task, String configString) {
                return false;
            }
            
            @Override
            public void onEntriesDownloaded(ConfigDownloadTask task, List<Map<String, String>> entries) {
                List<Map<String, String>> resultEntries = new ArrayList<Map<String, String>>();
                for (Map<String, String> entry : entries) {
                    // An entry is kept only if all its additional files were obtained or every
                    // failing configuration asked to continue.
                    if (downloadAdditionalData(task, entry)) {
                        resultEntries.add(entry);
                    }
                }

                if (listener != null) {
                    entries = listener.onConfigEntriesObtained(ConfigDataManager.this, resultEntries);
                } else {
                    entries = resultEntries;
                }

                // Passing clear=true wipes every previously stored entry first, so the saved data
                // is exactly this download's result.
                saveInSharedPreferences(entries, true);
                
                persistedEntries = entries;
                downloadSuccessful = true;
            }

            @Override
            public void onFinished(ConfigDownloadTask task) {
                downloadInProgress = false;
                // Runs whether or not the download failed, so the in-progress flag is always
                // cleared, but persisted entries are reported only after a successful save.
                if (listener != null && downloadSuccessful) {
                    listener.onConfigEntriesPersisted(ConfigDataManager.this, persistedEntries);
                }
            }
        });
        downloadInProgress = true;
        AsyncTaskHelper.executeAsyncTaskParallel(task, new Void[0]);
    }

    private ConfigDownloadTask createConfigDownloadTask(ConfigDownloadTask.ConfigDownloadListener listener) {
        // The lists-addresses constructor leaves configAddresses null and the array constructors
        // leave configListsAddresses null, so exactly one source is set.
        if (configListsAddresses != null) {
            return new ConfigDownloadTask(context, configListsAddresses, listener);
        } else {
            return new ConfigDownloadTask(context, configAddresses, listener);
        }
    }

    public boolean isDownloadInProgress() {
        return downloadInProgress;
    }

    public void setDownloadInProgress(boolean downloadInProgress) {
        this.downloadInProgress = downloadInProgress;
    }

    public boolean isDisableNotification() {
        return disableNotification;
    }

    public void setDisableNotification(boolean disableNotification) {
        this.disableNotification = disableNotification;
    }

    /**
     * Mutates the entry in place: for each configuration that succeeds, it adds a "<key>_filepath"
     * value pointing to the local file.
     */
    final boolean downloadAdditionalData(ConfigDownloadTask task, Map<String, String> entry) {
        for (final AdditionalDataDownloadConfiguration configuration : additionalDownloadConfigurations) {
            final String address = entry.get(configuration.keyWithAddress);
            boolean success = true;
            // With a null address, getDownloadDestinationFile falls back to a random ".tmp" name
            // that does not exist, so the checksum pre-check fails and the else-branch marks the
            // entry failed.
            File destinationFile = configuration.getDownloadDestinationFile(address);

            // First check if file already exists and is up to date
            if (configuration.isExistingFileUpToDateBeforeConnection(destinationFile, configuration.getFileToDownloadedChecksum(entry))) {
                success = true;
            } else if (address != null) {
                // Downloads into the "tmp_" file, so the recorded path is temporary until
                // moveTempFilesToDestinationFiles renames the file and rewrites the path.
                destinationFile = configuration.getTempDownloadDestinationFile(address);
                success = task.downloadFile(address, destinationFile, new ConfigDownloadTask.FileDownloadListener() {
                    @Override
                    public boolean onConnectionOpened(ConfigDownloadTask task, URLConnection connection) {
                        // Returns false when the final file already has the same length as the
                        // server reports, and only when predownloadCheckEnabled is set.
                        return !configuration.isExistingFileUpToDate(connection, configuration.getDownloadDestinationFile(address));
                    }
                });
            } else {
                success = false;
            }

            if (success) {
                entry.put(configuration.getDownloadFilePersistanceLabel(), destinationFile.getAbsolutePath());
            } else {
                // With the default onDownloadingError (false), one failed file discards the whole
                // entry and skips the remaining configurations.
                boolean continueDownloading = configuration.onDownloadingError(entry);
                if (!continueDownloading) {
                    return false;
                }
            }
        }

        return true;
    }

    public void clearPersistedData() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Synchronized with fromSharedPreferences so a read never sees a half-written set; the clear
     * and the new values are still two separate commits.
     */
    protected synchronized void saveInSharedPreferences(List<Map<String, String>> entries, boolean clear) {
        if (clear) {
            clearPersistedData();
        }

        SharedPreferences.Editor editor = getSharedPreferences().edit();

        for (int i = 0; i < entries.size(); i++) {
            // Move all temporary files to destination files
            moveTempFilesToDestinationFiles(i, entries.get(i));
            // Save all downloaded data from map
            saveInSharedPreferences(editor, i, entries.get(i));
        }

        editor.commit();
    }

    /**
     * Puts the final absolute path under the persistence label. That replaces the temp path
     * recorded during download, and also covers files that were already up to date, where no temp
     * file exists.
     */
    protected void moveTempFilesToDestinationFiles(int i, Map<String, String> map) {
        for (final AdditionalDataDownloadConfiguration configuration : additionalDownloadConfigurations) {
            String address = map.get(configuration.keyWithAddress);

            File tempFile = configuration.getTempDownloadDestinationFile(address);
            File actualFile = configuration.getDownloadDestinationFile(address);

            if (tempFile.exists()) {
                // Removes any old final file before renaming, so the target name is free for
                // renameTo.
                actualFile.delete();
                tempFile.renameTo(actualFile);
            }

            if (actualFile.exists()) {
                map.put(configuration.getDownloadFilePersistanceLabel(), actualFile.getAbsolutePath());
            }
        }
    }

    /**
     * Each value goes under "ID=<index>_<key>"; for example, key "video_filepath" of the entry at
     * index 2 becomes "ID=2_video_filepath".
     */
    protected void saveInSharedPreferences(SharedPreferences.Editor editor, int idNumer, Map<String, String> data) {
        for (Map.Entry<String, String> e : data.entrySet()) {
            editor.putString(ID_PREFIX + idNumer + ID_SEPARATOR + e.getKey(), e.getValue());
        }
    }

    public synchronized List<Map<String, String>> fromSharedPreferences() {
        SharedPreferences dataPrefs = getSharedPreferences();

        // Highest stored entry id, -1 if there are none
        int elementsCount = -1;

        Map<String, ?> allSettings = dataPrefs.getAll();

        Map<Integer, Map<String, String>> resultMap = new HashMap<Integer, Map<String, String>>();

        for (Map.Entry<String, ?> e : allSettings.entrySet()) {
            // The limit of 2 splits only at the first "_", so "ID=2_video_filepath" yields "ID=2"
            // and "video_filepath", keeping underscores inside the entry key.
            String[] keyParts = e.getKey().split(ID_SEPARATOR, 2);

            // Skips non-String values and keys with no separator; keys without the "ID=" prefix
            // are skipped just below.
            if (e.getValue() instanceof String && keyParts.length >= 2) {
                String configId = keyParts[0];
                if (configId.startsWith(ID_PREFIX)) {
                    int id = Integer.parseInt(configId.substring(ID_PREFIX.length()));
                    Map<String, String> map;
                    if (resultMap.containsKey(id)) {
                        map = resultMap.get(id);
                    } else {
                        map = new HashMap<String, String>();
                    }

                    map.put(keyParts[1], e.getValue().toString());
                    resultMap.put(id, map);
                    elementsCount = Math.max(elementsCount, id);
                }
            }
        }

        List<Map<String, String>> result = new ArrayList<Map<String, String>>(elementsCount + 1);

        // Missing ids get an empty entry so list indexes match ids
        for (int i = 0; i <= elementsCount; i++) {
            // Gaps in the stored ids become empty maps: with ids 0 and 2 stored, the list has
            // three items and index 1 is empty.
            result.add(resultMap.containsKey(i) ? resultMap.get(i) : new HashMap<String, String>());
        }

        return result;
    }

    /**
     * Configuration for downloading additional data using ConfigDownloadTask.
     */
    public static class AdditionalDataDownloadConfiguration {
        /**
         * Evaluates to "hashmd5"; it is appended straight to the lowercased key to form the
         * checksum label.
         */
        public static final String CHECKSUM_SUFFIX = "HashMd5".toLowerCase(Locale.US);

        public final File downloadDirectory;

        public final String keyWithAddress;

        public final boolean predownloadCheckEnabled;

        public AdditionalDataDownloadConfiguration(String keyWithAddress, File downloadDirectory, boolean predownloadCheckEnabled) {
            // Lowercased with Locale.US, so config entries must use lowercase keys; for example,
            // "Video" looks up "video", "videohashmd5" and "video_filepath".
            this.keyWithAddress = keyWithAddress.toLowerCase(Locale.US);
            this.downloadDirectory = downloadDirectory;
            this.predownloadCheckEnabled = predownloadCheckEnabled;
        }

        /**
         * Obtains destination file where downloaded file will be moved and saved
         */
        public File getDownloadDestinationFile(String fileAddress) {
            try {
                // Keeps the last path segment as the file name, so "a/b/c.png" is saved as "c.png"
                // in downloadDirectory.
                String[] addressParts = fileAddress.split("/");
                String fileName = addressParts[addressParts.length - 1];
                // Creates the directory if needed so the later download and rename have somewhere
                // to write.
                downloadDirectory.mkdirs();
                return new File(downloadDirectory, fileName);
            } catch (Throwable e1) {
                File downloadFile = null;
                try {
                    // Any failure above, such as a null address, yields a random ".tmp" name; a
                    // new one is made on every call, so two calls with the same failing address
                    // give different files.
                    downloadFile = new File(downloadDirectory, UUID.randomUUID().toString() + ".tmp");
                } catch (Throwable e2) {
                }

                return downloadFile;
            }
        }

        /**
         * Obtains temporary file where downloaded file will be initially downloaded
         */
        public File getTempDownloadDestinationFile(String fileAddress) {
            File f = getDownloadDestinationFile(fileAddress);

            File resultFile = null;

            if (f == null) {
                resultFile = null;
            } else {
                // Kept in the same directory as the final file, with a "tmp_" prefix, so the later
                // rename stays inside one directory.
                resultFile = new File(f.getParentFile(), "tmp_" + f.getName());
            }

            return resultFile;
        }

        /**
         * Gets key under which the downloaded file path is persisted
         */
        public String getDownloadFilePersistanceLabel() {
            return keyWithAddress + "_filepath";
        }

        /**
         * Gets checksum of the file to download from config entry
         */
        public String getFileToDownloadedChecksum(Map<String, String> configEntry) {
            return configEntry.get(getFileToDownloadedChecksumLabel());
        }

        protected String getFileToDownloadedChecksumLabel() {
            return keyWithAddress + CHECKSUM_SUFFIX;
        }

        /**
         * Override this method to decide if configuration should go further or not if downloading has failed for some reason.<br>
         * Default implementation returns false.
         * @return Return true if configuration should go further, false if stop it.
         */
        public boolean onDownloadingError(Map<String, String> configEntry) {
            return false;
        }

        public boolean isExistingFileUpToDateBeforeConnection(File existingFile, String checksumOfDownloadedFile) {
            // All four conditions must hold; otherwise the file is treated as out of date and a
            // download is attempted.
            if (predownloadCheckEnabled && checksumOfDownloadedFile != null && existingFile != null && existingFile.exists()) {
                String checksum = null;
                try {
                    checksum = HashHelper.calculateMD5(existingFile);
                } catch (IOException e) {
                    Log.e("AdditionalDataDownloadConfiguration", "Calculating checksum has failed", e);
                }

                // If hashing threw, checksum stays null and the comparison is false; a matching
                // MD5 in either letter case counts as up to date.
                return checksumOfDownloadedFile.equalsIgnoreCase(checksum);
            } else {
                return false;
            }
        }

        public boolean isExistingFileUpToDate(URLConnection connection, File existingFile) {
            // When the server gives no length, getContentLength returns -1, which never equals a
            // file length, so the file is then considered out of date.
            return predownloadCheckEnabled && existingFile.length() == connection.getContentLength();
        }
    }

    /**
     * Listener for ConfigDataManager events.
     */
    public interface ConfigDataListener {
        /**
         * Called when list of entries has been downloaded and is ready to persist, but before persisting data.
         * This method is called inside AsyncTask so data can be modified or some additional logic can be performed before persisting data.<br>
         * Default implementation should just return entries object.
         * 
         * @return New entries or the same
         */
        public List<Map<String, String>> onConfigEntriesObtained(ConfigDataManager configDataManager, List<Map<String, String>> entries);

        /**
         * Called when entries are persisted.
         * This method is called in UI thread after all data has been persisted and it's lifecycle has finished.
         */
        public void onConfigEntriesPersisted(ConfigDataManager configDataManager, List<Map<String, String>> entries);

        /**
         * Invoked when the download task reports failure; entries are neither saved nor reported
         * as persisted in that case.
         */
        public void onConfigDownloadingFailed(ConfigDataManager configDataManager);
    }

    public static class ConfigListsAddresses {
        /**
         * Addresses of lists of config addresses
         */
        public final String[] listsAddresses;

        /**
         * Should shuffle lists addresses
         */
        public final boolean shuffleListsAddresses;

        /**
         * List of default addresses of configs in case lists addresses are broken or not available
         */
        public final String[] defaultConfigAddresses;

        /**
         * Should shuffle addresses in lists of configs
         */
        public final boolean shuffleConfigAddresses;

        public ConfigListsAddresses(String[] listsAddresses) {
            // Shuffles both levels of addresses and supplies an empty fallback list.
            this(listsAddresses, true, true, new String[]{});
        }

        public ConfigListsAddresses(String[] listsAddresses, String[] defaultConfigAddresses) {
            this(listsAddresses, true, true, defaultConfigAddresses);
        }

        public ConfigListsAddresses(String[] listsAddresses, boolean shuffleListsAddresses, boolean shuffleConfigAddresses, String[] defaultConfigAddresses) {
            super();
            this.listsAddresses = listsAddresses;
            this.shuffleListsAddresses = shuffleListsAddresses;
            this.shuffleConfigAddresses = shuffleConfigAddresses;
            this.defaultConfigAddresses = defaultConfigAddresses;
        }
    }

}
