package com.galdavia.lms.home.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.network.model.response.OverViewResponse;

/**
 * Receives a course's overview as the server answers it, or why it could not be read.
 */
public interface OverviewListener extends BaseListener {

    void onSuccess(OverViewResponse response);
}
