/*
 * Holds one Sugar ORM row per chapter time record, and the ORM reads and writes each field as a
 * column of the same name. The rows are tied to a book by ombookid, courseid and gradeid.
 * Course.deleteCourse and Ombook.deleteOMBookChapterAandPages match those columns, or course and
 * grade alone, and remove these rows only when their deleteCourse flag is true, so removing books
 * for any other reason keeps the recorded time.
 */
package com.galdavia.lms.db;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Time a learner spent on one chapter. timespend is the local time not yet sent to the server,
 * servertimespend the total the server last reported. The chapter's completion settings are
 * copied here so an upload can describe completed modules without the chapter row.
 */
@SuppressWarnings("serial")
public class Chaptertimespend extends SugarRecord implements Serializable {

    /**
     * With gradeid and ombookid, these are the columns the delete queries match by name as text,
     * so renaming any of the three breaks those queries.
     */
    private int courseid;
    private int gradeid;
    private int ombookid;
    private int subcourseid;
    private String cid;
    private String title;
    /**
     * Nothing in this class adds timespend into servertimespend; callers keep the two apart as the
     * class comment describes.
     */
    private long timespend;
    private long servertimespend;
    private boolean completed;
    private boolean pendingevaluation;
    /**
     * Copied completion settings are stored as text exactly as they are set; this class never
     * reads or parses them.
     */
    private String modulecompletioncriteria;
    private String completion_refrence;
    private int live_session;
    private long start_timestamp;

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getGradeid() {
        return gradeid;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public int getOmbookid() {
        return ombookid;
    }

    public void setOmbookid(int ombookid) {
        this.ombookid = ombookid;
    }

    public int getSubcourseid() {
        return subcourseid;
    }

    public void setSubcourseid(int subcourseid) {
        this.subcourseid = subcourseid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimespend() {
        return timespend;
    }

    public void setTimespend(long timespend) {
        this.timespend = timespend;
    }

    public long getServertimespend() {
        return servertimespend;
    }

    public void setServertimespend(long servertimespend) {
        this.servertimespend = servertimespend;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isPendingevaluation() {
        return pendingevaluation;
    }

    public void setPendingevaluation(boolean pendingevaluation) {
        this.pendingevaluation = pendingevaluation;
    }

    public String getModulecompletioncriteria() {
        return modulecompletioncriteria;
    }

    public void setModulecompletioncriteria(String modulecompletioncriteria) {
        this.modulecompletioncriteria = modulecompletioncriteria;
    }

    public String getCompletion_refrence() {
        return completion_refrence;
    }

    public void setCompletion_refrence(String completion_refrence) {
        this.completion_refrence = completion_refrence;
    }

    public int getLive_session() {
        return live_session;
    }

    public void setLive_session(int live_session) {
        this.live_session = live_session;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }
    @Override
    public String toString() {
        // Lists only the ids, the two times and the two flags, which is enough to follow a record
        // in the log; getId() is the row id the ORM assigned.
        return "Chaptertimespend{" +
                "id=" + getId() +
                ", cid='" + cid + '\'' +
                ", ombookid=" + ombookid +
                ", timespend=" + timespend +
                ", servertimespend=" + servertimespend +
                ", completed=" + completed +
                ", pendingevaluation=" + pendingevaluation +
                '}';
    }
}
