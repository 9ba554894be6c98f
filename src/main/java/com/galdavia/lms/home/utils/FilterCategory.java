package com.galdavia.lms.home.utils;

import java.io.Serializable;

/**
 * One choice of a filter list: the id it matches against (a status code), the label it shows and
 * whether it is ticked. Serializable, because the filter selection travels in a Bundle.
 */
public class FilterCategory implements Serializable {

    private final String mCategoryId;
    private final String mCategoryName;
    private boolean isChecked;

    public FilterCategory(String categoryId, String categoryName, boolean isChecked) {
        this.mCategoryId = categoryId;
        this.mCategoryName = categoryName;
        this.isChecked = isChecked;
    }

    public String getmCategoryId() {
        return mCategoryId;
    }

    public String getmCategoryName() {
        return mCategoryName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public String toString() {
        return "FilterCategory{" + mCategoryId + ", " + mCategoryName + ", checked=" + isChecked + "}";
    }
}
