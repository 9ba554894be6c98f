package com.galdavia.lms.home.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.Teachernote;

import java.util.List;

/**
 * Receives the teacher's notes of a course batch, or that there are none.
 */
public interface TeacherNotesListener extends BaseListener {

    void onSuccess(List<Teachernote> list);

    void onFilterNotFound();
}
