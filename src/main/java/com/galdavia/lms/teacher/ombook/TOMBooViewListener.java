package com.galdavia.lms.teacher.ombook;

import com.galdavia.lms.db.Ombookpage;

import java.util.List;

/**
 * Results of TOMBookViewManger: the chapters and pages of one book.
 */
public interface TOMBooViewListener extends TOMBooListListener {

    void onSuccessCacheOMBookChapterPages(List<? extends Ombookpage> pages);
}
