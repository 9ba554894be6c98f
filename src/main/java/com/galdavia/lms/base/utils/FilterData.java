package com.galdavia.lms.base.utils;

import com.galdavia.lms.home.utils.FilterCategory;

import java.io.Serializable;
import java.util.List;

/**
 * The filter selection of a list screen: its categories, each ticked or not. Passed between the
 * list and the filter screen as KEY_SELECTED_COURSE_STATUS.
 */
public class FilterData implements Serializable {

    private List<FilterCategory> filterCategories;

    public List<FilterCategory> getFilterCategories() {
        return filterCategories;
    }

    public void setFilterCategories(List<FilterCategory> filterCategories) {
        this.filterCategories = filterCategories;
    }

    @Override
    public String toString() {
        return "FilterData{filterCategories=" + filterCategories + "}";
    }
}
