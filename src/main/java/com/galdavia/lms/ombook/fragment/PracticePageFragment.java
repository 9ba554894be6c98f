/*
 * Shows the practice-recording screen for one book page. initViews reads the page from the
 * arguments, wires the clicks and builds the recording manager, then calls updateData. updateData
 * sets the titles, builds the video manager and puts a player fragment and an annotation fragment
 * into two child containers. Three view groups (the tap-to-start prompt, the recorder container
 * and the review container) are toggled so that only one shows at a time. Both the click handlers
 * and the RecordingListener callbacks drive these toggles. Saving checks the user's role and
 * connectivity before it uploads. initViews must finish first, because updateData and every
 * handler dereference page and recordingManager.
 */
package com.galdavia.lms.ombook.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.RecordingType;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.ombook.manager.PracticePageRecordingManager;
import com.galdavia.lms.ombook.manager.PracticeVideoManager;
import com.galdavia.lms.ombook.manager.RecordingManager;
import com.galdavia.lms.recorder.listener.RecordingListener;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

import java.io.File;

public class PracticePageFragment extends OMBookPageBaseFragment implements View.OnClickListener, RecordingListener {

    /**
     * Read from the arguments under "KEY_OMBOOKPAGE". If it is missing, initViews returns early
     * and every view and manager field stays null.
     */
    private Ombookpage page;
    private View        rlLoadingView;
    private View        recorderContainer;
    private View        tapToStartRecording;

    private View        recordingReviewContainer;
    private PracticeVideoManager practiceVideoManager;
    /**
     * Created in initViews. It is set to null on the direct-close path of closePracticeScreen,
     * just before the activity finishes.
     */
    private RecordingManager     recordingManager;
    private AppFontTextView      tvTimer;
    private AppFontTextView      tvRecorderTitle;
    private AppFontTextView      tvErrorVideo;
    private View       lyricsContainer;
    private AppFontTextView     tvPlayRecording;
    private AppFontTextView     tvRecordingStart;
    private AppFontTextView     tvSaveRecording;
    private AppFontTextView     tvCancelRecording;
    /**
     * Child fragment manager taken in updateData. It runs both the lyrics-container transaction
     * and the annotation-container transaction.
     */
    private FragmentManager     frgmentManager;


    private void playRecording() {
        recordingManager.playRecording();
    }

    /**
     * Has three outcomes. A teacher gets the teacher dialog with false. A learner with offline
     * support on and no network gets an OK dialog. Otherwise the recording manager uploads.
     */
    private void saveRecording() {

        if (isTeacher()) {
            showTeacherDailog((BaseActivity) getActivity(), false);
        } else {
            // An upload needs a connection, so in offline mode without a network the user is told
            // to go online and nothing is sent.
            if (SettingManager.getInstance().isOfflineSupport() && !isNetworkConnectionAvailable()) {
                Utils.showDialogWithOK(getContext(), getString(R.string.to_submit_practice_recording_you_must_online), "");
            } else {
                recordingManager.uploadRecording();
            }
        }
    }

    /**
     * Shows the recorder container before recording starts. Tapping that container while recording
     * reaches stopRecording through onClick.
     */
    private void startRecording() {
        tvRecorderTitle.setText(getString(R.string.recording_in_progress));
        tapToStartRecording.setVisibility(View.GONE);
        recorderContainer.setVisibility(View.VISIBLE);
        recordingReviewContainer.setVisibility(View.GONE);
        recordingManager.startRecording();
    }

    /**
     * Moves to the review state and stops the manager with true. updateData also calls it to jump
     * straight to review when a saved offline recording is found.
     */
    private void stopRecording() {
        tvRecorderTitle.setText(getString(R.string.review_recording));
        tapToStartRecording.setVisibility(View.GONE);
        recorderContainer.setVisibility(View.GONE);
        recordingReviewContainer.setVisibility(View.VISIBLE);
        recordingManager.stopRecording(true);
    }

    /**
     * If a recording exists and the user is not a teacher, a non-cancelable dialog asks before
     * closing. Yes stops recording and finishes the activity, and No only dismisses. Otherwise
     * recording is stopped and the activity finishes at once.
     */
    public void closePracticeScreen() {
        if (recordingManager.isRecorded() && !isTeacher()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .content(getString(R.string.are_you_sure_close_practice_screen))
                    .positiveText(R.string.yes)
                    .cancelable(false)
                    .negativeText(R.string.no)
                    .negativeColorRes(R.color.accent_color)
                    .positiveColorRes(R.color.colorAccent)
                    .callback(new  MaterialDialog.ButtonCallback() {

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            recordingManager.stopRecording(true);
                            getActivity().finish();
                        }
                    });
            builder.build().show();
        } else {
            recordingManager.stopRecording(true);
            recordingManager = null;
            getActivity().finish();
        }
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        // Both early returns leave the view fields unset, so later clicks or updateData would
        // dereference null fields.
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }
        page = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");
        if (page == null) {
            SMALog.e("invalid  page object");
            return;
        }

        tapToStartRecording = view.findViewById(R.id.tapToStartRecording);
        recorderContainer = view.findViewById(R.id.recorderContainer);
        recordingReviewContainer = view.findViewById(R.id.recordingReviewContainer);
        rlLoadingView = view.findViewById(R.id.rlLoadingView);
        tvErrorVideo = (AppFontTextView) view.findViewById(R.id.tvErrorVideo);
        lyricsContainer = view.findViewById(R.id.lyricsContainer);
        tvPlayRecording = (AppFontTextView) view.findViewById(R.id.tvPlayRecording);
        tvRecordingStart = (AppFontTextView) view.findViewById(R.id.tvRecordingStart);
        tvCancelRecording = (AppFontTextView) view.findViewById(R.id.tvCancelRecording);
        tvSaveRecording = (AppFontTextView) view.findViewById(R.id.tvSaveRecording);
        // Gives each action button its icon, with every size argument set to WRAP_CONTENT.
        setDrawableForView(getActivity(), tvPlayRecording, FrameLayout.LayoutParams.WRAP_CONTENT, R.drawable.ic_play_circle_outline_white, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setDrawableForView(getActivity(), tvRecordingStart, FrameLayout.LayoutParams.WRAP_CONTENT, R.drawable.ic_mic_white_48dp, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setDrawableForView(getActivity(), tvCancelRecording, FrameLayout.LayoutParams.WRAP_CONTENT, R.drawable.ic_cancel_white, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setDrawableForView(getActivity(), tvSaveRecording, FrameLayout.LayoutParams.WRAP_CONTENT, R.drawable.ic_save_white, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Starting state: only the tap prompt is visible. The recorder and review groups are
        // INVISIBLE, so they keep their layout space until first toggled to GONE.
        tapToStartRecording.setVisibility(View.VISIBLE);
        recorderContainer.setVisibility(View.INVISIBLE);
        recordingReviewContainer.setVisibility(View.INVISIBLE);
        lyricsContainer.setVisibility(View.VISIBLE);
        tvErrorVideo.setVisibility(View.GONE);
        tapToStartRecording.setOnClickListener(this);
        recorderContainer.setOnClickListener(this);
        tvPlayRecording.setOnClickListener(this);
        tvRecordingStart.setOnClickListener(this);
        tvCancelRecording.setOnClickListener(this);
        tvSaveRecording.setOnClickListener(this);
        tvRecorderTitle = (AppFontTextView) view.findViewById(R.id.tvRecorderTitle);
        tvTimer = (AppFontTextView) view.findViewById(R.id.tvTimer);
        // The title starts as "review recording", not "recording in progress".
        tvRecorderTitle.setText(getString(R.string.review_recording));

        // The manager gets the timer view, the page's title, course, grade and practice ids, the
        // OMBOOK_PRACTICE type, and this fragment as its RecordingListener.
        recordingManager =
                new PracticePageRecordingManager((BaseActivity) getActivity(), tvTimer,
                        page.getPtitle(), page.getCourseid(), page.getGradeid(), page.getPrac_id(), RecordingType.OMBOOK_PRACTICE, this);
        // requestAPICall is empty, so the page content is built here straight from the arguments.
        updateData(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The recorder container is only visible while recording, so tapping it ends the take.
            case R.id.recorderContainer:
                stopRecording();
                break;
            case R.id.tvSaveRecording:
                saveRecording();
                break;
            case R.id.tvCancelRecording:
                ((OmbookActivity) getActivity()).onBackPressed();
                break;
            case R.id.tvPlayRecording:
                playRecording();
                break;
            case R.id.tvRecordingStart:
                // Recording only starts when the activity reports audio permission; otherwise it
                // asks for permission and the user must tap again.
                if (((BaseActivity) getActivity()).isAudioPermissionGiven()) {
                    startRecording();
                } else {
                    ((BaseActivity) getActivity()).askAudioPermission();
                }
                // This runs after the branch. The title therefore reads "record again" even when
                // startRecording has just set "recording in progress", and also when only
                // permission was requested.
                tvRecorderTitle.setText(getString(R.string.record_again));
                break;
            case R.id.tapToStartRecording:
                // The first-take path makes the same permission check but leaves the title alone.
                if (((BaseActivity) getActivity()).isAudioPermissionGiven()) {
                    startRecording();
                } else {
                    ((BaseActivity) getActivity()).askAudioPermission();
                }
                break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_practice_page;
    }

    @Override
    protected void requestAPICall() {
    }

    /**
     * Runs once, from initViews. The argument is ignored, and every value comes from page and the
     * fragments built here.
     */
    @Override
    protected void updateData(Object data) {

        try {
            setTitle(getString(R.string.om_riyaaz));
            setSubTitle(page.getPtitle());
            frgmentManager = getChildFragmentManager();


            // The video manager takes the page's offline URL, its getT() value, the child fragment
            // manager, the error, lyrics and loading views, and the lyrics container id.
            practiceVideoManager =
                    new PracticeVideoManager((BaseActivity) getActivity(), page.getOfflineUrl(getActivity()), page.getT(), frgmentManager, tvErrorVideo, lyricsContainer,
                            R.id.lyricsContainer, rlLoadingView);

            // The annotation pane reuses the same page and is flagged as a practice page through
            // IS_PRACTICE_PAGE.
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_OMBOOKPAGE", page);
            bundle.putBoolean("IS_PRACTICE_PAGE", true);
            DefaultFragment fragment = new DefaultFragment();
            fragment.setArguments(bundle);
            Fragment lyricsFragment = practiceVideoManager.getPlayerFragment();

            // When the video manager has no player fragment, the lyrics container is not replaced.
            if (lyricsFragment != null) {
                frgmentManager.beginTransaction()
                        .replace(R.id.lyricsContainer, lyricsFragment)
                        .commit();
            }
            frgmentManager.beginTransaction()
                    .replace(R.id.annotationContainer, fragment)
                    .commit();
            // Offline with no network, an existing recording file longer than 1 byte sends the
            // screen straight to review. For example, a 0- or 1-byte file leaves the tap prompt
            // showing.
            if (SettingManager.getInstance().isOfflineSupport() && !isNetworkConnectionAvailable() && Utils.isFileExists(recordingManager.getFileId()) && new File(recordingManager.getFileId()).length() > 1l) {
                stopRecording();
            }
        } catch (Exception e) {
            // Any failure is only logged, so an exception part-way can leave the containers
            // unfilled.
            SMALog.e(e);
        }
    }

    /**
     * Listener callback that switches to the review group without changing the title.
     */
    @Override
    public void onStopRecording() {
        tapToStartRecording.setVisibility(View.GONE);
        recorderContainer.setVisibility(View.GONE);
        recordingReviewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the tap prompt, resets the title to "review recording" and shows the manager's
     * error message as a toast.
     */
    @Override
    public void onRecordingFailed(String errorMsg) {
        tvRecorderTitle.setText(getString(R.string.review_recording));
        tapToStartRecording.setVisibility(View.VISIBLE);
        recorderContainer.setVisibility(View.GONE);
        recordingReviewContainer.setVisibility(View.GONE);
        showShortToast(errorMsg);
    }

}
