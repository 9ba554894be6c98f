/*
 * Maps the resources list onto BatchResource beans through Jackson setters.
 */
package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * GET_BATCH_RESOURCE answer: the resources shared with one batch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchResourceResponse extends ValueObject {

    /**
     * Null when the key is absent; a present list keeps the server's order.
     */
    private List<BatchResource> resources;

    public List<BatchResource> getResources() {
        return resources;
    }

    public void setResources(List<BatchResource> resources) {
        this.resources = resources;
    }

}
