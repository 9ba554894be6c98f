/*
 * Stand-in for the app's in-house Volley fork (not served by any registry): an OkHttp interceptor
 * that logs each call's URL and status, and the response body at RESPONSE_BODY.
 */
package com.android.volley.toolbox;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, BASIC, RESPONSE_BODY }

    private volatile Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (level != Level.NONE) {
            Log.d("HttpLogging", chain.request().method() + " " + chain.request().url() + " -> " + response.code());
            if (level == Level.RESPONSE_BODY) {
                Log.d("HttpLogging", response.peekBody(Long.MAX_VALUE).string());
            }
        }
        return response;
    }
}
