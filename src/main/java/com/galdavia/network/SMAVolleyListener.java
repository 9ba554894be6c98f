package com.galdavia.network;

import com.android.volley.Response;

/**
 * Receives the parsed response of an SMAVolleyRequest, or the error that ended it.
 */
public interface SMAVolleyListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
