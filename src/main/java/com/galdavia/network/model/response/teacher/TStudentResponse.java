package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The learners of one batch with their progress (T_COURSE_BATCH_STUDENT).
 */
public class TStudentResponse extends ValueObject {

    private List<TLearnersRes> learners = new ArrayList<>();

    public List<TLearnersRes> getLearners() {
        return learners;
    }

    public void setLearners(List<TLearnersRes> learners) {
        this.learners = learners;
    }

    /**
     * One learner: progress is a whole percent, negative when not started; total_time_spent is
     * "hh:mm" text.
     */
    public static class TLearnersRes implements Serializable {
        public int id;
        public String name;
        public String user_name;
        public String profile_pic;
        public int progress;
        public String total_time_spent;
    }
}
