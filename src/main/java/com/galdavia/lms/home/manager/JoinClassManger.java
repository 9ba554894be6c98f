/*
 * Shows a progress indicator, asks the server for one schedule's join link and opens it with an
 * ACTION_VIEW intent. The indicator is hidden on both the success and the error path before any
 * message is shown.
 */
package com.galdavia.lms.home.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.JoinClassAPI;
import com.galdavia.network.model.response.JoinClassResponse;
import com.galdavia.util.SMALog;

/**
 * Joins one scheduled web-conference class: asks the server for the class's join link
 * (JOIN_CLASS) and opens it in the browser.
 */
public class JoinClassManger {

    /**
     * Provides the progress indicator, the toasts, the request tag and the context that starts the
     * intent.
     */
    private final BaseActivity activity;
    private final int scheduleId;

    public JoinClassManger(BaseActivity activity, int scheduleId) {
        this.activity = activity;
        this.scheduleId = scheduleId;
    }

    public void joinClass() {
        activity.showSDProgrss();
        new JoinClassAPI.Builder().setScheduleId(scheduleId).setTag(activity)
                .setListener(new SMAVolleyListener<JoinClassResponse>() {
                    @Override
                    public void onResponse(JoinClassResponse response) {
                        activity.hideSDProgress();
                        String link = response.getJoin_class();
                        // An empty link gets the generic oops message and nothing is opened.
                        if (TextUtils.isEmpty(link)) {
                            activity.showShortToast(activity.getString(R.string.oops));
                            return;
                        }
                        try {
                            // Whatever app handles the link's URI opens it.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        } catch (ActivityNotFoundException e) {
                            SMALog.e(e);
                            // When no app can open it, the link itself is shown so the learner can
                            // still see it.
                            activity.showShortToast(link);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        activity.hideSDProgress();
                        // The error goes to the activity's toast as is.
                        activity.showShortToast(error);
                    }
                }).build().execute();
    }
}
