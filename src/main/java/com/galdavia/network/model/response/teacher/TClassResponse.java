/*
 * Jackson binds a wrapper object whose single list holds the batch's schedule entries.
 */
package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.Schedule;
import com.galdavia.network.model.response.ValueObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The scheduled classes of one batch (T_COURSE_BATCH_CLASS), under schedules.schedule.
 */
public class TClassResponse extends ValueObject {

    /**
     * Has no default, so it is null when absent; only the inner list starts empty.
     */
    public Schedules schedules;

    public static class Schedules implements Serializable {
        public List<Schedule> schedule = new ArrayList<>();
    }
}
