/*
 * Lets the learner record one answer per option row and play it back. openRecorder sends the
 * question, the quiz record id and a 1-based submission number to OmbookActivity, started for a
 * result from the quiz screen when that screen is reachable. onActivityResult accepts only results
 * for this request code and question id. It turns the submission number back into a 0-based row
 * and hands the upload to onReloadAdaptor, which stores the file URL in that row's student_answer.
 * Each bind then chooses between play, record and a not-recorded label based on that answer.
 */
package com.galdavia.lms.assessments.adaptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.recorder.module.RecordingItem;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.IPreferenceConstants;

import java.util.List;

/**
 * Rows of an audio-recording question: one recording per option. A row with a recording
 * (student_answer holds its URL) plays it; otherwise it opens the recorder screen
 * (RecordingFragment on OmbookActivity), which uploads the recording for this question.
 */
public class QAudioRecordAdapter extends QBaseAdapter {

    /**
     * The same request code is used to start the recorder and to filter results in
     * onActivityResult.
     */
    private static final int REQUEST_RECORDING = 104;

    private final String question;
    /** Kept for the recording upload path of this grade. */
    private final int gradeId;
    private final int quizId;
    private final int questionId;

    public QAudioRecordAdapter(BaseActivity context, List<Option> list, String question, int gradeId, int quizId, int questionId, QuestionBase fragment, boolean showAnswer, boolean isDisabledClicks) {
        super(context, list, fragment, showAnswer, isDisabledClicks);
        this.question = question;
        this.gradeId = gradeId;
        this.quizId = quizId;
        this.questionId = questionId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_audio_record, parent, false);
        return new RecordViewHolder(view);
    }

    private void openRecorder(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(IPreferenceConstants.SCREEN_TYPE, ScreenType.AUDIO_RECORDING.getType());
        // Rows are numbered from 1: the row at position 0 is titled and submitted as number 1.
        bundle.putString("KEY_PAGE_TITLE", context.getString(R.string.recording_n, position + 1));
        bundle.putString("KEY_QUESTION", question);
        bundle.putInt("KEY_QUESTION_ID", questionId);
        bundle.putInt("KEY_QUIZRECORDID", quizId);
        bundle.putInt("KEY_SUBMISSIONNO", position + 1);
        Intent intent = new Intent(context, OmbookActivity.class);
        intent.putExtras(bundle);
        // Started from the quiz screen so the saved recording comes back through
        // onActivityResult and fills this row.
        if (fragment != null && fragment.getQuizDetailFragment() != null) {
            fragment.getQuizDetailFragment().startActivityForResult(intent, REQUEST_RECORDING);
        } else {
            // Started this way, no result reaches onActivityResult, so the row is not filled from
            // here.
            context.startActivity(intent);
        }
    }

    /**
     * The recorder returns the upload response with this question's id and the 1-based
     * submission number of the row it recorded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_RECORDING || resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle extras = data.getExtras();
        // A result for a different question is ignored. A missing question id reads as -1.
        if (extras.getInt("KEY_QUESTION_ID", -1) != questionId) {
            return;
        }
        // The extras are copied before the number is rewritten, so the returned intent's bundle
        // stays unchanged.
        Bundle bundle = new Bundle(extras);
        // Converts back to a row index: submission 3 becomes row 2. A missing number reads as 0
        // and becomes -1, which onReloadAdaptor rejects.
        bundle.putInt("KEY_SUBMISSIONNO", extras.getInt("KEY_SUBMISSIONNO", 0) - 1);
        onReloadAdaptor(bundle);
    }

    class RecordViewHolder extends BaseViewHolder {
        final AppFontTextView tvFile;
        final AppFontTextView navItemName;

        RecordViewHolder(View root) {
            super(root);
            tvFile = root.findViewById(R.id.tvFile);
            navItemName = root.findViewById(R.id.navItemName);
        }

        @Override
        protected void updateData(final int position) {
            // recording and position are captured at bind time, so a click plays the URL this row
            // had when it was bound.
            final String recording = list.get(position).getStudent_answer();
            tvFile.setText(context.getString(R.string.recording_n, position + 1));
            // Each branch sets or clears the click listener, since a reused holder may still hold
            // one from another row.
            if (!TextUtils.isEmpty(recording)) {
                navItemName.setText(context.getString(R.string.play));
                navItemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(recording, position);
                    }
                });
            } else if (isDisabledClicks) {
                // A read-only row with no recording gets a label and no action.
                navItemName.setText(context.getString(R.string.not_recorded));
                navItemName.setOnClickListener(null);
            } else {
                navItemName.setText(context.getString(R.string.record));
                navItemName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRecorder(position);
                    }
                });
            }
        }

        @Override
        protected void viewAnswerUi(int position) {
            // Review mode draws the same three states as answering does.
            updateData(position);
        }

        private void play(String url, int position) {
            RecordingItem item = new RecordingItem();
            // The stored URL is passed as the file path of the item the MP3 player opens.
            item.setFilePath(url);
            item.setName(context.getString(R.string.recording_n, position + 1));
            ScreenLauncher.launchMP3Player(context, item);
        }
    }
}
