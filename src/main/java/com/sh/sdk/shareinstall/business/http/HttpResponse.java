package com.sh.sdk.shareinstall.business.http;

import java.io.InputStream;

/**
 * What {@link HttpRequester} got back. Streams are left open for the reader; exception is set when
 * the request itself failed.
 */
final class HttpResponse {

    int responseCode;
    int contentLength;
    InputStream inputStream;
    InputStream errorStream;
    Exception exception;
}
