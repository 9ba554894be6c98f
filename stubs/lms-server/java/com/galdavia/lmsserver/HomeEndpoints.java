/*
 * Stand-in for the LMS server: home endpoints (the learner's notification inbox, class schedule,
 * join class and teacher notes), computed from
 * academy.json: "notifications" (per user, read and cleared flags kept in memory),
 * "class_schedules" (weekly classes of a course: days, start and end time in the server's time
 * zone, type, join link, the recordings of held classes by class number) and "teacher_notes"
 * (per course and batch).
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.HashSet;
import java.util.Set;

final class HomeEndpoints {

    static final String PATH_NOTIFICATIONS = "/pushnotification/my-notifications/";
    static final String PATH_UPDATE_NOTIFICATION = "/pushnotification/update_received_status/";
    static final String PATH_CLEAR_NOTIFICATIONS = "/pushnotification/clear_all_notifications/";
    static final String PATH_SCHEDULE = "/apis/schedule-details/";
    static final String PATH_JOIN_CLASS = "/apis/join-class/";
    static final String PATH_TEACHER_NOTES = "/apis/teachers-note/";

    /** Days listed for each weekly class, from today on. */
    static final int SCHEDULE_DAYS = 7;
    /** Minutes before its start that a class can be joined (as the app's Courseschedule allows). */
    static final int JOIN_BEFORE_MINUTES = 5;
    /** An occurrence's id: the schedule's id times this, plus the class number. */
    static final long OCCURRENCE_FACTOR = 10000L;

    private HomeEndpoints() {
    }

    static void register(LmsServer lms) {
        lms.routes.put(PATH_NOTIFICATIONS, (request, exchange) -> notifications(lms, request));
        lms.routes.put(PATH_UPDATE_NOTIFICATION, (request, exchange) -> updateNotification(lms, request));
        lms.routes.put(PATH_CLEAR_NOTIFICATIONS, (request, exchange) -> clearNotifications(lms, request));
        lms.routes.put(PATH_SCHEDULE, (request, exchange) -> schedule(lms, request));
        lms.routes.put(PATH_JOIN_CLASS, (request, exchange) -> joinClass(lms, request));
        lms.routes.put(PATH_TEACHER_NOTES, (request, exchange) -> teacherNotes(lms, request));
    }

    private static ObjectNode sessionEnded(LmsServer lms) {
        return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
    }

    // ---------------------------------------------------------------- notifications

    /**
     * PUSHNOTIFICATION: the user's notifications not cleared, newest first, in the
     * ResponseNotification shape, with the ids already read.
     */
    static ObjectNode notifications(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        long userId = user.path("user_id").asLong();
        ArrayNode list = lms.mapper.createArrayNode();
        ArrayNode read = lms.mapper.createArrayNode();
        for (JsonNode notification : lms.data.path("notifications")) {
            if (notification.path("user_id").asLong() != userId || notification.path("cleared").asBoolean(false)) {
                continue;
            }
            ObjectNode item = lms.mapper.createObjectNode();
            item.put("title", notification.path("title").asText());
            item.put("body", notification.path("body").asText());
            item.put("image", lms.absolute(notification.path("image").asText()));
            item.put("package_name", notification.path("package_name").asText());
            boolean isRead = notification.path("read").asBoolean(false);
            item.put("read", isRead);
            ObjectNode custom = item.putObject("custom_data");
            custom.put("notification_id", notification.path("notification_id").asInt());
            custom.put("course_id", notification.path("course_id").asText());
            custom.put("question_id", notification.path("question_id").asText());
            custom.put("notification_type", notification.path("notification_type").asText());
            list.insert(0, item);
            if (isRead) {
                read.add(notification.path("notification_id").asInt());
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("notifications", list);
        answer.put("read", read);
        return answer;
    }

    /**
     * UPDATENOTIFICATION: marks the listed notifications of the session's user as read when the
     * update is "opened" or "received".
     */
    static ObjectNode updateNotification(LmsServer lms, LmsRequest request) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        String update = request.param("update");
        String ids = request.param("notification_ids");
        if (update == null || ids == null) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Please name the notifications to update.");
        }
        if (!update.equals("opened") && !update.equals("received")) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "Unknown update: " + update);
        }
        Set<Integer> wanted = new HashSet<>();
        for (JsonNode id : lms.mapper.readTree(ids)) {
            wanted.add(id.asInt());
        }
        long userId = user.path("user_id").asLong();
        int updated = 0;
        for (JsonNode notification : lms.data.path("notifications")) {
            if (notification.path("user_id").asLong() == userId
                    && wanted.contains(notification.path("notification_id").asInt())) {
                ((ObjectNode) notification).put("read", true);
                updated++;
            }
        }
        if (updated == 0) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such notification.");
        }
        ObjectNode answer = lms.ok();
        answer.put("msg", updated + " notification(s) marked " + update + ".");
        return answer;
    }

    /** CLEARNOTIFICATION: clears every notification of the session's user. */
    static ObjectNode clearNotifications(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        long userId = user.path("user_id").asLong();
        int cleared = 0;
        for (JsonNode notification : lms.data.path("notifications")) {
            if (notification.path("user_id").asLong() == userId && !notification.path("cleared").asBoolean(false)) {
                ((ObjectNode) notification).put("cleared", true);
                ((ObjectNode) notification).put("read", true);
                cleared++;
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("msg", cleared + " notification(s) cleared.");
        return answer;
    }

    // ---------------------------------------------------------------- schedule

    private static JsonNode enrolment(LmsServer lms, long userId, long courseId) {
        for (JsonNode enrolment : lms.data.path("enrollments")) {
            if (enrolment.path("user_id").asLong() == userId && enrolment.path("course_id").asLong() == courseId) {
                return enrolment;
            }
        }
        return null;
    }

    /**
     * The classes of one course from today on (SCHEDULE_DAYS days), and the held ones that have
     * recordings, in the ScheduleDetails shape: start and end in epoch seconds, the class number
     * counted from the course's start date, the URLs of the class's recordings.
     */
    static ArrayNode scheduleDetails(LmsServer lms, JsonNode course) {
        ArrayNode out = lms.mapper.createArrayNode();
        long courseId = course.path("course_id").asLong();
        for (JsonNode schedule : lms.data.path("class_schedules")) {
            if (schedule.path("course_id").asLong() == courseId) {
                addOccurrences(lms, course, schedule, out);
            }
        }
        return out;
    }

    private static void addOccurrences(LmsServer lms, JsonNode course, JsonNode schedule, ArrayNode out) {
        ZoneId zone = ZoneId.systemDefault();
        Set<DayOfWeek> days = new HashSet<>();
        for (JsonNode day : schedule.path("days")) {
            days.add(DayOfWeek.valueOf(day.asText()));
        }
        LocalTime start = LocalTime.parse(schedule.path("start").asText());
        LocalTime end = LocalTime.parse(schedule.path("end").asText());
        LocalDate first = Instant.ofEpochSecond(course.path("start_date").asLong()).atZone(zone).toLocalDate();
        LocalDate today = LocalDate.now(zone);
        int classNo = 0;
        for (LocalDate date = first; date.isBefore(today.plusDays(SCHEDULE_DAYS)); date = date.plusDays(1)) {
            if (!days.contains(date.getDayOfWeek())) {
                continue;
            }
            classNo++;
            ArrayNode recordings = recordings(lms, schedule, classNo);
            if (date.isBefore(today) && recordings.size() == 0) {
                continue;
            }
            ObjectNode item = out.addObject();
            item.put("schedule_id", schedule.path("schedule_id").asLong() * OCCURRENCE_FACTOR + classNo);
            item.put("class_no", classNo);
            item.put("batch_name", schedule.path("batch_name").asText());
            item.put("start_time", String.valueOf(ZonedDateTime.of(date, start, zone).toEpochSecond()));
            item.put("end_time", String.valueOf(ZonedDateTime.of(date, end, zone).toEpochSecond()));
            item.put("info", schedule.path("info").asText());
            item.put("teacher_notes", schedule.path("teacher_notes").asText());
            item.put("class_recordings", recordings);
        }
    }

    /** The URLs of one class's recordings (the schedule's "class_recordings" of that class number). */
    private static ArrayNode recordings(LmsServer lms, JsonNode schedule, int classNo) {
        ArrayNode urls = lms.mapper.createArrayNode();
        for (JsonNode recording : schedule.path("class_recordings")) {
            if (recording.path("class_no").asInt() == classNo) {
                urls.add(recording.path("url").asText());
            }
        }
        return urls;
    }

    /** COURSE_SCHEDULE_DETAILS: the classes of one course the session's user is enrolled in. */
    static ObjectNode schedule(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        long courseId = LmsServer.parseInt(request.param("course_id"), 0);
        JsonNode course = lms.findCourse(courseId);
        if (course == null || enrolment(lms, user.path("user_id").asLong(), courseId) == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        ObjectNode answer = lms.ok();
        answer.put("schedule_details", scheduleDetails(lms, course));
        return answer;
    }

    /**
     * JOIN_CLASS: the join link of one class occurrence of a course the user is enrolled in, while
     * the class is open (from JOIN_BEFORE_MINUTES before its start to its end).
     */
    static ObjectNode joinClass(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        long occurrenceId = LmsServer.parseInt(request.param("schedule_id"), 0);
        long scheduleId = occurrenceId / OCCURRENCE_FACTOR;
        for (JsonNode schedule : lms.data.path("class_schedules")) {
            if (schedule.path("schedule_id").asLong() != scheduleId) {
                continue;
            }
            JsonNode course = lms.findCourse(schedule.path("course_id").asLong());
            if (course == null || enrolment(lms, user.path("user_id").asLong(), course.path("course_id").asLong()) == null) {
                break;
            }
            ArrayNode occurrences = lms.mapper.createArrayNode();
            addOccurrences(lms, course, schedule, occurrences);
            long now = System.currentTimeMillis() / 1000;
            for (JsonNode occurrence : occurrences) {
                if (occurrence.path("schedule_id").asLong() != occurrenceId) {
                    continue;
                }
                long start = occurrence.path("start_time").asLong();
                long end = occurrence.path("end_time").asLong();
                if (now < start - JOIN_BEFORE_MINUTES * 60L || now > end) {
                    return lms.failure(LmsServer.ERROR_BAD_REQUEST, "This class is not open to join now.");
                }
                String link = schedule.path("join_link").asText();
                if (link.isEmpty()) {
                    return lms.failure(LmsServer.ERROR_BAD_REQUEST, "This class is held in campus and has no link.");
                }
                ObjectNode answer = lms.ok();
                answer.put("join_class", link);
                return answer;
            }
        }
        return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such class.");
    }

    // ---------------------------------------------------------------- teacher notes

    /**
     * TEACHER_NOTE: the notes the teacher left for one batch (the course's grade) of a course the
     * user is enrolled in or teaches, in the TeacherNoteResponse shape.
     */
    static ObjectNode teacherNotes(LmsServer lms, LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded(lms);
        }
        long courseId = LmsServer.parseInt(request.param("course_id"), 0);
        long batchId = LmsServer.parseInt(request.param("batch_id"), 0);
        JsonNode course = lms.findCourse(courseId);
        long userId = user.path("user_id").asLong();
        boolean teaches = course != null && course.path("instructor_id").asLong() == userId;
        if (!teaches && enrolment(lms, userId, courseId) == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        ArrayNode notes = lms.mapper.createArrayNode();
        for (JsonNode note : lms.data.path("teacher_notes")) {
            if (note.path("course_id").asLong() == courseId && note.path("batch_id").asLong() == batchId) {
                ObjectNode item = notes.addObject();
                item.put("start_time", note.path("start_time").asText());
                item.put("teacher_notes", note.path("teacher_notes").asText());
                item.put("is_cancelled", note.path("is_cancelled").asBoolean(false));
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("teacher_notes", notes);
        return answer;
    }

}
