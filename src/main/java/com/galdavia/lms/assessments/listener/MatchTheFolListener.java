package com.galdavia.lms.assessments.listener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.assessments.adaptor.QMatchTheFolAdapter;
import com.galdavia.lms.db.Option;

/**
 * Told when an answer is picked in the match-the-following chooser for the row at position.
 */
public interface MatchTheFolListener {

    void onSuccess(Option option, int position, QMatchTheFolAdapter.SSViewHolder holder, MaterialDialog dialog);

    void onError(String toast);

    void onError(VolleyError error);
}
