package com.galdavia.lms.teacher.home.listeners;

import com.android.volley.VolleyError;
import com.galdavia.lms.db.teacher.TCourse;

import java.util.ArrayList;

/**
 * Results of TCourseManager: the teacher's courses split into active ones (with batches) and the
 * others, of which moreCount more exist beyond the listed ones.
 */
public interface TCourseListener {

    void onSuccess(ArrayList<TCourse> activeCourses, ArrayList<TCourse> inactiveCourses, int moreCount);

    /** A message to show: a server error description or a local storage error. */
    void onError(String error);

    /** The request itself failed (no connection, server error). */
    void onError(VolleyError error);

    /** A search matched no stored course. */
    void onFilterNotFound();
}
