/*
 * Shows one practice recording read by id from the server and lets the learner submit it or take
 * the submission back. initViews takes the record id and titles from the arguments, wires both
 * buttons and reads the details. updateData fills the texts and shows each button only when the
 * server's flag for it is 1. Submit and withdraw share one listener that, on success, shows the
 * server's message and reads the details again, so the counts and buttons are refreshed from the
 * server after each change.
 */
package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.PracticeRecordingDetailAPI;
import com.galdavia.network.api.SubmitPracticeRecordingAPI;
import com.galdavia.network.api.WithdrawPracticeRecordingAPI;
import com.galdavia.network.model.response.GenricResponse;
import com.galdavia.network.model.response.PracticeRecordingDetailResponse;
import com.galdavia.uimodule.views.AppFontTextView;

/**
 * One practice recording (PRACTICE_RECORDING_DETAILS, PRACTICE_RECORDING_DETAIL): when it was
 * recorded, the submissions left and the teacher's comments. Submit sends it to the teacher
 * (PRACTICE_RECORDING_SUBMIT) and Withdraw takes the submission back
 * (PRACTICE_RECORDING_WITH_DRAW); each is offered only when the server allows it, and the
 * recording is read again after either.
 */
public class PracticeRecordingDetailFragment extends BaseFragment {

    private AppFontTextView tvRecordedOn;
    private AppFontTextView tvSubmissions;
    private AppFontTextView tvComments;
    private View btnSubmit;
    private View btnWithdraw;
    /**
     * Read with Bundle.getInt, so it is 0 when the key is absent; requests are then sent with id
     * 0.
     */
    private int recordId;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_practice_recording_detail;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordId = bundle.getInt("KEY_PRACTICE_RECORDING_ID");
            setTitle(bundle.getString("KEY_TITLE"));
            setSubTitle(bundle.getString("KEY_SUB_TITLE"));
        }
        tvRecordedOn = rootView.findViewById(R.id.tvRecordedOn);
        tvSubmissions = rootView.findViewById(R.id.tvSubmissions);
        tvComments = rootView.findViewById(R.id.tvComments);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        btnWithdraw = rootView.findViewById(R.id.btnWithdraw);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress is hidden by changeListener, in whichever of its callbacks arrives.
                showActivityProgress();
                new SubmitPracticeRecordingAPI.Builder().setPracticeRecordId(recordId).setTag(getActivity())
                        .setListener(changeListener).build().execute();
            }
        });
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityProgress();
                new WithdrawPracticeRecordingAPI.Builder().setPracticeRecordId(recordId).setTag(getActivity())
                        .setListener(changeListener).build().execute();
            }
        });
        requestAPICall();
    }

    /**
     * This is a field initializer, so it exists before initViews wires the buttons even though it
     * is declared below them. Both actions share it because each answers with a GenricResponse and
     * needs the same follow-up.
     */
    private final SMAVolleyListener<GenricResponse> changeListener = new SMAVolleyListener<GenricResponse>() {
        @Override
        public void onResponse(GenricResponse response) {
            if (!isAdded()) {
                return;
            }
            // Hidden here and shown again at once by requestAPICall, which keeps it up until the
            // fresh details arrive.
            hideActivityProgress();
            showShortToast(response.getMsg());
            // Reading the details again is what updates the submissions left and which of the two
            // buttons is offered after the change.
            requestAPICall();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (!isAdded()) {
                return;
            }
            hideActivityProgress();
            // On failure nothing is read again, so the screen keeps the state it had before the
            // tap.
            showShortToast(error);
        }
    };

    @Override
    protected void requestAPICall() {
        showActivityProgress();
        new PracticeRecordingDetailAPI.Builder().setPracticeRecordId(recordId).setTag(getActivity())
                .setListener(new SMAVolleyListener<PracticeRecordingDetailResponse>() {
                    @Override
                    public void onResponse(PracticeRecordingDetailResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        // Only the record_details part of the response reaches updateData. A null
                        // there leaves the screen as it was.
                        updateData(response.getRecord_details());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) {
                            return;
                        }
                        hideActivityProgress();
                        showShortToast(error);
                    }
                }).build().execute();
    }

    @Override
    protected void updateData(Object data) {
        PracticeRecordingDetailResponse.RecordDetails details = (PracticeRecordingDetailResponse.RecordDetails) data;
        if (details == null) {
            return;
        }
        tvRecordedOn.setText(getString(R.string.practice_recorded_on, details.getRecorded_on()));
        // The format receives available first, then allowed. For example, 2 and 3 show two
        // submissions left out of three allowed.
        tvSubmissions.setText(getString(R.string.practice_submissions_left, details.getNo_of_submission_available(),
                details.getNo_of_submission_allowed()));
        // A null or empty comment clears the text instead of showing the label with nothing after
        // it.
        tvComments.setText(TextUtils.isEmpty(details.getInstructor_comments()) ? ""
                : getString(R.string.practice_teacher_comments, details.getInstructor_comments()));
        // Only exactly 1 shows a button. A 0 or any other value hides it, so both buttons can be
        // hidden at once.
        btnSubmit.setVisibility(details.getCan_submit() == 1 ? View.VISIBLE : View.GONE);
        btnWithdraw.setVisibility(details.getCan_revert() == 1 ? View.VISIBLE : View.GONE);
    }
}
