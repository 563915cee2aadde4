package com.cyrodor.cyw.msmapp.base.controller;

import com.cyrodor.cyw.msmapp.base.model.TGGlobal;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

/**
 * Requests to the app's server: the path goes behind TGGlobal.host, and the reply, or the failure
 * JSON, reaches the callback on the calling (main) thread.
 */
public class TGNetUtils {

    public interface Callback {
        void onResponse(String response);
    }

    /** GET with the params as the query string. */
    public static void get(String path, Map<String, String> params, Callback callback) {
        HttpUrl url = HttpUrl.parse(TGGlobal.host + path);
        if (url != null && params != null) {
            HttpUrl.Builder builder = url.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build();
        }
        http(callback).get(url == null ? null : url.toString());
    }

    /** Form POST; a null body is sent as an empty form. */
    public static void post(String path, FormBody body, Callback callback) {
        http(callback).post(TGGlobal.host + path, body);
    }

    private static TGHttpOKUitls http(final Callback callback) {
        TGHttpOKUitls http = new TGHttpOKUitls();
        http.setOnOKHttpGetListener(new TGHttpOKUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                callback.onResponse(error);
            }

            @Override
            public void success(String success) {
                callback.onResponse(success);
            }
        });
        return http;
    }
}
