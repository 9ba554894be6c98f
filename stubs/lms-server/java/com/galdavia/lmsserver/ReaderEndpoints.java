/*
 * Stand-in for the LMS server: reader endpoints (a course's book with its chapters and pages,
 * the page files, the SCORM player page, the answer check of question pages, and the learner's
 * content access: time spent, completed modules and the last page read).
 */
package com.galdavia.lmsserver;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

final class ReaderEndpoints {

    static final String PATH_OMBOOK = "/apis/ombook-details/";
    /** Book pages' files (/media/ombook/..., /media/lessons/...) and the other media files. */
    static final String PATH_MEDIA_FILES = "/media/*";
    static final String PATH_SCORM = "/apis/display-scorm/*";
    static final String PATH_CHECK_ANSWER = "/apis/check-answer/";
    static final String PATH_CONTENT_ACCESS = "/apis/sync-users-content-access/";

    // ChapterLockType values, as the app stores them in Ombookchapter.locktype.
    static final int LOCK = 0;
    static final int OPEN = 1;
    static final int PENDING = 2;
    static final int INPROGRESS = 3;
    static final int COMPLETED = 4;

    // TraversalRule values (a course's traversal_rule).
    static final int SEQUENTIAL = 1;
    static final int WEEKLY = 2;

    private final LmsServer lms;

    private ReaderEndpoints(LmsServer lms) {
        this.lms = lms;
    }

    static void register(LmsServer lms) {
        ReaderEndpoints reader = new ReaderEndpoints(lms);
        lms.routes.put(PATH_OMBOOK, (request, exchange) -> reader.ombookDetails(request));
        lms.routes.put(PATH_MEDIA_FILES, reader::bookFile);
        lms.routes.put(PATH_SCORM, reader::scormPage);
        lms.routes.put(PATH_CHECK_ANSWER, (request, exchange) -> reader.checkAnswer(request));
        lms.routes.put(PATH_CONTENT_ACCESS, (request, exchange) -> reader.contentAccess(request));
    }

    // ---------------------------------------------------------------- OMBOOK

    /**
     * OMBOOK: the book of one of the learner's courses (ombook_id -1 or absent: the course's book),
     * in the OmbookResponse shape: chapter_json with each chapter's pages (lpages) and its lock
     * type for this learner, computed from the course's traversal rule and what the learner has
     * completed.
     */
    ObjectNode ombookDetails(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        JsonNode course = lms.findCourse(LmsServer.parseInt(request.param("course_id"), -1));
        JsonNode enrolment = course == null ? null : enrolment(user.path("user_id").asLong(), course);
        if (enrolment == null && course != null && course.path("instructor_id").asLong() == user.path("user_id").asLong()) {
            // The course's teacher reads it as a learner who has completed nothing.
            enrolment = lms.mapper.createObjectNode();
        }
        if (enrolment == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "You are not enrolled in this course.");
        }
        JsonNode book = book(course, LmsServer.parseInt(request.param("ombook_id"), -1));
        if (book == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This book is not part of the course.");
        }
        int traversal = course.path("traversal_rule").asInt(0);
        long start = course.path("start_date").asLong(0);

        ArrayNode chapters = lms.mapper.createArrayNode();
        boolean earlierAllCompleted = true;
        int index = 0;
        for (JsonNode chapter : book.path("chapters")) {
            int state = chapterState(chapter, enrolment);
            int lockType = state;
            if (traversal == SEQUENTIAL && !earlierAllCompleted) {
                lockType = LOCK;
            } else if (traversal == WEEKLY && Instant.now().getEpochSecond() < start + index * 7L * 24 * 3600) {
                lockType = LOCK;
            }
            earlierAllCompleted &= state == COMPLETED;
            chapters.add(chapterJson(chapter, ++index, lockType, start));
        }

        ObjectNode ombook = lms.mapper.createObjectNode();
        ombook.put("chapter_json", chapters);
        ObjectNode toc = ombook.putObject("toc_json");
        toc.put("batch_start_date", Instant.ofEpochSecond(start).atZone(ZoneOffset.UTC).toLocalDate().toString());
        ombook.put("course_completion_criteria", course.path("course_completion_rule").asInt(0));
        ombook.put("course_traversal", traversal);
        ombook.put("ignore_completion_criteria", course.path("ignore_completion_criteria").asBoolean(false));

        ObjectNode answer = lms.ok();
        answer.put("ombook", ombook);
        ObjectNode access = answer.putObject("content_access_details");
        access.put("has_access", true);
        return answer;
    }

    private ObjectNode chapterJson(JsonNode chapter, int cno, int lockType, long start) {
        ObjectNode json = lms.mapper.createObjectNode();
        json.put("cid", chapter.path("chapter_id").asText());
        json.put("cno", String.valueOf(cno));
        json.put("title", chapter.path("title").asText());
        json.put("desc", chapter.path("desc").asText());
        json.put("completion_criteria", chapter.path("completion_criteria").asText());
        json.put("completion_refrence", chapter.path("completion_refrence").asText());
        json.put("gate_questions", false);
        json.put("minimum_correct_question", false);
        json.put("live_session", 0);
        json.put("cdn_setting", false);
        json.put("start_time", "");
        json.put("start_timestamp", String.valueOf(start));
        json.put("delivery_mode", "");
        json.put("lock_type", lockType);
        ArrayNode lpages = json.putArray("lpages");
        int pno = 0;
        for (JsonNode page : chapter.path("pages")) {
            lpages.add(pageJson(page, ++pno));
        }
        return json;
    }

    /** A page as Lpages reads it; its type name in the data is an OMBookPageType name. */
    private ObjectNode pageJson(JsonNode page, int pno) {
        ObjectNode json = lms.mapper.createObjectNode();
        String type = page.path("page_type").asText();
        json.put("pid", page.path("page_id").asText());
        json.put("pno", String.valueOf(pno));
        json.put("ptype", pageType(type));
        json.put("ptitle", page.path("title").asText());
        json.put("html", page.path("content").asText());
        json.put("url", lms.absolute(page.path("url").asText()));
        json.put("atn", page.path("annotation").asText());
        json.put("ttype", page.has("question") ? "2" : "1");
        json.put("refit", 0);
        if (page.has("question")) {
            // With its options' answers, which the app uses when it checks answers itself (offline).
            json.putArray("qjson").add(lms.copy(page.get("question")));
        }
        return json;
    }

    /** The OMBookPageType id of a page type name ("html" is an HTML page, shown as notes). */
    static int pageType(String name) {
        switch (name) {
            case "textbook": return 1;
            case "svg": return 2;
            case "question_bank": return 3;
            case "video": return 4;
            case "":
            case "html":
            case "notes": return 5;
            case "image": return 6;
            case "audio": return 9;
            case "scorm": return 10;
            case "webpages": return 12;
            case "pdf": return 36;
            case "mcc_checkbox": return 501;
            case "mcc_time": return 502;
            case "end_of_course": return 505;
            default: return 500;
        }
    }

    /**
     * COMPLETED when the learner completed the chapter as a module or read all its pages,
     * INPROGRESS when some of its pages, OPEN when none.
     */
    static int chapterState(JsonNode chapter, JsonNode enrolment) {
        String cid = chapter.path("chapter_id").asText();
        for (JsonNode module : enrolment.path("completed_modules")) {
            if (cid.equals(module.asText())) {
                return COMPLETED;
            }
        }
        for (JsonNode module : enrolment.path("pending_evaluation_modules")) {
            if (cid.equals(module.asText())) {
                return PENDING;
            }
        }
        Set<Long> done = new HashSet<>();
        for (JsonNode id : enrolment.path("completed_pages")) {
            done.add(id.asLong());
        }
        int total = 0;
        int read = 0;
        for (JsonNode page : chapter.path("pages")) {
            total++;
            if (done.contains(page.path("page_id").asLong())) {
                read++;
            }
        }
        if (total > 0 && read == total) {
            return COMPLETED;
        }
        return read > 0 ? INPROGRESS : OPEN;
    }

    // ---------------------------------------------------------------- page files

    /**
     * GET /media/ombook/... and /media/lessons/...: a page's file, from the data's book_files; any
     * other /media/... file (practice recordings, quiz pictures, the site's logo) from its
     * media_files: text as stored, a silent MP3 of its frames, an MP4 of its size and seconds, a
     * PNG drawn from its colour and size, or a PDF laid out from its page texts.
     */
    ObjectNode bookFile(LmsRequest request, HttpExchange exchange) throws Exception {
        String path = request.path.endsWith("/") ? request.path.substring(0, request.path.length() - 1) : request.path;
        java.util.List<JsonNode> files = new java.util.ArrayList<>();
        lms.data.path("book_files").forEach(files::add);
        lms.data.path("media_files").forEach(files::add);
        for (JsonNode file : files) {
            if (!path.equals(file.path("path").asText())) {
                continue;
            }
            LmsServer.sendBytes(exchange, 200, file.path("type").asText(), fileBytes(file));
            return null;
        }
        lms.sendJson(exchange, 404, lms.failure(LmsServer.ERROR_NOT_FOUND, "No such file: " + path));
        return null;
    }

    /** A data file entry's content, made as its fields say (see bookFile). */
    static byte[] fileBytes(JsonNode file) throws Exception {
        if (file.has("pdf_pages")) {
            return pdf(file.get("pdf_pages"));
        } else if (file.has("mp4_seconds")) {
            return Mp4File.video(file.path("width").asInt(), file.path("height").asInt(), file.path("mp4_seconds").asInt());
        } else if (file.has("mp3_silence_frames")) {
            return TeachkitsEndpoints.mp3(file.path("mp3_silence_frames").asInt());
        } else if (file.has("png_color")) {
            return png(file.path("png_color").asText(), file.path("width").asInt(64), file.path("height").asInt(64));
        }
        return file.path("text").asText().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] png(String color, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A plain PDF with one A4-sized page per text, each text written at the top of its page. */
    static byte[] pdf(JsonNode pageTexts) {
        int pages = pageTexts.size();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        java.util.List<Integer> offsets = new java.util.ArrayList<>();
        // Objects: 1 catalog, 2 page tree, 3 font, then per page its page object and content.
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        String[] objects = new String[3 + 2 * pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objects[1] = "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>";
        objects[2] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        for (int i = 0; i < pages; i++) {
            String text = pageTexts.get(i).asText().replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            String stream = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
            objects[3 + 2 * i] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>";
            objects[4 + 2 * i] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
        }
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- SCORM

    /**
     * SCORM_URL (/apis/display-scorm/<page id>/?session_id=..): the player page of a SCORM page's
     * package for the session's learner. Its "Finish" button tells the app through the
     * appJavaScriptScorm bridge that the module (the page's chapter) is complete.
     */
    ObjectNode scormPage(LmsRequest request, HttpExchange exchange) throws Exception {
        String[] parts = request.path.split("/");
        String pageId = parts.length > 3 ? parts[3] : "";
        if (lms.sessionUser(request) == null) {
            lms.sendJson(exchange, 200, lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again."));
            return null;
        }
        for (JsonNode scorm : lms.data.path("scorm_packages")) {
            JsonNode chapter = chapterOfPage(scorm.path("page_id").asLong());
            if (!pageId.equals(scorm.path("page_id").asText()) || chapter == null) {
                continue;
            }
            String cid = chapter.path("chapter_id").asText();
            String html = "<html><head><title>" + scorm.path("title").asText() + "</title></head><body>"
                    + "<h1>" + scorm.path("title").asText() + "</h1>" + scorm.path("html").asText()
                    + "<button id='finish' onclick=\"if (window.appJavaScriptScorm && appJavaScriptScorm.isScormVisible('"
                    + cid + "', '" + pageId + "')) { appJavaScriptScorm.onJavaScriptClickCompleteModule('completed', 'passed', '"
                    + cid + "'); }\">Finish</button></body></html>";
            LmsServer.sendBytes(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return null;
        }
        lms.sendJson(exchange, 404, lms.failure(LmsServer.ERROR_NOT_FOUND, "No SCORM package for page " + pageId));
        return null;
    }

    // ---------------------------------------------------------------- CHECK_ANSWER

    /**
     * CHECK_ANSWER: the learner's answer to a question page (student_answers: one
     * {"opt_id":..,"answer":"true"|"false"} per option), checked against the stored answer: right
     * when exactly the options answered "true" are picked. The answer is kept on the enrolment.
     */
    ObjectNode checkAnswer(LmsRequest request) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        JsonNode question = null;
        JsonNode course = null;
        for (JsonNode c : lms.data.path("courses")) {
            for (JsonNode chapter : c.path("book").path("chapters")) {
                for (JsonNode page : chapter.path("pages")) {
                    if (page.path("question").path("qid").asText().equals(request.param("qid"))) {
                        question = page.get("question");
                        course = c;
                    }
                }
            }
        }
        ObjectNode enrolment = course == null ? null : (ObjectNode) enrolment(user.path("user_id").asLong(), course);
        if (enrolment == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such question in your courses.");
        }
        Set<String> picked = new HashSet<>();
        String sent = request.param("student_answers");
        for (JsonNode answer : lms.mapper.readTree(sent == null ? "[]" : sent)) {
            JsonNode option = answer.isTextual() ? lms.mapper.readTree(answer.asText()) : answer;
            if ("true".equalsIgnoreCase(option.path("answer").asText())) {
                picked.add(option.path("opt_id").asText());
            }
        }
        Set<String> right = new HashSet<>();
        ArrayNode rightTexts = lms.mapper.createArrayNode();
        for (JsonNode option : question.path("options")) {
            if ("true".equalsIgnoreCase(option.path("answer").asText())) {
                right.add(option.path("oid").asText());
                rightTexts.add(option.path("text").asText());
            }
        }
        boolean correct = right.equals(picked);
        ObjectNode stored = enrolment.with("page_answers").putObject(question.path("qid").asText());
        stored.put("picked", lms.mapper.valueToTree(picked));
        stored.put("correct", correct);

        ObjectNode answer = lms.ok();
        answer.put("type", question.path("type").asInt());
        answer.put("is_evaluated", correct ? 1 : 2);
        answer.put("answer_type", correct ? "Correct" : "Incorrect");
        answer.put("answer", rightTexts);
        answer.put("score", correct ? question.path("marks").asDouble() : 0);
        answer.put("max_score", question.path("maxscore").asDouble());
        answer.put("solution", question.path("solution").asText());
        return answer;
    }

    // ---------------------------------------------------------------- UPDATE_CONTENT_ACCESS

    /**
     * UPDATE_CONTENT_ACCESS: the learner's time per chapter ("chap_<id>": seconds, added to what
     * the server holds), completed modules (their pages count as read), the last page opened
     * (counted as read) and, when the book or course is completed, every page as read. Answers
     * with what the server now holds, in the UpdateContentAccessResponse shape.
     */
    ObjectNode contentAccess(LmsRequest request) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        JsonNode course = lms.findCourse(LmsServer.parseInt(request.param("course_id"), -1));
        ObjectNode enrolment = course == null ? null : (ObjectNode) enrolment(user.path("user_id").asLong(), course);
        JsonNode book = course == null ? null : book(course, LmsServer.parseInt(request.param("ombook_id"), -1));
        String sent = request.param("content_access_json");
        if (enrolment == null || book == null || sent == null) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "No such book in your courses.");
        }
        JsonNode access = lms.mapper.readTree(sent);

        ObjectNode time = enrolment.with("time_spent");
        java.util.Iterator<java.util.Map.Entry<String, JsonNode>> times = access.path("time_spent_json").getFields();
        while (times.hasNext()) {
            java.util.Map.Entry<String, JsonNode> entry = times.next();
            time.put(entry.getKey(), time.path(entry.getKey()).asLong(0) + entry.getValue().asLong());
        }
        ArrayNode modules = enrolment.has("completed_modules") ? (ArrayNode) enrolment.get("completed_modules")
                : enrolment.putArray("completed_modules");
        ArrayNode updated = lms.mapper.createArrayNode();
        ArrayNode already = lms.mapper.createArrayNode();
        for (JsonNode module : access.path("completed_modules")) {
            String id = module.path("module_id").asText();
            if (contains(modules, id)) {
                already.add(Integer.parseInt(id));
            } else {
                modules.add(id);
                updated.add(id);
            }
        }
        boolean bookCompleted = access.path("ombook_completed_timestamp").asLong(0) > 0
                || access.path("course_completed_timestamp").asLong(0) > 0;
        String lastPage = access.path("last_access").path("pid").asText();
        ArrayNode pages = enrolment.has("completed_pages") ? (ArrayNode) enrolment.get("completed_pages")
                : enrolment.putArray("completed_pages");
        for (JsonNode chapter : book.path("chapters")) {
            boolean moduleDone = bookCompleted || contains(modules, chapter.path("chapter_id").asText());
            for (JsonNode page : chapter.path("pages")) {
                String pid = page.path("page_id").asText();
                if ((moduleDone || pid.equals(lastPage)) && !contains(pages, pid)) {
                    pages.add(page.path("page_id").asLong());
                }
            }
        }
        if (access.path("last_access").isObject()) {
            enrolment.put("last_access", lms.copy(access.get("last_access")));
        }
        enrolment.put("is_resume", true);

        long total = 0;
        ObjectNode timeJson = lms.mapper.createObjectNode();
        for (JsonNode chapter : book.path("chapters")) {
            String key = "chap_" + chapter.path("chapter_id").asText();
            long seconds = time.path(key).asLong(0);
            timeJson.put(key, seconds);
            total += seconds;
        }
        timeJson.put("chap_", total);
        ObjectNode data = lms.mapper.createObjectNode();
        data.put("time_spent_json", timeJson);
        data.put("completed_modules", lms.copy(modules));
        data.putArray("pending_evaluation_modules");
        data.put("ombook_progress", LmsServer.progress(book, pages));
        data.put("last_access", enrolment.path("last_access").isObject() ? lms.copy(enrolment.get("last_access")) : null);
        ObjectNode answer = lms.ok();
        answer.put("student_access_data", data);
        answer.put("updated_modules", updated);
        answer.put("already_completed_modules", already);
        return answer;
    }

    private static boolean contains(ArrayNode list, String value) {
        for (JsonNode item : list) {
            if (value.equals(item.asText())) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- data helpers

    /** The chapter (in any course's book) that holds the page, or null. */
    JsonNode chapterOfPage(long pageId) {
        for (JsonNode course : lms.data.path("courses")) {
            for (JsonNode chapter : course.path("book").path("chapters")) {
                for (JsonNode page : chapter.path("pages")) {
                    if (page.path("page_id").asLong() == pageId) {
                        return chapter;
                    }
                }
            }
        }
        return null;
    }

    JsonNode enrolment(long userId, JsonNode course) {
        long courseId = course.path("course_id").asLong();
        for (JsonNode enrolment : lms.data.path("enrollments")) {
            if (enrolment.path("user_id").asLong() == userId && enrolment.path("course_id").asLong() == courseId) {
                return enrolment;
            }
        }
        return null;
    }

    /** The course's book with this id; an id of 0 or less means the course's own book. */
    static JsonNode book(JsonNode course, int ombookId) {
        JsonNode book = course.path("book");
        if (!book.isObject()) {
            return null;
        }
        return ombookId <= 0 || book.path("ombook_id").asInt() == ombookId ? book : null;
    }
}
