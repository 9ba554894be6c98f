/*
 * Holds a quiz opened for taking: Jackson fills the quiz record, the question list and the section
 * array through the snake_case setters. A question can hold further questions of the same type in
 * sub_questions, so code that walks every question must recurse instead of reading one level. The
 * correct answer of a question is a flat JSON object that AnswerMap collects key by key, while
 * each option carries its own student_answer. getSections is the only accessor that substitutes a
 * value, turning an absent section array into an empty one; the other lists stay null when
 * missing.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonAnyGetter;
import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A quiz opened for taking (TAKE_QUIZ): the quiz record with its settings, its questions (a
 * multipart question holds its parts in sub_questions) with their options and the learner's earlier
 * answers, and the sections the questions are grouped in. Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TakeQuizResponse extends ValueObject {

    /**
     * Null when the key is absent; no default record is created.
     */
    private QuizDetails quiz;
    /**
     * Kept in JSON array order; null, not empty, when the key is missing, unlike sections.
     */
    private List<QuestionRes> questions;
    /**
     * An array rather than a List; the field itself may be null, and only getSections hides that.
     */
    private Sections[] sections;

    public QuizDetails getQuiz() {
        return quiz;
    }

    public void setQuiz(QuizDetails quiz) {
        this.quiz = quiz;
    }

    public List<QuestionRes> getQuestions() {
        return questions;
    }

    /**
     * Stores the list it is given, so later changes to that list show here.
     */
    public void setQuestions(List<QuestionRes> questions) {
        this.questions = questions;
    }

    /** Never null: an absent key reads as no sections. */
    public Sections[] getSections() {
        // On a null field a new zero-length array is returned on each call and not stored, so the
        // field stays null. A non-null field is returned as is, so writing into that array changes
        // this response.
        return sections == null ? new Sections[0] : sections;
    }

    public void setSections(Sections[] sections) {
        // Accepts null; the getter then reports no sections.
        this.sections = sections;
    }

    /** The quiz record: qr is its id on the server; settings is the assessment settings object. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QuizDetails implements Serializable {
        /**
         * qr, type, attempts, time_limit and no_of_questions are ints that read 0 when absent.
         */
        private int qr;
        private String title;
        private int type;
        /**
         * Any JSON object, held as a map whose values are whatever Jackson parsed: strings,
         * numbers, booleans, lists or nested maps. A reader must cast per key and gets null for a
         * key that is missing. The whole map is null when the quiz has no settings key.
         */
        private Map<String, Object> settings;
        private int attempts;
        /**
         * Both dates stay text exactly as sent; nothing here parses or compares them.
         */
        private String start_date;
        private String end_date;
        private int time_limit;
        /**
         * A float, so a total such as 10.25 is kept as sent; nothing here checks it against the
         * marks of the questions.
         */
        private float total_marks;
        /**
         * A count sent by the server, kept apart from the size of questions; nothing here keeps
         * the two equal.
         */
        private int no_of_questions;
        /** The QuizRecordType of the record sent: due, started, submitted or evaluated. */
        private int status;

        public int getQr() {
            return qr;
        }

        public void setQr(int qr) {
            this.qr = qr;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Returns the stored map, so edits made through it change this record.
         */
        public Map<String, Object> getSettings() {
            return settings;
        }

        public void setSettings(Map<String, Object> settings) {
            this.settings = settings;
        }

        public int getAttempts() {
            return attempts;
        }

        public void setAttempts(int attempts) {
            this.attempts = attempts;
        }

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getEnd_date() {
            return end_date;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public int getTime_limit() {
            return time_limit;
        }

        public void setTime_limit(int time_limit) {
            this.time_limit = time_limit;
        }

        public float getTotal_marks() {
            return total_marks;
        }

        public void setTotal_marks(float total_marks) {
            this.total_marks = total_marks;
        }

        public int getNo_of_questions() {
            return no_of_questions;
        }

        public void setNo_of_questions(int no_of_questions) {
            this.no_of_questions = no_of_questions;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * One question. type is a QuestionType id; single_choice a MultipleChoiceType id; rcat, rurl,
     * rzip and rzipfilename describe its resource; is_evaluated is a Question.AnswerIntType id and
     * attempt_status a Question.AttemptState text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class QuestionRes implements Serializable {
        /**
         * qid and index read 0 when absent, so a question that lacks either key looks the same as
         * one whose value really is 0.
         */
        private int qid;
        private int type;
        private int index;
        private String question;
        private int single_choice;
        /**
         * marks, score and max_score are floats, so half marks such as 0.5 are kept without
         * rounding; absent keys read 0.
         */
        private float marks;
        private String answer_type;
        /**
         * rcat reads 0 when absent; rtitle, rurl, rzip and rzipfilename stay null when the
         * question has no resource keys.
         */
        private int rcat;
        private String rtitle;
        private String rurl;
        private String rzip;
        private String rzipfilename;
        private String hint;
        private String solution;
        private String correct_answer_feedback;
        private String incorrect_answer_feedback;
        private String feedback;
        /**
         * Kept in JSON order; null when the key is absent.
         */
        private List<String> answer_fb;
        private float score;
        private float max_score;
        private int is_evaluated;
        private String attempt_status;
        private int bookmark;
        private String teacher_feedback;
        /**
         * Both teacher feedback objects have the same url and name shape, and each stays null when
         * its key is missing from the JSON.
         */
        private TeacherAudioFeedback teacher_audio_feedback;
        private TeacherAttachmentFeedback teacher_attachment_feedback;
        /**
         * The correct answer arrives as one flat JSON object, and the any-setter of AnswerMap
         * takes it key by key; null when the question has no answer key.
         */
        private AnswerMap answer;
        /**
         * Options in JSON array order; null when absent.
         */
        private List<OptionRes> options;
        /**
         * Same type as the parent, so a part can itself have parts. Each level has its own qid,
         * options and answer, and the list is null for a question with no parts.
         */
        private List<QuestionRes> sub_questions;

        public int getQid() {
            return qid;
        }

        public void setQid(int qid) {
            this.qid = qid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public int getSingle_choice() {
            return single_choice;
        }

        public void setSingle_choice(int single_choice) {
            this.single_choice = single_choice;
        }

        public float getMarks() {
            return marks;
        }

        public void setMarks(float marks) {
            this.marks = marks;
        }

        public String getAnswer_type() {
            return answer_type;
        }

        public void setAnswer_type(String answer_type) {
            this.answer_type = answer_type;
        }

        public int getRcat() {
            return rcat;
        }

        public void setRcat(int rcat) {
            this.rcat = rcat;
        }

        public String getRtitle() {
            return rtitle;
        }

        public void setRtitle(String rtitle) {
            this.rtitle = rtitle;
        }

        public String getRurl() {
            return rurl;
        }

        public void setRurl(String rurl) {
            this.rurl = rurl;
        }

        public String getRzip() {
            return rzip;
        }

        public void setRzip(String rzip) {
            this.rzip = rzip;
        }

        public String getRzipfilename() {
            return rzipfilename;
        }

        public void setRzipfilename(String rzipfilename) {
            this.rzipfilename = rzipfilename;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getSolution() {
            return solution;
        }

        public void setSolution(String solution) {
            this.solution = solution;
        }

        public String getCorrect_answer_feedback() {
            return correct_answer_feedback;
        }

        public void setCorrect_answer_feedback(String correct_answer_feedback) {
            this.correct_answer_feedback = correct_answer_feedback;
        }

        public String getIncorrect_answer_feedback() {
            return incorrect_answer_feedback;
        }

        public void setIncorrect_answer_feedback(String incorrect_answer_feedback) {
            this.incorrect_answer_feedback = incorrect_answer_feedback;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public List<String> getAnswer_fb() {
            return answer_fb;
        }

        public void setAnswer_fb(List<String> answer_fb) {
            this.answer_fb = answer_fb;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public float getMax_score() {
            return max_score;
        }

        public void setMax_score(float max_score) {
            this.max_score = max_score;
        }

        public int getIs_evaluated() {
            return is_evaluated;
        }

        public void setIs_evaluated(int is_evaluated) {
            this.is_evaluated = is_evaluated;
        }

        public String getAttempt_status() {
            return attempt_status;
        }

        public void setAttempt_status(String attempt_status) {
            this.attempt_status = attempt_status;
        }

        public int getBookmark() {
            return bookmark;
        }

        public void setBookmark(int bookmark) {
            this.bookmark = bookmark;
        }

        public String getTeacher_feedback() {
            return teacher_feedback;
        }

        public void setTeacher_feedback(String teacher_feedback) {
            this.teacher_feedback = teacher_feedback;
        }

        public TeacherAudioFeedback getTeacher_audio_feedback() {
            return teacher_audio_feedback;
        }

        public void setTeacher_audio_feedback(TeacherAudioFeedback teacher_audio_feedback) {
            this.teacher_audio_feedback = teacher_audio_feedback;
        }

        public TeacherAttachmentFeedback getTeacher_attachment_feedback() {
            return teacher_attachment_feedback;
        }

        public void setTeacher_attachment_feedback(TeacherAttachmentFeedback teacher_attachment_feedback) {
            this.teacher_attachment_feedback = teacher_attachment_feedback;
        }

        public AnswerMap getAnswer() {
            return answer;
        }

        public void setAnswer(AnswerMap answer) {
            this.answer = answer;
        }

        public List<OptionRes> getOptions() {
            return options;
        }

        public void setOptions(List<OptionRes> options) {
            this.options = options;
        }

        public List<QuestionRes> getSub_questions() {
            return sub_questions;
        }

        public void setSub_questions(List<QuestionRes> sub_questions) {
            this.sub_questions = sub_questions;
        }
    }

    /**
     * One option: text shown, its right answer ("true"/"false", the matching text, or a numerical
     * tolerance), index its right place in an ordering question, student_answer the learner's
     * saved answer; supported_files and max_size_in_mb limit a file response.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OptionRes implements Serializable {
        /**
         * oid reads 0 when absent. answer, student_answer and type stay text as sent, so a reader
         * has to parse a tolerance or a true/false answer itself.
         */
        private int oid;
        private String text;
        private String answer;
        private int index;
        private String student_answer;
        private String type;
        /**
         * Null when the option takes no file list; max_size_in_mb is a whole number of megabytes
         * that reads 0 when absent.
         */
        private List<String> supported_files;
        private int max_size_in_mb;
        private String delete_url;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getStudent_answer() {
            return student_answer;
        }

        public void setStudent_answer(String student_answer) {
            this.student_answer = student_answer;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<String> getSupported_files() {
            return supported_files;
        }

        public void setSupported_files(List<String> supported_files) {
            this.supported_files = supported_files;
        }

        public int getMax_size_in_mb() {
            return max_size_in_mb;
        }

        public void setMax_size_in_mb(int max_size_in_mb) {
            this.max_size_in_mb = max_size_in_mb;
        }

        public String getDelete_url() {
            return delete_url;
        }

        public void setDelete_url(String delete_url) {
            this.delete_url = delete_url;
        }
    }

    /** A section of the quiz: its name and how many questions (as text) it holds, in order. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Sections implements Serializable {
        private String name;
        /**
         * A count kept as text, such as "5", so it must be parsed before use; Integer.parseInt
         * throws on text that is not a number.
         */
        private String questions;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getQuestions() {
            return questions;
        }

        public void setQuestions(String questions) {
            this.questions = questions;
        }
    }

    /** The correct answer of a question, keyed by option id (or blank number). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AnswerMap implements Serializable {
        /**
         * Created up front and never replaced, so getAnswers never returns null; an empty answer
         * object leaves an empty map.
         */
        private Map<String, Object> answers = new HashMap<>();

        @JsonAnyGetter
        public Map<String, Object> getAnswers() {
            // As @JsonAnyGetter, this map is written back as top-level keys of the answer object,
            // so writing it out and reading it again keeps the flat shape. The live map is
            // returned, so changes made through it change this answer.
            return answers;
        }

        @JsonAnySetter
        public void setAnswer(String key, Object value) {
            // Jackson calls this for each key of the answer object. Example:
            // {"12":"true","15":"false"} leads to two calls and a map of two entries. A repeated
            // key overwrites the earlier value, and HashMap keeps no key order.
            answers.put(key, value);
        }
    }

    /** One answer the learner gave: the option and the answer text. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StudentAnswer implements Serializable {
        /**
         * oid reads 0 when absent; answer is text as sent.
         */
        private int oid;
        private String answer;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }

    /** A file the teacher attached as feedback. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TeacherAttachmentFeedback implements Serializable {
        /**
         * url and name stay text as sent, and each is null when its key is absent;
         * TeacherAudioFeedback has the same two fields.
         */
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A recording the teacher left as feedback. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TeacherAudioFeedback implements Serializable {
        /**
         * The same url and name pair as TeacherAttachmentFeedback; only the type differs, which
         * keeps the two feedback fields of QuestionRes apart.
         */
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
