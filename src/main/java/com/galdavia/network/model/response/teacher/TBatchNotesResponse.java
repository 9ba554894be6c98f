/*
 * Jackson-bound wrapper around one list of batch notes, skipping unknown keys.
 */
package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * The staff notes of a batch (GET_BATCH_NOTE), newest first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TBatchNotesResponse extends ValueObject {

    /**
     * Null, not empty, when the reply has no comments key; the list keeps the order of the JSON
     * array.
     */
    private List<BatchComment> comments;

    public List<BatchComment> getComments() {
        return comments;
    }

    public void setComments(List<BatchComment> comments) {
        this.comments = comments;
    }
}
