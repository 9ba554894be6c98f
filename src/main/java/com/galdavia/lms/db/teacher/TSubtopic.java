package com.galdavia.lms.db.teacher;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A subtopic of a TTopic for one batch (table T_SUBTOPIC); checked when the batch has covered it.
 * Stale rows are marked and removed together with the topics (TTopic.updateTopicStatus and
 * deleteTTopic).
 */
@SuppressWarnings("serial")
public class TSubtopic extends SugarRecord implements Serializable {

    private int courseid;
    private int batchid;
    private long topicid;
    private long subtopicid;
    private String topic;
    private boolean checked;
    private int upadted;

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getBatchid() {
        return batchid;
    }

    public void setBatchid(int batchid) {
        this.batchid = batchid;
    }

    public long getTopicid() {
        return topicid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }

    public long getSubtopicid() {
        return subtopicid;
    }

    public void setSubtopicid(long subtopicid) {
        this.subtopicid = subtopicid;
    }

    /** The subtopic's title. */
    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }
}
