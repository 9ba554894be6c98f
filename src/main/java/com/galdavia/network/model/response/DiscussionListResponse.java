/*
 * Serves two answers with one class: a listing fills discussions and a newly created thread fills
 * discussion, and whichever key the JSON lacks stays null. Both use the same Discussion type,
 * which DiscussionDetailResponse also uses for its thread. Jackson sets every field through the
 * snake_case setters.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * DISCUSSION_LISTING answer: the threads of one course, newest first. DISCUSSION_NEW answers with
 * the new thread under "discussion".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionListResponse extends ValueObject {

    /**
     * Kept in JSON array order; null, not empty, when the answer carries only a single thread.
     */
    private List<Discussion> discussions;
    private Discussion discussion;

    public List<Discussion> getDiscussions() {
        return discussions;
    }

    public void setDiscussions(List<Discussion> discussions) {
        this.discussions = discussions;
    }

    public Discussion getDiscussion() {
        return discussion;
    }

    public void setDiscussion(Discussion discussion) {
        this.discussion = discussion;
    }

    /** One thread: its title, opening message, who started it and when, and how many replies it has. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Discussion implements Serializable {

        /**
         * created_on is text as sent, so ordering by date needs a parse; id reads 0 when absent.
         */
        private int id;
        private String title;
        private String message;
        private String created_by;
        private String created_on;
        /**
         * A count the server reports, not the size of any list held here; a missing key reads 0.
         */
        private int replies_count;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getCreated_by() {
            return created_by;
        }

        public void setCreated_by(String created_by) {
            this.created_by = created_by;
        }

        public String getCreated_on() {
            return created_on;
        }

        public void setCreated_on(String created_on) {
            this.created_on = created_on;
        }

        public int getReplies_count() {
            return replies_count;
        }

        public void setReplies_count(int replies_count) {
            this.replies_count = replies_count;
        }

    }
}
