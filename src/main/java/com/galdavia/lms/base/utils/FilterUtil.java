/*
 * Builds the starting filter list for a screen, chosen by comparing screenType with the
 * FilterScreen types, ignoring case. The course list gets four CourseStatus entries. The
 * assessment list gets nine entries, each pairing an AssignmentServerStatus type with the
 * AssignmentStatus type of the same constant name. Any other screen gets an empty list rather than
 * null.
 */
package com.galdavia.lms.base.utils;

import com.galdavia.lms.base.enums.AssignmentServerStatus;
import com.galdavia.lms.base.enums.AssignmentStatus;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.enums.FilterScreen;
import com.galdavia.lms.home.utils.FilterCategory;

import java.util.ArrayList;
import java.util.List;

public class FilterUtil {

    private FilterUtil() {

    }

    /**
     * screenType must not be null, since equalsIgnoreCase is called on it. A fresh FilterData and
     * list are built on each call, so results never share state.
     */
    public static FilterData getDefaultFilters(String screenType) {
        FilterData filterData = new FilterData();
        List<FilterCategory> filterCategories = new ArrayList<>();
        if (screenType.equalsIgnoreCase(FilterScreen.COURSE_LIST.getType())) {
            CourseStatus status = CourseStatus.NOT_STARED;
            // Course entries pass the same status type as both text arguments; the flag is true
            // for the first three and false for EXPIRED.
            filterCategories.add(new FilterCategory(status.getType(), status.getType(), true));
            status = CourseStatus.IN_PROGRESS;
            filterCategories.add(new FilterCategory(status.getType(), status.getType(), true));
            status = CourseStatus.COMPLETED;
            filterCategories.add(new FilterCategory(status.getType(), status.getType(), true));
            status = CourseStatus.EXPIRED;
            filterCategories.add(new FilterCategory(status.getType(), status.getType(), false));
            filterData.setFilterCategories(filterCategories);
        } else if (screenType.equalsIgnoreCase(FilterScreen.ASSESSSMENT_LIST.getType())) {

            // Only ALL is passed true; the other eight are passed false, and the list keeps this
            // order.
            filterCategories.add(new FilterCategory(AssignmentServerStatus.ALL.getType(), AssignmentStatus.ALL.getType(), true));
            filterCategories.add(new FilterCategory(AssignmentServerStatus.DUE.getType(), AssignmentStatus.DUE.getType(), false));
            filterCategories.add(new FilterCategory(AssignmentServerStatus.NOT_STARTED.getType(), AssignmentStatus.NOT_STARTED.getType(), false));
            filterCategories.add(new FilterCategory(AssignmentServerStatus.IN_PROGRESS.getType(), AssignmentStatus.IN_PROGRESS.getType(), false));
            filterCategories.add(new FilterCategory(AssignmentServerStatus.SUBMITTED.getType(), AssignmentStatus.SUBMITTED.getType(), false));
            filterCategories.add(new FilterCategory(AssignmentServerStatus.MISSED.getType(), AssignmentStatus.MISSED.getType(), false));
            filterCategories.add(new FilterCategory(AssignmentServerStatus.IN_NEXT_ATTEMPT.getType(), AssignmentStatus.IN_NEXT_ATTEMPT.getType(), false));
            filterCategories.add(new FilterCategory(AssignmentServerStatus.NEEDS_EVALUATION.getType(), AssignmentStatus.NEEDS_EVALUATION.getType(), false));
            filterCategories.add(new FilterCategory(AssignmentServerStatus.EVALUATED.getType(), AssignmentStatus.EVALUATED.getType(), false));
            filterData.setFilterCategories(filterCategories);
        } else {
            filterData.setFilterCategories(filterCategories);
        }
        return filterData;
    }
}
