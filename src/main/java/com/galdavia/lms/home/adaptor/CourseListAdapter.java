/*
 * Shows a list of Course entries as cards in one of three row types and opens the course detail
 * screen on tap. The newUI flag picks between the two card layouts. getItemViewType marks entries
 * whose view type is VIEW_MORW, so onCreateViewHolder can give them a view-more row on non-list
 * screens. onBindViewHolder then fills the card holders; the view-more row needs no data and opens
 * the course list by itself. Both card holders send taps through gotoCourseDetailScreen, which
 * updates the stored course before launching.
 */
package com.galdavia.lms.home.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.enums.CourseStatusCode;
import com.galdavia.lms.base.enums.ViewType;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.SMALog;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseActivity context;
    private final List<Course> list;
    private final boolean newUI;
    /**
     * When true, VIEW_MORW entries are drawn as ordinary course cards instead of the view-more
     * row.
     */
    private final boolean isListScreen;


    public CourseListAdapter(BaseActivity context, List<Course> list, boolean newUI,
                             boolean isListScreen) {
        this.context = context;
        this.list = list;
        this.newUI = newUI;
        this.isListScreen = isListScreen;
    }

    /**
     * Fetches the stored copy of the course through CourseManager, stamps it with the current time
     * as last accessed and saves it before launching. The detail screen therefore gets that stored
     * copy with its new timestamp rather than the list's object.
     */
    private void gotoCourseDetailScreen(Course course) {
        Course dbCourse = CourseManager.getCourse(course);
        dbCourse.setLastAccessedTimestamp(System.currentTimeMillis());
        dbCourse.save();
        ScreenLauncher.launchCourseDetail(context, dbCourse);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the backing list itself; callers that change it must notify the adapter so the item
     * count and rows stay in step.
     */
    public List<Course> getItemList() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        // Only VIEW_MORW is kept as its own type; any other view type value on a course is folded
        // into ITEM.
        int currentViewType = list.get(position).getViewtype();
        if (currentViewType == ViewType.VIEW_MORW.getType()) {
            return ViewType.VIEW_MORW.getType();
        }
        return ViewType.ITEM.getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // ViewMoreViewHolder matches neither branch and is never bound, since its click target
            // is fixed in its constructor. An exception while binding is logged and swallowed, so
            // one bad course does not stop the list from drawing.
            if (holder instanceof SMAViewHolder) {
                ((SMAViewHolder) holder).updataData(list.get(position));
            } else if (holder instanceof HomeViewHolder) {
                ((HomeViewHolder) holder).updataData(list.get(position));
            }
        } catch (Exception ex) {
            SMALog.e("", ex);
            ex.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There are three cases. In the new UI, a VIEW_MORW entry on a non-list screen gets the
        // view-more row and any other entry gets HomeViewHolder. The old UI uses SMAViewHolder for
        // every entry, including VIEW_MORW ones.
        if (newUI) {
            if (viewType == ViewType.VIEW_MORW.getType() && !isListScreen) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewmore, parent, false);
                return new ViewMoreViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_course_card_new_ui, null);
                return new HomeViewHolder(v);
            }

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_course_card, null);
            return new SMAViewHolder(v);
        }

    }

    /**
     * Card for the new UI with title, status text, thumbnail and a status strip.
     */
    class HomeViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final AppFontTextView tvTitle;
        final AppFontTextView tvStatus;
        final GlideImageView icon;
        final LinearLayout llStatus;

        HomeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvTitle = (AppFontTextView) itemView.findViewById(R.id.tvTitle);
            tvStatus = (AppFontTextView) itemView.findViewById(R.id.tvStatus);
            icon = (GlideImageView) itemView.findViewById(R.id.icon);
            llStatus = (LinearLayout) itemView.findViewById(R.id.llStatus);
        }


        private void updataData(final Course course) {
            tvTitle.setText(course.getTitle());
            tvStatus.setText(course.getDisplayStatus());
            // The strip's background is the drawable resource that CourseStatusCode maps from the
            // display status string.
            llStatus.setBackgroundResource(CourseStatusCode.getStatusColorCode(course.getDisplayStatus()));
            icon.setImageUrl(context, course.getThumbnail(), Utils.getCDNConfig());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCourseDetailScreen(course);
                }
            });
        }

    }

    /**
     * Card for the old UI, which also shows the grade name in tvBatch and a progress bar.
     */
    class SMAViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final AppFontTextView tvTitle;
        private final AppFontTextView tvBatch;
        final AppFontTextView tvStatus;
        final AppFontTextView tvJoinCourse;
        final ProgressBar progressBar;
        final GlideImageView icon;
        final View llStatus;

        SMAViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvTitle = (AppFontTextView) itemView.findViewById(R.id.tvTitle);
            tvBatch = (AppFontTextView) itemView.findViewById(R.id.tvBatch);
            tvStatus = (AppFontTextView) itemView.findViewById(R.id.tvStatus);
            tvJoinCourse = (AppFontTextView) itemView.findViewById(R.id.tvJoinCourse);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            icon = (GlideImageView) itemView.findViewById(R.id.icon);
            llStatus = itemView.findViewById(R.id.llStatus);
        }

        private void updataData(final Course course) {
            tvTitle.setText(course.getTitle());
            String courseStatus = course.getDisplayStatus();
            tvStatus.setText(courseStatus);
            progressBar.setProgress(course.getProgress());
            course.getThumbnail();
            tvJoinCourse.setVisibility(View.GONE);
            // A completed course (status matched ignoring case) gets white text on a green border
            // with no progress bar. Other courses get grey text on a transparent background. A
            // progress of -2 hides the bar.
            if (CourseStatus.COMPLETED.getType().equalsIgnoreCase(courseStatus)) {
                // Both branches set the text colour and background, so a recycled card never keeps
                // the styling of the course it showed before.
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
                tvStatus.setBackgroundResource(R.drawable.round_corner_border_green);
                progressBar.setVisibility(View.GONE);
            } else {
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_dark_grey));
                tvStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                if (course.getProgress() != -2) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
            tvBatch.setText(course.getGradename());
            tvJoinCourse.setVisibility(View.GONE);
            icon.setImageUrl(context, course.getThumbnail(), Utils.getCDNConfig());
            // Each bind sets a new listener that captures the current course, so a tap opens the
            // course this card shows now.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCourseDetailScreen(course);
                }
            });
        }

    }

    class ViewMoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * The click listener is set once here rather than on bind, since every view-more row opens
         * the same course list screen and needs no item data.
         */
        ViewMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchMyCourseActivity(context);
                }
            });
        }
    }
}
