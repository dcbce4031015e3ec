/*
 * Fetches a URL with an HTTPS GET and parses the whole response body as one JSON object; the
 * connection is disconnected whether parsing succeeds or throws.
 */
package com.welvavex.lying.maingamesnsfun.https;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Returns the JSON object of an HTTPS GET on url.
     */
    public static JSONObject initSSLWithHttpClinet(String url) throws IOException, JSONException {
        // The cast needs an https URL; any other scheme gives a connection of another type and a
        // ClassCastException.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes Scanner return the whole stream as one UTF-8 token, and a
            // body that is not a JSON object throws JSONException.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }
}
