package com.galdavia.lms.home.utils

import android.text.format.DateUtils

import com.galdavia.lms.base.application.SMAApplication
import com.galdavia.lms.base.enums.AssignmentServerStatus
import com.galdavia.lms.base.enums.CourseProgressType
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.enums.Todo
import com.galdavia.lms.base.enums.TodoType
import com.galdavia.lms.db.Assignment
import com.galdavia.lms.db.Course
import com.galdavia.lms.db.Courseschedule
import com.galdavia.lms.db.PendingCourseRating
import com.galdavia.lms.db.Survey
import com.galdavia.util.DateTimeUtil

/**
 * Fields an init method does not touch keep their null or false defaults, so a rating or survey
 * item has no dates and no starts text.
 */
class ToDoData {
    var type: String? = null
    var starts: String? = null
    var day: String? = null
    var title: String? = null
    var subtitle: String? = null
    var classTime: Long? = null
    private var mobile_popup_header: String? = null
    private var sdescription: String? = null
    private var survey_embbedded_url: String? = null
    var surveyId: Long? = null
    var ratingId: Long? = null
    var bactchId: Int? = null
    var schedule_id: Int? = null
    var classType: String? = null
    var courseId: Int? = null
    var progress: Int? = null
    var ak_id: Int? = null
    var startDate: Long? = null
    var endDate: Long? = null
    var status: String? = null
    var classNumber: String? = null
    var location: String? = null
    var joinclassVisible: Boolean = false

    /**
     * Copies the assignment fields, then sets starts and day only for the matching combination;
     * any other combination leaves both null.
     */
    fun initAssignment(
        c: Assignment,
        start: CourseProgressType,
        today: Todo
    ) {
        type = TodoType.ASSIGNMENTS.type
        title = c.title
        subtitle = c.grade_name
        startDate = c.start_date
        endDate = c.end_date
        bactchId = c.grade_id
        status = c.status
        ak_id = c.ak_id
        val tempDate1 = DateTimeUtil.convertTimestampIntoDayMonthDate(
            SMAApplication.getAppContext(),
            startDate
        )
        val tempDate2 = DateTimeUtil.convertTimestampIntoDayMonthDate(
            SMAApplication.getAppContext(),
            endDate
        )
        val tempDayStart = c.start_date
        val tempDaySEnd = c.end_date
        if (start == CourseProgressType.START) {
            // With START the text is set only when status equals the DUE type, and with ENDS only
            // when it does not, so one status never yields both sentences.
            if (AssignmentServerStatus.DUE.type == status) {
                if (today == Todo.TODAY) {
                    starts = "Assessments starts today "
                    day = "today"
                } else if (today == Todo.TOMORROW) {
                    starts = "Assessments starts tomorrow "
                    day = "tomorrow"
                } else {
                    starts = "Assessments starts on $tempDate1 "
                    day = " $tempDate1"
                }
            }
        } else if (start == CourseProgressType.ENDS) {
            if (AssignmentServerStatus.DUE.type != status) {
                if (today == Todo.TODAY) {
                    starts = "Assessments ends today "
                    day = "today"
                } else if (today == Todo.TOMORROW) {
                    starts = "Assessments ends tomorrow "
                    day = "tomorrow"
                } else {
                    starts = "Assessments ends on $tempDate2 "
                    day = " $tempDate2"
                }
            }
        } else if (start == CourseProgressType.UPCOMING) {
            // UPCOMING ignores today and tests the stored start date: start sentence if it falls
            // today, end sentence otherwise; here day holds the bare date with no leading space,
            // and startDate!! throws when there is no start date.
            if (DateTimeUtil.isDateToday(startDate!!)) {
                starts = "Assessments starts on $tempDate1 "
                day = tempDate1
            } else {
                starts = "Assessments ends on $tempDate2 "
                day = tempDate2
            }
        }
    }

    /**
     * Builds a class item whose title is a time range prefixed by "Today", "Tomorrow" or the
     * formatted start date, with times as formatted by DateTimeUtil.
     */
    fun initClass(s: Courseschedule, start: CourseProgressType, today: Todo) {
        type = TodoType.CLASS.type
        subtitle = s.coursename + " " + s.batchname
        startDate = s.starttime
        endDate = s.endtime
        courseId = s.courseid
        bactchId = s.gradeid
        schedule_id = s.scheduleid
        classTime = s.starttime
        val tempDate1 = DateTimeUtil.convertTimestampIntoDayMonthDate(
            SMAApplication.getAppContext(),
            startDate
        )
        val time1 = DateTimeUtil.convertTimestampIntoTimeFormat(
            SMAApplication.getAppContext(),
            startDate
        )
        val time2 = DateTimeUtil.convertTimestampIntoTimeFormat(
            SMAApplication.getAppContext(),
            endDate
        )
        val systemTimeMilli = DateTimeUtil.getCurrentLocalTimeInMilliSecond()
        // Five minutes in milliseconds: 5 × 60 × 1000 = 300000, subtracted from the start
        // timestamp.
        val per5minute = 5 * 60 * 1000

        // Online classes can be joined from five minutes before the start until the end
        joinclassVisible = if (DateUtils.isToday(startDate!!)) {
            // Both bounds are inclusive: a web-conferencing class today from 10:00 to 11:00 is
            // joinable from 09:55:00 through 11:00:00 and not at 11:00:01; other grade types never
            // are. endDate!! throws on a null end time.
            if ((s.gradetype == CourseType.WEB_CONFERENCING.type
                        || s.gradetype == CourseType.BLENDED.type)
                && systemTimeMilli >= (startDate!! - per5minute)
                && systemTimeMilli <= endDate!!
            ) {
                true
            } else {
                false
            }
        } else {
            false
        }

        classNumber = "Session No. " + s.classno
        title = if (today == Todo.TODAY) {
            "Today $time1 - $time2 "
        } else if (today == Todo.TOMORROW) {
            "Tomorrow $time1 - $time2"
        } else {
            "$tempDate1 $time1 - $time2 "
        }
    }

    /**
     * Same scheme as initAssignment, except progress gates only the START case and the ENDS case
     * is always filled.
     */
    fun initCourse(c: Course, start: CourseProgressType, today: Todo) {
        type = TodoType.COURSE.type
        title = c.title
        subtitle = c.gradename
        startDate = c.startdate
        endDate = c.enddate
        progress = c.getProgress()
        courseId = c.courseid
        bactchId = c.gradeid
        val tempDate1 = DateTimeUtil.convertTimestampIntoDayMonthDate(
            SMAApplication.getAppContext(),
            startDate
        )
        val tempDate2 = DateTimeUtil.convertTimestampIntoDayMonthDate(
            SMAApplication.getAppContext(),
            endDate
        )
        if (start == CourseProgressType.START) {
            // Start text appears only when progress is exactly -1; any other value, or null,
            // leaves starts and day null.
            if (progress != null
                && progress == -1
            ) {
                if (today == Todo.TODAY) {
                    starts = "Course starts today "
                    day = "today"
                } else if (today == Todo.TOMORROW) {
                    starts = "Course starts tomorrow "
                    day = "tomorrow"
                } else {
                    starts = "Course starts on $tempDate1 "
                    day = " $tempDate1"
                }
            }
        } else if (start == CourseProgressType.ENDS) {
            if (today == Todo.TODAY) {
                starts = "Course ends today "
                day = "today"
            } else if (today == Todo.TOMORROW) {
                starts = "Course ends tomorrow "
                day = "tomorrow"
            } else {
                starts = "Course ends on $tempDate2 "
                day = " $tempDate2"
            }
        } else if (start == CourseProgressType.UPCOMING) {
            // Start sentence if the start date is today, end sentence otherwise; startDate!!
            // throws when the course has no start date.
            if (DateTimeUtil.isDateToday(startDate!!)) {
                starts = "Course starts on $tempDate1 "
                day = tempDate1
            } else {
                starts = "Course ends on $tempDate2 "
                day = tempDate2
            }
        }
    }

    fun initRating(c: PendingCourseRating) {
        type = TodoType.RATINGS.type
        title = "Course Rating"
        subtitle = c.course + " " + c.batch
        ratingId = c.pid
    }

    /**
     * The embedded URL goes into a private field with no accessor here, so only surveyId, title,
     * subtitle and type are readable from outside.
     */
    fun initSurvey(c: Survey) {
        surveyId = c.sid
        title = "Survey/Feedback"
        survey_embbedded_url = c.survey_embbedded_url
        subtitle = c.mobile_popup_header
        type = TodoType.SURVEY.type
    }


}
