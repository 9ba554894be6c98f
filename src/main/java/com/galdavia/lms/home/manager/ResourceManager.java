/*
 * Fetches the resources of one batch from the server on every call, storing nothing locally. The
 * result or the error message is passed to the listener.
 */
package com.galdavia.lms.home.manager;

import android.content.Context;

import com.android.volley.VolleyError;
import com.galdavia.lms.home.listener.BatchResourceListener;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.BatchResourceAPI;
import com.galdavia.network.model.response.BatchResourceResponse;
import com.galdavia.util.SMALog;

/**
 * The resources shared with one batch, read from the server (GET_BATCH_RESOURCE) each time they
 * are asked for and handed to the listener.
 */
public class ResourceManager {

    private final Context context;
    private final int batchId;
    /**
     * Must not be null, because both callbacks call it directly.
     */
    private final BatchResourceListener listener;

    public ResourceManager(Context context, int batchId, BatchResourceListener listener) {
        this.context = context;
        this.batchId = batchId;
        this.listener = listener;
    }

    public void requestBatchResource() {
        new BatchResourceAPI.Builder().setBatchId(batchId).setTag(context)
                .setListener(new SMAVolleyListener<BatchResourceResponse>() {
                    @Override
                    public void onResponse(BatchResourceResponse response) {
                        // Resources are handed on exactly as the response holds them.
                        listener.onBatchSucccess(response.getResources());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The full error is logged, but only its message reaches the listener.
                        SMALog.e(error);
                        listener.onError(error.getMessage());
                    }
                }).build().execute();
    }
}
