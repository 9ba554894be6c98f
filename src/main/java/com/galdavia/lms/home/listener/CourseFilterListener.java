package com.galdavia.lms.home.listener;

import com.galdavia.lms.home.utils.FilterCategory;

import java.util.List;

/**
 * Told by a filter list adapter when the ticked categories change.
 */
public interface CourseFilterListener {

    void onFilterApplied(List<FilterCategory> list);
}
