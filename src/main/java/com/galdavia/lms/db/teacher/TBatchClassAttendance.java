package com.galdavia.lms.db.teacher;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

/**
 * One learner's attendance in one scheduled class of a teacher's batch, as stored on the device
 * (table T_BATCH_CLASS_ATTENDANCE). studentid is the server's learner id, scheduleid the class.
 */
@SuppressWarnings("serial")
public class TBatchClassAttendance extends SugarRecord implements Serializable {

    private int courseid;
    private int batchid;
    private int scheduleid;
    private int studentid;
    private String name;
    private String profile_pic;
    private boolean present;
    /**
     * Stale-row mark: updateClassAttendanceStatus sets it to 0 for a batch, a sync sets it back
     * to 1 for every learner it still gets, and deleteClassAttendance removes the rows left at 0.
     */
    private int upadted;

    public static void updateClassAttendanceStatus(int courseid, int batchid) {
        SugarRecord.executeQuery("update T_BATCH_CLASS_ATTENDANCE set upadted = 0 where courseid = ? and batchid = ?",
                String.valueOf(courseid), String.valueOf(batchid));
    }

    public static void deleteClassAttendance(int courseid, int batchid) {
        try {
            SugarRecord.executeQuery("delete from T_BATCH_CLASS_ATTENDANCE where upadted = 0 and courseid = ? and batchid = ?",
                    String.valueOf(courseid), String.valueOf(batchid));
        } catch (Exception e) {
            SMALog.e("error in deleteClassAttendance ", e);
        }
    }

    /**
     * The stored attendance of this learner in this class. When none is stored yet, a new unsaved
     * row carrying the four ids is handed back.
     */
    public static TBatchClassAttendance getTBatchClassAttendance(int courseid, int batchid, int scheduleid, int studentid) {
        List<TBatchClassAttendance> rows = SugarRecord.find(TBatchClassAttendance.class,
                "courseid = ? and batchid = ? and scheduleid = ? and studentid = ?",
                String.valueOf(courseid), String.valueOf(batchid), String.valueOf(scheduleid),
                String.valueOf(studentid));
        if (rows != null && !rows.isEmpty()) {
            return rows.get(0);
        }
        TBatchClassAttendance attendance = new TBatchClassAttendance();
        attendance.setCourseid(courseid);
        attendance.setBatchid(batchid);
        attendance.setScheduleid(scheduleid);
        attendance.setStudentid(studentid);
        return attendance;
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

    public int getScheduleid() {
        return scheduleid;
    }

    public void setScheduleid(int scheduleid) {
        this.scheduleid = scheduleid;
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

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }
}
