/*
 * Fetches a course's overview from the server each time requestOverview is called and passes
 * either the parsed answer or the error straight to the listener given at construction. Nothing is
 * kept between calls, so every call makes a new request.
 */
package com.galdavia.lms.overview.OverviewManager;

import android.content.Context;

import com.android.volley.VolleyError;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.home.listener.OverviewListener;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.OverviewAPI;
import com.galdavia.network.model.response.OverViewResponse;
import com.galdavia.util.SMALog;

/**
 * A course's overview (its details, FAQs and topics covered), read from the server (Overview) each
 * time it is asked for and handed to the listener.
 */
public class OverviewManager {

    private final Context context;
    private final Course course;
    private final OverviewListener listener;

    public OverviewManager(Context context, Course course, OverviewListener listener) {
        this.context = context;
        this.course = course;
        this.listener = listener;
    }

    public void requestOverview() {
        // The course must not be null, since its course id and grade id are read here, and the
        // context is set as the request's tag.
        new OverviewAPI.Builder().setCourseId(course.getCourseid()).setGradeId(course.getGradeid()).setTag(context)
                .setListener(new SMAVolleyListener<OverViewResponse>() {
                    @Override
                    public void onResponse(OverViewResponse response) {
                        listener.onSuccess(response);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // An error is logged first, then handed to the listener as the same
                        // VolleyError.
                        SMALog.e(error);
                        listener.onError(error);
                    }
                }).build().execute();
    }
}
