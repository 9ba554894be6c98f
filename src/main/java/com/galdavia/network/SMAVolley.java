/*
 * Keeps one process-wide Volley RequestQueue, the application context and a login callback, all
 * set by init. init must run before executeRequest, getRequestQueue or stopAllPendingRequests,
 * because they use the queue without a null check; invalidateCache checks for a queue first and
 * does nothing without one.
 */
package com.galdavia.network;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galdavia.util.SMALog;

public class SMAVolley {
	
	private static RequestQueue mRequestQueue;
    private static ILoginCallback mLoginCallback;
    public static Context appContext;

	private SMAVolley() {
		// no instances
	}

	public static void init(Application app,ILoginCallback loginCallback) {
		SMALog.d("init SMAVolley request manager");
        appContext = app;
		mRequestQueue = Volley.newRequestQueue(app, "app");
        mLoginCallback = loginCallback;
	}

	public static Request executeRequest(Request request) {

		return mRequestQueue.add(request);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public static void invalidateCache() {

		try {
			if (mRequestQueue != null && mRequestQueue.getCache() != null) {
				mRequestQueue.getCache().clear();
			}
		} catch (Exception e) {
			SMALog.e(e);
		}
	}

	public static void stopAllPendingRequests(Object tag) {
		if (tag == null)
			return;
		// cancelAll cancels every queued or running request whose tag equals the given one.
		mRequestQueue.cancelAll(tag);
	}

    public static ILoginCallback getmLoginCallback() {
        return mLoginCallback;
    }
}
