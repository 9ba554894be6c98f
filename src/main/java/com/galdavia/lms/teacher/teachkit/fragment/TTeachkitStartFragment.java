package com.galdavia.lms.teacher.teachkit.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.db.teacher.TTeachkit;

/**
 * The introduction page that opens every teach kit (the unsaved START page put first by
 * TeachKitCacheManager): the teach kit's title, its lesson, the topics it covers and the lesson
 * plan notes, read from the stored TTeachkit named by KEY_TEACHKIT_ID.
 */
public class TTeachkitStartFragment extends OMBookPageBaseFragment {

    private TextView tvTitle;
    private TextView tvLessonTitle;
    private TextView tvTopicsCovered;
    private TextView tvLessonPlanNotes;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_teachkit_start;
    }

    @Override
    protected void initViews(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        tvLessonTitle = view.findViewById(R.id.tvLessonTitle);
        tvTopicsCovered = view.findViewById(R.id.tvTopicsCovered);
        tvLessonPlanNotes = view.findViewById(R.id.tvLessonPlanNotes);
        int teachkitId = getArguments() == null ? 0 : getArguments().getInt("KEY_TEACHKIT_ID", 0);
        updateData(TTeachkit.getTeachKit(teachkitId));
    }

    @Override
    protected void requestAPICall() {
        // The teach kit is read from the local store in initViews; this page makes no request.
    }

    @Override
    protected void updateData(Object data) {
        if (!(data instanceof TTeachkit)) {
            return;
        }
        TTeachkit teachkit = (TTeachkit) data;
        tvTitle.setText(teachkit.getTitle());
        setOrHide(tvLessonTitle, teachkit.getLesson_title());
        setOrHide(tvTopicsCovered, teachkit.getTopics_covered());
        String notes = teachkit.getLessonplan_notes();
        if (TextUtils.isEmpty(notes)) {
            tvLessonPlanNotes.setVisibility(View.GONE);
        } else {
            tvLessonPlanNotes.setVisibility(View.VISIBLE);
            tvLessonPlanNotes.setText(Html.fromHtml(notes));
        }
    }

    private static void setOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
