/*
 * Stand-in for the LMS server: teach-kits endpoints (a course's lesson plans with their teach-kits,
 * one kit's slides, the kits' usage logs, and the books of a teacher's batch). Answers are computed
 * from academy.json ("lesson_plans", "teachkits", "teachkit_logs", "teachkit_time_spent",
 * "teachkit_log_policy", with the courses and their books); the logs the app sends are kept in
 * memory and show in the data. Also the kits' slide files for offline download ("teachkit_files")
 * and the kits' next versions ("teachkit_revisions"), which publishRevision puts in place as the
 * academy's editor publishes them on the web.
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public final class TeachkitsEndpoints {

    private final LmsServer lms;

    private TeachkitsEndpoints(LmsServer lms) {
        this.lms = lms;
    }

    static void register(LmsServer lms) {
        TeachkitsEndpoints t = new TeachkitsEndpoints(lms);
        lms.routes.put("/apis/instructor-app/teachkits/", (request, exchange) -> t.teachkits(request));
        lms.routes.put("/apis/instructor-app/teachkit-details/", (request, exchange) -> t.teachkitDetails(request));
        lms.routes.put("/apis/instructor-app/save-logs/", (request, exchange) -> t.saveLogs(request));
        lms.routes.put("/apis/instructor-app/course-content/", (request, exchange) -> t.courseContent(request, exchange));
        lms.routes.put("/media/teachkits/*", t::slideFile);
    }

    // ---------------------------------------------------------------- teach-kits

    /** T_TEACHKITS: the course's lesson plans, in lesson order, each with its teach-kits (id, title, version). */
    ObjectNode teachkits(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        JsonNode course = lms.findCourse(LmsServer.parseInt(request.param("course_id"), -1));
        if (course == null || !mayUse(user, course)) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You have no teach-kits in this course.");
        }
        ArrayNode plans = lms.mapper.createArrayNode();
        for (JsonNode plan : lms.data.path("lesson_plans")) {
            if (plan.path("course_id").asLong() != course.path("course_id").asLong()) {
                continue;
            }
            ObjectNode res = plans.addObject();
            res.put("id", plan.path("lessonplan_id").asInt());
            res.put("lesson_no", plan.path("lesson_no").asInt());
            res.put("lesson_title", plan.path("lesson_title").asText());
            ArrayNode kits = res.putArray("teachkits");
            for (JsonNode kitId : plan.path("teachkits")) {
                JsonNode kit = findTeachkit(kitId.asInt());
                if (kit != null) {
                    ObjectNode k = kits.addObject();
                    k.put("id", kit.path("teachkit_id").asInt());
                    k.put("title", kit.path("title").asText());
                    k.put("version", kit.path("version").asInt());
                }
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("lessonplans", plans);
        return answer;
    }

    /**
     * T_TEACHKIT_DETAILS: one kit's title, lesson plan notes, topics and slides (cat is the
     * OMBookPageType id of the slide's type; a question slide carries its question without the
     * answers). The download flag asks for the same slides.
     */
    ObjectNode teachkitDetails(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        int kitId = LmsServer.parseInt(request.param("teachkit_id"), -1);
        JsonNode kit = findTeachkit(kitId);
        JsonNode course = kit == null ? null : courseOfTeachkit(kitId);
        if (course == null || !mayUse(user, course)) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This teach-kit is not available.");
        }
        ObjectNode answer = lms.ok();
        answer.put("title", kit.path("title").asText());
        answer.put("lessonplan_html", kit.path("lessonplan_html").asText());
        answer.put("topics_covered", lms.copy(kit.path("topics_covered")));
        ArrayNode slides = answer.putArray("slides");
        int pno = 0;
        for (JsonNode slide : kit.path("slides")) {
            ObjectNode s = slides.addObject();
            s.put("cat", slideType(slide.path("page_type").asText()));
            s.put("pid", slide.path("slide_id").asText());
            s.put("pno", String.valueOf(++pno));
            s.put("title", slide.path("title").asText());
            s.put("url", lms.absolute(slide.path("url").asText()));
            s.put("atn", slide.path("annotation").asText());
            s.put("cr", "");
            s.put("local", "");
            s.put("refit", 0);
            s.put("author", slide.path("author").asText());
            s.put("license_year", slide.path("license_year").asText());
            s.put("copyright_status", slide.path("copyright_status").asText());
            s.put("hide", slide.path("hide").asInt(0));
            s.put("notes", slide.path("notes").asText());
            if (slide.has("question")) {
                ObjectNode question = (ObjectNode) lms.copy(slide.get("question"));
                // The answers stay on the server.
                for (JsonNode option : question.path("options")) {
                    ((ObjectNode) option).remove("correct");
                }
                s.putArray("qjson").add(question);
            }
        }
        return answer;
    }

    /**
     * T_TEACHKIT_SAVE_LOG: the app's pending usage rows (teachkitLogs: a kit opened; timspendLogs:
     * seconds spent in a kit). Each opening is stored; time spent is added to the user's total for
     * the kit. delete_log tells the app whether to drop the rows it sent.
     */
    ObjectNode saveLogs(LmsRequest request) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        JsonNode body = request.body.trim().startsWith("{") ? lms.mapper.readTree(request.body) : null;
        if (body == null || (body.path("teachkitLogs").size() == 0 && body.path("timspendLogs").size() == 0)) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "No logs to save.");
        }
        ArrayNode logs = array("teachkit_logs");
        for (JsonNode log : body.path("teachkitLogs")) {
            ObjectNode row = logs.addObject();
            row.put("teachkit_id", log.path("teachkit_id").asInt());
            row.put("user_id", log.path("user_id").asLong());
            row.put("start_time", log.path("start_time").asLong());
            row.put("location", log.path("location").asText());
            row.put("teachername", log.path("teachername").asText());
            row.put("last_updated", log.path("last_updated").asText());
        }
        ArrayNode spent = array("teachkit_time_spent");
        for (JsonNode log : body.path("timspendLogs")) {
            ObjectNode row = null;
            for (JsonNode s : spent) {
                if (s.path("teachkit_id").asInt() == log.path("teachkit_id").asInt()
                        && s.path("user_id").asLong() == log.path("user_id").asLong()) {
                    row = (ObjectNode) s;
                }
            }
            if (row == null) {
                row = spent.addObject();
                row.put("teachkit_id", log.path("teachkit_id").asInt());
                row.put("user_id", log.path("user_id").asLong());
                row.put("time_spent", 0L);
            }
            row.put("time_spent", row.path("time_spent").asLong() + log.path("time_spent").asLong());
            row.put("last_used", log.path("last_used").asText());
        }
        ObjectNode answer = lms.ok();
        answer.put("delete_log", lms.data.path("teachkit_log_policy").path("delete_sent_logs").asBoolean(false));
        return answer;
    }

    // ---------------------------------------------------------------- slide files and versions

    /**
     * GET /media/teachkits/...: a slide's file, from the data's teachkit_files: an MP3 of the given
     * number of silent frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz), or an MP4 of its size and
     * seconds.
     */
    ObjectNode slideFile(LmsRequest request, com.sun.net.httpserver.HttpExchange exchange) throws Exception {
        String path = request.path.endsWith("/") ? request.path.substring(0, request.path.length() - 1) : request.path;
        for (JsonNode file : lms.data.path("teachkit_files")) {
            if (!path.equals(file.path("path").asText())) {
                continue;
            }
            LmsServer.sendBytes(exchange, 200, file.path("type").asText(), ReaderEndpoints.fileBytes(file));
            return null;
        }
        lms.sendJson(exchange, 404, lms.failure(LmsServer.ERROR_NOT_FOUND, "No such file: " + path));
        return null;
    }

    /** An MP3 of the given number of silent frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz). */
    static byte[] mp3(int frames) {
        byte[] bytes = new byte[417 * frames];
        for (int i = 0; i < frames; i++) {
            bytes[417 * i] = (byte) 0xFF;
            bytes[417 * i + 1] = (byte) 0xFB;
            bytes[417 * i + 2] = (byte) 0x90;
            bytes[417 * i + 3] = (byte) 0x64;
        }
        return bytes;
    }

    /**
     * The kit's next version from teachkit_revisions (the lowest version above the kit's own) is
     * published: the kit takes its version and slides. False when there is none.
     */
    public static boolean publishRevision(LmsServer lms, int teachkitId) {
        JsonNode kit = new TeachkitsEndpoints(lms).findTeachkit(teachkitId);
        JsonNode next = null;
        for (JsonNode revision : lms.data.path("teachkit_revisions")) {
            if (kit != null && revision.path("teachkit_id").asInt() == teachkitId
                    && revision.path("version").asInt() > kit.path("version").asInt()
                    && (next == null || revision.path("version").asInt() < next.path("version").asInt())) {
                next = revision;
            }
        }
        if (next == null) {
            return false;
        }
        ((ObjectNode) kit).put("version", next.path("version").asInt());
        ((ObjectNode) kit).put("slides", lms.copy(next.path("slides")));
        return true;
    }

    // ---------------------------------------------------------------- batch books

    /**
     * T_OMBOOK_LISTING: the books of the batch's course (ombooks: id, title, version); with a
     * single book, its chapters and pages come along in ombook_details, as the OMBOOK answer gives
     * them.
     */
    ObjectNode courseContent(LmsRequest request, com.sun.net.httpserver.HttpExchange exchange) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        JsonNode course = lms.findCourse(LmsServer.parseInt(request.param("course_id"), -1));
        if (course == null || !mayUse(user, course)) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You do not teach this course.");
        }
        ArrayNode books = lms.mapper.createArrayNode();
        if (course.path("book").isObject()) {
            books.add(course.get("book"));
        }
        for (JsonNode book : course.path("books")) {
            books.add(book);
        }
        ObjectNode answer = lms.ok();
        ArrayNode ombooks = answer.putArray("ombooks");
        for (JsonNode book : books) {
            ObjectNode res = ombooks.addObject();
            res.put("ombook_id", book.path("ombook_id").asInt());
            res.put("title", book.path("ombook_title").asText());
            res.put("version", book.path("ombook_version").asInt());
            res.put("progress", 0);
        }
        if (books.size() == 1) {
            ObjectNode details = lms.routes.get(ReaderEndpoints.PATH_OMBOOK).answer(request, exchange);
            if (details != null && details.has("ombook")) {
                answer.put("ombook_details", details.get("ombook"));
            }
        }
        return answer;
    }

    /** What the server holds under a top-level key of its data now (a copy), for a test to read. */
    public static JsonNode stored(LmsServer lms, String key) {
        return lms.copy(lms.data.path(key));
    }

    // ---------------------------------------------------------------- data helpers

    /** The course's instructor, or a learner enrolled in it. */
    private boolean mayUse(JsonNode user, JsonNode course) {
        long userId = user.path("user_id").asLong();
        if (course.path("instructor_id").asLong() == userId) {
            return true;
        }
        for (JsonNode enrolment : lms.data.path("enrollments")) {
            if (enrolment.path("user_id").asLong() == userId
                    && enrolment.path("course_id").asLong() == course.path("course_id").asLong()) {
                return true;
            }
        }
        return false;
    }

    private JsonNode findTeachkit(int teachkitId) {
        for (JsonNode kit : lms.data.path("teachkits")) {
            if (kit.path("teachkit_id").asInt() == teachkitId) {
                return kit;
            }
        }
        return null;
    }

    private JsonNode courseOfTeachkit(int teachkitId) {
        for (JsonNode plan : lms.data.path("lesson_plans")) {
            for (JsonNode kitId : plan.path("teachkits")) {
                if (kitId.asInt() == teachkitId) {
                    return lms.findCourse(plan.path("course_id").asLong());
                }
            }
        }
        return null;
    }

    /** The OMBookPageType id of a slide's type name: as a book page's, with animations and games. */
    private static int slideType(String name) {
        switch (name) {
            case "animation": return 7;
            case "games": return 8;
            case "blended_session": return 508;
            default: return ReaderEndpoints.pageType(name);
        }
    }

    private ArrayNode array(String name) {
        JsonNode list = lms.data.get(name);
        return list instanceof ArrayNode ? (ArrayNode) list : lms.data.putArray(name);
    }

    private ObjectNode sessionEnded() {
        return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
    }
}
