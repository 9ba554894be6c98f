package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A quiz opened for taking. The quiz's sections (each a name and its number of questions, in
 * order) split its questions into groups; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TakeQuizResponse extends ValueObject {

    private Sections[] sections;

    public Sections[] getSections() {
        return sections;
    }

    public void setSections(Sections[] sections) {
        this.sections = sections;
    }

    /**
     * One section of a quiz: its name and how many of the quiz's questions, taken in order, belong
     * to it (a number sent as text).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Sections implements Serializable {

        private String name;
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

    /** The correct answer of a question. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AnswerMap implements Serializable {
    }

    /** One answer the learner gave. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class StudentAnswer implements Serializable {
    }

    /** A file the teacher attached as feedback. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TeacherAttachmentFeedback implements Serializable {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** A recording the teacher left as feedback. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TeacherAudioFeedback implements Serializable {
    }
}
