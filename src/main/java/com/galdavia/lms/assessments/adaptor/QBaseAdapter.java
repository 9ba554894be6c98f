package com.galdavia.lms.assessments.adaptor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Option;
import com.galdavia.network.model.response.SavePracticeRecordingResponse;

import java.util.List;

/**
 * Base of the option lists of a quiz question. Each row either takes the learner's answer
 * (written into the option's student_answer) or, in review mode (showAnswer), shows the correct
 * answer. isDisabledClicks makes the rows read-only.
 */
public abstract class QBaseAdapter extends RecyclerView.Adapter<QBaseAdapter.BaseViewHolder> {

    protected final BaseActivity context;
    protected final List<Option> list;
    protected final QuestionBase fragment;
    protected final boolean showAnswer;
    protected final boolean isDisabledClicks;
    protected boolean valueChanged;

    public QBaseAdapter(BaseActivity context, List<Option> list, QuestionBase fragment, boolean showAnswer, boolean isDisabledClicks) {
        this.context = context;
        this.list = list;
        this.fragment = fragment;
        this.showAnswer = showAnswer;
        this.isDisabledClicks = isDisabledClicks;
    }

    public List<Option> getList() {
        return list;
    }

    public boolean isValueChanged() {
        return valueChanged;
    }

    public void setValueChanged(boolean valueChanged) {
        this.valueChanged = valueChanged;
    }

    /**
     * Result of an activity a row started (a file or recording pick). Adapters that start one
     * override this; the others have nothing to take back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setValueChanged(valueChanged);
    }

    /**
     * A row's file or recording was uploaded: the row (KEY_SUBMISSIONNO) takes the uploaded file's
     * URL from the upload response (KEY_UPLOAD_RESPONSE) as its answer, and as the URL that removes
     * it (as TAKE_QUIZ gives a saved file's delete_url), and is redrawn.
     */
    public void onReloadAdaptor(Bundle bundle) {
        if (bundle == null || list == null) {
            return;
        }
        int row = bundle.getInt("KEY_SUBMISSIONNO", -1);
        Object response = bundle.getSerializable("KEY_UPLOAD_RESPONSE");
        if (row < 0 || row >= list.size() || !(response instanceof SavePracticeRecordingResponse)) {
            return;
        }
        SavePracticeRecordingResponse upload = (SavePracticeRecordingResponse) response;
        String url = TextUtils.isEmpty(upload.getUrl()) ? upload.getFiledata_url() : upload.getUrl();
        list.get(row).setStudent_answer(url);
        list.get(row).setDeleteurl(url);
        valueChanged = true;
        notifyItemChanged(row);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (showAnswer) {
            holder.viewAnswerUi(position);
        } else {
            holder.updateData(position);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /** Binds the row for answering. */
        protected abstract void updateData(int position);

        /** Binds the row to show the correct answer. */
        protected abstract void viewAnswerUi(int position);
    }
}
