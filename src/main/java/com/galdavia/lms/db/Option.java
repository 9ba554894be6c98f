package com.galdavia.lms.db;

import android.text.TextUtils;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One option of a quiz or book question, keyed like its Question (gradeid, quizid, parentqid, qid,
 * or ombookid / ombookpageid for a book page). text is the option's text; answer its right answer
 * ("true"/"false" for choices, the matching text, or the tolerance of a numerical answer); index
 * its right place in an ordering question; student_answer what the learner gave. For a file
 * response, supportedfiles (JSON text) and maxsizeinmb limit the upload and deleteurl removes an
 * uploaded file.
 *
 * The natural order is the learner's arrangement (student_answer as a position) for options
 * that have one, placed before those that do not, which keep the server's option order (oid).
 */
public class Option extends SugarRecord implements Serializable, Comparable<Option> {

    private int gradeid;
    private int quizid;
    private int parentqid;
    private int qid;
    private int ombookid;
    private String ombookpageid;
    private int oid;
    private String text;
    private String answer;
    /** "index" is an SQL keyword, so the column has another name; getIndex/setIndex read it. */
    private int oindex;
    private String student_answer;
    private String type;
    private String supportedfiles;
    private int maxsizeinmb;
    private String deleteurl;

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
        return oindex;
    }

    public void setIndex(int index) {
        this.oindex = index;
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

    /**
     * The stored JSON list of allowed file extensions, parsed on every call; empty when none is
     * stored or the text cannot be read.
     */
    public List<String> getSupportedfiles() {
        if (TextUtils.isEmpty(supportedfiles)) {
            return new ArrayList<>();
        }
        try {
            return new ObjectMapper().readValue(supportedfiles, new TypeReference<List<String>>() {
            });
        } catch (Exception e) {
            SMALog.e(e);
            return new ArrayList<>();
        }
    }

    public void setSupportedfiles(List<String> supportedfiles) {
        try {
            this.supportedfiles = supportedfiles == null ? null : new ObjectMapper().writeValueAsString(supportedfiles);
        } catch (Exception e) {
            SMALog.e(e);
            this.supportedfiles = null;
        }
    }

    public int getMaxsizeinmb() {
        return maxsizeinmb;
    }

    public void setMaxsizeinmb(int maxsizeinmb) {
        this.maxsizeinmb = maxsizeinmb;
    }

    public String getDeleteurl() {
        return deleteurl;
    }

    public void setDeleteurl(String deleteurl) {
        this.deleteurl = deleteurl;
    }

    private static Integer position(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public int compareTo(Option other) {
        Integer mine = position(student_answer);
        Integer theirs = position(other.student_answer);
        if (mine != null && theirs != null) {
            return mine.compareTo(theirs);
        }
        if (mine != null || theirs != null) {
            return mine != null ? -1 : 1;
        }
        return Integer.compare(oid, other.oid);
    }

    @Override
    public String toString() {
        return "Option{qid=" + qid + ", oid=" + oid + ", text=" + text + ", student_answer=" + student_answer + "}";
    }
}
