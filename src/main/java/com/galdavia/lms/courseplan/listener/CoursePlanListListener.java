package com.galdavia.lms.courseplan.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.Courseplan;

import java.util.List;

/**
 * Receives the course plans of a course, or that the course has none.
 */
public interface CoursePlanListListener extends BaseListener {

    void onSuccess(List<Courseplan> list);

    void onFilterNotFound();
}
