package com.galdavia.lms.home.manager

import android.content.Context
import android.text.format.DateUtils
import com.galdavia.lms.base.enums.CourseProgressType
import com.galdavia.lms.base.enums.Todo
import com.galdavia.lms.db.Assignment
import com.galdavia.lms.db.Course
import com.galdavia.lms.db.Courseschedule
import com.galdavia.lms.home.utils.ToDoData
import com.galdavia.lms.ratings.manger.RatingManger
import com.galdavia.lms.survey.manger.SurveyManger
import com.galdavia.util.DateTimeUtil
import com.orm.SugarRecord
import java.util.Collections
import java.util.Date

/**
 * The context is used only to build the CourseScheduleManager; the other managers are created with
 * null.
 */
class ToDoManger(val context : Context)
{
    /**
     * Reused across calls: each getToDoMap call replaces the three entries and returns this same
     * instance, so a caller holding an earlier result sees the newer lists.
     */
    val map : HashMap<String,List<ToDoData>> = HashMap()

    /**
     * Turns schedules into class entries for one bucket. Each call starts from a new local list,
     * so results never carry over between buckets or calls.
     */
    private fun getClasses(courseSchedule : List<Courseschedule>, todoType : Todo) : List<ToDoData>
    {
        val classes : MutableList<ToDoData> = ArrayList()

        synchronized(classes){
            classes.clear()

            if (courseSchedule.isNotEmpty())
            {
                courseSchedule.forEach {

                    // Only these three grade types count; a schedule of any other type is ignored
                    // in every bucket.
                    if(it.gradetype == com.galdavia.lms.base.enums.CourseType.WEB_CONFERENCING.type
                        || it.gradetype == com.galdavia.lms.base.enums.CourseType.IN_CAMPUS.type
                        || it.gradetype == com.galdavia.lms.base.enums.CourseType.BLENDED.type)
                    {
                        val startDateInMilliSec = it.starttime
                        val endDateInMilliSec = it.endtime
                        val startTime = Date(startDateInMilliSec)
                        val endDatetime = Date(endDateInMilliSec)
                        // The today and tomorrow checks look only at the start time. A class that
                        // starts today but has already ended is still listed.
                        if(todoType == Todo.TODAY)
                        {
                            if(DateUtils.isToday(startDateInMilliSec))
                            {
                                val classData = ToDoData()
                                classData.initClass(it, CourseProgressType.START, Todo.TODAY)
                                classes.add(classData)
                            }
                        }
                        else if(todoType == Todo.TOMORROW)
                        {
                            if(DateTimeUtil.isTomorrow(startTime))
                            {
                                val classData = ToDoData()
                                classData.initClass(it, CourseProgressType.START, Todo.TOMORROW)
                                classes.add(classData)
                            }
                        }
                        else if(todoType == Todo.UPCOMING)
                        {
                            // Any start that is neither today nor tomorrow counts as upcoming.
                            // A class that started before today lands here only while its end
                            // time has not passed.
                            if(!DateTimeUtil.isTomorrow(startTime) && !DateUtils.isToday(startDateInMilliSec)
                                && endDateInMilliSec >= System.currentTimeMillis())
                            {
                                val classData = ToDoData()
                                classData.initClass(it, CourseProgressType.UPCOMING, Todo.UPCOMING)
                                classes.add(classData)
                            }
                        }
                    }
                }
            }

            // Upcoming classes keep the order of the schedule list. Today and tomorrow are sorted
            // by startDate with the latest first, so a 14:00 class comes before a 09:00 one.
            if(todoType != Todo.UPCOMING)
            {
                if (classes.size > 1)
                {
                    classes.sortWith(Comparator { o1, o2 -> compareValues(o2.startDate, o1.startDate) })
                }
            }
        }

        return classes
    }


    /**
     * Builds course entries for one bucket. A course is marked START when it begins in the
     * bucket's day, ENDS when only its end falls there, and UPCOMING otherwise.
     */
    private fun getCourses(courses : List<Course>, todoType : Todo) : Collection<ToDoData>
    {
        val courseArrayList : MutableList<ToDoData> = ArrayList()

        courseArrayList.clear()
        if(!courses.isEmpty())
        {
            for (course in courses)
            {
                val currentDateInMilliSec = DateTimeUtil.getCurrentLocalTimeInMilliSecond()
                val startDateInMilliSec = course.startdate
                val endDateInMilliSec = course.enddate

                // When start is not after end, this reduces to "now is after the end", so finished
                // courses are skipped. A course whose end equals the current millisecond is still
                // kept.
                if(currentDateInMilliSec >= startDateInMilliSec && currentDateInMilliSec > endDateInMilliSec)
                {
                    continue
                }

                // Fully completed courses are dropped from every bucket. Assignments have no such
                // check.
                if(course.progress == 100)
                {
                    continue
                }

                val startTime = Date(startDateInMilliSec)
                val endDatetime = Date(endDateInMilliSec)

                // START is checked before ENDS, so a course that starts and ends today is listed
                // once, as START.
                if(todoType == Todo.TODAY)
                {
                    if(DateUtils.isToday(startTime.time))
                    {
                        val courseData = ToDoData()
                        courseData.initCourse(course, CourseProgressType.START, Todo.TODAY)
                        courseArrayList.add(courseData)
                    }
                    else
                    {
                        // Example: a course that started last Monday and ends today fails the
                        // start test and is listed here as ENDS.
                        if(DateUtils.isToday(endDatetime.time))
                        {
                            val courseData = ToDoData()
                            courseData.initCourse(course, CourseProgressType.ENDS, Todo.TODAY)
                            courseArrayList.add(courseData)
                        }

                    }

                }
                else if(todoType == Todo.TOMORROW)
                {
                    if(DateTimeUtil.isTomorrow(startTime))
                    {
                        val courseData = ToDoData()
                        courseData.initCourse(course, CourseProgressType.START, Todo.TOMORROW)
                        courseArrayList.add(courseData)
                    }
                    else
                    {
                        if(DateTimeUtil.isTomorrow(endDatetime))
                        {
                            val courseData = ToDoData()
                            courseData.initCourse(course, CourseProgressType.ENDS, Todo.TOMORROW)
                            courseArrayList.add(courseData)
                        }
                    }
                }
                else if(todoType == Todo.UPCOMING)
                {
                    // Any course that has not ended or finished and does not start today or
                    // tomorrow lands here, including one that started earlier and is still
                    // running. Courses get no removal pass in getToDoMap, so a course that ends
                    // today or tomorrow is left out here, as it is already listed there as ENDS.
                    if(!DateTimeUtil.isTomorrow(startTime) && !DateUtils.isToday(startDateInMilliSec)
                        && !DateUtils.isToday(endDateInMilliSec) && !DateTimeUtil.isTomorrow(endDatetime))
                    {
                        val courseData = ToDoData()
                        courseData.initCourse(course, CourseProgressType.UPCOMING, Todo.UPCOMING)
                        courseArrayList.add(courseData)
                    }
                }
            }
        }


        // Sorting applies to every bucket, unlike getClasses, and orders entries by startDate with
        // the latest first.
        if (courseArrayList.size > 1)
        {
            Collections.sort(courseArrayList, Comparator { o1, o2 -> compareValues(o2.startDate, o1.startDate) })
        }

        return courseArrayList
    }


    /**
     * Builds assignment entries using the same START/ENDS rules as courses but without a progress
     * filter. Its upcoming test depends on getToDoMap having already removed the today and
     * tomorrow matches.
     */
    private fun getAssignment(assignments : List<Assignment>, todoType : Todo) : Collection<ToDoData>
    {
        val arrayList : MutableList<ToDoData> = ArrayList()
        arrayList.clear()
        if(!assignments.isEmpty())
        {
            for (assignment in assignments)
            {
                val dateInMillis = DateTimeUtil.getCurrentLocalTimeInMilliSecond()
                val startDateInMilliSec = assignment.start_date
                val endDateInMilliSec = assignment.end_date

                // Assignments whose end time has passed are skipped in every bucket.
                if(dateInMillis >= startDateInMilliSec && dateInMillis > endDateInMilliSec)
                {
                    continue
                }

                val startTime = Date(startDateInMilliSec)
                val endDatetime = Date(endDateInMilliSec)

                if(todoType == Todo.TODAY)
                {
                    if(DateUtils.isToday(startTime.time))
                    {
                        val assignmentData = ToDoData()
                        assignmentData.initAssignment(assignment, CourseProgressType.START, Todo.TODAY)
                        arrayList.add(assignmentData)
                    }
                    else
                    {
                        if(DateUtils.isToday(endDatetime.time))
                        {
                            val assignmentData = ToDoData()
                            assignmentData.initAssignment(assignment, CourseProgressType.ENDS, Todo.TODAY)
                            arrayList.add(assignmentData)
                        }
                    }
                }
                else if(todoType == Todo.TOMORROW)
                {
                    if(DateTimeUtil.isTomorrow(startTime))
                    {
                        val assignmentData = ToDoData()
                        assignmentData.initAssignment(assignment, CourseProgressType.START, Todo.TOMORROW)
                        arrayList.add(assignmentData)
                    }
                    else
                    {
                        if(DateTimeUtil.isTomorrow(endDatetime))
                        {
                            val assignmentData = ToDoData()
                            assignmentData.initAssignment(assignment, CourseProgressType.ENDS, Todo.TOMORROW)
                            arrayList.add(assignmentData)
                        }
                    }
                }
                else if(todoType == Todo.UPCOMING )
                {
                    // Only the start date is checked here. An assignment that started last week
                    // and ends tomorrow would pass this test, but it reaches this call only if
                    // getToDoMap did not already place it in tomorrow's list and remove it.
                    if(!DateTimeUtil.isTomorrow(startTime) && !DateUtils.isToday(startDateInMilliSec))
                    {
                        val assignmentData = ToDoData()
                        assignmentData.initAssignment(assignment, CourseProgressType.UPCOMING, Todo.UPCOMING)
                        arrayList.add(assignmentData)
                    }
                }
            }
        }

        if (arrayList.size > 1)
        {
            Collections.sort(arrayList, Comparator { o1, o2 -> compareValues(o2.startDate, o1.startDate) })
        }
        return arrayList
    }

    private fun getSurvey(todoType : Todo): Collection<ToDoData>
    {
        val arrayList : MutableList<ToDoData> = ArrayList()
        arrayList.clear()
        val surveyManager = SurveyManger(null);
        val suveyList = surveyManager.getPendingCourseSurvey(null);

        for (survey in suveyList)
        {
            val todoData = ToDoData();
            todoData.initSurvey(survey)

            arrayList.add(todoData)
        }

        if(arrayList.size > 1)
        {
            Collections.sort(arrayList, Comparator { o1, o2 -> compareValues(o2.startDate, o1.startDate) })
        }

        return arrayList
    }

    private fun getRatings(todoType : Todo): Collection<ToDoData>
    {
        val arrayList : MutableList<ToDoData> = ArrayList()
        arrayList.clear()
        val ratingManager = RatingManger(null);
        val ratingList = ratingManager.getPendingCourseRatings(null);

        for (rating in ratingList)
        {
            val todoData = ToDoData();
            todoData.initRating(rating);
            arrayList.add(todoData)
        }

        if(arrayList.size > 1)
        {
            Collections.sort(arrayList, Comparator { o1, o2 -> compareValues(o2.startDate, o1.startDate) })
        }

        return arrayList
    }

    /**
     * Assembles all three buckets and must run them in order: today, then tomorrow, then upcoming.
     * The assignment removals between steps decide which bucket an assignment appears in.
     */
    fun getToDoMap() : HashMap<String,List<ToDoData>>
    {

        // The query's ordering has no effect on the result, because getCourses re-sorts its
        // output.
        var courseArrayList = SugarRecord.findWithQuery(Course::class.java,"SELECT * FROM Course ORDER BY startdate desc")
        var courseScheduleArrayList = CourseScheduleManager(context, null, null).getScheduleCourses(false, null,false)
        val assignmentArrayList : MutableList<Assignment> = ArrayList()
        // Only the first 50 schedules are considered
        if (courseScheduleArrayList.size > 50)
        {
            // subList returns a view of the first 50 schedules. The upcoming class list keeps this
            // order, since getClasses does not sort that bucket.
            courseScheduleArrayList = courseScheduleArrayList.subList(0, 50)
        }
        val assignmentManger = AssignmentManger(null)
        // Assignments are copied into a local list, so the removals below change only this list
        // and not the manager's result.
        assignmentArrayList.addAll(assignmentManger.getAssignments())
        val toDoDataListToday: MutableList<ToDoData> = ArrayList()
        val toDoDataListTomorrow: MutableList<ToDoData> = ArrayList()
        val toDoDataListUpcoming: MutableList<ToDoData> = ArrayList()

        // Each source is sorted on its own before it is appended. The combined today list is
        // grouped as classes, courses, surveys, ratings and then assignments, and is not sorted as
        // a whole.
        toDoDataListToday.addAll(getClasses(courseScheduleArrayList, Todo.TODAY))
        toDoDataListToday.addAll(getCourses(courseArrayList, Todo.TODAY))
        toDoDataListToday.addAll(getSurvey(Todo.TODAY))
        toDoDataListToday.addAll(getRatings(Todo.TODAY))
        val getAssignment = getAssignment(assignmentArrayList, Todo.TODAY)
        toDoDataListToday.addAll(getAssignment)

        // Drop assignments already listed for today so they are not repeated later
        for (data in getAssignment)
        {
            // Every assignment whose ak_id matches is removed, duplicates included. The nested
            // loops cost the product of the two list sizes.
            val iterator = assignmentArrayList.iterator()
            while (iterator.hasNext())
            {
                val assignments = iterator.next()
                if (assignments.ak_id == data.ak_id)
                {
                    iterator.remove()
                }
            }
        }

        toDoDataListTomorrow.addAll(getClasses(courseScheduleArrayList, Todo.TOMORROW))
        toDoDataListTomorrow.addAll(getCourses(courseArrayList, Todo.TOMORROW))
        val assignmentTomorrow = getAssignment(assignmentArrayList, Todo.TOMORROW)
        toDoDataListTomorrow.addAll(assignmentTomorrow)
        // This second pass leaves only assignments listed neither today nor tomorrow for the
        // upcoming bucket.
        for (data in assignmentTomorrow)
        {
            val iterator = assignmentArrayList.iterator()

            while (iterator.hasNext())
            {
                val assignments = iterator.next()
                if (assignments.ak_id == data.ak_id)
                {
                    iterator.remove()
                }
            }
        }

        // Surveys and ratings are not added to the upcoming bucket, because they were already
        // placed in today's list.
        toDoDataListUpcoming.addAll(getClasses(courseScheduleArrayList, Todo.UPCOMING))
        toDoDataListUpcoming.addAll(getCourses(courseArrayList, Todo.UPCOMING))
        toDoDataListUpcoming.addAll(getAssignment(assignmentArrayList, Todo.UPCOMING))


        map[Todo.TODAY.type] = toDoDataListToday
        map[Todo.TOMORROW.type] = toDoDataListTomorrow
        map[Todo.UPCOMING.type] = toDoDataListUpcoming

        return map
    }


}
