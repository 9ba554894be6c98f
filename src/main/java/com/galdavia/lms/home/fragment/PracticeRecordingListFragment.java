/*
 * Lists a course's practice recordings as hand-built rows in a LinearLayout. Each row shows a
 * title, a status and the recorded date, and opens that recording's detail screen. initViews reads
 * the course and titles from the arguments and starts the server read. Its listener passes the
 * recordings to updateData unless the fragment has been detached.
 */
package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Course;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.PracticeRecordingListAPI;
import com.galdavia.network.model.response.PracticeRecordingResponse;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

/**
 * The learner's practice recordings in one course (PRACTICE_RECORDING_LIST), read from the server
 * (PRACTICE_RECORDING_LISTING): title, status and date each; a row opens that recording.
 */
public class PracticeRecordingListFragment extends BaseFragment {

    private LinearLayout llRecordings;
    private AppFontTextView tvEmpty;
    /**
     * Null without arguments; requestAPICall then returns before showing progress, and the list is
     * never filled.
     */
    private Course course;
    /**
     * Passed on to each recording's detail screen when its row is tapped.
     */
    private String title;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_practice_recording_list;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            course = (Course) bundle.getSerializable("KEY_COURSE");
            title = bundle.getString("KEY_TITLE");
            setTitle(title);
            setSubTitle(bundle.getString("KEY_SUB_TITLE"));
        }
        llRecordings = rootView.findViewById(R.id.llRecordings);
        tvEmpty = rootView.findViewById(R.id.tvEmpty);
        requestAPICall();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void requestAPICall() {
        // Guards the course id lookups below; without a course no request is made.
        if (course == null) {
            return;
        }
        showActivityProgress();
        new PracticeRecordingListAPI.Builder().setCourseId(course.getCourseid()).setGradeId(course.getGradeid()).setTag(getActivity())
                .setListener(new SMAVolleyListener<PracticeRecordingResponse>() {
                    @Override
                    public void onResponse(PracticeRecordingResponse response) {
                        // Callbacks that arrive after the fragment left its activity are dropped,
                        // since its views and getString could no longer be used.
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        updateData(response.getRecordings());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        showShortToast(error);
                    }
                }).build().execute();
    }

    @Override
    protected void updateData(Object data) {
        @SuppressWarnings("unchecked")
        List<PracticeRecordingResponse.RecordingsRes> list = (List<PracticeRecordingResponse.RecordingsRes>) data;
        // Clearing first makes updateData safe to call again, because the rows always match the
        // last list given.
        llRecordings.removeAllViews();
        // Null and empty lists both show the empty label. Only null returns here; an empty list
        // just runs the loop zero times.
        tvEmpty.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        if (list == null) {
            return;
        }
        for (final PracticeRecordingResponse.RecordingsRes recording : list) {
            // Not attached on inflate, so LinearLayout params apply; the row is added at the end
            // of the loop.
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_practice_recording, llRecordings, false);
            ((AppFontTextView) row.findViewById(R.id.tvTitle)).setText(recording.getTitle());
            ((AppFontTextView) row.findViewById(R.id.tvStatus)).setText(recording.getStatus_info());
            ((AppFontTextView) row.findViewById(R.id.tvRecordedOn)).setText(getString(R.string.practice_recorded_on, recording.getRecorded_on()));
            // Captures the loop's recording, so each row opens its own id and title.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchPracticeRecordingDetail(getActivity(), recording.getId(), recording.getTitle(), title);
                }
            });
            llRecordings.addView(row);
        }
    }
}
