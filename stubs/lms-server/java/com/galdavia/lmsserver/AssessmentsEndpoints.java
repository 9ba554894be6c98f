/*
 * Stand-in for the LMS server: assessments endpoints (the learner's assessment list, a quiz opened
 * for taking or review, saving and submitting an attempt, scored against the answers stored in the
 * data file, resetting an attempt, and the file and recording answers of a quiz question).
 * Quizzes live in the data's "quizzes" list (ak_id, course, settings, sections, questions with
 * their options and right answers); attempts in "quiz_records" (qr, user, ak_id, attempt number,
 * status as the app's QuizRecordType: 0 due, 1 started, 2 submitted, 3 evaluated, the learner's
 * answers by question and option id). What a request changes is kept in those loaded lists.
 */
package com.galdavia.lmsserver;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class AssessmentsEndpoints {

    static final int DUE = 0;
    static final int STARTED = 1;
    static final int SUBMITTED = 2;
    static final int EVALUATED = 3;

    // QuestionType ids the scoring tells apart.
    static final int MULTIPLE_CHOICE = 1;
    static final int TRUE_FALSE = 2;
    static final int SHORT_ANSWER = 3;
    static final int NUMERICAL = 4;
    static final int MATCH = 5;
    static final int BLANKS = 6;
    static final int MULTIPLE_ANSWER = 7;
    static final int ORDER = 8;
    static final int FILE_RESPONSE = 11;
    static final int AUDIO_RECORDING = 12;

    // Question.AnswerIntType ids.
    static final int EVAL_DUE = 0;
    static final int EVAL_CORRECT = 1;
    static final int EVAL_INCORRECT = 2;
    static final int EVAL_PARTIAL = 3;
    static final int EVAL_NOT_ATTEMPTED = 4;

    static final String ATTEMPTED = "Attempted";
    static final String NOT_ATTEMPTED = "You havent attempted this question";

    private final LmsServer lms;

    private AssessmentsEndpoints(LmsServer lms) {
        this.lms = lms;
    }

    static void register(LmsServer lms) {
        AssessmentsEndpoints a = new AssessmentsEndpoints(lms);
        lms.routes.put("/apis/course-assessments-list/", (request, exchange) -> a.assessmentList(request));
        lms.routes.put("/apis/show-assessment/", (request, exchange) -> a.takeQuiz(request));
        lms.routes.put("/apis/users-assessment-submit/", (request, exchange) -> a.submitQuiz(request));
        lms.routes.put("/lms/quiz/reset_record/", (request, exchange) -> a.resetAttempt(request));
        lms.routes.put("/lms/farupload/", (request, exchange) -> a.uploadFileResponse(request, exchange));
        lms.routes.put("/lms/arupload/*", (request, exchange) -> a.uploadAudioRecording(request, exchange));
        lms.routes.put("/lms/delete/answer/", (request, exchange) -> a.deleteFileResponse(request));
    }

    // ---------------------------------------------------------------- endpoints

    /**
     * ASSESSMENT_LIST: the quizzes of the user's courses (one course when course_id is not 0), each
     * with the state of the latest attempt and, once evaluated, its score.
     */
    ObjectNode assessmentList(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        long userId = user.path("user_id").asLong();
        long courseId = LmsServer.parseInt(request.param("course_id"), 0);
        ArrayNode list = lms.mapper.createArrayNode();
        for (JsonNode enrolment : lms.data.path("enrollments")) {
            if (enrolment.path("user_id").asLong() != userId
                    || (courseId > 0 && enrolment.path("course_id").asLong() != courseId)) {
                continue;
            }
            JsonNode course = lms.findCourse(enrolment.path("course_id").asLong());
            for (JsonNode quiz : lms.data.path("quizzes")) {
                if (course == null || quiz.path("course_id").asLong() != course.path("course_id").asLong()) {
                    continue;
                }
                ObjectNode record = latestRecord(userId, quiz.path("ak_id").asInt());
                ObjectNode res = list.addObject();
                res.put("id", quiz.path("ak_id").asInt());
                res.put("ak_id", quiz.path("ak_id").asInt());
                res.put("quizid", quiz.path("ak_id").asInt());
                res.put("title", quiz.path("title").asText());
                res.put("type", quiz.path("type").asText());
                res.put("start_date", quiz.path("start_date").asText());
                res.put("end_date", quiz.path("end_date").asText());
                res.put("status", listStatus(quiz, record));
                res.put("score", record != null && record.path("status").asInt() == EVALUATED
                        ? format(score(quiz, record)) + " / " + format(totalMarks(quiz)) : "");
                res.put("show", 1);
                res.put("grade_id", course.path("grade_id").asInt());
                res.put("grade_name", course.path("grade_name").asText());
                res.put("course_name", course.path("title").asText());
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("assignments", list);
        return answer;
    }

    /**
     * TAKE_QUIZ: the learner's open attempt of the quiz (quiz_id is its ak_id); else a new attempt
     * while attempts remain; else the last attempt with its evaluation, for review. A chapter quiz
     * (quiz_type criteria) that she has submitted, which its page offers for viewing, gives her
     * latest submitted attempt (quiz_records keeps them in the order made) for review.
     */
    ObjectNode takeQuiz(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        long userId = user.path("user_id").asLong();
        JsonNode quiz = findQuiz(LmsServer.parseInt(request.param("quiz_id"), -1));
        if (quiz == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This assessment is not available.");
        }
        ObjectNode record = latestRecord(userId, quiz.path("ak_id").asInt());
        boolean open = record != null && record.path("status").asInt() <= STARTED;
        List<JsonNode> submitted = submittedAttempts(lms, quiz, userId);
        if ("criteria".equals(request.param("quiz_type")) && !submitted.isEmpty()) {
            record = (ObjectNode) submitted.get(submitted.size() - 1);
        } else if (!open && attemptsLeft(quiz, userId) > 0) {
            record = newRecord(userId, quiz, record == null ? 1 : record.path("attempt").asInt() + 1);
        }
        int status = record.path("status").asInt();
        boolean reviewed = status >= SUBMITTED;
        boolean showAnswers = status == EVALUATED
                && quiz.path("settings").path("submission_view").asInt() >= 3;

        ObjectNode details = lms.mapper.createObjectNode();
        details.put("qr", record.path("qr").asInt());
        details.put("title", quiz.path("title").asText());
        details.put("type", "assignment".equals(quiz.path("type").asText()) ? 2 : 1);
        details.put("settings", lms.copy(quiz.path("settings")));
        details.put("attempts", attemptsLeft(quiz, userId));
        details.put("start_date", dateText(quiz.path("start_date").asLong()));
        details.put("end_date", dateText(quiz.path("end_date").asLong()));
        int timeLeft = record.path("time_left").asInt(0);
        details.put("time_limit", !reviewed && timeLeft > 0 ? timeLeft : quiz.path("time_limit").asInt(0));
        details.put("total_marks", totalMarks(quiz));
        details.put("no_of_questions", quiz.path("questions").size());
        details.put("status", status);

        ArrayNode questions = lms.mapper.createArrayNode();
        int index = 1;
        for (JsonNode question : quiz.path("questions")) {
            questions.add(questionRes(question, record, index++, reviewed, showAnswers));
        }
        ObjectNode answer = lms.ok();
        answer.put("quiz", details);
        answer.put("questions", questions);
        answer.put("sections", lms.copy(quiz.path("sections")));
        return answer;
    }

    /**
     * SUBMIT_QUIZ (JSON body): stores the attempt's answers; mode 1 keeps it open with the time
     * left, mode 0 closes and scores it.
     */
    ObjectNode submitQuiz(LmsRequest request) throws Exception {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        JsonNode body = lms.mapper.readTree(request.body);
        ObjectNode record = findRecord(body.path("qr_id").asInt(), user.path("user_id").asLong());
        if (record == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This attempt was not found.");
        }
        if (record.path("status").asInt() > STARTED) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "This attempt has already been submitted.");
        }
        ObjectNode answers = record.with("answers");
        ObjectNode states = record.with("states");
        for (JsonNode given : body.path("answers")) {
            String qid = given.path("qid").asText();
            ObjectNode options = lms.mapper.createObjectNode();
            for (JsonNode option : given.path("options")) {
                options.put(option.path("oid").asText(), option.path("student_answer").asText());
            }
            answers.put(qid, options);
            ObjectNode state = states.putObject(qid);
            state.put("attempt_status", given.path("attempt_status").asText());
            state.put("bookmark", given.path("bookmark").asInt());
        }
        JsonNode quiz = findQuiz(record.path("ak_id").asInt());
        ObjectNode answer = lms.ok();
        if (body.path("mode").asInt() == 1) {
            record.put("status", STARTED);
            record.put("time_left", body.path("time_left").asInt());
            answer.put("msg", "Your answers are saved. You can resume later.");
            return answer;
        }
        record.put("time_left", 0);
        if (needsEvaluation(quiz)) {
            record.put("status", SUBMITTED);
            answer.put("msg", "Submitted. Your teacher will evaluate your answers.");
        } else {
            record.put("status", EVALUATED);
            answer.put("msg", "Submitted. Your score: " + format(score(quiz, record)) + " / " + format(totalMarks(quiz)) + ".");
        }
        return answer;
    }

    /** RESET_QUIZ_ATTEMPT (JSON qr_id, update): drops a closed attempt so the quiz can be taken again. */
    ObjectNode resetAttempt(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        ObjectNode record = findRecord(LmsServer.parseInt(request.param("qr_id"), -1), user.path("user_id").asLong());
        if (record == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This attempt was not found.");
        }
        if (record.path("status").asInt() <= STARTED) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "This attempt is still open.");
        }
        ArrayNode records = (ArrayNode) lms.data.path("quiz_records");
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i) == record) {
                records.remove(i);
                break;
            }
        }
        ObjectNode answer = lms.ok();
        answer.put("msg", "Your attempt has been reset. You can take the quiz again.");
        return answer;
    }

    /**
     * UPLOAD_QUIZ_FILE_RESPONSE (multipart fileURL, qid, qrid_far, index): the file, uploaded to the
     * user's S3 attachment folder, answers the option at index.
     */
    ObjectNode uploadFileResponse(LmsRequest request, HttpExchange exchange) {
        Map<String, String> fields = formFields(request, exchange);
        return attach(fields.get("session_id"), request, LmsServer.parseInt(fields.get("qrid_far"), -1),
                LmsServer.parseInt(fields.get("qid"), -1), LmsServer.parseInt(fields.get("index"), 0), fields.get("fileURL"),
                "attachment");
    }

    /**
     * UPLOAD_QUIZ_AUDIO_RECORDING (/lms/arupload/qid/qr/type/number/, multipart url): the recording,
     * uploaded to the user's S3 audiorecording folder, answers the option at number.
     */
    ObjectNode uploadAudioRecording(LmsRequest request, HttpExchange exchange) {
        Map<String, String> fields = formFields(request, exchange);
        String[] parts = request.path.split("/");
        // "", "lms", "arupload", qid, qr, submission type, submission number
        if (parts.length < 7) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "The recording is not for a question.");
        }
        return attach(fields.get("session_id"), request, LmsServer.parseInt(parts[4], -1),
                LmsServer.parseInt(parts[3], -1), LmsServer.parseInt(parts[6], 0), fields.get("url"), "audiorecording");
    }

    /** DELETE_FILE_RESPONSE_OPTION (form url, qid, qrid_far): removes that file from the question's answer. */
    ObjectNode deleteFileResponse(LmsRequest request) {
        ObjectNode user = lms.sessionUser(request);
        if (user == null) {
            return sessionEnded();
        }
        ObjectNode record = findRecord(LmsServer.parseInt(request.param("qrid_far"), -1), user.path("user_id").asLong());
        String url = request.param("url");
        JsonNode options = record == null ? null : record.path("answers").get(request.param("qid"));
        if (record == null || options == null || url == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "This file was not found.");
        }
        Iterator<Map.Entry<String, JsonNode>> fields = options.getFields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (url.equals(lms.absolute(field.getValue().asText()))) {
                ((ObjectNode) options).remove(field.getKey());
                ObjectNode answer = lms.ok();
                answer.put("delete_log", true);
                answer.put("msg", "The file is removed.");
                return answer;
            }
        }
        return lms.failure(LmsServer.ERROR_NOT_FOUND, "This file was not found.");
    }

    // ---------------------------------------------------------------- helpers

    /** The uploaded file (S3 URL, in the user's folder of the upload type) answers the question's option at index. */
    private ObjectNode attach(String sessionId, LmsRequest request, int qr, int qid, int index, String url, String uploadType) {
        Long userId = sessionId == null ? null : lms.sessions.get(sessionId);
        if (userId == null) {
            ObjectNode user = lms.sessionUser(request);
            userId = user == null ? null : user.path("user_id").asLong();
        }
        if (userId == null) {
            return sessionEnded();
        }
        if (UploadsEndpoints.uploadedObject(lms, lms.findUser(userId), uploadType, url) == null) {
            return lms.failure(LmsServer.ERROR_NOT_FOUND, "The file was not found in your uploads.");
        }
        ObjectNode record = findRecord(qr, userId);
        JsonNode question = record == null ? null : findQuestion(findQuiz(record.path("ak_id").asInt()), qid);
        if (question == null || index < 1 || index > question.path("options").size() || url == null || url.isEmpty()) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "The file could not be saved for this question.");
        }
        if (record.path("status").asInt() > STARTED) {
            return lms.failure(LmsServer.ERROR_BAD_REQUEST, "This attempt has already been submitted.");
        }
        String oid = question.path("options").get(index - 1).path("oid").asText();
        record.with("answers").with(String.valueOf(qid)).put(oid, url);
        ObjectNode answer = lms.ok();
        answer.put("url", url);
        answer.put("filedata_url", url);
        answer.put("qid", String.valueOf(qid));
        answer.put("submission", String.valueOf(index));
        answer.put("msg", "The file is saved.");
        return answer;
    }

    /** One question in the TakeQuizResponse.QuestionRes shape, with the attempt's answers. */
    private ObjectNode questionRes(JsonNode question, ObjectNode record, int index, boolean reviewed, boolean showAnswers) {
        int type = question.path("type").asInt();
        String qid = question.path("qid").asText();
        JsonNode given = record.path("answers").path(qid);
        ObjectNode res = lms.mapper.createObjectNode();
        res.put("qid", question.path("qid").asInt());
        res.put("type", type);
        res.put("index", index);
        res.put("question", question.path("question").asText());
        res.put("single_choice", question.path("single_choice").asInt(0));
        res.put("marks", question.path("marks").asDouble());
        res.put("rcat", question.path("rcat").asInt(0));
        res.put("rurl", lms.absolute(question.path("rurl").asText()));
        res.put("rzipfilename", question.path("rzipfilename").asText());
        res.put("hint", question.path("hint").asText());
        res.put("solution", question.path("solution").asText());
        res.put("correct_answer_feedback", question.path("correct_answer_feedback").asText());
        res.put("incorrect_answer_feedback", question.path("incorrect_answer_feedback").asText());
        JsonNode state = record.path("states").path(qid);
        res.put("bookmark", state.path("bookmark").asInt(0));
        boolean attempted = isAttempted(type, given);
        res.put("attempt_status", state.has("attempt_status") ? state.path("attempt_status").asText()
                : (attempted ? ATTEMPTED : NOT_ATTEMPTED));
        if (reviewed) {
            double[] result = scoreQuestion(question, given);
            res.put("score", result[0]);
            res.put("max_score", question.path("marks").asDouble());
            res.put("is_evaluated", record.path("status").asInt() == EVALUATED || !manual(type) ? (int) result[1] : EVAL_DUE);
            res.put("answer_type", evaluationText((int) result[1]));
        }
        ArrayNode options = res.putArray("options");
        for (JsonNode option : question.path("options")) {
            ObjectNode o = options.addObject();
            String oid = option.path("oid").asText();
            o.put("oid", option.path("oid").asInt());
            boolean typed = type == SHORT_ANSWER || type == NUMERICAL || type == BLANKS;
            o.put("text", typed && showAnswers ? option.path("answer").asText() : option.path("text").asText());
            if (type == MATCH || showAnswers) {
                o.put("answer", option.path("answer").asText());
            }
            o.put("index", option.path("index").asInt(0));
            if (given.has(oid)) {
                String studentAnswer = given.path(oid).asText();
                o.put("student_answer", manual(type) ? lms.absolute(studentAnswer) : studentAnswer);
                if (type == FILE_RESPONSE) {
                    o.put("delete_url", lms.absolute(studentAnswer));
                }
            }
            if (option.has("type")) {
                o.put("type", option.path("type").asText());
            }
            if (option.has("supported_files")) {
                o.put("supported_files", lms.copy(option.path("supported_files")));
                o.put("max_size_in_mb", option.path("max_size_in_mb").asInt());
            }
        }
        return res;
    }

    /** Score and AnswerIntType of one question for the given answers (option id to answer). */
    static double[] scoreQuestion(JsonNode question, JsonNode given) {
        int type = question.path("type").asInt();
        double marks = question.path("marks").asDouble();
        if (!isAttempted(type, given)) {
            return new double[]{0, EVAL_NOT_ATTEMPTED};
        }
        if (manual(type)) {
            return new double[]{0, EVAL_DUE};
        }
        int right = 0;
        int wrong = 0;
        int expected = 0;
        for (JsonNode option : question.path("options")) {
            String answer = option.path("answer").asText();
            String student = given.path(option.path("oid").asText()).asText().trim();
            boolean ok;
            switch (type) {
                case MULTIPLE_CHOICE:
                case TRUE_FALSE:
                case MULTIPLE_ANSWER:
                    boolean correct = "true".equalsIgnoreCase(answer);
                    boolean picked = "true".equalsIgnoreCase(student);
                    if (correct) {
                        expected++;
                    }
                    if (picked && !correct) {
                        wrong++;
                    }
                    ok = picked && correct;
                    break;
                case NUMERICAL:
                    expected++;
                    ok = sameNumber(answer, student);
                    break;
                case MATCH:
                    expected++;
                    ok = student.equals(option.path("oid").asText());
                    break;
                case ORDER:
                    expected++;
                    ok = student.equals(option.path("index").asText());
                    break;
                default:
                    expected++;
                    ok = answer.equalsIgnoreCase(student);
            }
            if (ok) {
                right++;
            } else if (type != MULTIPLE_CHOICE && type != TRUE_FALSE && type != MULTIPLE_ANSWER) {
                wrong++;
            }
        }
        if (right == expected && wrong == 0) {
            return new double[]{marks, EVAL_CORRECT};
        }
        if (right > 0 && expected > 0) {
            return new double[]{Math.round(marks * right * 100.0 / (expected + (type == MULTIPLE_ANSWER ? wrong : 0))) / 100.0, EVAL_PARTIAL};
        }
        return new double[]{0, EVAL_INCORRECT};
    }

    static boolean isAttempted(int type, JsonNode given) {
        Iterator<JsonNode> values = given.getElements();
        while (values.hasNext()) {
            String value = values.next().asText();
            boolean choice = type == MULTIPLE_CHOICE || type == TRUE_FALSE || type == MULTIPLE_ANSWER;
            if (choice ? "true".equalsIgnoreCase(value) : !value.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    static boolean manual(int type) {
        return type == FILE_RESPONSE || type == AUDIO_RECORDING;
    }

    private static boolean sameNumber(String expected, String given) {
        try {
            return Math.abs(Double.parseDouble(expected) - Double.parseDouble(given)) < 1e-6;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String evaluationText(int evaluation) {
        switch (evaluation) {
            case EVAL_CORRECT:
                return "Correct";
            case EVAL_INCORRECT:
                return "Incorrect";
            case EVAL_PARTIAL:
                return "Partially Correct";
            case EVAL_NOT_ATTEMPTED:
                return "Not Attempted";
            default:
                return "";
        }
    }

    private static boolean needsEvaluation(JsonNode quiz) {
        for (JsonNode question : quiz.path("questions")) {
            if (manual(question.path("type").asInt())) {
                return true;
            }
        }
        return false;
    }

    static double score(JsonNode quiz, JsonNode record) {
        double total = 0;
        for (JsonNode question : quiz.path("questions")) {
            total += scoreQuestion(question, record.path("answers").path(question.path("qid").asText()))[0];
        }
        return total;
    }

    static double totalMarks(JsonNode quiz) {
        double total = 0;
        for (JsonNode question : quiz.path("questions")) {
            total += question.path("marks").asDouble();
        }
        return total;
    }

    static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** AssignmentStatus text of the quiz for its latest attempt. */
    static String listStatus(JsonNode quiz, JsonNode record) {
        if (record == null) {
            boolean over = quiz.path("end_date").asLong() * 1000 < System.currentTimeMillis();
            return over ? "Missed" : "Not Started";
        }
        switch (record.path("status").asInt()) {
            case EVALUATED:
                return "Evaluated";
            case SUBMITTED:
                return "Needs Evaluation";
            default:
                return "In Progress";
        }
    }

    int attemptsLeft(JsonNode quiz, long userId) {
        return Math.max(0, quiz.path("attempts_allowed").asInt(1) - submittedAttempts(lms, quiz, userId).size());
    }

    /** The user's attempts at the quiz that SUBMIT_QUIZ closed (submitted or evaluated). */
    static List<JsonNode> submittedAttempts(LmsServer lms, JsonNode quiz, long userId) {
        List<JsonNode> submitted = new ArrayList<>();
        for (JsonNode record : lms.data.path("quiz_records")) {
            if (record.path("user_id").asLong() == userId && record.path("ak_id").asInt() == quiz.path("ak_id").asInt()
                    && record.path("status").asInt() >= SUBMITTED) {
                submitted.add(record);
            }
        }
        return submitted;
    }

    private ObjectNode newRecord(long userId, JsonNode quiz, int attempt) {
        int qr = 6500;
        for (JsonNode record : lms.data.path("quiz_records")) {
            qr = Math.max(qr, record.path("qr").asInt());
        }
        ObjectNode record = ((ArrayNode) lms.data.get("quiz_records")).addObject();
        record.put("qr", qr + 1);
        record.put("user_id", userId);
        record.put("ak_id", quiz.path("ak_id").asInt());
        record.put("attempt", attempt);
        record.put("status", STARTED);
        record.put("time_left", quiz.path("time_limit").asInt(0));
        record.putObject("answers");
        return record;
    }

    private ObjectNode latestRecord(long userId, int akId) {
        ObjectNode latest = null;
        for (JsonNode record : lms.data.path("quiz_records")) {
            if (record.path("user_id").asLong() == userId && record.path("ak_id").asInt() == akId
                    && (latest == null || record.path("attempt").asInt() >= latest.path("attempt").asInt())) {
                latest = (ObjectNode) record;
            }
        }
        return latest;
    }

    private ObjectNode findRecord(int qr, long userId) {
        for (JsonNode record : lms.data.path("quiz_records")) {
            if (record.path("qr").asInt() == qr && record.path("user_id").asLong() == userId) {
                return (ObjectNode) record;
            }
        }
        return null;
    }

    private JsonNode findQuiz(int akId) {
        for (JsonNode quiz : lms.data.path("quizzes")) {
            if (quiz.path("ak_id").asInt() == akId) {
                return quiz;
            }
        }
        return null;
    }

    private static JsonNode findQuestion(JsonNode quiz, int qid) {
        if (quiz == null) {
            return null;
        }
        for (JsonNode question : quiz.path("questions")) {
            if (question.path("qid").asInt() == qid) {
                return question;
            }
        }
        return null;
    }

    private static String dateText(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    private ObjectNode sessionEnded() {
        return lms.failure(LmsServer.ERROR_SESSION, "Your session has ended. Please sign in again.");
    }

    /** The text fields of a multipart/form-data body (the OkHttp uploads), or the form parameters. */
    private static Map<String, String> formFields(LmsRequest request, HttpExchange exchange) {
        Map<String, String> fields = new HashMap<>(request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        for (String part : request.body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd || part.substring(0, headerEnd).contains("filename=")) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(name, value);
        }
        return fields;
    }
}
