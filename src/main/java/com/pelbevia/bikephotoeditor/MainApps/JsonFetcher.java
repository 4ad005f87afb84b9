package com.pelbevia.bikephotoeditor.MainApps;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Downloads a JSON document; runs off the UI thread.
 */
public class JsonFetcher {

    /**
     * Returns the parsed body, or null when the request or the parse fails.
     */
    public JSONObject fetch(String url) {
        // Any failure gives null, including a missing page (getInputStream throws on an error
        // status) and a body that is not a JSON object.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read may each wait 10 s. A stalled server yields null after
            // that.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                // The whole body is buffered first, because JSONObject parses complete text.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                // This disconnects even when reading or parsing throws.
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
