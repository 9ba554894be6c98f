package com.galdavia.lms.teacher.teachkit.listener;

import com.galdavia.lms.db.Ombookpage;

import java.util.List;

/**
 * Results of TeachKitCacheManager's queued tasks, delivered on the DB queue's thread.
 */
public interface TeachKitCacheListener {

    /** The stored pages of the teach kit (the introduction page first). */
    void onSuccessCacheTeachKits(List<Ombookpage> pages);

    /** Reading or saving the pages failed. */
    void onErrorCacheTeachKits();

    /** Nothing is stored for the teach kit. */
    void onTeachKitNotFound();

    /** A server teach kit has been stored. */
    void onSuccessSaveTeachKits();
}
