package com.galdavia.lms.db.teacher;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A course the teacher teaches, as stored on the device (table T_COURSE). delivery_mode holds the
 * JSON list of delivery modes, type an ItemType value (list rows built in memory use the header
 * and load-more types).
 */
@SuppressWarnings("serial")
public class TCourse extends SugarRecord implements Serializable {

    private int courseid;
    private String title;
    private String code;
    private String category;
    private String category_code;
    private int category_id;
    private int batchcount;
    private String thumbnail;
    private boolean pack_course;
    private String delivery_mode;
    private String label;
    private int type;
    /**
     * Stale-row mark: updateCourseStatus sets it to 0, a sync sets it back to 1 for every course
     * it still gets, and deleteTCourse removes the rows left at 0.
     */
    private int upadted;

    public static void updateCourseStatus() {
        executeQuery("update T_COURSE set upadted = 0");
    }

    public static void deleteTCourse() {
        try {
            executeQuery("delete from  T_COURSE where upadted = 0 ");
        } catch (Exception e) {
            SMALog.e("error in deleteTCourse ", e);
        }
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory_code() {
        return category_code;
    }

    public void setCategory_code(String category_code) {
        this.category_code = category_code;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getBatchcount() {
        return batchcount;
    }

    public void setBatchcount(int batchcount) {
        this.batchcount = batchcount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isPack_course() {
        return pack_course;
    }

    public void setPack_course(boolean pack_course) {
        this.pack_course = pack_course;
    }

    public String getDelivery_mode() {
        return delivery_mode;
    }

    public void setDelivery_mode(String delivery_mode) {
        this.delivery_mode = delivery_mode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }
    @Override
    public String toString() {
        return "TCourse{" +
                "id=" + getId() +
                ", courseid=" + courseid +
                ", title='" + title + '\'' +
                ", category='" + category + '\'' +
                ", batchcount=" + batchcount +
                ", type=" + type +
                '}';
    }

    /**
     * The stored course with this server id, or null when it is not stored.
     */
    public static TCourse getCourse(int courseid) {
        java.util.List<TCourse> courses = find(TCourse.class, "courseid = ?", String.valueOf(courseid));
        if (courses == null || courses.isEmpty()) {
            return null;
        }
        return courses.get(0);
    }
}
