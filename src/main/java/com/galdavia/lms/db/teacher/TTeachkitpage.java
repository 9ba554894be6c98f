package com.galdavia.lms.db.teacher;

import com.galdavia.lms.db.Ombookpage;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

/**
 * One slide of a teach kit, as stored on the device (table T_TEACHKITPAGE). It is an OM book page
 * (cid "-1", isteachkit 1, ombookid = teachkitid) so the book page fragments can show it; on top it
 * keeps its teach kit, whether it is an instruction slide (hide 1, left out when instructions are
 * hidden) and the teacher's notes for it.
 */
@SuppressWarnings("serial")
public class TTeachkitpage extends Ombookpage {

    private int teachkitid;
    private int hide;
    private String notes;

    /**
     * Stale-row mark: every page of the teach kit is set to 0 before a save, and each saved slide
     * sets it back to 1.
     */
    public static void updateTeachKitPageStatus(int teachkitid) {
        SugarRecord.executeQuery("update T_TEACHKITPAGE set upadted = 0 where teachkitid = ?",
                String.valueOf(teachkitid));
    }

    /**
     * Removes the pages of the teach kit that the last save did not send again.
     */
    public static void deleteTeackKitPage(int teachkitid) {
        try {
            SugarRecord.executeQuery("delete from T_TEACHKITPAGE where upadted = 0 and teachkitid = ?",
                    String.valueOf(teachkitid));
        } catch (Exception e) {
            SMALog.e("error in deleteTeackKitPage ", e);
        }
    }

    public int getTeachkitid() {
        return teachkitid;
    }

    public void setTeachkitid(int teachkitid) {
        this.teachkitid = teachkitid;
    }

    public int getHide() {
        return hide;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
