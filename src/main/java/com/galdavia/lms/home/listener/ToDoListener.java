/*
 * Listener for to-do results grouped by a string key, plus the base and course schedule callbacks.
 */
package com.galdavia.lms.home.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.home.utils.ToDoData;

import java.util.List;
import java.util.Map;

public interface ToDoListener extends BaseListener, CourseScheduleListener {
    void onSuccess(Map<String, List<ToDoData>> list);
}
