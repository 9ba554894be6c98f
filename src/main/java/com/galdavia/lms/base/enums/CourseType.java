package com.galdavia.lms.base.enums;

import android.text.TextUtils;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.teacher.TBatch;
import com.galdavia.lms.db.teacher.TCourse;

/**
 * How a course or batch is delivered, as the server sends it in grade_type / batch_type. The
 * static helpers give each type's label and icons.
 */
public enum CourseType {
    SELF_STUDY(1, R.string.course_type_self_study, R.drawable.ic_batch_self_study, R.drawable.ic_batch_self_study_white),
    IN_CAMPUS(2, R.string.course_type_in_campus, R.drawable.ic_batch_in_campus, R.drawable.ic_batch_in_campus_white),
    WEB_CONFERENCING(3, R.string.course_type_web_conferencing, R.drawable.ic_batch_web_conferencing, R.drawable.ic_batch_web_conferencing_white),
    BLENDED(4, R.string.course_type_blended, R.drawable.ic_batch_blended, R.drawable.ic_batch_blended_white);

    final int type;
    final int label;
    final int icon;
    final int iconWhite;

    CourseType(int type, int label, int icon, int iconWhite) {
        this.type = type;
        this.label = label;
        this.icon = icon;
        this.iconWhite = iconWhite;
    }

    public int getType() {
        return type;
    }

    /** The type with this id; an unknown or missing id counts as self study. */
    public static CourseType fromType(Integer type) {
        if (type != null) {
            for (CourseType courseType : values()) {
                if (courseType.type == type) {
                    return courseType;
                }
            }
        }
        return SELF_STUDY;
    }

    /** The icon of a batch type, for light backgrounds. */
    public static int getBatchType(Integer type) {
        return fromType(type).icon;
    }

    /** The icon of a batch type, drawn in white for coloured headers. */
    public static int getBatchTypeWhite(Integer type) {
        return fromType(type).iconWhite;
    }

    /**
     * The label of a batch type; for batches that meet in a place (in campus, blended) the
     * location follows when there is one.
     */
    public static String getBatchType(BaseActivity activity, Integer type, String location) {
        CourseType courseType = fromType(type);
        String label = activity.getString(courseType.label);
        if ((courseType == IN_CAMPUS || courseType == BLENDED) && !TextUtils.isEmpty(location)) {
            return activity.getString(R.string.course_type_with_location, label, location);
        }
        return label;
    }

    /**
     * Topics of a batch can be marked as covered (and its progress shown) only for batches that
     * hold classes: a self-study batch has no teacher-led sessions to mark.
     */
    public static boolean isMarkable(TCourse course, TBatch batch) {
        return course != null && batch != null && fromType(batch.getBatchtype()) != SELF_STUDY;
    }
}
