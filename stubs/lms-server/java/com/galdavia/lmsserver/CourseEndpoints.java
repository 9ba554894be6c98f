/*
 * Stand-in for the LMS server: course endpoints (a course's content details, overview and book choice, pack
 * activation, batch resources, course plans, discussions and practice recordings). Answers are
 * computed from academy.json and the request; what a request changes (the chosen book, an
 * activated pack course, a new thread or reply, a submitted recording) is kept in the loaded data.
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

final class CourseEndpoints {

    private CourseEndpoints() {
    }

    static void register(LmsServer lms) {
        lms.routes.put("/apis/course-content-details/", (request, exchange) -> courseContent(lms, request));
        lms.routes.put("/apis/course-overview/", (request, exchange) -> overview(lms, request));
        lms.routes.put("/apis/save-selected-ombook/", (request, exchange) -> saveSelectedBook(lms, request));
        lms.routes.put("/apis/activate-course/", (request, exchange) -> activateCourse(lms, request));
        lms.routes.put("/apis/rest/get-batch-resources/", (request, exchange) -> batchResources(lms, request));
        lms.routes.put("/apis/course-plan-list/", (request, exchange) -> coursePlans(lms, request));
        lms.routes.put("/apis/course-plan-details/", (request, exchange) -> coursePlanDetail(lms, request));
        lms.routes.put("/apis/discussions/", (request, exchange) -> discussions(lms, request));
        lms.routes.put("/apis/create-discussion/", (request, exchange) -> newDiscussion(lms, request));
        lms.routes.put("/apis/discussion-replies/", (request, exchange) -> discussionReplies(lms, request));
        lms.routes.put("/apis/reply-to-thread/", (request, exchange) -> replyToThread(lms, request));
        lms.routes.put("/apis/delete-reply/", (request, exchange) -> deleteReply(lms, request));
        lms.routes.put("/apis/users-practice-recording/", (request, exchange) -> practiceRecordings(lms, request));
        lms.routes.put("/apis/practice-record-details/", (request, exchange) -> practiceRecordingDetail(lms, request));
        lms.routes.put("/apis/submit-practice-recording/", (request, exchange) -> submitPracticeRecording(lms, request, true));
        lms.routes.put("/apis/revert-practice-recording-submission/", (request, exchange) -> submitPracticeRecording(lms, request, false));
    }

    private static ObjectNode sessionEnded(LmsServer lms) {
        return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
    }

    /** The user's enrolment in the course, or null. */
    static ObjectNode enrolment(LmsServer lms, long userId, long courseId) {
        for (JsonNode enrolment : lms.data.path("enrollments")) {
            if (enrolment.path("user_id").asLong() == userId && enrolment.path("course_id").asLong() == courseId) {
                return (ObjectNode) enrolment;
            }
        }
        return null;
    }

    /** The course named by course_id when the user is enrolled in it; else null. */
    private static JsonNode enrolledCourse(LmsServer lms, LmsRequest request, ObjectNode user) {
        long courseId = LmsServer.parseInt(request.param("course_id"), -1);
        if (enrolment(lms, user.path("user_id").asLong(), courseId) == null) {
            return null;
        }
        return lms.findCourse(courseId);
    }

    /**
     * MULTIPLE_OMBOOK (course-content-details): for a pack course its courses with access and
     * progress (PackCourseResponse); for any other course whether one book must be chosen and
     * which one was (MultipleOmBookResponse).
     */
    static ObjectNode courseContent(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode course = enrolledCourse(lms, request, user);
        if (course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        long userId = user.path("user_id").asLong();
        ObjectNode enrolment = enrolment(lms, userId, course.path("course_id").asLong());
        ObjectNode answer = lms.ok();
        if (course.path("is_packcourse").asBoolean(false)) {
            JsonNode activated = enrolment.path("activated_courses");
            ArrayNode books = answer.putArray("ombook");
            int progressSum = 0;
            for (JsonNode id : course.path("pack_course_ids")) {
                JsonNode sub = lms.findCourse(id.asLong());
                if (sub == null) {
                    continue;
                }
                boolean active = contains(activated, id.asLong());
                ObjectNode subEnrolment = enrolment(lms, userId, id.asLong());
                int progress = subEnrolment == null ? -1 : LmsServer.progress(sub.path("book"), subEnrolment.path("completed_pages"));
                progressSum += Math.max(progress, 0);
                ObjectNode row = books.addObject();
                row.put("course_id", course.path("course_id").asInt());
                row.put("sub_course_id", id.asInt());
                row.put("batch_id", sub.path("grade_id").asInt());
                row.put("name", sub.path("title").asText());
                row.put("thumbnail", lms.absolute(sub.path("thumbnail").asText()));
                row.put("ombook_id", sub.path("book").path("ombook_id").asInt());
                row.put("ombook_version", sub.path("book").path("ombook_version").asInt(1));
                row.put("active", active ? 1 : 0);
                row.put("course_access", active ? 1 : 0);
                row.put("lock", 0);
                row.put("started", progress > 0 ? 1 : 0);
                row.put("progress", progress);
                row.put("duration", course.path("days_of_access_after_course_ends").asInt(0));
            }
            answer.put("activated", activated.size());
            answer.put("limited", course.path("pack_limited").asInt(0));
            answer.put("number_of_courses", course.path("pack_number_of_courses").asInt(0));
            answer.put("total_courses", books.size());
            answer.put("course_progress", books.size() == 0 ? 0 : progressSum / books.size());
            return answer;
        }
        boolean selectOne = course.path("select_one_ombook").asBoolean(false);
        int selectedId = enrolment.path("selected_ombook_id").asInt(0);
        boolean hasBook = course.path("book").isObject() || course.path("books").size() > 0;
        answer.put("select_one_ombook", selectOne);
        answer.put("selected", selectOne && selectedId > 0);
        answer.put("select_ombook_id", selectedId);
        answer.put("no_content", !hasBook);
        answer.put("completion_rule", course.path("course_completion_rule").asInt(0));
        answer.put("traversal_rule", course.path("traversal_rule").asInt(0));
        return answer;
    }

    /**
     * Overview (course-overview): the course's overview details (key/value rows) and FAQs, the
     * topics its book covers, for a pack course its courses with theirs, and its tabs.
     */
    static ObjectNode overview(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode course = enrolledCourse(lms, request, user);
        if (course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        ObjectNode answer = lms.ok();
        ArrayNode details = answer.putArray("course_overview_details");
        for (JsonNode row : course.path("overview_details")) {
            details.add(row);
        }
        ArrayNode faqs = answer.putArray("faqs");
        for (JsonNode faq : course.path("faqs")) {
            faqs.add(faq);
        }
        answer.put("topic_covered", CatalogEndpoints.topicsOf(lms, course));
        ArrayNode packCourses = answer.putArray("pack_course_details");
        for (JsonNode id : course.path("pack_course_ids")) {
            JsonNode member = lms.findCourse(id.asLong());
            if (member != null) {
                ObjectNode row = packCourses.addObject();
                row.put("course_name", member.path("title").asText());
                row.put("topic_subtopic", CatalogEndpoints.topicsOf(lms, member));
            }
        }
        answer.put("tabs", course.path("course_tabs"));
        return answer;
    }

    /** SELECT_OMBOOK: keeps the learner's chosen book (one of the course's books) on the enrolment. */
    static ObjectNode saveSelectedBook(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode course = enrolledCourse(lms, request, user);
        if (course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        int bookId = LmsServer.parseInt(request.param("ombook_id"), -1);
        boolean found = false;
        for (JsonNode book : course.path("books")) {
            found |= book.path("ombook_id").asInt() == bookId;
        }
        if (!found) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please choose one of the course's books.");
        }
        enrolment(lms, user.path("user_id").asLong(), course.path("course_id").asLong()).put("selected_ombook_id", bookId);
        ObjectNode answer = lms.ok();
        answer.put("msg", "Your book is saved.");
        return answer;
    }

    /**
     * ACTIVATE_PACK_COURSE: activates one course of a pack the learner is enrolled in, within the
     * pack's limit, and enrols the learner in it (so it is listed with her courses).
     */
    static ObjectNode activateCourse(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode pack = enrolledCourse(lms, request, user);
        long subId = LmsServer.parseInt(request.param("sub_course_id"), -1);
        if (pack == null || !contains(pack.path("pack_course_ids"), subId)) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This course is not part of your pack.");
        }
        long userId = user.path("user_id").asLong();
        ObjectNode enrolment = enrolment(lms, userId, pack.path("course_id").asLong());
        ArrayNode activated = enrolment.has("activated_courses")
                ? (ArrayNode) enrolment.get("activated_courses") : enrolment.putArray("activated_courses");
        ObjectNode answer = lms.ok();
        if (!contains(activated, subId)) {
            if (pack.path("pack_limited").asInt(0) == 1
                    && activated.size() >= pack.path("pack_number_of_courses").asInt(0)) {
                answer.put("course_activated", false);
                answer.put("information", "You have already activated "
                        + activated.size() + " of the pack's courses, the most this pack allows.");
                answer.put("activated", activated);
                return answer;
            }
            activated.add(subId);
            if (enrolment(lms, userId, subId) == null) {
                ObjectNode added = ((ArrayNode) lms.data.get("enrollments")).addObject();
                added.put("user_id", userId);
                added.put("course_id", subId);
                added.put("subscription_id", enrolment.path("subscription_id").asInt() * 10 + activated.size());
                added.putArray("completed_pages");
                added.put("is_resume", false);
            }
        }
        answer.put("course_activated", true);
        answer.put("activated", activated);
        answer.put("information", "");
        return answer;
    }

    /** GET_BATCH_RESOURCE: the files and links shared with the batch (batch_id) of one of the user's courses. */
    static ObjectNode batchResources(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        int batchId = LmsServer.parseInt(request.param("batch_id"), -1);
        ArrayNode resources = lms.mapper.createArrayNode();
        for (JsonNode resource : lms.data.path("batch_resources")) {
            if (resource.path("batch_id").asInt() == batchId) {
                ObjectNode row = (ObjectNode) lms.copy(resource);
                row.remove("batch_id");
                row.put("url", lms.absolute(row.path("url").asText()));
                resources.add(row);
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("resources", resources);
        return answer;
    }

    /** COURSE_PLAN_LISTING: the plans of one of the user's courses. */
    static ObjectNode coursePlans(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode course = enrolledCourse(lms, request, user);
        if (course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        ArrayNode plans = lms.mapper.createArrayNode();
        for (JsonNode plan : lms.data.path("course_plans")) {
            if (plan.path("course_id").asLong() == course.path("course_id").asLong()) {
                ObjectNode row = plans.addObject();
                row.put("course_plan_id", plan.path("course_plan_id").asInt());
                row.put("title", plan.path("title").asText());
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("course_plans", plans);
        return answer;
    }

    /** COURSE_PLAN_DETAIL: one plan of one of the user's courses, with its HTML. */
    static ObjectNode coursePlanDetail(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode course = enrolledCourse(lms, request, user);
        int planId = LmsServer.parseInt(request.param("course_plan_id"), -1);
        for (JsonNode plan : lms.data.path("course_plans")) {
            if (course != null && plan.path("course_plan_id").asInt() == planId
                    && plan.path("course_id").asLong() == course.path("course_id").asLong()) {
                ObjectNode answer = lms.ok();
                answer.put("course_plan_id", planId);
                answer.put("title", plan.path("title").asText());
                answer.put("course_plan_html", plan.path("course_plan_html").asText());
                return answer;
            }
        }
        return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such course plan.");
    }

    /** The user's own practice recording named by practice_record_id, or null. */
    private static ObjectNode ownRecording(LmsServer lms, LmsRequest request, ObjectNode user) {
        int id = LmsServer.parseInt(request.param("practice_record_id"), -1);
        for (JsonNode recording : lms.data.path("practice_recordings")) {
            if (recording.path("id").asInt() == id && recording.path("user_id").asLong() == user.path("user_id").asLong()) {
                return (ObjectNode) recording;
            }
        }
        return null;
    }

    private static String statusInfo(JsonNode recording) {
        if (!recording.path("instructor_comments").asText().isEmpty()) {
            return "Reviewed";
        }
        return recording.path("submitted").asBoolean(false) ? "Submitted" : "Not submitted";
    }

    /** PRACTICE_RECORDING_LISTING: the user's recordings in one course, newest first as stored. */
    static ObjectNode practiceRecordings(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode course = enrolledCourse(lms, request, user);
        if (course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        ArrayNode rows = lms.mapper.createArrayNode();
        for (JsonNode recording : lms.data.path("practice_recordings")) {
            if (recording.path("user_id").asLong() == user.path("user_id").asLong()
                    && recording.path("course_id").asLong() == course.path("course_id").asLong()) {
                ObjectNode row = rows.addObject();
                row.put("id", recording.path("id").asInt());
                row.put("title", recording.path("title").asText());
                row.put("course", course.path("title").asText());
                row.put("recorded_on", recording.path("recorded_on").asText());
                row.put("status_info", statusInfo(recording));
                row.put("student", LmsServer.displayName(user));
                row.put("student_photo", user.path("photo").asText());
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("recordings", rows);
        return answer;
    }

    /** PRACTICE_RECORDING_DETAIL: one of the user's recordings, with what she may do with it. */
    static ObjectNode practiceRecordingDetail(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        ObjectNode recording = ownRecording(lms, request, user);
        if (recording == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such practice recording.");
        }
        JsonNode course = lms.findCourse(recording.path("course_id").asLong());
        int allowed = recording.path("submissions_allowed").asInt(1);
        int used = recording.path("submissions_used").asInt(0);
        boolean submitted = recording.path("submitted").asBoolean(false);
        boolean reviewed = !recording.path("instructor_comments").asText().isEmpty();
        ObjectNode details = lms.mapper.createObjectNode();
        details.put("id", recording.path("id").asInt());
        details.put("course_id", course.path("course_id").asInt());
        details.put("course_title", course.path("title").asText());
        details.put("grade_id", course.path("grade_id").asInt());
        details.put("grade_name", course.path("grade_name").asText());
        details.put("recorded_on", recording.path("recorded_on").asText());
        details.put("students_recorded_file", lms.absolute(recording.path("file").asText()));
        details.put("student_comments", recording.path("student_comments").asText());
        details.put("instructor_comments", recording.path("instructor_comments").asText());
        details.put("instructor_audio_feedback", "");
        details.put("no_of_submission_allowed", allowed);
        details.put("no_of_practice_record_submitted", used);
        details.put("no_of_submission_available", allowed - used);
        details.put("can_submit", !submitted && !reviewed && used < allowed ? 1 : 0);
        details.put("can_revert", submitted && !reviewed ? 1 : 0);
        ObjectNode answer = lms.ok();
        answer.put("record_details", details);
        return answer;
    }

    /** PRACTICE_RECORDING_SUBMIT / _WITH_DRAW: submits a recording (within its allowance) or takes it back. */
    static ObjectNode submitPracticeRecording(LmsServer lms, LmsRequest request, boolean submit) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        ObjectNode recording = ownRecording(lms, request, user);
        if (recording == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such practice recording.");
        }
        boolean submitted = recording.path("submitted").asBoolean(false);
        boolean reviewed = !recording.path("instructor_comments").asText().isEmpty();
        int used = recording.path("submissions_used").asInt(0);
        if (submit) {
            if (submitted || reviewed || used >= recording.path("submissions_allowed").asInt(1)) {
                return lms.failure(LmsServer.ERROR_BAD_REQUEST, "This recording cannot be submitted again.");
            }
            recording.put("submitted", true);
            recording.put("submissions_used", used + 1);
        } else {
            if (!submitted || reviewed) {
                return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Only a submission not yet reviewed can be withdrawn.");
            }
            recording.put("submitted", false);
        }
        ObjectNode answer = lms.ok();
        answer.put("msg", submit ? "Your recording is submitted." : "Your submission is withdrawn.");
        return answer;
    }

    private static ObjectNode threadRes(LmsServer lms, JsonNode thread) {
        ObjectNode row = lms.mapper.createObjectNode();
        row.put("id", thread.path("id").asInt());
        row.put("title", thread.path("title").asText());
        row.put("message", thread.path("message").asText());
        JsonNode author = lms.findUser(thread.path("user_id").asLong());
        row.put("created_by", author == null ? "" : LmsServer.displayName(author));
        row.put("created_on", thread.path("created_on").asText());
        row.put("replies_count", thread.path("replies").size());
        return row;
    }

    /** The thread named by thread_id in a course the user is enrolled in, or null. */
    private static ObjectNode thread(LmsServer lms, LmsRequest request, ObjectNode user) {
        int id = LmsServer.parseInt(request.param("thread_id"), -1);
        for (JsonNode thread : lms.data.path("discussions")) {
            if (thread.path("id").asInt() == id
                    && enrolment(lms, user.path("user_id").asLong(), thread.path("course_id").asLong()) != null) {
                return (ObjectNode) thread;
            }
        }
        return null;
    }

    private static int nextId(LmsServer lms, String list, String children) {
        int max = 0;
        for (JsonNode entry : lms.data.path(list)) {
            max = Math.max(max, entry.path("id").asInt());
            for (JsonNode child : entry.path(children)) {
                max = Math.max(max, child.path("id").asInt());
            }
        }
        return max + 1;
    }

    private static String today() {
        return new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.ENGLISH).format(new java.util.Date());
    }

    /** DISCUSSION_LISTING: the threads of one of the user's courses, newest first. */
    static ObjectNode discussions(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode course = enrolledCourse(lms, request, user);
        if (course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        ArrayNode rows = lms.mapper.createArrayNode();
        for (JsonNode thread : lms.data.path("discussions")) {
            if (thread.path("course_id").asLong() == course.path("course_id").asLong()) {
                rows.insert(0, threadRes(lms, thread));
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("discussions", rows);
        return answer;
    }

    /** DISCUSSION_NEW: a thread (title and message both needed) in one of the user's courses. */
    static ObjectNode newDiscussion(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        JsonNode course = enrolledCourse(lms, request, user);
        if (course == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        String title = request.param("title");
        String message = request.param("message");
        if (title == null || title.trim().isEmpty() || message == null || message.trim().isEmpty()) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please enter a title and a message.");
        }
        ObjectNode thread = lms.mapper.createObjectNode();
        thread.put("id", nextId(lms, "discussions", "replies"));
        thread.put("course_id", course.path("course_id").asLong());
        thread.put("user_id", user.path("user_id").asLong());
        thread.put("title", title.trim());
        thread.put("message", message.trim());
        thread.put("created_on", today());
        thread.putArray("replies");
        ((ArrayNode) lms.data.get("discussions")).add(thread);
        ObjectNode answer = lms.ok();
        answer.put("discussion", threadRes(lms, thread));
        return answer;
    }

    /** DISCUSSION_DETAIL: a thread and its replies; the user's own replies can be deleted. */
    static ObjectNode discussionReplies(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        ObjectNode thread = thread(lms, request, user);
        if (thread == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such discussion.");
        }
        ArrayNode replies = lms.mapper.createArrayNode();
        for (JsonNode reply : thread.path("replies")) {
            ObjectNode row = replies.addObject();
            JsonNode author = lms.findUser(reply.path("user_id").asLong());
            row.put("id", reply.path("id").asInt());
            row.put("message", reply.path("message").asText());
            row.put("replied_by", author == null ? "" : LmsServer.displayName(author));
            row.put("replied_on", reply.path("replied_on").asText());
            row.put("can_delete", reply.path("user_id").asLong() == user.path("user_id").asLong());
        }
        ObjectNode answer = lms.ok();
        answer.put("discussion", threadRes(lms, thread));
        answer.put("replies", replies);
        return answer;
    }

    /** DISCUSSION_REPLY: the user's reply (not empty) at the end of the thread. */
    static ObjectNode replyToThread(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        ObjectNode thread = thread(lms, request, user);
        if (thread == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such discussion.");
        }
        String message = request.param("message");
        if (message == null || message.trim().isEmpty()) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please enter your reply.");
        }
        ObjectNode reply = lms.mapper.createObjectNode();
        reply.put("id", nextId(lms, "discussions", "replies"));
        reply.put("user_id", user.path("user_id").asLong());
        reply.put("message", message.trim());
        reply.put("replied_on", today());
        ((ArrayNode) thread.get("replies")).add(reply);
        ObjectNode answer = lms.ok();
        answer.put("msg", "Your reply is posted.");
        return answer;
    }

    /** DISCUSSION_DELETE_COMMENT: removes one of the user's own replies. */
    static ObjectNode deleteReply(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        int id = LmsServer.parseInt(request.param("reply_id"), -1);
        for (JsonNode thread : lms.data.path("discussions")) {
            ArrayNode replies = (ArrayNode) thread.path("replies");
            for (int i = 0; i < replies.size(); i++) {
                if (replies.get(i).path("id").asInt() == id) {
                    if (replies.get(i).path("user_id").asLong() != user.path("user_id").asLong()) {
                        return lms.failure(LmsServer.ERROR_BAD_REQUEST, "You can delete only your own replies.");
                    }
                    replies.remove(i);
                    ObjectNode answer = lms.ok();
                    answer.put("msg", "Your reply is deleted.");
                    return answer;
                }
            }
        }
        return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such reply.");
    }

    static boolean contains(JsonNode ids, long id) {
        for (JsonNode each : ids) {
            if (each.asLong() == id) {
                return true;
            }
        }
        return false;
    }
}
