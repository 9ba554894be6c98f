package com.galdavia.lms.assessments.listener;

import android.view.View;

/**
 * Told when a view inside a question's option row is clicked.
 */
public interface ViewsClicked {

    void onViewClicked(View view, int position);
}
