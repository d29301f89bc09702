/*
 * Blocking HTTP client built on HttpURLConnection. Each public method opens a fresh connection
 * with 30-second connect and read timeouts, sends its request and passes the connection to
 * readBody. readBody keeps only 2xx replies and decodes them as UTF-8. Every exception is logged
 * under the tag ConnectionBuilder and turned into null. The connection is disconnected in a
 * finally block whether the call succeeds or not.
 */
package store.payims.com.info;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP calls to the server. Both methods return the body of the reply, or null when the
 * request fails in any way (bad URL, no connection, an error status).
 */
public class ConnectionBuilder {

    /**
     * Milliseconds, applied separately to connecting and to each read, so a slow trickling reply
     * can take longer than 30 s in total.
     */
    private static final int TIMEOUT = 30000;

    public ConnectionBuilder() {
    }

    public String methodGet(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            // The status check and body read happen inside the try, so an IOException while
            // reading also becomes null.
            return readBody(connection);
        } catch (Exception e) {
            Log.d("ConnectionBuilder", "methodGet " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends params as an application/x-www-form-urlencoded body. A null value is sent as "".
     */
    public String methodPost(String url, HashMap<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // A null map sends an empty body with Content-Length 0.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // A separator goes before every pair but the first: {a=1, b=2} gives
                    // "a=1&b=2". The pair order follows HashMap iteration, not insertion order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    // String.valueOf turns a null key into the text "null" instead of throwing.
                    body.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"));
                    body.append('=');
                    body.append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            // The body is encoded to bytes before connecting, so the length given to
            // setFixedLengthStreamingMode matches exactly what is written.
            byte[] bytes = body.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length streaming sends the body without buffering it in the connection;
            // writing a different number of bytes would make the request fail.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            return readBody(connection);
        } catch (Exception e) {
            Log.d("ConnectionBuilder", "methodPost " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String readBody(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        // Any status outside 200–299, for example 404 or 500, returns null exactly as a network
        // failure does, so callers cannot tell the two apart.
        if (code < 200 || code >= 300) {
            Log.d("ConnectionBuilder", "HTTP " + code);
            return null;
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // read returns -1 only at end of stream; each chunk copies just the n bytes actually
            // read.
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
