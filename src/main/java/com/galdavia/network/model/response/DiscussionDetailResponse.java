/*
 * Maps one discussion answer through the setters. The thread reuses
 * DiscussionListResponse.Discussion, so it has the same shape here as in the listing, and each
 * reply becomes a Reply, kept in JSON array order. A missing key leaves the thread or the reply
 * list null.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * DISCUSSION_DETAIL answer: one thread and its replies, oldest first; can_delete marks the
 * learner's own replies.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionDetailResponse extends ValueObject {

    private DiscussionListResponse.Discussion discussion;
    private List<Reply> replies;

    public DiscussionListResponse.Discussion getDiscussion() {
        return discussion;
    }

    public void setDiscussion(DiscussionListResponse.Discussion discussion) {
        this.discussion = discussion;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    /** One reply of a thread. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Reply implements Serializable {

        /**
         * id reads 0 when absent; replied_on is stored as text exactly as sent, with no date
         * parsing.
         */
        private int id;
        private String message;
        private String replied_by;
        private String replied_on;
        /**
         * A missing can_delete reads false, the same value as a reply that is not the learner's
         * own.
         */
        private boolean can_delete;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getReplied_by() {
            return replied_by;
        }

        public void setReplied_by(String replied_by) {
            this.replied_by = replied_by;
        }

        public String getReplied_on() {
            return replied_on;
        }

        public void setReplied_on(String replied_on) {
            this.replied_on = replied_on;
        }

        public boolean isCan_delete() {
            return can_delete;
        }

        public void setCan_delete(boolean can_delete) {
            this.can_delete = can_delete;
        }

    }
}
