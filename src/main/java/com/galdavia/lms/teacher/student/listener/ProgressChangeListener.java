package com.galdavia.lms.teacher.student.listener;

import com.galdavia.network.model.request.teacher.EvalCriteria;

import java.util.List;

/**
 * Told by TObservationAdaptor when a rubric criterion's scale changes, so the score can be
 * worked out again.
 */
public interface ProgressChangeListener {

    void onChangeProgress(List<EvalCriteria> evalCriteria);
}
