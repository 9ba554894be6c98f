/*
 * Binds each assessment record into a card row showing a course/grade label, a title, a status
 * badge, a phase word (starts, ends or ended) with the matching date and time, and a click handler
 * that opens the detail screen. The adapter keeps the course, sub-course, grade and subtitle it
 * was built with and passes them to ScreenLauncher on click, using the row's own grade id instead
 * when it is positive. All binding goes through SMAViewHolder.updataData, which onBindViewHolder
 * wraps so that an exception in one row is logged rather than thrown.
 */
package com.galdavia.lms.assessments.adaptor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.utils.StatusColorCode;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.AssessmentPlanType;
import com.galdavia.lms.base.enums.AssessmentType;
import com.galdavia.lms.base.enums.AssignmentStatus;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.network.model.response.AssessmentListResponse;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

import java.util.List;

public class AssessmentsListAdapter extends RecyclerView.Adapter<AssessmentsListAdapter.SMAViewHolder> {
    /**
     * Backing rows, read directly by adapter position; the constructor stores the caller's
     * reference, so edits the caller makes appear on the next bind.
     */
    private final List<AssessmentListResponse.AssignmentRes> list;
    private final BaseActivity context;
    /**
     * Fallback ids passed to the detail screen; gradeId is overridden per row when that row
     * carries a positive grade id.
     */
    private final int courseid;
    private final int subCourseId;
    private final int gradeId;

    private final String subtitle;


    public AssessmentsListAdapter(BaseActivity context, List<AssessmentListResponse.AssignmentRes> list, int courseid,
                                  int subCourseId, int gradeId, String subtitle) {
        this.context = context;
        this.list = list;
        this.courseid = courseid;
        this.subCourseId = subCourseId;
        this.gradeId = gradeId;
        this.subtitle = subtitle;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SMAViewHolder smaholder, int position) {
        // Any exception while binding is logged and swallowed, so the row keeps whatever the
        // recycled holder showed before.
        try {
            smaholder.updataData(position);
        } catch (Exception e) {
            SMALog.e("", e);
            e.printStackTrace();
        }
    }

    @Override
    public SMAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assessments_new, parent, false);
        return new SMAViewHolder(v);
    }

    class SMAViewHolder extends RecyclerView.ViewHolder {

        final AppFontTextView tvCourseName;
        final AppFontTextView tvTitle;
        final AppFontTextView tvStatus;
        final AppFontTextView tvStartsOnDate;
        final AppFontTextView tvStartsOnTime;
        final AppFontTextView tvStarts;
        final AppFontTextView tvEndsOn ;
        final AppFontTextView tvScore ;
        final AppFontTextView tvType ;
        private final View llStatus;

        SMAViewHolder(View convertView) {
            super(convertView);
            tvCourseName = convertView.findViewById(R.id.tvCourseName);
            tvTitle = convertView.findViewById(R.id.tvTitle);
            tvStatus = convertView.findViewById(R.id.tvStatus);
            tvStarts = convertView.findViewById(R.id.tvStarts);
            tvEndsOn = convertView.findViewById(R.id.tvEndsOn);
            tvScore = convertView.findViewById(R.id.tvScore);
            tvType = convertView.findViewById(R.id.tvType);
            tvStartsOnDate = convertView.findViewById(R.id.tvStartsOnDate);
            tvStartsOnTime = convertView.findViewById(R.id.tvStartsOnTime);
            llStatus = convertView.findViewById(R.id.llStatus);

        }

        /**
         * Fills every view for the row at position; holders are recycled, so visibility and the
         * click listener are set on each path to keep a previous row's state from leaking in.
         */
        private void updataData(int position) {
            AssessmentListResponse.AssignmentRes assignmentRspDTO = list.get(position);
            // Label rules: if both are empty the view is hidden; course only shows the course;
            // grade only shows the bare grade; both give, e.g., course "Maths" and grade "5" ->
            // "Maths ( 5 ) " with a trailing space.
            if (TextUtils.isEmpty(assignmentRspDTO.getGrade_name()) && TextUtils.isEmpty(assignmentRspDTO.getCourse_name())) {
                tvCourseName.setVisibility(View.GONE);
            } else {
                String text = TextUtils.isEmpty(assignmentRspDTO.getCourse_name()) ? "" : assignmentRspDTO.getCourse_name();
                if (!TextUtils.isEmpty(assignmentRspDTO.getGrade_name())) {
                    if(!TextUtils.isEmpty(assignmentRspDTO.getCourse_name())) {
                        text = text + " ( ";
                    }
                    text = text + assignmentRspDTO.getGrade_name();
                    if(!TextUtils.isEmpty(assignmentRspDTO.getCourse_name())) {
                        text = text + " ) ";
                    }
                }
                tvCourseName.setText(text);
                tvCourseName.setVisibility(View.VISIBLE);
            }

            tvTitle.setText(assignmentRspDTO.getTitle());
            String status = assignmentRspDTO.getStatus();
            // An evaluated status is replaced by the formatted score string; any other status is
            // shown as returned.
            if (AssignmentStatus.EVALUATED.getType().equalsIgnoreCase(status)) {
                status = context.getString(R.string.assigment_score, assignmentRspDTO.getScore());
            }
            tvStatus.setText(status);
            // Both dates are turned into epoch milliseconds so they can be compared with the
            // current local time below.
            long startDate = DateTimeUtil.convertINMilliSeconds(assignmentRspDTO.getStart_date());
            long endDate = DateTimeUtil.convertINMilliSeconds(assignmentRspDTO.getEnd_date());


            String buildString = "";

            // A non-empty type prefixes the phase word; e.g. type "Quiz" with a future start
            // builds "Quiz, " followed by the starts text.
            String type = assignmentRspDTO.getType();
            if(!TextUtils.isEmpty(type)) {
                buildString = buildString + assignmentRspDTO.getType() + ", ";
            }

            // Phase choice: a start in the future shows the start date; otherwise the end date is
            // shown, labelled ends while it is still ahead and ended once it has passed. startDate
            // is reassigned to endDate so the date and time views below show whichever moment
            // applies.
            if (startDate > DateTimeUtil.getCurrentLocalTimeInMilliSecond()) {
                tvStarts.setText(context.getString(R.string.starts));
                buildString = buildString + context.getString(R.string.starts);
            } else {
                if (endDate > DateTimeUtil.getCurrentLocalTimeInMilliSecond()) {
                    tvStarts.setText(context.getString(R.string.ends));
                    buildString = buildString + context.getString(R.string.ends);
                    startDate = endDate;
                } else {
                    tvStarts.setText(context.getString(R.string.ended));
                    buildString = buildString + context.getString(R.string.ended);
                    startDate = endDate;
                }
            }
            // This replaces the plain phase word set above, so the label finally shown is the
            // type-prefixed string.
            tvStarts.setText(buildString);

            tvStartsOnDate.setText(DateTimeUtil.getTimeAndDateFromTimeStampAssessment(context, startDate) + " " + "at" +" ");
            tvStartsOnTime.setText(DateTimeUtil.convertTimestampIntoTimeFormat(context, startDate));

            // The badge colour is looked up from the raw status, not from the score text
            // substituted for evaluated rows.
            llStatus.setBackgroundResource(StatusColorCode.getStatusColorCode(assignmentRspDTO.getStatus()));

            // A status of "-" hides the badge entirely.
            if("-".equalsIgnoreCase(assignmentRspDTO.getStatus())) {
                llStatus.setVisibility(View.GONE);
            } else {
                llStatus.setVisibility(View.VISIBLE);
            }

            // Observation rows get no click handling; the listener is cleared so a recycled holder
            // cannot keep an earlier row's click.
            if(AssessmentPlanType.Observation.getType().equalsIgnoreCase(assignmentRspDTO.getType())) {
                itemView.setOnClickListener(null);
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Offline assessments show an information dialog instead of opening the
                        // details.
                        if (AssessmentType.OFFLINE.getType().equalsIgnoreCase(assignmentRspDTO.getType())) {
                            Utils.showDialogWithOK(context, context.getString(R.string.not_supported_offline_assessment), context.getString(R.string.offline_assessment));
                            return;
                        }

                        int _gradeId = gradeId;

                        // The row's own grade id is used when it is positive; zero or a negative
                        // value falls back to the adapter's gradeId.
                        if(assignmentRspDTO.getGrade_id()>0) {
                            _gradeId = assignmentRspDTO.getGrade_id();
                        }
                        ScreenLauncher.launchAssessmentDetail(context, courseid, subCourseId, _gradeId, assignmentRspDTO.getAk_id(), assignmentRspDTO.getTitle(), subtitle);
                    }
                });
            }
        }
    }
}
