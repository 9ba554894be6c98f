// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient); only the
// members the app calls. The client keeps the options of each API added, so the sign-in stand-in
// can read what it was asked for.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing connects; the client only keeps each added API's options and the failure listener.
 */
public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final OnConnectionFailedListener failedListener;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apis, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.apis = apis;
        this.failedListener = failedListener;
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public OnConnectionFailedListener getFailedListener() {
        return failedListener;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The activity is ignored: unlike the library, no connection is made or managed, so the
         * listener is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis, failedListener);
        }
    }
}
