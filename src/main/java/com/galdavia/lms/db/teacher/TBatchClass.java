package com.galdavia.lms.db.teacher;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A scheduled class of a teacher's batch, as stored on the device (table T_BATCH_CLASS). gradeid
 * is the batch id, scheduleid the server's schedule id, starttime and endtime are in
 * milliseconds. classrecordings holds the JSON list of recording URLs (null when there are none);
 * getClassrecordings hands back that list. pasentcount is the "present/total" text.
 */
@SuppressWarnings("serial")
public class TBatchClass extends SugarRecord implements Serializable {

    private int courseid;
    private int gradeid;
    private int scheduleid;
    private int classno;
    private long starttime;
    private long endtime;
    private String teachernotes;
    private String classtype;
    private String attended;
    private boolean iscancelled;
    private String meetingid;
    private String reasonforcancellation;
    private String info;
    private String lessonplan;
    private String classrecordings;
    private String pasentcount;
    /**
     * Stale-row mark: updateClassStatus sets it to 0 for a batch, a sync sets it back to 1 for
     * every class it still gets, and deleteClass removes the rows left at 0.
     */
    private int upadted;

    public static void updateClassStatus(int courseid, int batchid) {
        SugarRecord.executeQuery("update T_BATCH_CLASS set upadted = 0 where courseid = ? and gradeid = ?",
                String.valueOf(courseid), String.valueOf(batchid));
    }

    public static void deleteClass(int courseid, int batchid) {
        try {
            SugarRecord.executeQuery("delete from T_BATCH_CLASS where upadted = 0 and courseid = ? and gradeid = ?",
                    String.valueOf(courseid), String.valueOf(batchid));
        } catch (Exception e) {
            SMALog.e("error in deleteClass ", e);
        }
    }

    /**
     * The stored class of this schedule. When none is stored yet, a new unsaved row carrying the
     * three ids is handed back, so callers can read it and save into it.
     */
    public static TBatchClass getTBatchClass(int courseid, int batchid, int scheduleid) {
        List<TBatchClass> classes = SugarRecord.find(TBatchClass.class,
                "courseid = ? and gradeid = ? and scheduleid = ?",
                String.valueOf(courseid), String.valueOf(batchid), String.valueOf(scheduleid));
        if (classes != null && !classes.isEmpty()) {
            return classes.get(0);
        }
        TBatchClass batchClass = new TBatchClass();
        batchClass.setCourseid(courseid);
        batchClass.setGradeid(batchid);
        batchClass.setScheduleid(scheduleid);
        return batchClass;
    }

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

    public int getScheduleid() {
        return scheduleid;
    }

    public void setScheduleid(int scheduleid) {
        this.scheduleid = scheduleid;
    }

    public int getClassno() {
        return classno;
    }

    public void setClassno(int classno) {
        this.classno = classno;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getTeachernotes() {
        return teachernotes;
    }

    public void setTeachernotes(String teachernotes) {
        this.teachernotes = teachernotes;
    }

    public String getClasstype() {
        return classtype;
    }

    public void setClasstype(String classtype) {
        this.classtype = classtype;
    }

    public String getAttended() {
        return attended;
    }

    public void setAttended(String attended) {
        this.attended = attended;
    }

    public boolean getIscancelled() {
        return iscancelled;
    }

    public void setIscancelled(boolean iscancelled) {
        this.iscancelled = iscancelled;
    }

    public String getMeetingid() {
        return meetingid;
    }

    public void setMeetingid(String meetingid) {
        this.meetingid = meetingid;
    }

    public String getReasonforcancellation() {
        return reasonforcancellation;
    }

    public void setReasonforcancellation(String reasonforcancellation) {
        this.reasonforcancellation = reasonforcancellation;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLessonplan() {
        return lessonplan;
    }

    public void setLessonplan(String lessonplan) {
        this.lessonplan = lessonplan;
    }

    /**
     * The recording URLs read from the stored JSON; empty when none are stored or the JSON does
     * not read.
     */
    public List<String> getClassrecordings() {
        if (classrecordings == null || classrecordings.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            List<String> urls = new ObjectMapper().readValue(classrecordings, new TypeReference<List<String>>() {
            });
            return urls != null ? urls : new ArrayList<String>();
        } catch (Exception e) {
            SMALog.e("error in reading class recordings ", e);
            return new ArrayList<>();
        }
    }

    /**
     * Stores the JSON list of recording URLs, or null for none.
     */
    public void setClassrecordings(String classrecordings) {
        this.classrecordings = classrecordings;
    }

    public String getPasentcount() {
        return pasentcount;
    }

    public void setPasentcount(String pasentcount) {
        this.pasentcount = pasentcount;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }
}
