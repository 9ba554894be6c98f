/*
 * Makes ExoPlayer HTTP data sources that carry extra fixed headers: setHeader stores them, and
 * each data source the base factory asks for gets a copy of them, along with the constructor's
 * timeouts, redirect flag and transfer listener.
 */
package com.galdavia.lms.exo;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.HashMap;
import java.util.Map;

/**
 * ExoPlayer 2.14.2's DefaultHttpDataSourceFactory that also sends fixed headers (the CDN Cookie)
 * on every request of the data sources it makes.
 */
public class VHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final String userAgent;
    private final TransferListener listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;
    /**
     * Kept in this factory and copied into each data source only when it is made, so a later
     * setHeader reaches only data sources made after it.
     */
    private final Map<String, String> header = new HashMap<>();

    public VHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                  int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    /** Headers sent on every request, replacing those set before. */
    public void setHeader(Map<String, String> header) {
        // Clearing first means a null or empty map removes every stored header.
        this.header.clear();
        if (header != null) {
            this.header.putAll(header);
        }
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // defaultRequestProperties are the base factory's own properties; the stored headers are
        // added on top of them below.
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource(userAgent, connectTimeoutMillis,
                readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // Entries with a null value are skipped rather than sent.
            if (entry.getValue() != null) {
                dataSource.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // The listener is optional; with null, no transfer events are reported.
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }
}
