/*
 * Sends GET and POST requests over HttpURLConnection and wraps the outcome in an HttpResponse.
 * Both request methods open the connection through openConnection, which picks timeouts by URL and
 * sets the method. They then add the caller's headers, connect, and hand the connection to
 * readResponse, which stores the status code, length and streams without reading them. Any
 * exception along the way, such as a bad URL or a failed write, is caught and turned by
 * buildErrorResponse into a response carrying the exception. The caller gets the unread streams;
 * the connection is disconnected only on the error path.
 */
package com.sh.sdk.shareinstall.business.http;

import android.text.TextUtils;

import com.sh.sdk.shareinstall.business.util.ErrorLogger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

/**
 * http请求
 *
 */
class HttpRequester {

    /**
     * A multipart boundary, one random value per process; no request made here sends a multipart body.
     */
    private static final String boundary = UUID.randomUUID().toString();

    /**
     * Headers are optional, and a null map adds none; the response streams are left unread for the
     * caller.
     */
    HttpResponse requestGet(final String url, final Map<String, String> headers) {

        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, "GET");
            connection.setDoInput(true);
            if (headers != null) {
                applyHeaders(connection, headers);
            }
            connection.connect();

            return readResponse(connection);
        } catch (final Exception e) {
            // If openConnection threw, connection is still null and buildErrorResponse skips the
            // disconnect.
            return buildErrorResponse(connection, e);
        }
    }

    /**
     * The body is written as UTF-8; a null or empty body writes nothing. Only the
     * statlog activity URL gets a gzip-compressed body and the gzip encoding headers.
     */
    HttpResponse requestPost(final String url, final String body, final String contentType, final Map<String, String> headers) {

        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, "POST");

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }

            // 开启GZIP和压缩编译
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("https://statlog.shareinstall.com.cn/shareinstall_logs_act/activity")) {
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    connection.setRequestProperty("Content-Encoding", "compress,gzip");
                }
            }

            // Caller headers are set last, so a header with the same name, such as Content-Type,
            // replaces the value set above.
            if (headers != null) {
                applyHeaders(connection, headers);
            }
            connection.connect();
            // An empty body sends no bytes, though the request is still a POST with output
            // enabled.
            if (!TextUtils.isEmpty(body)) {
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("https://statlog.shareinstall.com.cn/shareinstall_logs_act/activity")) {
                        OutputStream outStream = connection.getOutputStream();
                        GZIPOutputStream gzipOutStream = new GZIPOutputStream(outStream);
                        gzipOutStream.write(body.getBytes("UTF-8"));
                        gzipOutStream.flush();
                        outStream.flush();
                        // Closing the gzip stream writes the gzip trailer; without it the server
                        // would receive an incomplete compressed body.
                        gzipOutStream.close();
                        outStream.close();
                    } else {
                        // Other URLs get the body as uncompressed UTF-8 text.
                        OutputStreamWriter outputStream = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                        BufferedWriter writer = new BufferedWriter(outputStream);
                        writer.write(body);
                        writer.flush();
                        writer.close();
                    }
                } else {
                    OutputStreamWriter outputStream = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    BufferedWriter writer = new BufferedWriter(outputStream);
                    writer.write(body);
                    writer.flush();
                    writer.close();
                }
            }

            return readResponse(connection);
        } catch (final Exception e) {
            return buildErrorResponse(connection, e);
        }
    }

    /**
     * The config endpoint gets 3-second connect and read
     * timeouts, every other URL 15 seconds.
     */
    private HttpURLConnection openConnection(String url, final String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // This is an exact match, so the same endpoint with a query string or any other suffix
        // falls to the 15-second branch.
        if ("https://config.shareinstall.com.cn/signal/config".equals(url)) {
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
        } else {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
        }
        connection.setRequestMethod(method);
        return connection;
    }

    /**
     * 设置HttpUrlConnection的header参数
     *
     * @param httpURLConnection uc
     * @param headers           header
     */
    private void applyHeaders(final HttpURLConnection httpURLConnection, final Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                httpURLConnection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    private HttpResponse readResponse(final HttpURLConnection uc) throws IOException {
        final HttpResponse serverResponse = new HttpResponse();
        // getResponseCode blocks until the status line arrives; an IOException here propagates to
        // the caller's catch and becomes an error response.
        serverResponse.responseCode = uc.getResponseCode();
        // getContentLength returns -1 when the server sends no Content-Length, as with chunked
        // replies.
        serverResponse.contentLength = uc.getContentLength();
        try {
            // Status 400 or 500 and above keeps only the error stream, leaving inputStream null.
            // Other codes, such as 200 or 404, also try the input stream; for 404 getInputStream
            // throws, and the catch keeps just the error stream.
            if (HttpURLConnection.HTTP_BAD_REQUEST == serverResponse.responseCode || serverResponse.responseCode >= 500) {
                // 错误流
                serverResponse.errorStream = uc.getErrorStream();
            } else {
                // 返给业务层数据
                serverResponse.errorStream = uc.getErrorStream();
                serverResponse.inputStream = uc.getInputStream();
            }
        } catch (Exception ex) {
            serverResponse.errorStream = uc.getErrorStream();
        }
        return serverResponse;
    }

    /**
     * Disconnects the partly built connection, logs the message and sets only the exception on the
     * new response, so callers detect failure by a non-null exception rather than by responseCode.
     */
    private HttpResponse buildErrorResponse(final HttpURLConnection uc, final Exception e) {

        if (uc != null) {
            uc.disconnect();
        }
        HttpResponse response = new HttpResponse();

        ErrorLogger.log(e.getMessage());
        response.exception = e;
        return response;
    }
}
