package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The batches of one course the instructor teaches (T_COURSE_BATCH).
 */
public class TBatchesResponse extends ValueObject {

    public List<TBatchRes> batches = new ArrayList<>();

    public List<TBatchRes> getBatches() {
        return batches;
    }

    public void setBatches(List<TBatchRes> batches) {
        this.batches = batches;
    }

    /**
     * One batch: batch_type is a CourseType id, next_class_day the server's text for the next
     * class.
     */
    public static class TBatchRes implements Serializable {
        public int id;
        public String batch_name;
        public int batch_type;
        public String location;
        public String next_class_day;
    }
}
