package com.galdavia.lms;

import java.io.Serializable;

/**
 * A quiz section and the range of question indexes it holds. Both bounds are inclusive: 4 and 6
 * hold the questions at indexes 4, 5 and 6.
 */
public class SectionQuestions implements Serializable {

    private final int lowerbound;
    private final int upperbound;
    private final String sectionname;

    public SectionQuestions(int lowerbound, int upperbound, String sectionname) {
        this.lowerbound = lowerbound;
        this.upperbound = upperbound;
        this.sectionname = sectionname;
    }

    public int getLowerbound() {
        return lowerbound;
    }

    public int getUpperbound() {
        return upperbound;
    }

    public String getSectionname() {
        return sectionname;
    }
}
