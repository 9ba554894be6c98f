package com.galdavia.lms.home.listener;

import com.galdavia.network.model.response.BatchResource;

import java.util.List;

/**
 * Receives the resources shared with one batch, or why they could not be read.
 */
public interface BatchResourceListener {

    void onBatchSucccess(List<BatchResource> batchResponse);

    void onError(String message);
}
