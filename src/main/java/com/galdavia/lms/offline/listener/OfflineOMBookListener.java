package com.galdavia.lms.offline.listener;

import com.galdavia.lms.db.Ombookchapter;

/**
 * Actions on a book chapter's offline copy: download it, delete it, and the end of a deletion.
 */
public interface OfflineOMBookListener {

    void downloadChapter(Ombookchapter ombookchapter);

    void deleteChapter(Ombookchapter ombookchapter);

    void onSuccessDeleteChapter();
}
