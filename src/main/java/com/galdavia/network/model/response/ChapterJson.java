/*
 * Carries one chapter as Jackson reads it, writing straight into the public fields because the
 * class has getters but no setters. Its pages arrive as the lpages list and its question answers
 * as page_questions_answer, and both stay null when their key is missing. Primitive flags and
 * counts read false or 0 when absent, except lock_type: Jackson only writes fields that appear in
 * the JSON, so the initializer's 1 survives a missing key.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A chapter of a book as the server lists it, with its pages (lpages).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChapterJson implements Serializable {
    /**
     * cid and cno are kept as text, so comparing them as numbers needs a parse; as strings "10"
     * sorts before "9".
     */
    public String cid;
    public String cno;
    public String title;
    public String desc;
    public int preview;
    public String completion_criteria;
    public String completion_refrence;
    public boolean gate_questions;
    public boolean minimum_correct_question;
    public int live_session;
    public boolean cdn_setting;
    public String start_time;
    public String start_timestamp;
    public String delivery_mode;
    /** The chapter's ChapterLockType for this learner; a chapter sent without one is open. */
    public int lock_type = 1;
    public List<Lpages> lpages;
    public List<OMBookPageQuestionAnswer> page_questions_answer;

    public String getCid() {
        return cid;
    }

    public String getCno() {
        return cno;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public int getPreview() {
        return preview;
    }

    public String getCompletion_criteria() {
        return completion_criteria;
    }

    public String getCompletion_refrence() {
        return completion_refrence;
    }

    public boolean isGate_questions() {
        return gate_questions;
    }

    public boolean isMinimum_correct_question() {
        return minimum_correct_question;
    }

    public int getLive_session() {
        return live_session;
    }

    public boolean isCdn_setting() {
        return cdn_setting;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getDelivery_mode() {
        return delivery_mode;
    }

    public int getLock_type() {
        return lock_type;
    }

    public List<Lpages> getLpages() {
        return lpages;
    }

    public List<OMBookPageQuestionAnswer> getPage_questions_answer() {
        return page_questions_answer;
    }
}
