package com.galdavia.lms.teacher.home.listeners;

import com.galdavia.lms.db.teacher.TCourse;
import com.galdavia.lms.teacher.home.data.SearchLandingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of TSearchLandingManger's tasks.
 */
public interface TSearchLandingListenr {

    /** The search landing rows: each course category with its number of courses. */
    void onSuccess(List<SearchLandingItem> list);

    /** The stored courses, whose titles are offered as search suggestions. */
    void onSuccessTCourseSuggestionTitle(ArrayList<TCourse> suggestions);

    void onError(String error);
}
