/*
 * Screen for recording an audio answer to one quiz question. It reads the title, question HTML and
 * submission ids from the fragment arguments, and builds a QuizAudioRecordingManager that records,
 * plays and uploads the audio and reports back through RecordingListener. The layout switches
 * between three panels, tap-to-start, recording and review, driven by clicks and by the manager's
 * callbacks. Teachers get a dialog instead of saving or closing. When something has been recorded,
 * closing asks for confirmation first.
 */
package com.galdavia.lms.assessments.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.manger.QuizAudioRecordingManager;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.RecordingType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.ombook.manager.RecordingManager;
import com.galdavia.lms.recorder.listener.RecordingListener;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

public class RecordingFragment extends BaseFragment implements View.OnClickListener, RecordingListener {
    private View tapToStartRecording;
    private View recorderContainer;
    private View recordingReviewContainer;
    private AppFontTextView tvPlayRecording;
    private AppFontTextView tvRecordingStart;
    private AppFontTextView tvCancelRecording;
    private AppFontTextView tvSaveRecording;
    private AppFontTextView tvRecorderTitle;
    private AppFontTextView tvTimer;
    private String title;
    /**
     * Question HTML, converted to plain text for the subtitle and passed unchanged to the
     * recording manager.
     */
    private String question;
    /**
     * Null until initViews builds it, and set back to null when the screen closes with nothing
     * recorded; closePracticeScreen returns early while it is null.
     */
    private RecordingManager recordingManager;
    /**
     * Read from the arguments (0 when a key is absent) and handed to the manager as strings.
     */
    private int questionId, quizRecordId, submittionType, submissionNo;


    private void playRecording() {
        recordingManager.playRecording();

    }

    /**
     * Teachers see a dialog and the upload is skipped; for anyone else the manager uploads the
     * current recording.
     */
    private void saveRecording() {
        if (isTeacher()) {
            showTeacherDailog((BaseActivity) getActivity(), false);
            return;
        }
        recordingManager.uploadRecording();
    }

    /**
     * Switches to the recording panel before asking the manager to start, so the timer view is on
     * screen while it counts.
     */
    private void startRecording() {
        tvRecorderTitle.setText(getString(R.string.recording_in_progress));
        tapToStartRecording.setVisibility(View.GONE);
        recorderContainer.setVisibility(View.VISIBLE);
        recordingReviewContainer.setVisibility(View.GONE);
        recordingManager.startRecording();
    }

    /**
     * Shows the review panel and tells the manager to stop, passing true.
     */
    private void stopRecording() {
        tvRecorderTitle.setText(getString(R.string.review_recording));
        tapToStartRecording.setVisibility(View.GONE);
        recorderContainer.setVisibility(View.GONE);
        recordingReviewContainer.setVisibility(View.VISIBLE);
        recordingManager.stopRecording(true);
    }

    /**
     * Does nothing before the manager exists. A teacher gets the dialog with its flag set to true.
     * Otherwise, an existing recording needs a yes in a dialog before the screen closes, and with
     * no recording the screen closes at once.
     */
    public void closePracticeScreen() {
        if (null == recordingManager)
            return;
        if (isTeacher()) {
            showTeacherDailog((BaseActivity) getActivity(), true);
            return;
        }
        // The dialog cannot be cancelled by tapping outside it. Yes stops recording and finishes
        // the activity, and No only dismisses the dialog, keeping the recording and the manager.
        if (recordingManager.isRecorded()) {
            new MaterialDialog.Builder(getActivity())
                    .content(getString(R.string.are_you_sure_close_practice_screen))
                    .positiveText(R.string.yes)
                    .cancelable(false)
                    .negativeText(R.string.no)
                    .negativeColorRes(R.color.accent_color)
                    .positiveColorRes(R.color.colorAccent)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            recordingManager.stopRecording(true);
                            getActivity().finish();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }
                    ).build().show();
        } else {
            // Nothing to lose, so the screen stops, drops the manager and finishes without asking.
            recordingManager.stopRecording(true);
            recordingManager = null;
            getActivity().finish();
        }
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_recording;
    }

    /**
     * Without arguments the method returns before binding any view, so no click listeners are
     * attached and no manager is built.
     */
    @Override
    protected void initViews(View mFragmentView) {
        Bundle bundle = getArguments();
        if (null == bundle) {
            SMALog.e("empty bundle");
            return;
        }
        title = bundle.getString("KEY_PAGE_TITLE");
        question = bundle.getString("KEY_QUESTION");
        setTitle(title);
        // If the HTML cannot be converted, no subtitle is set, but the title set above stays.
        try {
            setSubTitle(UIUtils.fromHtml(question).toString());
        } catch (Exception e) {}
        tapToStartRecording = mFragmentView.findViewById(R.id.tapToStartRecording);
        recorderContainer = mFragmentView.findViewById(R.id.recorderContainer);
        recordingReviewContainer = mFragmentView.findViewById(R.id.recordingReviewContainer);
        tvPlayRecording = mFragmentView.findViewById(R.id.tvPlayRecording);
        tvRecordingStart = mFragmentView.findViewById(R.id.tvRecordingStart);
        tvCancelRecording = mFragmentView.findViewById(R.id.tvCancelRecording);
        tvSaveRecording = mFragmentView.findViewById(R.id.tvSaveRecording);

        setDrawableForView(getActivity(), tvPlayRecording, -2,
                R.drawable.ic_play_circle_outline_white, -2, -2);
        setDrawableForView(getActivity(), tvRecordingStart, -2,
                R.drawable.ic_mic_white_48dp, -2, -2);
        setDrawableForView(getActivity(), tvCancelRecording, -2,
                R.drawable.ic_cancel_white, -2, -2);
        setDrawableForView(getActivity(), tvSaveRecording, -2,
                R.drawable.ic_save_white, -2, -2);

        // Initial state: only the start prompt is visible. The other panels are INVISIBLE, so they
        // keep their space, while later state changes use GONE.
        tapToStartRecording.setVisibility(View.VISIBLE);
        recorderContainer.setVisibility(View.INVISIBLE);
        recordingReviewContainer.setVisibility(View.INVISIBLE);

        tapToStartRecording.setOnClickListener(this);
        recorderContainer.setOnClickListener(this);
        tvPlayRecording.setOnClickListener(this);
        tvRecordingStart.setOnClickListener(this);
        tvCancelRecording.setOnClickListener(this);
        tvSaveRecording.setOnClickListener(this);

        tvRecorderTitle = mFragmentView.findViewById(R.id.tvRecorderTitle);
        tvTimer = mFragmentView.findViewById(R.id.tvTimer);
        tvRecorderTitle.setText(getString(R.string.review_recording));

        questionId = bundle.getInt("KEY_QUESTION_ID");
        quizRecordId = bundle.getInt("KEY_QUIZRECORDID");
        submittionType = bundle.getInt("KEY_SUBMITTIONTYPE");
        submissionNo = bundle.getInt("KEY_SUBMISSIONNO");

        // The manager gets tvTimer to update and this fragment as its listener, so failures and
        // stops come back through the callbacks below.
        recordingManager = new QuizAudioRecordingManager((BaseActivity) getActivity(), tvTimer,
                question, questionId + "", quizRecordId + "", submittionType + "",
                submissionNo + "", RecordingType.QUIZ_AUIDO_RECORDING, this);
        updateData(null);

    }

    @Override
    protected void updateData(Object result) {

    }

    @Override
    public void onClick(View v) {
        // Tapping the prompt starts recording, tapping the recording panel stops it, and the
        // review panel offers play, record again, cancel and save.
        switch (v.getId()) {
            case R.id.tapToStartRecording:
                // Without audio permission, only the request is made; the user has to tap again
                // after granting it to start.
                if (((BaseActivity) getActivity()).isAudioPermissionGiven()) {
                    startRecording();
                } else {
                    ((BaseActivity) getActivity()).askAudioPermission();
                }
                break;
            case R.id.recorderContainer:
                stopRecording();
                break;
            case R.id.tvPlayRecording:
                playRecording();
                break;
            // Record again sets its own title, which startRecording then replaces with the
            // in-progress title.
            case R.id.tvRecordingStart:
                tvRecorderTitle.setText(getString(R.string.record_again));
                startRecording();
                break;
            case R.id.tvCancelRecording:
                ((OmbookActivity) getActivity()).onBackPressed();
                break;
            case R.id.tvSaveRecording:
                saveRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Locks the activity to portrait and clears the fullscreen flag as soon as the fragment is
     * created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Goes back to the start prompt with the review title and shows the manager's message as a
     * short toast.
     */
    @Override
    public void onRecordingFailed(String msg) {
        tvRecorderTitle.setText(getString(R.string.review_recording));
        tapToStartRecording.setVisibility(View.VISIBLE);
        recorderContainer.setVisibility(View.GONE);
        recordingReviewContainer.setVisibility(View.GONE);
        showShortToast(msg);
    }

    /**
     * Shows the review panel when the manager reports a stop; the title is left as it is.
     */
    @Override
    public void onStopRecording() {
        tapToStartRecording.setVisibility(View.GONE);
        recorderContainer.setVisibility(View.GONE);
        recordingReviewContainer.setVisibility(View.VISIBLE);
    }
}
