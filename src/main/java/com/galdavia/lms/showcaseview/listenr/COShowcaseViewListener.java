package com.galdavia.lms.showcaseview.listenr;

/**
 * Told as a guided tour (COShowcaseViewManager) moves on to its next step and when it ends.
 */
public interface COShowcaseViewListener {
    void onNextShowcaseView();

    void onFinishShowcaseView();
}
