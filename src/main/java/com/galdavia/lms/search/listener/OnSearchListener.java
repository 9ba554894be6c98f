package com.galdavia.lms.search.listener;

import com.galdavia.lms.base.enums.SearchType;
import com.galdavia.lms.db.teacher.TCourse;
import com.galdavia.network.model.response.DomainSuggestionResponse;

/**
 * Told when the user picks a search suggestion: a typed or recent search text, one of the
 * teacher's courses, or an academy (domain).
 */
public interface OnSearchListener {
    void onSearchAction(String searchText, SearchType searchType);

    void onSearchCourseAction(TCourse course, String courseId, SearchType type);

    void onSearchDomainAction(DomainSuggestionResponse.School school, SearchType type);
}
