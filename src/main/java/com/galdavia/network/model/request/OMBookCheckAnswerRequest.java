package com.galdavia.network.model.request;

import java.util.ArrayList;
import java.util.List;

/**
 * One OMBook question's answers for CHECK_ANSWER. OMBookCheckAnswerAPI sends the whole model as
 * question_answer_json and save_answer_dict once more on its own. Each student_answers entry is a
 * JSON object string {"opt_id":..,"answer":".."}.
 */
public class OMBookCheckAnswerRequest {

    private int is_evaluated;
    private String qid;
    private List<String> student_answers = new ArrayList<>();
    /**
     * Created with the request, so callers fill it in through getSave_answer_dict().
     */
    private SaveAnswerDict save_answer_dict = new SaveAnswerDict();

    public int getIs_evaluated() {
        return is_evaluated;
    }

    public void setIs_evaluated(int is_evaluated) {
        this.is_evaluated = is_evaluated;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public List<String> getStudent_answers() {
        return student_answers;
    }

    public void setStudent_answers(List<String> student_answers) {
        this.student_answers = student_answers;
    }

    public SaveAnswerDict getSave_answer_dict() {
        return save_answer_dict;
    }

    /**
     * Where the answer is stored: the batch (grade) and the OMBook page it was given on.
     */
    public static class SaveAnswerDict {

        private int batch_id;
        private String page_id;

        public int getBatch_id() {
            return batch_id;
        }

        public void setBatch_id(int batch_id) {
            this.batch_id = batch_id;
        }

        public String getPage_id() {
            return page_id;
        }

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }
    }
}
