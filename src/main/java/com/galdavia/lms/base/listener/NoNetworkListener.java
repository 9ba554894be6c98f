package com.galdavia.lms.base.listener;

/**
 * Told when the user taps Retry on a {@link com.galdavia.lms.base.NoNetworkView}.
 */
public interface NoNetworkListener {
    void onNoNetworkError();
}
