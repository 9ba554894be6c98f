package com.galdavia.lms.home.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.PackCourse;

import java.util.List;

/**
 * Receives what CourseDetailManager found for a course: its books (none, one, several, or several
 * of which one must be chosen), the courses of a pack, and the pack activation result.
 */
public interface OMBookChooserListener extends BaseListener {

    void showProgrss();

    void showMessage(String message);

    void onCourseRemoved(String message);

    void onSingleOMBook();

    void onNoOMBook();

    void onSuccessMultipleOMBook(List<Ombook> list);

    void onSuccessSelectOMBookFromList(List<Ombook> list);

    void onSuccessPackCourse(List<PackCourse> list);

    void onSuccessPackActivation();
}
