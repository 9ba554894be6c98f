/*
 * Binds each Course to a course card row showing title, grade name, thumbnail, status and
 * progress, and opens the course detail screen when a row is tapped. onCreateViewHolder inflates
 * the card and caches its views in SMAViewHolder. onBindViewHolder passes the course at that
 * position to the holder's updataData, which styles the row by status. The adapter keeps the list
 * reference it was given, so changes to that list appear only after the usual RecyclerView notify
 * calls.
 */
package com.galdavia.lms.catalog.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Course;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.SMALog;

import java.util.List;

public class CataCourseListAdapter extends RecyclerView.Adapter<CataCourseListAdapter.SMAViewHolder> {
    private final List<Course> list;
    private final BaseActivity context;

    public CataCourseListAdapter(BaseActivity context, List<Course> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SMAViewHolder holder, int position) {
        try {

            // A failure binding one course is logged so the rest of the list still binds; that row
            // keeps whatever its recycled holder last showed.
            holder.updataData(list.get(position));
        } catch (Exception e) {
            SMALog.e("", e);
            e.printStackTrace();
        }
    }

    @Override
    public SMAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the card root's layout_ attributes from XML are not applied by the
        // RecyclerView.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_course_card, null);
        SMAViewHolder viewHolder = new SMAViewHolder(rootView);
        return viewHolder;
    }

    class SMAViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView tvTitle;
        final AppFontTextView tvStatus;
        final AppFontTextView tvJoinCourse;
        final ProgressBar progressBar;
        final GlideImageView icon;
        final View rootView;
        final View llStatus;
        private final AppFontTextView tvBatch;

        SMAViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            tvTitle = (AppFontTextView) rootView.findViewById(R.id.tvTitle);
            tvBatch = (AppFontTextView) rootView.findViewById(R.id.tvBatch);
            tvStatus = (AppFontTextView) rootView.findViewById(R.id.tvStatus);
            tvJoinCourse = (AppFontTextView) rootView.findViewById(R.id.tvJoinCourse);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            icon = (GlideImageView) rootView.findViewById(R.id.icon);
            llStatus = rootView.findViewById(R.id.llStatus);
        }

        /**
         * Holders are recycled, so each branch sets text colour, background and progress
         * visibility explicitly. Otherwise a row could keep an earlier course's completed styling.
         */
        private void updataData(final Course course) {
            tvTitle.setText(course.getTitle());

            String displayStatus = course.getDisplayStatus();
            tvStatus.setText(displayStatus);
            progressBar.setProgress(course.getProgress());

            String bgUrl = course.getThumbnail();
            tvJoinCourse.setVisibility(View.GONE);
            // The status match against the COMPLETED type ignores case. Completed courses get
            // white text on a green rounded border and no progress bar.
            if (CourseStatus.COMPLETED.getType().equalsIgnoreCase(displayStatus)) {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvStatus.setBackgroundResource(R.drawable.round_corner_border_green);
                progressBar.setVisibility(View.GONE);
            } else {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_dark_grey));
                tvStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                // -2 marks a course with no progress and hides the bar; any other value, zero
                // included, shows it.
                if (course.getProgress() != -2) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

            }

            tvBatch.setText(course.getGradename());
            tvJoinCourse.setVisibility(View.GONE);
            icon.setImageUrl(context, bgUrl, Utils.getCDNConfig());

            // Each bind replaces the previous listener, so a tap always opens the course bound
            // most recently to this row.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchCourseDetail(context, course);
                }
            });
        }
    }
}
