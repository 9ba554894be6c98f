package com.galdavia.lms.base.listener;

import com.android.volley.VolleyError;

/**
 * The failure callbacks shared by the managers' listeners: a message of the app's own, or the
 * error a request ended with.
 */
public interface BaseListener {

  void onError(String error);

  void onError(VolleyError error);
}
