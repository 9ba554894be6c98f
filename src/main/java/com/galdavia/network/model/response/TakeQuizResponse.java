package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A quiz opened for taking. Only its nested types are used by the responses compiled so far
 * (PageAnswer); unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TakeQuizResponse extends ValueObject {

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
    }

    /** A recording the teacher left as feedback. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TeacherAudioFeedback implements Serializable {
    }
}
