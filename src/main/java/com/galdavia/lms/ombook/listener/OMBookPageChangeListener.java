package com.galdavia.lms.ombook.listener;

import com.galdavia.lms.db.Ombookpage;

/**
 * Told by the book reader each time the learner moves to another page.
 */
public interface OMBookPageChangeListener {

    /** The page now shown and its position in the reader. */
    void onPageChanged(Ombookpage item, int position);
}
