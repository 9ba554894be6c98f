package com.galdavia.lms.teacher.teachkit.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.Ombookpage;

import java.util.List;

/**
 * Results of TTeachKitDetailManager, delivered on its handler's thread.
 */
public interface TeachkitDetailListener extends BaseListener {

    /** The teach kit's pages: the introduction page first, then its slides in order. */
    void onSuccessTeachKits(List<? extends Ombookpage> pages);

    /** The stored pages could not be read, or the teach kit has none. */
    void onErrorTeachKits();
}
