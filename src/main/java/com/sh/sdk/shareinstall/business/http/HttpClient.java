package com.sh.sdk.shareinstall.business.http;

import com.sh.sdk.shareinstall.business.util.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Blocking HTTP calls for the SDK, made through {@link HttpRequester}. Call off the main thread.
 */
public final class HttpClient {

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private HttpClient() {
    }

    /**
     * @return the response body of a 200 answer, or null on any failure
     */
    public static String get(String url) {
        return readBody(new HttpRequester().requestGet(url, null));
    }

    /**
     * Posts a form-encoded body.
     *
     * @return the response body of a 200 answer, or null on any failure
     */
    public static String post(String url, String body) {
        return readBody(new HttpRequester().requestPost(url, body, FORM_CONTENT_TYPE, null));
    }

    /**
     * Builds "k1=v1&k2=v2" from alternating keys and values, URL-encoded as UTF-8; null values
     * become "".
     */
    public static String query(String... keysAndValues) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(keysAndValues[i])).append('=').append(encode(keysAndValues[i + 1]));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static String readBody(HttpResponse response) {
        try {
            if (response.exception != null
                    || response.responseCode != HttpURLConnection.HTTP_OK
                    || response.inputStream == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = response.inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            ErrorLogger.log(e.getMessage());
            return null;
        } finally {
            closeQuietly(response.inputStream);
            closeQuietly(response.errorStream);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to read
        }
    }
}
