/*
 * Runs in the background to fetch a text config from a URL, trying candidate addresses in turn
 * until one returns data, then passes the raw text or parsed entries to a listener. The candidates
 * are either a fixed array or are resolved by first downloading newline-separated address lists,
 * with default addresses as a fallback and optional shuffling at both levels. Parsing turns blocks
 * separated by blank lines into maps of lowercased keys to values. All listener calls except
 * onFinished happen on the worker thread; onFinished comes from onPostExecute. downloadFile is a
 * separate blocking helper that streams one URL into a file.
 */
package com.mobile.bizo.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigDownloadTask extends AsyncTask<Void, Void, Void> {
    private Context context;

    private ConfigDownloadListener listener;

    /**
     * Direct config URLs, used only when configListsAddresses is null.
     */
    private String[] configAdresses;

    /**
     * When set, this takes precedence and the config URLs are resolved by obtainConfigAddresses.
     */
    private ConfigDataManager.ConfigListsAddresses configListsAddresses;

    private static final String UTF8_BOM = "\uFEFF";

    public ConfigDownloadTask(Context context, String[] configAddresses, ConfigDownloadListener listener) {
        this(context, listener);
        this.configAdresses = configAddresses;
    }

    public ConfigDownloadTask(Context context, ConfigDataManager.ConfigListsAddresses configListsAddresses, ConfigDownloadListener listener) {
        this(context, listener);
        this.configListsAddresses = configListsAddresses;
    }

    /**
     * Both public constructors delegate here, so every task ends up with a non-null listener.
     */
    private ConfigDownloadTask(Context context, ConfigDownloadListener listener) {
        this.context = context;
        this.listener = listener;
        if (listener == null) {
            throw new IllegalArgumentException("ConfigDownloadListener cannot be null");
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        String[] configAdresses = obtainConfigAddresses();

        String configString = null;

        // The first address whose download returns non-null wins. For addresses [A, B], if A times
        // out B is tried, and if B answers, any later ones are skipped. An empty body counts as
        // success because it yields "" rather than null.
        for (String addressInfo : configAdresses) {
            configString = downloadConfigAsString(addressInfo);
            if (configString != null) {
                break;
            }
        }

        if (configString != null) {
            // A true return skips parsing, so onEntriesDownloaded is not called.
            boolean handled = listener.onConfigDownloaded(this, configString);
            if (!handled) {
                List<Map<String, String>> list = parseConfigString(configString);
                listener.onEntriesDownloaded(this, list);
            }
        } else {
            // Reached when every address failed or there were no addresses at all.
            listener.onConfigDownloadingFailed(this);
        }

        return null;
    }

    private String[] obtainConfigAddresses() {
        if (configListsAddresses != null) {
            // Copied so that shuffling cannot reorder the caller's array, which Arrays.asList
            // would write through to.
            List<String> configListsAddressesList = new ArrayList<String>(Arrays.asList(configListsAddresses.listsAddresses));
            if (configListsAddresses.shuffleListsAddresses) {
                Collections.shuffle(configListsAddressesList);
            }

            // Try obtaining lists of configs
            String[] configAdresses = null;

            for (String listAddress : configListsAddressesList) {
                String listString = downloadConfigAsString(listAddress);
                // The BOM is stripped first so that it does not end up prefixed to the first
                // address.
                listString = removeUTF8Bom(listString);
                // Downloaded text always ends in "\n", and split drops trailing empty strings, so
                // "a\nb\n" gives [a, b]. An empty list gives no addresses and the next list URL is
                // tried.
                String[] addresses = listString != null && listString.length() > 0 ? listString.split("\n") : new String[]{};
                if (addresses.length > 0) {
                    configAdresses = addresses;
                    break;
                }
            }

            // If download failed we should used defaults
            if (configAdresses == null) {
                // The defaults may themselves be null, which the next step treats as an empty
                // array and which then leads to onConfigDownloadingFailed.
                configAdresses = configListsAddresses.defaultConfigAddresses;
            }

            List<String> configAdressesTmp = new ArrayList<String>(Arrays.asList(configAdresses != null ? configAdresses : new String[]{}));
            if (configListsAddresses.shuffleConfigAddresses) {
                Collections.shuffle(configAdressesTmp);
            }

            configAdresses = configAdressesTmp.toArray(new String[configAdressesTmp.size()]);
            return configAdresses;
        } else {
            // Direct addresses are used in their given order, without shuffling.
            return configAdresses;
        }
    }

    private String downloadConfigAsString(String configAddress) {
        URL confURL = null;

        URLConnection connection;
        String serverData = null;

        try {
            confURL = new URL(configAddress);
            connection = confURL.openConnection();
            // Each phase has a 5-second limit. Any failure is logged and the method returns null,
            // which callers treat as "try the next address".
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            BufferedReader in = null;

            try {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                String tempString;

                StringBuilder configString = new StringBuilder();

                // readLine strips CR and LF terminators and every line is re-terminated with "\n",
                // so CRLF input comes out with plain newlines.
                while ((tempString = in.readLine()) != null) {
                    configString.append(tempString);
                    configString.append("\n");
                }

                serverData = configString.toString();

            } catch (IOException e) {
                // A read error discards any partial text, so serverData stays null.
                Log.d("getConfigAsString", "error: " + e.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (IOException e) {
            Log.d("getConfigAsString", "error: " + e.getMessage());
        }

        return serverData;
    }

    protected List<Map<String, String>> parseConfigString(String configString) {
        String[] generalDataPartsT;
        List<Map<String, String>> generalResults = new ArrayList<Map<String, String>>();

        try {
            configString = removeUTF8Bom(configString);
            // Splits at blank or whitespace-only lines. "a=1\nb=2\n\nc=3\n" becomes two entries,
            // {a=1, b=2} and {c=3}. Pieces may keep leading newlines, which parseEntry skips.
            generalDataPartsT = configString.split("(?m)^\\s*$");

            for (String elementStr : generalDataPartsT) {
                if (!elementStr.isEmpty()) {
                    generalResults.add(parseEntry(elementStr));
                }
            }

        } catch (Exception e) {
            // On any error, the entries parsed so far are still returned.
            Log.d("parseConfigString", "general error: " + e);
        }

        return generalResults;
    }

    private Map<String, String> parseEntry(String entryStr) {
        // Splitting on runs of CR and LF also swallows consecutive line breaks. A leading empty
        // element is skipped below.
        String[] partsT = entryStr.split("[\r\n]+");
        Map<String, String> resultMap = new LinkedHashMap<String, String>();

        for (String keyValueStr : partsT) {
            if (!keyValueStr.isEmpty()) {
                try {
                    // The limit of 2 keeps later '=' signs in the value, so "url=a?b=c" gives key
                    // "url" and value "a?b=c". A line with no '=' has no element 1, throws, and is
                    // logged and skipped. Keys are lowercased, so "Name" and "NAME" become the
                    // same key. LinkedHashMap keeps the keys in file order.
                    String[] keyValueT = keyValueStr.split("=", 2);
                    // Duplicated keys overwrite existing values
                    resultMap.put(keyValueT[0].trim().toLowerCase(Locale.US), keyValueT[1].trim()); // 0 is field's name 1 is the field's value
                } catch (Throwable t) {
                    Log.d("parseConfigString", "cannot parse line: " + keyValueStr, t);
                }
            }
        }
        return resultMap;
    }

    private String removeUTF8Bom(String s) {
        if (s != null && s.startsWith(UTF8_BOM)) {
            // Removes a single leading BOM character only.
            s = s.substring(1);
        }
        return s;
    }

    /**
     * Downloads file from given url and stores at place of destinationFile.
     */
    public boolean downloadFile(String fileAddress,
            File destinationFile,
            FileDownloadListener listener) {
        boolean success = true;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(fileAddress);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            // A listener can inspect the opened connection and return false to skip the transfer.
            // In that case nothing is written and success stays true.
            boolean proccessFile = listener == null || listener.onConnectionOpened(this, connection);
            if (proccessFile) {
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(destinationFile);

                // Copies in 10 KB chunks until read returns -1.
                byte data[] = new byte[10 * 1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                // Closing inside the try makes a failed flush or close count as a failure. The
                // finally block closes the streams again, which has no further effect.
                output.flush();
                output.close();
                input.close();
            }

        } catch (Exception ex) {
            Log.e("ConfigDownloadTask", "downloadFile exception " + ex.toString());
            success = false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }

        // Any failure deletes destinationFile, both a partly written file and one that already
        // existed before the connection failed.
        if (!success && destinationFile != null) {
            destinationFile.delete();
        }

        return success;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after doInBackground, so onFinished always follows whichever
        // other callbacks ran.
        super.onPostExecute(result);

        if (listener != null) {
            listener.onFinished(this);
        }
    }

    /**
     * Per run, either onConfigDownloadingFailed or onConfigDownloaded is called. The latter may be
     * followed by onEntriesDownloaded, and onFinished comes last.
     */
    public interface ConfigDownloadListener {
        /**
         * This method will be called on error during downloading configuration once all addresses on list has been tried. 
         */
        public void onConfigDownloadingFailed(ConfigDownloadTask task);

        /**
         * Allows handling the downloaded config string independently.<br>
         * This method is called in AsyncTask thread.
         * @return True if handled, false if entries processing should continue
         */
        public boolean onConfigDownloaded(ConfigDownloadTask task, String configString);
        
        /**
         * Entries has been downloaded and ready to persist.
         * This method is called in AsyncTask thread.
         */
        public void onEntriesDownloaded(ConfigDownloadTask task, List<Map<String, String>> entries);

        /**
         * On AsyncTask finished like onPostExecute
         */
        public void onFinished(ConfigDownloadTask task);
    }

    /**
     * Returning false stops downloadFile from writing the file, for example after checking the
     * connection's headers.
     */
    public interface FileDownloadListener {
        public boolean onConnectionOpened(ConfigDownloadTask task, URLConnection connection);
    }
}
