package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The staff note the server stored (SAVE_BATCH_NOTE), with its author and date.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TSaveBatchNoteResponse extends ValueObject {

    private BatchComment comment;

    public BatchComment getComment() {
        return comment;
    }

    public void setComment(BatchComment comment) {
        this.comment = comment;
    }
}
