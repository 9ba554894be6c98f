package com.galdavia.network;

/**
 * A request that can be queued, refreshed past its cache, and cancelled.
 */
public interface INetworkRequest {

    void execute();

    void execute(boolean refresh);

    void cancelRequest();

    Object getRequestTag();

    /**
     * A fresh copy of this request (same URL, body, listener and tag) that can be queued again.
     */
    SMAVolleyRequest duplicate();

    /** Cache group whose entries are evicted together, or null for none. */
    String getGroupKey();

    /** Hands a failure to the request's listener. */
    void processError(com.android.volley.VolleyError error);

    /** Whether the response is kept in the Volley cache. */
    boolean shouldCacheResponse();
}
