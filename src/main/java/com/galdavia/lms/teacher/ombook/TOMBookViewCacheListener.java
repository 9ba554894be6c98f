package com.galdavia.lms.teacher.ombook;

import com.galdavia.lms.db.Ombookpage;

import java.util.List;

/**
 * Results of TOMBookViewCacheManager's tasks: those of the book cache plus the stored pages.
 */
public interface TOMBookViewCacheListener extends TOMBookCacheListener {

    void onSuccessCacheOMBookChapterPages(List<? extends Ombookpage> pages);
}
