/*
 * Fetches a URL with a GET request and returns the response body as trimmed text.
 */
package com.mobile.bizo.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests.
 */
public class NetHelper {
    /**
     * Applies separately to connecting and to each read wait.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Sends a GET request to url.
     * 
     * @return the answer's text (lines joined with "\n", trimmed)
     */
    public static String connectForAnswer(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // getInputStream throws IOException for HTTP error statuses, so only successful
            // responses are read.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Newlines go only between lines, so no trailing newline is added before the final
                // trim.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
            reader.close();
            return sb.toString().trim();
        } finally {
            connection.disconnect();
        }
    }
}
