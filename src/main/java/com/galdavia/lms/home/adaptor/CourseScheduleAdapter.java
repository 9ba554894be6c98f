/*
 * Shows class schedule entries as rows with time, status, attendance, notes, class type, info and
 * recording links. From a row the user can also join a web conference class or read a cancellation
 * reason. onBindViewHolder hands each Courseschedule to the holder's updataData, which sets the
 * visibility, text and colour of its views on each bind so recycled rows do not carry over old
 * values. Taps go to ScreenLauncher for recordings, to a dialog for cancellation reasons and to a
 * JoinClassManger built per row for joining.
 */
package com.galdavia.lms.home.adaptor;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.Attendance;
import com.galdavia.lms.base.enums.CourseScheduleInfo;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Courseschedule;
import com.galdavia.lms.home.manager.JoinClassManger;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

import java.util.List;

public class CourseScheduleAdapter extends RecyclerView.Adapter<CourseScheduleAdapter.SMAViewHolder> {

    private final BaseActivity context;
    private final List<Courseschedule> list;

    public CourseScheduleAdapter(BaseActivity context, List<Courseschedule> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SMAViewHolder holder, final int position) {
        // A failing bind is logged through SMALog and printed, then skipped so the rest of the
        // list still draws.
        try {
            holder.updataData(list.get(position));

        } catch (Exception ex) {
            SMALog.e("", ex);
            ex.printStackTrace();
        }
    }

    @Override
    public SMAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cources_schedule_new, null);
        return new SMAViewHolder(v);
    }

    class SMAViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final View row_item;
        private AppFontTextView tvTitle;
        private AppFontTextView tvClass;
        private AppFontTextView tvJoinCourse;
        private View btnJoinCourse;
        private AppFontTextView tvStartAtValue;
        private final AppFontTextView tvStatusValue;
        private final AppFontTextView tvTeacherNotesValue;
        private final AppFontTextView tvAttendValue;
        private final AppFontTextView tvAttend;
        private final AppFontTextView tvClassTypeValue;
        private final AppFontTextView tvInfo;
        private AppFontTextView tvClassRecordings;

        SMAViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.row_item = itemView.findViewById(R.id.row_item);
            this.tvTitle = (AppFontTextView) itemView.findViewById(R.id.tvTitle);
            this.tvClass = (AppFontTextView) itemView.findViewById(R.id.tvClass);
            this.tvJoinCourse = (AppFontTextView) itemView.findViewById(R.id.tvJoinCourse);
            this.btnJoinCourse = itemView.findViewById(R.id.btnJoinCourse);
            this.tvStartAtValue = (AppFontTextView) itemView.findViewById(R.id.tvStartAtValue);
            this.tvStatusValue = (AppFontTextView) itemView.findViewById(R.id.tvStatusValue);
            this.tvTeacherNotesValue = (AppFontTextView) itemView.findViewById(R.id.tvTeacherNotesValue);
            this.tvAttendValue = (AppFontTextView) itemView.findViewById(R.id.tvAttendValue);
            this.tvAttend = (AppFontTextView) itemView.findViewById(R.id.tvAttend);
            this.tvClassTypeValue = (AppFontTextView) itemView.findViewById(R.id.tvClassTypeValue);
            this.tvInfo = (AppFontTextView) itemView.findViewById(R.id.tvInfo);
            this.tvClassRecordings = (AppFontTextView) itemView.findViewById(R.id.tvClassRecordings);
        }

        private void updataData(final Courseschedule courseSchedule) {

            DateTimeUtil.getCurrentLocalTimeInMilliSecond();
            tvTitle.setText(courseSchedule.getCoursename());
            tvInfo.setText(courseSchedule.getInfo());
            String gradeName = courseSchedule.getBatchname();
            int batch_no = courseSchedule.getClassno();
            // The row subtitle is the batch name, a space, then th_class formatted with
            // Utils.ordinal of the class number.
            tvClass.setText(gradeName + " " + context.getString(R.string.th_class, Utils.ordinal(batch_no)));
            // The button is hidden first so only the today branch below can show it, which also
            // resets a recycled row that was showing it.
            btnJoinCourse.setVisibility(View.GONE);
            BaseFragment.setDrawableForView(context, tvStartAtValue, R.drawable.ic_schedule_black_24dp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            String startTime = "";
            // The checks run in order, and a start time today is caught before the passed check,
            // so a class that began earlier today still counts as today. Today shows the
            // course_start_time prefix with start and end times only. Past and future rows show
            // the start date and time with the end time, and differ only in row background.
            if (DateTimeUtil.isDateToday(courseSchedule.getStarttime())) {
                startTime = context.getString(R.string.course_start_time) + " " + context.getString(R.string.schedule_time, DateTimeUtil.convertTimestampIntoTimeFormat(context, courseSchedule.getStarttime()), DateTimeUtil.convertTimestampIntoTimeFormat(context, courseSchedule.getEndtime()));
                tvStartAtValue.setText(startTime);
                // The join button appears only for today's classes whose info equals the
                // WEB_CONFERENCE type ignoring case; empty info leaves it hidden.
                if (!TextUtils.isEmpty(courseSchedule.getInfo()) && courseSchedule.getInfo().equalsIgnoreCase(CourseScheduleInfo.WEB_CONFERENCE.getType()))
                    btnJoinCourse.setVisibility(View.VISIBLE);

                row_item.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

            } else if (DateTimeUtil.isDatePassed(courseSchedule.getStarttime())) {
                startTime = context.getString(R.string.schedule_time, DateTimeUtil.getScheduleTimeAndDateFromTimeStamp(context, courseSchedule.getStarttime()), DateTimeUtil.convertTimestampIntoTimeFormat(context, courseSchedule.getEndtime()));
                tvStartAtValue.setText(startTime);
                // Past classes get the header background colour, while the other two branches set
                // white so a recycled past row is repainted.
                row_item.setBackgroundColor(ContextCompat.getColor(context, R.color.quality_score_header_bg));

            } else {
                row_item.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                startTime = context.getString(R.string.schedule_time, DateTimeUtil.getScheduleTimeAndDateFromTimeStamp(context, courseSchedule.getStarttime()), DateTimeUtil.convertTimestampIntoTimeFormat(context, courseSchedule.getEndtime()));
                tvStartAtValue.setText(startTime);
            }

            // A non-empty cancellation reason puts the help icon in the third drawable slot of the
            // status text. Otherwise the call passes WRAP_CONTENT in every slot, as the other
            // calls do for their unused slots.
            if (!TextUtils.isEmpty(courseSchedule.getReasonforcancellation())) {
                BaseFragment.setDrawableForView(context, tvStatusValue, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_help_black_24dp, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                BaseFragment.setDrawableForView(context, tvStatusValue, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            if (!TextUtils.isEmpty(courseSchedule.getTeachernotes())) {
                tvTeacherNotesValue.setVisibility(View.VISIBLE);
                // Italic is applied on top of the view's current typeface, keeping its family.
                tvTeacherNotesValue.setTypeface(tvTeacherNotesValue.getTypeface(), Typeface.ITALIC);
            } else {
                tvTeacherNotesValue.setVisibility(View.GONE);
            }

            // The status view always holds the canceled text set below, so it is shown only for
            // cancelled classes.
            if (courseSchedule.iscancelled()) {
                tvStatusValue.setVisibility(View.VISIBLE);
            } else
                tvStatusValue.setVisibility(View.GONE);

            // Attendance is hidden when empty, and also for cancelled classes even if an
            // attendance value exists.
            if (TextUtils.isEmpty(courseSchedule.getAttended()) || courseSchedule.iscancelled())
                tvAttendValue.setVisibility(View.GONE);
            else
                tvAttendValue.setVisibility(View.VISIBLE);


            if (TextUtils.isEmpty(courseSchedule.getClasstype()))
                tvClassTypeValue.setVisibility(View.GONE);
            else
                tvClassTypeValue.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(courseSchedule.getInfo()))
                tvInfo.setVisibility(View.GONE);
            else
                tvInfo.setVisibility(View.VISIBLE);


            // The recordings link and its playlist icon show only when the schedule has at least
            // one recording.
            if (courseSchedule.getClassrecordings().size() > 0) {
                tvClassRecordings.setVisibility(View.VISIBLE);
                BaseFragment.setDrawableForView(context, tvClassRecordings, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.drawable.ic_playlist_play, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                tvClassRecordings.setVisibility(View.GONE);
                BaseFragment.setDrawableForView(context, tvClassRecordings, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            tvStatusValue.setText(context.getString(R.string.canceled));
            // Notes are wrapped in double quotes; when they are empty the view is already gone, so
            // the quoted text is not seen.
            tvTeacherNotesValue.setText("\"" + courseSchedule.getTeachernotes() + "\"");
            tvClassTypeValue.setText(courseSchedule.getClasstype());

            // Only an attendance value equal to Present, ignoring case, is green; anything else,
            // including an empty value, is red.
            if (Attendance.Present.getType().equalsIgnoreCase(courseSchedule.getAttended()))
                tvAttendValue.setTextColor(ContextCompat.getColor(context, R.color.app_green));
            else
                tvAttendValue.setTextColor(ContextCompat.getColor(context, R.color.theme_red));

            tvAttendValue.setText(courseSchedule.getAttended());


            // The click checks again for recordings, so a tap on a row with none does nothing.
            tvClassRecordings.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseSchedule.getClassrecordings().size() > 0)
                        ScreenLauncher.launchClassRecordingListActivity(context, courseSchedule);
                }
            }));

            // Tapping the canceled label opens an OK dialog with the reason and the
            // reason_for_cancellation string, and does nothing when no reason is given.
            tvStatusValue.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(courseSchedule.getReasonforcancellation()))
                        Utils.showDialogWithOK(context, courseSchedule.getReasonforcancellation(), context.getString(R.string.reason_for_cancellation));

                }
            }));

            // A JoinClassManger is made on each bind with this row's schedule id, and the listener
            // captures it together with the row's schedule.
            final JoinClassManger joinClassManger = new JoinClassManger(context, courseSchedule.getScheduleid());
            btnJoinCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When isJoinClassVisible is false, the tap only shows a short toast formatted
                    // with the value 5 instead of joining.
                    if (courseSchedule.isJoinClassVisible())
                        joinClassManger.joinClass();
                    else
                        context.showShortToast(context.getString(R.string.join_course_toast, 5L));
                }
            });
        }

    }


}
