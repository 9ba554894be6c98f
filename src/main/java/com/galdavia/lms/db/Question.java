/*
 * Keeps one quiz question per Sugar ORM row, along with the learner's attempt state, scores and
 * teacher feedback. getQuestion looks a question up by gradeid, quizid, parentqid and qid. The
 * answer map and the answer-feedback list are held as JSON text: each setter serializes, and each
 * getter parses again on every call. Editing a returned object is therefore not stored until the
 * setter runs again. The nested enums pair attempt and answer states with display labels or int
 * codes, and compareTo orders questions by qindex.
 */
package com.galdavia.lms.db;

import android.text.TextUtils;

import com.galdavia.network.APIUtil;
import com.galdavia.network.model.response.TakeQuizResponse;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Question extends SugarRecord implements Serializable, Comparable<Question> {

    Long id;
    private int gradeid;
    private int quizid;
    private int parentqid;
    private int qid;
    private String answertype;
    private int single_choice;
    private int qtype;
    private int qindex;
    private String question;
    private int rcat;
    private String rtitle;
    private String rurl;
    private String rlocal;
    private String rzipfilename;
    private String rzip;
    private String rchunk;
    private int ombookid;
    private String ombookpageid;
    int ombookpage;
    private int courseid;
    private float marks;
    private int subcourseid;
    private float score;
    private float maxscore;
    private int isevaluated;
    private String attemptstat;
    /**
     * JSON text of a TakeQuizResponse.AnswerMap, written by setAnswer and read back by getAnswer.
     */
    private String answer;
    private boolean multipart;
    private String correctanswerfeedback;
    private String incorrectanswerfeedback;
    private String solution;
    private String teacher_feedback;
    private String teacher_audio_feedback;
    private String teacher_attachment_feedback;
    /**
     * JSON text of a list of strings, written by setAnswerfb and converted back by getAnswerfb.
     */
    private String answerfb;
    private String hint;
    private String cid;
    private String feedback;
    int bookmark;

    /**
     * Returns the first row that matches all four keys, or null when none match. If several match,
     * the row SQLite yields first wins, since the query has no ORDER BY. The values are
     * concatenated into the SQL, with quizid and qid quoted. For example, getQuestion(3, 12, 0,
     * 45) filters on parentqid = 0 and gradeid = 3 and quizid = '12' and qid = '45'.
     */
    public static Question getQuestion(int gradeid, int quizid, int parentqid, int qid) {
        List<Question> questions = SugarRecord.findWithQuery(Question.class, "select * from Question where parentqid = " + parentqid + "  and gradeid = " + gradeid + " and quizid = '" + quizid + "' and qid = '" + qid + "' ");

        return questions.size() > 0 ? questions.get(0) : null;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Parses the stored JSON with a new Jackson ObjectMapper on each call. Returns null when
     * nothing is stored, when the text is empty, or when parsing throws; the error is printed and
     * logged, not rethrown.
     */
    public TakeQuizResponse.AnswerMap getAnswer() {
        if (!TextUtils.isEmpty(answer)) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                TakeQuizResponse.AnswerMap answerMap = mapper.readValue(answer, new TypeReference<TakeQuizResponse.AnswerMap>() {
                });
                return answerMap;

            } catch (IOException e) {
                e.printStackTrace();
                SMALog.e(e);
            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e(e);
            }
        }
        return null;
    }

    /**
     * Replaces the stored JSON with APIUtil's serialization of the map. The map object itself is
     * not kept, so later changes to it are not seen unless this is called again.
     */
    public void setAnswer(TakeQuizResponse.AnswerMap answer) {
        this.answer = APIUtil.createJsonFromModel(answer);
    }

    public boolean isMultipart() {
        return multipart;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getAttemptstat() {
        return attemptstat;
    }

    public void setAttemptstat(String attemptstat) {
        this.attemptstat = attemptstat;
    }

    /**
     * Each constant carries a display label returned by getType. attemptstat is a free String set
     * through setAttemptstat, so nothing in this class ties the field to these labels.
     */
    public enum AttemptState {Later("Attempt Later"), NOT_ATTEMPTED("You havent attempted this question"), ATTEMPTED("Attempted");
        final String id;
        AttemptState(String id) {
            this.id = id;
        }
        public String getType() {
            return this.id;
        }
    }
    public enum  AnswerType{ CORRECT("Correct"),INCORRECT("Incorrect"),PARTIALLY_CORRECT("Partially Correct");
        final String id;
        AnswerType(String id) {
            this.id = id;
        }
        public String getType() {
            return this.id;
        }
    }

    /**
     * Int codes 0 through 5, returned by getType. DUE, NOT_ATTEMPTED and SERVEY_EVALUATION have no
     * counterpart in AnswerType.
     */
    public enum  AnswerIntType{ DUE(0),CORRECT(1),INCORRECT(2),PARTIALLY_CORRECT(3), NOT_ATTEMPTED(4),SERVEY_EVALUATION(5);
        final int id;
        AnswerIntType(int id) {
            this.id = id;
        }
        public int getType() {
            return this.id;
        }
    }


    /**
     * Overrides the superclass accessor to return this class's own id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    public int getGradeid() {
        return gradeid;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public int getQuizid() {
        return quizid;
    }

    public void setQuizid(int quizid) {
        this.quizid = quizid;
    }

    public int getParentqid() {
        return parentqid;
    }

    public void setParentqid(int parentqid) {
        this.parentqid = parentqid;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getAnswertype() {
        return answertype;
    }

    public void setAnswertype(String answertype) {
        this.answertype = answertype;
    }

    /**
     * Reads and writes the qtype column; the accessor name does not match the field.
     */
    public int getType() {
        return qtype;
    }

    public void setType(int qtype) {
        this.qtype = qtype;
    }

    /**
     * Backed by qindex, the value compareTo orders by.
     */
    public int getIndex() {
        return qindex;
    }

    public void setIndex(int qindex) {
        this.qindex = qindex;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getRcat() {
        return rcat;
    }

    /**
     * Setter for rcat despite its different name; it pairs with getRcat.
     */
    public void setR_cat(int rcat) {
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

    public String getRlocal() {
        return rlocal;
    }

    public void setRlocal(String rlocal) {
        this.rlocal = rlocal;
    }

    public String getRzipfilename() {
        return rzipfilename;
    }

    public void setRzipfilename(String rzipfilename) {
        this.rzipfilename = rzipfilename;
    }

    public String getRzip() {
        return rzip;
    }

    public void setRzip(String rzip) {
        this.rzip = rzip;
    }

    public String getRchunk() {
        return rchunk;
    }

    public void setRchunk(String rchunk) {
        this.rchunk = rchunk;
    }

    public int getOmbookid() {
        return ombookid;
    }

    public void setOmbookid(int ombookid) {
        this.ombookid = ombookid;
    }

    public String getOmbookpageid() {
        return ombookpageid;
    }

    public void setOmbookpageid(String ombookpageid) {
        this.ombookpageid = ombookpageid;
    }

    public int getOmbookpage() {
        return ombookpage;
    }

    public void setOmbookpage(int ombookpage) {
        this.ombookpage = ombookpage;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public float getMarks() {
        return marks;
    }

    public void setMarks(float marks) {
        this.marks = marks;
    }

    public int getSubcourseid() {
        return subcourseid;
    }

    public void setSubcourseid(int subcourseid) {
        this.subcourseid = subcourseid;
    }

    public float getMaxscore() {
        return maxscore;
    }

    public void setMaxscore(float maxscore) {
        this.maxscore = maxscore;
    }

    /**
     * Accessor pair for the isevaluated column, which is an int rather than a boolean.
     */
    public int getIs_evaluated() {
        return isevaluated;
    }

    public void setIs_evaluated(int isevaluated) {
        this.isevaluated = isevaluated;
    }

    public int getSingle_choice() {
        return single_choice;
    }

    public void setSingle_choice(int single_choice) {
        this.single_choice = single_choice;
    }

    public String getCorrectanswerfeedback() {
        return correctanswerfeedback;
    }

    public void setCorrectanswerfeedback(String correctanswerfeedback) {
        this.correctanswerfeedback = correctanswerfeedback;
    }

    public String getIncorrectanswerfeedback() {
        return incorrectanswerfeedback;
    }

    public void setIncorrectanswerfeedback(String incorrectanswerfeedback) {
        this.incorrectanswerfeedback = incorrectanswerfeedback;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getTeacher_feedback() {
        return teacher_feedback;
    }

    public void setTeacher_feedback(String teacher_feedback) {
        this.teacher_feedback = teacher_feedback;
    }

    public String getTeacher_audio_feedback() {
        return teacher_audio_feedback;
    }

    public void setTeacher_audio_feedback(String teacher_audio_feedback) {
        this.teacher_audio_feedback = teacher_audio_feedback;
    }

    public String getTeacher_attachment_feedback() {
        return teacher_attachment_feedback;
    }

    public void setTeacher_attachment_feedback(String teacher_attachment_feedback) {
        this.teacher_attachment_feedback = teacher_attachment_feedback;
    }

    /**
     * Converts the stored JSON through APIUtil on every call. Changes to the returned list reach
     * the record only through setAnswerfb.
     */
    public List<String> getAnswerfb() {
        return APIUtil.getListFromString(answerfb);
    }

    public void setAnswerfb(List<String> answerfb) {
        this.answerfb = APIUtil.createJsonFromModel(answerfb);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * Orders by qindex ascending. Indices 2 and 5 give -3, so the first question sorts before the
     * second. Equal indices give 0, leaving their relative order to the sort.
     */
    @Override
    public int compareTo(Question another) {
        return this.getIndex() - another.getIndex();
    }
}
