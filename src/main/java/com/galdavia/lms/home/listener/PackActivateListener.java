package com.galdavia.lms.home.listener;

import com.galdavia.lms.db.PackCourse;

/**
 * Asked to activate one course of a pack, after the learner confirmed it.
 */
public interface PackActivateListener {

    void activatePackourse(PackCourse packCourse);
}
