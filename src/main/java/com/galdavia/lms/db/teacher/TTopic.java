package com.galdavia.lms.db.teacher;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A topic of a teacher's course for one batch, as stored on the device (table T_TOPIC). Its
 * subtopics are TSubtopic rows with the same course, batch and topicid.
 */
@SuppressWarnings("serial")
public class TTopic extends SugarRecord implements Serializable {

    private int courseid;
    private int batchid;
    private long topicid;
    private String topic;
    /**
     * Stale-row mark: updateTopicStatus sets it to 0, a sync sets it back to 1 for every topic it
     * still gets, and deleteTTopic removes the rows left at 0.
     */
    private int upadted;

    /**
     * Marks every topic and subtopic of the course batch as stale before a sync.
     */
    public static void updateTopicStatus(int courseid, int batchid) {
        SugarRecord.executeQuery("update T_TOPIC set upadted = 0 where courseid = ? and batchid = ?",
                String.valueOf(courseid), String.valueOf(batchid));
        SugarRecord.executeQuery("update T_SUBTOPIC set upadted = 0 where courseid = ? and batchid = ?",
                String.valueOf(courseid), String.valueOf(batchid));
    }

    /**
     * Removes the topics and subtopics of the course batch that the last sync did not send again.
     */
    public static void deleteTTopic(int courseid, int batchid) {
        try {
            SugarRecord.executeQuery("delete from T_TOPIC where upadted = 0 and courseid = ? and batchid = ?",
                    String.valueOf(courseid), String.valueOf(batchid));
            SugarRecord.executeQuery("delete from T_SUBTOPIC where upadted = 0 and courseid = ? and batchid = ?",
                    String.valueOf(courseid), String.valueOf(batchid));
        } catch (Exception e) {
            SMALog.e("error in deleteTTopic ", e);
        }
    }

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

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }
}
