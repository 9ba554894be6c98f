package com.galdavia.lms.db.teacher;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A learner of a teacher's batch, as stored on the device (table T_BATCH_STUDENT). studentid is
 * the server's learner id, progress a whole percent (negative when not started) and
 * total_time_spent the server's "hh:mm" text.
 */
@SuppressWarnings("serial")
public class TBatchStudent extends SugarRecord implements Serializable {

    private int courseid;
    private int batchid;
    private int studentid;
    private String name;
    private String user_name;
    private String profile_pic;
    private int progress;
    private String total_time_spent;
    /**
     * Stale-row mark: updateStudentsStatus sets it to 0 for a batch, a sync sets it back to 1 for
     * every learner it still gets, and deleteStudents removes the rows left at 0.
     */
    private int upadted;

    public static void updateStudentsStatus(int courseid, int batchid) {
        SugarRecord.executeQuery("update T_BATCH_STUDENT set upadted = 0 where courseid = ? and batchid = ?",
                String.valueOf(courseid), String.valueOf(batchid));
    }

    public static void deleteStudents(int courseid, int batchid) {
        try {
            SugarRecord.executeQuery("delete from T_BATCH_STUDENT where upadted = 0 and courseid = ? and batchid = ?",
                    String.valueOf(courseid), String.valueOf(batchid));
        } catch (Exception e) {
            SMALog.e("error in deleteStudents ", e);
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

    public int getStudentid() {
        return studentid;
    }

    public void setStudentid(int studentid) {
        this.studentid = studentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getTotal_time_spent() {
        return total_time_spent;
    }

    public void setTotal_time_spent(String total_time_spent) {
        this.total_time_spent = total_time_spent;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }
}
