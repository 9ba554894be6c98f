/*
 * Keeps the teacher's notes for one course and batch in the Teachernote table. init() answers from
 * the store unless a pull-to-refresh is asked for or nothing is stored. Otherwise it deletes the
 * batch's rows, saves the server's notes and reads them back through getStored. Ordering is always
 * done by getStored's query, so the server's order does not matter.
 */
package com.galdavia.lms.home.manager;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Teachernote;
import com.galdavia.lms.home.listener.TeacherNotesListener;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.TeacherNoteAPI;
import com.galdavia.network.model.response.TeacherNoteResponse;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.List;

/**
 * The teacher's notes of one course batch. Stored notes are reported unless a pull-to-refresh
 * asks for new ones (or none are stored); then they are read from the server (TEACHER_NOTE),
 * replace the batch's stored notes (start time kept in milliseconds, as the list shows it) and
 * are reported, newest session first.
 */
public class TeacherNoteManager {

    private final BaseActivity activity;
    private final int courseId;
    private final int batchId;
    /**
     * Must not be null; every path calls it directly.
     */
    private final TeacherNotesListener listener;

    public TeacherNoteManager(BaseActivity activity, int courseId, int batchId, TeacherNotesListener listener) {
        this.activity = activity;
        this.courseId = courseId;
        this.batchId = batchId;
        this.listener = listener;
    }

    public void init(boolean pullRefresh) {
        List<Teachernote> stored = getStored();
        // Stored notes answer at once without a request; only a pull-to-refresh or an empty store
        // goes to the server.
        if (!pullRefresh && !stored.isEmpty()) {
            listener.onSuccess(stored);
            return;
        }
        new TeacherNoteAPI.Builder().setCourseId(courseId).setBatchId(batchId).setTag(activity)
                .setListener(new SMAVolleyListener<TeacherNoteResponse>() {
                    @Override
                    public void onResponse(TeacherNoteResponse response) {
                        try {
                            // Delete then insert, so the stored notes mirror the answer. A failure
                            // part-way leaves the notes saved up to that point.
                            SugarRecord.deleteAll(Teachernote.class, "courseid = ? and batchid = ?", String.valueOf(courseId),
                                    String.valueOf(batchId));
                            if (response.getTeacher_notes() != null) {
                                for (TeacherNoteResponse.TeacherNoteRes res : response.getTeacher_notes()) {
                                    Teachernote note = new Teachernote();
                                    note.setCourseid(courseId);
                                    note.setBatchid(batchId);
                                    // The start time is stored as a string of milliseconds, the
                                    // form the list reads.
                                    note.setStarttime(String.valueOf(DateTimeUtil.convertINMilliSeconds(res.getStart_time())));
                                    note.setTeachernotes(res.getTeacher_notes());
                                    note.setIscancelled(res.getIs_cancelled());
                                    note.save();
                                }
                            }
                        } catch (Exception e) {
                            SMALog.e(e);
                        }
                        // Reads back from the store so the report has the same order as a
                        // store-only load.
                        List<Teachernote> notes = getStored();
                        if (notes.isEmpty()) {
                            // An answer with no notes is reported as not found rather than as an
                            // empty list.
                            listener.onFilterNotFound();
                        } else {
                            listener.onSuccess(notes);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the stored notes are not reported.
                        listener.onError(error);
                    }
                }).build().execute();
    }

    private List<Teachernote> getStored() {
        // The CAST sorts start times numerically. As text, "999" would sort after "1000".
        return SugarRecord.find(Teachernote.class, "courseid = ? and batchid = ?",
                new String[]{String.valueOf(courseId), String.valueOf(batchId)}, null, "CAST(starttime AS INTEGER) DESC", null);
    }
}
