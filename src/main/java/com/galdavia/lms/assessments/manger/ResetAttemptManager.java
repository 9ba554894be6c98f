/*
 * Resets one quiz attempt, identified by qrId, after the user confirms. reset shows a confirmation
 * dialog, and only the positive callback calls resetQuizAttempt. That method shows progress and
 * sends a ResetQuizAttemptRequest with update set to true. A status of 1 goes to the
 * ResetAttemptListener; any other status, or a network error, is shown as a toast. Progress is
 * hidden in both callbacks when the activity is non-null.
 */
package com.galdavia.lms.assessments.manger;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.listener.ResetAttemptListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.ResetQuizAttempetAPI;
import com.galdavia.network.model.request.ResetQuizAttemptRequest;
import com.galdavia.network.model.response.SubmitQuizResponse;

public class ResetAttemptManager {
    private BaseActivity activity;
    private int qrId;
    private ResetAttemptListener resetAtteptListner;

    /**
     * Private so an instance cannot be made without the activity, record id and listener.
     */
    private ResetAttemptManager() {
    }

    public ResetAttemptManager(BaseActivity activity, int qrId, ResetAttemptListener resetAtteptListner) {
        this.activity = activity;
        this.qrId = qrId;
        this.resetAtteptListner = resetAtteptListner;
    }

    /**
     * Sends the reset request for this quiz record.
     */
    private void resetQuizAttempt() {
        // Requires a non-null activity here; the null checks exist only inside the callbacks.
        activity.showSDProgrss();
        ResetQuizAttemptRequest resetRequest = new ResetQuizAttemptRequest();
        resetRequest.setQr_id(qrId);
        resetRequest.setUpdate(true);
        new ResetQuizAttempetAPI.Builder().setQuizRequest(resetRequest)
                .setListener(new SMAVolleyListener<SubmitQuizResponse>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (activity == null) {
                            return;
                        }
                        activity.showShortToast(error);
                        activity.hideSDProgress();
                    }

                    @Override
                    public void onResponse(SubmitQuizResponse response) {
                        if (activity == null) {
                            return;
                        }
                        if (response.getStatus() == 1) {
                            // The listener is optional; without one, a successful reset only hides
                            // progress.
                            if (resetAtteptListner != null)
                                resetAtteptListner.onResetSuccess(response);
                        } else {
                            activity.showShortToast(response.getError_description());
                        }
                        activity.hideSDProgress();
                    }
                }).build().execute();
    }

    // Asks for confirmation, then resets the quiz attempt
    public void reset() {
        BaseFragment.showConfirmDialog(activity,
                activity.getString(R.string.are_you_sure_want_resubmit), "",
                true, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        resetQuizAttempt();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                    }
                });
    }
}
