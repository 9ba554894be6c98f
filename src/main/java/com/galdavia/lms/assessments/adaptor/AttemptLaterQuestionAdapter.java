/*
 * Lists questions set aside to attempt later, showing each one's HTML-rendered text, a "Q" number
 * and its attempt state, and passes the tapped Question to an AttemptLaterQuestionListener. Rows
 * are read by position from the list given at construction; all binding happens in
 * onBindViewHolder, while SSViewHolder only caches the views.
 */
package com.galdavia.lms.assessments.adaptor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.listener.AttemptLaterQuestionListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Question;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

public class AttemptLaterQuestionAdapter extends RecyclerView.Adapter<AttemptLaterQuestionAdapter.SSViewHolder> {
    private final List<Question> list;
    private final BaseActivity context;
    private final AttemptLaterQuestionListener listener;

    public AttemptLaterQuestionAdapter(BaseActivity context, List<Question> list, AttemptLaterQuestionListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder ssViewHolder, int position) {
        try {
            Question questionsRsp = list.get(position);
            // Question text is parsed as HTML through UIUtils.fromHtml, and its colour is set to
            // the accent colour on every bind.
            ssViewHolder.navItemName.setText(UIUtils.fromHtml(questionsRsp.getQuestion()));
            ssViewHolder.navItemName.setTextColor(ContextCompat.getColor(context, R.color.accent_color));
            // The label uses the question's stored index, not the adapter position; e.g. index 3
            // shows "Q3" wherever the question sits in the list.
            ssViewHolder.tcQuizNo.setText("Q"+questionsRsp.getIndex());
            String atemptstat = questionsRsp.getAttemptstat();
            // A null or empty attempt state falls back to the not-attempted text, so the status
            // view is never blank.
            if(TextUtils.isEmpty(atemptstat)) {
                atemptstat = Question.AttemptState.NOT_ATTEMPTED.getType();
            }
            ssViewHolder.tvStatus.setText(atemptstat);
            ssViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a null listener, taps do nothing.
                    if(listener!=null) {
                        listener.onClickAttemptLaterQuestion(questionsRsp);
                    }
                }
            });
        } catch (Exception e) {
            // Binding failures are printed and swallowed, and the row keeps its earlier content.
            e.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(
                viewGroup.getContext()).
                inflate(R.layout.item_attempt_later, viewGroup, false);
        return new SSViewHolder(v);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView navItemName;
        final View rootView;
        private final AppFontTextView tcQuizNo;
        private final AppFontTextView tvStatus;

        SSViewHolder(View v) {
            super(v);
            // The whole row view is kept as the click target.
            this.rootView = v;
            navItemName = v.findViewById(R.id.navItemName);
            tcQuizNo = v.findViewById(R.id.tcQuizNo);
            tvStatus = v.findViewById(R.id.tvStatus);
        }
    }
}
