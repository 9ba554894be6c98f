/*
 * Stand-in for the LMS server: reader media endpoints (the media parts of a book's pages: video
 * thumbnails, voice-overs, practice pages, quiz and live-session chapters, and the details of a
 * chapter's quiz with the learner's attempts), and UPLOAD_PRACTICE_RECORDING, which records a
 * recording the learner uploaded to S3 from a practice page among her practice recordings
 * ("practice_recordings", listed by CourseEndpoints).
 */
package com.galdavia.lmsserver;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

final class ReaderMediaEndpoints {

    static final String PATH_ASSESSMENT_DETAILS = "/apis/ombook-assessment-details/";
    static final String PATH_UPLOAD_PRACTICE_RECORDING = "/apis/upload-practice-recording/";
    /** S3UploadType.PRACTICE_RECORDING: the S3 folder a practice recording is uploaded to. */
    static final String PRACTICE_UPLOADS = "audio_recorder";

    // OMBookPageType ids of the page types that only the media pages use.
    static final int VIDEO = 4;
    static final int INTERACTIVE = 37;
    static final int MCC_ASSIGNMENT = 503;
    static final int MCC_QUIZ = 504;
    /** Lpages.ttype of a practice ("Riyaaz") page. */
    static final String PRACTICE_TTYPE = "3";

    private final LmsServer lms;

    private ReaderMediaEndpoints(LmsServer lms) {
        this.lms = lms;
    }

    static void register(LmsServer lms) {
        ReaderMediaEndpoints media = new ReaderMediaEndpoints(lms);
        // The book itself is the reader's answer; the media fields of its chapters and pages are
        // added to it here.
        LmsServer.Endpoint book = lms.routes.get(ReaderEndpoints.PATH_OMBOOK);
        lms.routes.put(ReaderEndpoints.PATH_OMBOOK,
                (request, exchange) -> media.withMedia(book.answer(request, exchange), request));
        lms.routes.put(PATH_ASSESSMENT_DETAILS, (request, exchange) -> media.assessmentDetails(request));
        lms.routes.put(PATH_UPLOAD_PRACTICE_RECORDING, (request, exchange) -> {
            UploadsEndpoints.readForm(request, exchange.getRequestHeaders().getFirst("Content-Type"));
            return media.uploadPracticeRecording(request);
        });
    }

    // ---------------------------------------------------------------- OMBOOK media fields

    /**
     * Adds to each chapter of the reader's answer its live session (start time and delivery mode),
     * and to each page its thumbnail, voice-over, practice id and the type of a practice, quiz or
     * interactive page, from the course's book in the data.
     */
    ObjectNode withMedia(ObjectNode answer, LmsRequest request) {
        if (answer == null || answer.path("status").asInt() != 1) {
            return answer;
        }
        JsonNode course = lms.findCourse(LmsServer.parseInt(request.param("course_id"), -1));
        JsonNode book = course == null ? null : ReaderEndpoints.book(course, LmsServer.parseInt(request.param("ombook_id"), -1));
        if (book == null) {
            return answer;
        }
        for (JsonNode chapterJson : answer.path("ombook").path("chapter_json")) {
            JsonNode chapter = find(book.path("chapters"), "chapter_id", chapterJson.path("cid").asText());
            if (chapter == null) {
                continue;
            }
            ObjectNode out = (ObjectNode) chapterJson;
            if (chapter.path("live_session").asInt(0) == 1) {
                out.put("live_session", 1);
                out.put("start_time", chapter.path("start_time").asText());
                out.put("delivery_mode", chapter.path("delivery_mode").asText());
            }
            for (JsonNode pageJson : chapterJson.path("lpages")) {
                JsonNode page = find(chapter.path("pages"), "page_id", pageJson.path("pid").asText());
                if (page != null) {
                    addPageMedia((ObjectNode) pageJson, page);
                }
            }
        }
        return answer;
    }

    private void addPageMedia(ObjectNode json, JsonNode page) {
        if (page.has("thumbnail")) {
            json.put("t", lms.absolute(page.path("thumbnail").asText()));
        }
        if (page.has("voice")) {
            json.put("voice", lms.absolute(page.path("voice").asText()));
        }
        switch (page.path("page_type").asText()) {
            case "practice":
                // A practice page plays its video while the learner records.
                json.put("ptype", VIDEO);
                json.put("ttype", PRACTICE_TTYPE);
                json.put("prac_id", page.path("practice_id").asText());
                json.put("prac_ntn", lms.absolute(page.path("practice_notation").asText()));
                break;
            case "interactive":
                json.put("ptype", INTERACTIVE);
                break;
            case "mcc_quiz":
                json.put("ptype", MCC_QUIZ);
                break;
            case "mcc_assignment":
                json.put("ptype", MCC_ASSIGNMENT);
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- OMBOOK_ASSESSMENT_DEATIL

    /**
     * OMBOOK_ASSESSMENT_DEATIL: the chapter quiz quiz_id (the chapter's completion reference, the
     * quiz's ak_id in the data's quizzes) in the OmbookAssessmentDetailResponse shape, with the
     * learner's attempts that SUBMIT_QUIZ closed (quiz_records): none yet gives a quiz to start;
     * else the best score in percent, "-1" as attempts_info when it is below the pass score, and
     * the attempts used.
     */
    ObjectNode assessmentDetails(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        JsonNode quiz = find(lms.data.path("quizzes"), "ak_id", request.param("quiz_id"));
        if (quiz == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This chapter has no quiz.");
        }
        List<JsonNode> submitted = AssessmentsEndpoints.submittedAttempts(lms, quiz, user.path("user_id").asLong());
        int attempts = submitted.size();
        int best = -1;
        for (JsonNode attempt : submitted) {
            best = Math.max(best, (int) Math.round(AssessmentsEndpoints.score(quiz, attempt) * 100
                    / AssessmentsEndpoints.totalMarks(quiz)));
        }
        int allowed = quiz.path("attempts_allowed").asInt(1);

        ObjectNode details = lms.mapper.createObjectNode();
        details.put("id", quiz.path("ak_id").asInt());
        details.put("title", quiz.path("title").asText());
        details.put("introduction", quiz.path("introduction").asText());
        details.put("instructions", quiz.path("instructions").asText());
        details.put("no_of_questions", quiz.path("questions").size());
        // In minutes; the quiz's own time limit is in seconds.
        details.put("time_limit", quiz.path("time_limit").asInt() / 60);
        details.put("attempts_allowed", allowed);
        if (attempts == 0) {
            details.put("type", "criteria");
            details.put("btn_str", "Start quiz");
            details.put("msg", "You have " + allowed + " attempts.");
        } else {
            details.put("type", "view criteria");
            details.put("score", String.valueOf(best));
            details.put("attempts_info", best < quiz.path("pass_score").asInt(0) ? "-1" : String.valueOf(attempts));
            details.put("msg", "You have used " + attempts + " of " + allowed + " attempts.");
        }
        ObjectNode answer = lms.ok();
        answer.put("assessment_details", details);
        return answer;
    }

    // ---------------------------------------------------------------- UPLOAD_PRACTICE_RECORDING

    /**
     * UPLOAD_PRACTICE_RECORDING: multipart form of session_id, practice_id (a practice page in a
     * course the learner is enrolled in) and url (the S3 URL of the recording she uploaded to her
     * audio_recorder folder). The recording joins her practice recordings of that course, not yet
     * submitted, with the page's title; the answer gives its URL.
     */
    ObjectNode uploadPracticeRecording(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
        }
        long userId = user.path("user_id").asLong();
        String practiceId = request.param("practice_id");
        JsonNode course = null;
        JsonNode page = null;
        for (JsonNode enrolment : lms.data.path("enrollments")) {
            JsonNode candidate = enrolment.path("user_id").asLong() == userId
                    ? lms.findCourse(enrolment.path("course_id").asLong()) : null;
            JsonNode book = candidate == null ? null : ReaderEndpoints.book(candidate, 0);
            if (book == null) {
                continue;
            }
            for (JsonNode chapter : book.path("chapters")) {
                JsonNode found = find(chapter.path("pages"), "practice_id", practiceId);
                if (found != null && "practice".equals(found.path("page_type").asText())) {
                    course = candidate;
                    page = found;
                }
            }
        }
        if (page == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "No such practice page.");
        }
        String url = request.param("url");
        if (UploadsEndpoints.uploadedObject(lms, user, PRACTICE_UPLOADS, url) == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "The recording was not found in your uploads.");
        }
        synchronized (lms.data) {
            ArrayNode recordings = lms.data.has("practice_recordings") ? (ArrayNode) lms.data.get("practice_recordings")
                    : lms.data.putArray("practice_recordings");
            int id = 0;
            for (JsonNode recording : recordings) {
                id = Math.max(id, recording.path("id").asInt());
            }
            ObjectNode recording = recordings.addObject();
            recording.put("id", id + 1);
            recording.put("user_id", userId);
            recording.put("course_id", course.path("course_id").asLong());
            recording.put("practice_id", practiceId);
            recording.put("title", page.path("title").asText());
            recording.put("recorded_on", LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
            recording.put("file", url);
            recording.put("student_comments", "");
            recording.put("instructor_comments", "");
            recording.put("submitted", false);
            recording.put("submissions_allowed", page.path("submissions_allowed").asInt(1));
            recording.put("submissions_used", 0);
        }
        ObjectNode answer = lms.ok();
        answer.put("msg", "Your recording is saved.");
        answer.put("url", url);
        return answer;
    }

    /** The entry of a data list whose key has this value (compared as text), or null. */
    private static JsonNode find(JsonNode list, String key, String value) {
        for (JsonNode entry : list) {
            if (entry.path(key).asText().equals(value)) {
                return entry;
            }
        }
        return null;
    }
}
