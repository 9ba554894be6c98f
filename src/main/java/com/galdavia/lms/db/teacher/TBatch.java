package com.galdavia.lms.db.teacher;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

/**
 * A batch of a teacher's course, as stored on the device (table T_BATCH). bid is the server's
 * batch id, batchtype a CourseType id, progress the share of the batch's subtopics marked covered
 * (0..1). It travels in fragment arguments under T_BATCH.
 */
@SuppressWarnings("serial")
public class TBatch extends SugarRecord implements Serializable {

    private int bid;
    private int courseid;
    private String batchname;
    private int batchtype;
    private String location;
    private String nextclassday;
    private float progress;
    /**
     * Stale-row mark: updateBatchStatus sets it to 0 for a course, a sync sets it back to 1 for
     * every batch it still gets, and deleteTBatch removes the rows left at 0.
     */
    private int upadted;

    public static void updateBatchStatus(int courseid) {
        SugarRecord.executeQuery("update T_BATCH set upadted = 0 where courseid = ?", String.valueOf(courseid));
    }

    public static void deleteTBatch(int courseid) {
        try {
            SugarRecord.executeQuery("delete from T_BATCH where upadted = 0 and courseid = ?", String.valueOf(courseid));
        } catch (Exception e) {
            SMALog.e("error in deleteTBatch ", e);
        }
    }

    /**
     * The stored batch with this server id in this course, or null when there is none.
     */
    public static TBatch getBatch(int courseid, int bid) {
        List<TBatch> batches = SugarRecord.find(TBatch.class, "courseid = ? and bid = ?",
                String.valueOf(courseid), String.valueOf(bid));
        if (batches == null || batches.isEmpty()) {
            return null;
        }
        return batches.get(0);
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getBatchname() {
        return batchname;
    }

    public void setBatchname(String batchname) {
        this.batchname = batchname;
    }

    public int getBatchtype() {
        return batchtype;
    }

    public void setBatchtype(int batchtype) {
        this.batchtype = batchtype;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNextclassday() {
        return nextclassday;
    }

    public void setNextclassday(String nextclassday) {
        this.nextclassday = nextclassday;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }
}
