/*
 * Stand-in for the LMS server: teacher endpoints (a course's batches, a batch's topics and what it
 * has covered, its learners and their progress, its classes and their attendance, observations
 * with their rubrics and the teacher's evaluations, and the batch's staff notes). Answers are
 * computed from academy.json ("batches", "course_topics", "batch_classes", "rubrics",
 * "assessment_plans", "observation_records", "batch_notes", with the users, courses and
 * enrolments); what the teacher marks, evaluates or writes changes that data in memory.
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class TeacherEndpoints {

    private final LmsServer lms;

    private TeacherEndpoints(LmsServer lms) {
        this.lms = lms;
    }

    static void register(LmsServer lms) {
        TeacherEndpoints t = new TeacherEndpoints(lms);
        lms.routes.put("/apis/instructor-app/course-batches/", (request, exchange) -> t.batches(request));
        lms.routes.put("/apis/instructor-app/course-topics/", (request, exchange) -> t.topics(request));
        lms.routes.put("/apis/instructor-app/mark-topics-covered/", (request, exchange) -> t.markTopics(request));
        lms.routes.put("/apis/instructor-app/batch-learners/", (request, exchange) -> t.learners(request));
        lms.routes.put("/apis/learner-progress/", (request, exchange) -> t.learnerProgress(request));
        lms.routes.put("/apis/instructor-app/schedules/", (request, exchange) -> t.classes(request));
        lms.routes.put("/apis/instructor-app/batch-attendence/", (request, exchange) -> t.attendance(request));
        lms.routes.put("/apis/instructor-app/mark-attendence/", (request, exchange) -> t.markAttendance(request));
        lms.routes.put("/apis/get-observation/", (request, exchange) -> t.observation(request));
        lms.routes.put("/apis/evaluate-observation/", (request, exchange) -> t.evaluate(request));
        lms.routes.put("/apis/get-batch-notes/", (request, exchange) -> t.notes(request));
        lms.routes.put("/apis/save-note-batch/", (request, exchange) -> t.saveNote(request));
    }

    // ---------------------------------------------------------------- batches

    /** T_COURSE_BATCH: the batches of one of the teacher's courses, with the day of their next class. */
    ObjectNode batches(LmsRequest request) {
        ObjectNode teacher = lms.sessionUser(request);
        if (teacher == null) {
            return sessionEnded();
        }
        long courseId = id(request, "course_id");
        JsonNode course = lms.findCourse(courseId);
        if (course == null || course.path("instructor_id").asLong() != teacher.path("user_id").asLong()) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You do not teach this course.");
        }
        ArrayNode list = lms.mapper.createArrayNode();
        for (JsonNode batch : lms.data.path("batches")) {
            if (batch.path("course_id").asLong() != courseId) {
                continue;
            }
            ObjectNode res = list.addObject();
            res.put("id", batch.path("batch_id").asInt());
            res.put("batch_name", batch.path("batch_name").asText());
            res.put("batch_type", batch.path("batch_type").asInt());
            res.put("location", batch.path("location").asText());
            res.put("next_class_day", nextClassDay(batch.path("batch_id").asLong()));
        }
        ObjectNode answer = lms.ok();
        answer.put("batches", list);
        return answer;
    }

    /** "Next class: Wed, 01 Jan 2031" for the earliest class still to start; empty when none is left. */
    private String nextClassDay(long batchId) {
        long now = System.currentTimeMillis() / 1000;
        long next = Long.MAX_VALUE;
        for (JsonNode c : lms.data.path("batch_classes")) {
            long start = c.path("start_time").asLong();
            if (c.path("batch_id").asLong() == batchId && start > now && start < next) {
                next = start;
            }
        }
        if (next == Long.MAX_VALUE) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return "Next class: " + format.format(new Date(next * 1000));
    }

    // ---------------------------------------------------------------- topics

    /** T_COURSE_BATCH_TOPIC: the course's topics and subtopics, each marked as this batch has covered it. */
    ObjectNode topics(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        ObjectNode batch = findBatch(id(request, "batch_id"));
        if (batch == null || batch.path("course_id").asLong() != id(request, "course_id")) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such batch in this course.");
        }
        ArrayNode list = lms.mapper.createArrayNode();
        for (JsonNode topic : lms.data.path("course_topics")) {
            if (topic.path("course_id").asLong() != batch.path("course_id").asLong()) {
                continue;
            }
            ObjectNode res = list.addObject();
            res.put("id", topic.path("topic_id").asLong());
            res.put("title", topic.path("title").asText());
            ArrayNode subs = res.putArray("sub_topics");
            for (JsonNode sub : topic.path("sub_topics")) {
                ObjectNode s = subs.addObject();
                s.put("id", sub.path("subtopic_id").asLong());
                s.put("title", sub.path("title").asText());
                s.put("is_completed", contains(batch.path("topics_covered"), sub.path("subtopic_id").asLong()));
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("topic_subtopics", list);
        return answer;
    }

    /** T_MARK_TOPIC_COVERED: the batch's covered subtopics become the list sent. */
    ObjectNode markTopics(LmsRequest request) throws Exception {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        ObjectNode batch = findBatch(id(request, "batch_id"));
        if (batch == null || batch.path("course_id").asLong() != id(request, "course_id")) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such batch in this course.");
        }
        String sent = request.param("topics_covered");
        JsonNode ids = lms.mapper.readTree(sent == null || sent.isEmpty() ? "[]" : sent);
        ArrayNode covered = lms.mapper.createArrayNode();
        for (JsonNode topic : lms.data.path("course_topics")) {
            if (topic.path("course_id").asLong() != batch.path("course_id").asLong()) {
                continue;
            }
            for (JsonNode sub : topic.path("sub_topics")) {
                if (contains(ids, sub.path("subtopic_id").asLong())) {
                    covered.add(sub.path("subtopic_id").asLong());
                }
            }
        }
        batch.put("topics_covered", covered);
        ObjectNode answer = lms.ok();
        answer.put("msg", "Topics saved.");
        return answer;
    }

    // ---------------------------------------------------------------- learners and progress

    /** T_COURSE_BATCH_STUDENT: the batch's learners with their share of the course book done. */
    ObjectNode learners(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        ObjectNode batch = findBatch(id(request, "batch_id"));
        if (batch == null || batch.path("course_id").asLong() != id(request, "course_id")) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such batch in this course.");
        }
        JsonNode course = lms.findCourse(batch.path("course_id").asLong());
        ArrayNode list = lms.mapper.createArrayNode();
        for (JsonNode learner : batch.path("learners")) {
            ObjectNode user = lms.findUser(learner.path("user_id").asLong());
            if (user == null) {
                continue;
            }
            ObjectNode res = list.addObject();
            res.put("id", user.path("user_id").asInt());
            res.put("name", LmsServer.displayName(user));
            res.put("user_name", user.path("username").asText());
            res.put("profile_pic", lms.absolute(user.path("photo").asText()));
            res.put("progress", bookProgress(course, user.path("user_id").asLong()));
            res.put("total_time_spent", hoursMinutes(learner.path("time_spent_minutes").asInt()));
        }
        ObjectNode answer = lms.ok();
        answer.put("learners", list);
        return answer;
    }

    /**
     * T_LEARNER_PROGRESS: one learner in one batch. With an assessment plan, its items with the
     * learner's status and score, and the mean of the evaluated scores; otherwise the course's
     * chapters with what the learner has done.
     */
    ObjectNode learnerProgress(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        ObjectNode batch = findBatch(id(request, "batch_id"));
        long learnerId = id(request, "learner_id");
        ObjectNode user = lms.findUser(learnerId);
        if (batch == null || user == null || !inBatch(batch, learnerId)) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This learner is not in the batch.");
        }
        JsonNode course = lms.findCourse(batch.path("course_id").asLong());
        ObjectNode answer = lms.ok();
        answer.put("course_name", course.path("title").asText());
        answer.put("batch_grade_name", batch.path("batch_name").asText());
        answer.put("student_name", LmsServer.displayName(user));
        answer.put("student_photo", lms.absolute(user.path("photo").asText()));

        ArrayNode plan = lms.mapper.createArrayNode();
        float sum = 0;
        int evaluated = 0;
        for (JsonNode item : lms.data.path("assessment_plans")) {
            if (item.path("batch_id").asLong() != batch.path("batch_id").asLong()) {
                continue;
            }
            JsonNode record = findRecord(item.path("assessment_id").asLong(), learnerId);
            ObjectNode res = plan.addObject();
            res.put("id", item.path("plan_id").asLong());
            res.put("type", item.path("type").asText());
            res.put("title", item.path("title").asText());
            res.put("assessment_id", item.path("assessment_id").asLong());
            res.put("assessment_name", item.path("assessment_name").asText());
            res.put("rubrics_id", item.path("rubrics_id").asLong());
            res.put("rubrics_record_id", record == null ? 0 : record.path("r_record").asLong());
            JsonNode rubric = findRubric(item.path("rubrics_id").asLong());
            res.put("rubrics_title", rubric == null ? "" : rubric.path("title").asText());
            res.put("of_ak", item.path("of_ak").asLong());
            res.put("start_date", item.path("start_date").asText());
            res.put("end_date", item.path("end_date").asText());
            if (record != null) {
                float percent = (float) (record.path("final_score").asDouble() * 100 / item.path("max_score").asDouble(100));
                res.put("status_name", "Evaluated");
                res.put("score", String.format(Locale.ENGLISH, "%.2f%%", percent));
                res.put("is_passed", percent >= item.path("pass_percent").asDouble(40));
                sum += percent;
                evaluated++;
            } else {
                boolean started = item.path("start_date").asText().compareTo(today()) <= 0;
                res.put("status_name", started ? "Needs Evaluation" : "Not Started");
                res.put("score", "");
                res.put("is_passed", false);
            }
        }
        answer.put("has_assessment_plan", plan.size() > 0 ? 1 : 0);
        answer.put("assessment_plan", plan);
        if (plan.size() > 0) {
            answer.put("progress", evaluated == 0 ? -1f : Math.round(sum / evaluated * 100f) / 100f);
        } else {
            answer.put("progress", (float) bookProgress(course, learnerId));
        }
        answer.put("course_content_info", contentInfo(course, batch, learnerId));
        return answer;
    }

    /** The course's chapters with the learner's status in each (CourseContentInfo). */
    private ObjectNode contentInfo(JsonNode course, JsonNode batch, long learnerId) {
        ObjectNode info = lms.mapper.createObjectNode();
        ArrayNode courses = info.putArray("course_info");
        JsonNode enrolment = findEnrolment(learnerId, course.path("course_id").asLong());
        if (enrolment == null) {
            info.put("msg", "Not enrolled in " + course.path("title").asText() + ".");
            return info;
        }
        info.put("msg", "");
        ObjectNode entry = courses.addObject();
        entry.put("course", course.path("title").asText());
        entry.put("expiry", course.path("end_date").asText());
        int minutes = 0;
        for (JsonNode learner : batch.path("learners")) {
            if (learner.path("user_id").asLong() == learnerId) {
                minutes = learner.path("time_spent_minutes").asInt();
            }
        }
        entry.put("total_time", hoursMinutes(minutes));
        entry.put("progress", LmsServer.progress(course.path("book"), enrolment.path("completed_pages")));
        ArrayNode modules = entry.putArray("modules");
        for (JsonNode chapter : course.path("book").path("chapters")) {
            int total = 0;
            int done = 0;
            for (JsonNode page : chapter.path("pages")) {
                total++;
                if (contains(enrolment.path("completed_pages"), page.path("page_id").asLong())) {
                    done++;
                }
            }
            ObjectNode module = modules.addObject();
            module.put("module", chapter.path("title").asText());
            module.put("status", done == 0 ? "Not Started" : done == total ? "Completed" : "In Progress");
            module.put("time_spent", "");
            module.put("completion_criteria", done + " of " + total + " pages");
        }
        return info;
    }

    /** Percent of the course book the learner has done; -1 when not started. */
    private int bookProgress(JsonNode course, long learnerId) {
        JsonNode enrolment = course == null ? null : findEnrolment(learnerId, course.path("course_id").asLong());
        if (enrolment == null || enrolment.path("completed_pages").size() == 0) {
            return -1;
        }
        return LmsServer.progress(course.path("book"), enrolment.path("completed_pages"));
    }

    // ---------------------------------------------------------------- classes and attendance

    /** T_COURSE_BATCH_CLASS: the batch's classes in order, with how many of its learners attended. */
    ObjectNode classes(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        ObjectNode batch = findBatch(id(request, "batch_id"));
        if (batch == null || batch.path("course_id").asLong() != id(request, "course_id")) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such batch in this course.");
        }
        ArrayNode list = lms.mapper.createArrayNode();
        for (JsonNode c : lms.data.path("batch_classes")) {
            if (c.path("batch_id").asLong() != batch.path("batch_id").asLong()) {
                continue;
            }
            ObjectNode res = list.addObject();
            res.put("schedule_id", c.path("schedule_id").asInt());
            res.put("class_no", c.path("class_no").asInt());
            res.put("start_time", c.path("start_time").asText());
            res.put("end_time", c.path("end_time").asText());
            res.put("teacher_notes", c.path("teacher_notes").asText());
            res.put("restrict_json_reason", "");
            res.put("attended", "");
            res.put("is_cancelled", false);
            res.put("meetingid", "");
            res.put("reason_for_cancellation", "");
            res.put("info", "");
            res.put("lessonplan", c.path("lessonplan").asText());
            res.put("class_recordings", lms.copy(c.path("class_recordings")));
            boolean marked = c.path("present").size() + c.path("absent").size() > 0;
            res.put("present", c.path("present").size());
            res.put("total", marked ? batch.path("learners").size() : 0);
        }
        ObjectNode schedules = lms.mapper.createObjectNode();
        schedules.put("schedule", list);
        ObjectNode answer = lms.ok();
        answer.put("schedules", schedules);
        return answer;
    }

    /** T_COURSE_BATCH_STUDENT_ATTENDANCE: the batch's learners, each present or not in the class. */
    ObjectNode attendance(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        ObjectNode batch = findBatch(id(request, "batch_id"));
        JsonNode c = findClass(id(request, "schedule_id"));
        if (batch == null || c == null || c.path("batch_id").asLong() != batch.path("batch_id").asLong()) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such class in this batch.");
        }
        ArrayNode list = lms.mapper.createArrayNode();
        for (JsonNode learner : batch.path("learners")) {
            ObjectNode user = lms.findUser(learner.path("user_id").asLong());
            if (user == null) {
                continue;
            }
            ObjectNode res = list.addObject();
            res.put("id", user.path("user_id").asInt());
            res.put("name", LmsServer.displayName(user));
            res.put("profile_pic", lms.absolute(user.path("photo").asText()));
            res.put("is_present", contains(c.path("present"), user.path("user_id").asLong()));
        }
        ObjectNode answer = lms.ok();
        answer.put("learners", list);
        return answer;
    }

    /** T_MARK_STUDENT_ATTENDANCE: id is the class; attendance_json lists the present and absent learners. */
    ObjectNode markAttendance(LmsRequest request) throws Exception {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        ObjectNode c = findClass(id(request, "id"));
        if (c == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such class.");
        }
        String sent = request.param("attendance_json");
        if (sent == null || sent.isEmpty()) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please mark the attendance first.");
        }
        JsonNode json = lms.mapper.readTree(sent);
        ObjectNode batch = findBatch(c.path("batch_id").asLong());
        ArrayNode present = lms.mapper.createArrayNode();
        ArrayNode absent = lms.mapper.createArrayNode();
        for (JsonNode learner : batch.path("learners")) {
            long userId = learner.path("user_id").asLong();
            if (contains(json.path("present"), userId)) {
                present.add(userId);
            } else if (contains(json.path("absent"), userId)) {
                absent.add(userId);
            }
        }
        c.put("present", present);
        c.put("absent", absent);
        ObjectNode answer = lms.ok();
        answer.put("msg", "Attendance saved.");
        return answer;
    }

    // ---------------------------------------------------------------- observations

    /** T_GET_OBSERVATION: the observation of_assign_id for student_id, with its rubric and the stored evaluation. */
    ObjectNode observation(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        JsonNode plan = findPlan(id(request, "of_assign_id"));
        long studentId = id(request, "student_id");
        ObjectNode student = lms.findUser(studentId);
        if (plan == null || student == null || !inBatch(findBatch(plan.path("batch_id").asLong()), studentId)) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such observation for this learner.");
        }
        JsonNode batch = findBatch(plan.path("batch_id").asLong());
        JsonNode record = findRecord(plan.path("assessment_id").asLong(), studentId);
        JsonNode rubric = findRubric(plan.path("rubrics_id").asLong());
        ObjectNode rdict = lms.mapper.createObjectNode();
        rdict.put("rubric_id", rubric == null ? 0 : rubric.path("rubric_id").asLong());
        rdict.put("course_id", batch.path("course_id").asLong());
        rdict.put("title", plan.path("title").asText());
        rdict.put("student_profile_id", studentId);
        rdict.put("student_name", LmsServer.displayName(student));
        rdict.put("r_record", record == null ? 0 : record.path("r_record").asLong());
        rdict.put("of_assign_id", plan.path("assessment_id").asLong());
        rdict.put("of_ak", plan.path("of_ak").asLong());
        rdict.put("final_score", record == null ? 0f : (float) record.path("final_score").asDouble());
        rdict.put("max_score", (float) plan.path("max_score").asDouble(100));
        rdict.put("overall_comments", record == null ? "" : record.path("overall_comments").asText());
        ArrayNode criteria = rdict.putArray("eval_criteria");
        if (rubric != null) {
            for (JsonNode criterion : rubric.path("criteria")) {
                ObjectNode res = criteria.addObject();
                res.put("criteria", criterion.path("criteria").asText());
                res.put("weight", criterion.path("weight").asInt());
                res.put("reqs", lms.copy(criterion.path("reqs")));
                String scale = record == null ? "" : record.path("scales").path(criterion.path("criteria").asText()).asText();
                res.put("scale_text", scale);
                res.put("score", scaleScore(criterion, scale));
            }
        }
        rdict.put("uploaded_files", UploadsEndpoints.observationFiles(lms, plan.path("assessment_id").asLong(), studentId));
        ObjectNode answer = lms.ok();
        answer.put("rdict", rdict);
        return answer;
    }

    /**
     * T_SUBMIT_OBSERVATION: with a rubric, the chosen scale of each criterion (json's eval_criteria)
     * and the comments; without one, json is a list of {s_id, of_ak, marks, overall_comments}.
     * The score is computed here from what was chosen or given, and kept.
     */
    ObjectNode evaluate(LmsRequest request) throws Exception {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        JsonNode plan = findPlan(id(request, "of_assign_id"));
        String sent = request.param("json");
        if (plan == null || sent == null || sent.isEmpty()) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such observation.");
        }
        JsonNode json = lms.mapper.readTree(sent);
        JsonNode rubric = findRubric(plan.path("rubrics_id").asLong());
        if (rubric != null) {
            long studentId = id(request, "student_id");
            if (!inBatch(findBatch(plan.path("batch_id").asLong()), studentId)) {
                return lms.failure(LmsServer.ERROR_NOT_FOUND, "This learner is not in the batch.");
            }
            ObjectNode scales = lms.mapper.createObjectNode();
            float sum = 0;
            int weights = 0;
            for (JsonNode criterion : rubric.path("criteria")) {
                String name = criterion.path("criteria").asText();
                String scale = "";
                for (JsonNode chosen : json.path("eval_criteria")) {
                    if (name.equals(chosen.path("criteria").asText())) {
                        scale = chosen.path("scale_text").asText();
                    }
                }
                if (!scale.isEmpty()) {
                    scales.put(name, scale);
                }
                sum += scaleScore(criterion, scale);
                weights += criterion.path("weight").asInt();
            }
            float percent = weights == 0 ? 0f : sum * 100f / weights;
            String comments = request.param("overall_comments");
            store(plan, studentId, percent * (float) plan.path("max_score").asDouble(100) / 100f,
                    comments == null ? json.path("overall_comments").asText() : comments, scales);
        } else {
            if (!json.isArray() || json.size() == 0) {
                return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please enter a valid score.");
            }
            for (JsonNode entry : json) {
                long studentId = entry.path("s_id").asLong();
                double marks = entry.path("marks").asDouble(-1);
                if (!inBatch(findBatch(plan.path("batch_id").asLong()), studentId)) {
                    return lms.failure(LmsServer.ERROR_NOT_FOUND, "This learner is not in the batch.");
                }
                if (marks < 0 || marks > plan.path("max_score").asDouble(100)) {
                    return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please enter a valid score.");
                }
                store(plan, studentId, (float) marks, entry.path("overall_comments").asText(), lms.mapper.createObjectNode());
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("msg", "Observation saved.");
        return answer;
    }

    /** A criterion's score for a scale: its index times weight / (scales - 1); 0 for no scale. */
    private static float scaleScore(JsonNode criterion, String scale) {
        JsonNode reqs = criterion.path("reqs");
        for (int i = 0; i < reqs.size(); i++) {
            if (reqs.get(i).asText().trim().equals(scale.trim()) && !scale.trim().isEmpty()) {
                return reqs.size() < 2 ? criterion.path("weight").asInt()
                        : i * criterion.path("weight").asInt() / (float) (reqs.size() - 1);
            }
        }
        return 0f;
    }

    private void store(JsonNode plan, long studentId, float finalScore, String comments, ObjectNode scales) {
        ObjectNode record = (ObjectNode) findRecord(plan.path("assessment_id").asLong(), studentId);
        if (record == null) {
            long next = 6900;
            for (JsonNode r : lms.data.path("observation_records")) {
                next = Math.max(next, r.path("r_record").asLong());
            }
            ArrayNode records = lms.data.has("observation_records")
                    ? (ArrayNode) lms.data.get("observation_records") : lms.data.putArray("observation_records");
            record = records.addObject();
            record.put("r_record", next + 1);
            record.put("assessment_id", plan.path("assessment_id").asLong());
            record.put("student_id", studentId);
        }
        record.put("final_score", Math.round(finalScore * 100f) / 100f);
        record.put("overall_comments", comments);
        record.put("scales", scales);
    }

    // ---------------------------------------------------------------- staff notes

    /** GET_BATCH_NOTE: the batch's notes, newest first, with who wrote them. */
    ObjectNode notes(LmsRequest request) {
        if (lms.sessionUser(request) == null) {
            return sessionEnded();
        }
        long batchId = id(request, "batch_id");
        if (findBatch(batchId) == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such batch.");
        }
        ArrayNode list = lms.mapper.createArrayNode();
        JsonNode all = lms.data.path("batch_notes");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path("batch_id").asLong() == batchId) {
                list.add(comment(all.get(i)));
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("comments", list);
        return answer;
    }

    /** SAVE_BATCH_NOTE: keeps the note under the batch, written by the session's user today. */
    ObjectNode saveNote(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        long batchId = id(request, "batch_id");
        String text = request.param("comments");
        if (findBatch(batchId) == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such batch.");
        }
        if (text == null || text.isEmpty()) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please add staff notes");
        }
        ArrayNode notes = lms.data.has("batch_notes")
                ? (ArrayNode) lms.data.get("batch_notes") : lms.data.putArray("batch_notes");
        long next = 6300;
        for (JsonNode n : notes) {
            next = Math.max(next, n.path("note_id").asLong());
        }
        ObjectNode note = notes.addObject();
        note.put("note_id", next + 1);
        note.put("batch_id", batchId);
        note.put("user_id", user.path("user_id").asLong());
        note.put("comments", text);
        note.put("date", today());
        ObjectNode answer = lms.ok();
        answer.put("comment", comment(note));
        return answer;
    }

    private ObjectNode comment(JsonNode note) {
        ObjectNode res = lms.mapper.createObjectNode();
        res.put("comments", note.path("comments").asText());
        ObjectNode author = lms.findUser(note.path("user_id").asLong());
        res.put("commentUser", author == null ? "" : LmsServer.displayName(author));
        res.put("date", note.path("date").asText());
        return res;
    }

    // ---------------------------------------------------------------- data helpers

    private ObjectNode sessionEnded() {
        return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
    }

    private static long id(LmsRequest request, String name) {
        String value = request.param(name);
        if (value == null) {
            return -1;
        }
        try {
            return (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean contains(JsonNode ids, long id) {
        for (JsonNode each : ids) {
            if (each.asLong() == id) {
                return true;
            }
        }
        return false;
    }

    private static boolean inBatch(JsonNode batch, long userId) {
        if (batch == null) {
            return false;
        }
        for (JsonNode learner : batch.path("learners")) {
            if (learner.path("user_id").asLong() == userId) {
                return true;
            }
        }
        return false;
    }

    private static String hoursMinutes(int minutes) {
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(new Date());
    }

    private ObjectNode findBatch(long batchId) {
        return (ObjectNode) find("batches", "batch_id", batchId);
    }

    private ObjectNode findClass(long scheduleId) {
        return (ObjectNode) find("batch_classes", "schedule_id", scheduleId);
    }

    private JsonNode findPlan(long assessmentId) {
        return find("assessment_plans", "assessment_id", assessmentId);
    }

    private JsonNode findRubric(long rubricId) {
        return rubricId <= 0 ? null : find("rubrics", "rubric_id", rubricId);
    }

    private JsonNode findRecord(long assessmentId, long studentId) {
        for (JsonNode record : lms.data.path("observation_records")) {
            if (record.path("assessment_id").asLong() == assessmentId && record.path("student_id").asLong() == studentId) {
                return record;
            }
        }
        return null;
    }

    private JsonNode findEnrolment(long userId, long courseId) {
        for (JsonNode enrolment : lms.data.path("enrollments")) {
            if (enrolment.path("user_id").asLong() == userId && enrolment.path("course_id").asLong() == courseId) {
                return enrolment;
            }
        }
        return null;
    }

    private JsonNode find(String list, String key, long id) {
        for (JsonNode entry : lms.data.path(list)) {
            if (entry.path(key).asLong() == id) {
                return entry;
            }
        }
        return null;
    }
}
