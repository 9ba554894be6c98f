package com.galdavia.lms.courseplan.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.Courseplandetail;

/**
 * Receives one course plan's detail (its HTML), or that the plan has none.
 */
public interface CoursePlanDetailListener extends BaseListener {

    void onSuccess(Courseplandetail courseplandetail);

    void onFilterNotFound();
}
