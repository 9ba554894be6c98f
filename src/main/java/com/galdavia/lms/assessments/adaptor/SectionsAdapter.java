/*
 * Lists question sections, each as a header above a four-column grid of that section's questions.
 * Each bind builds a new QuestionGridAdapter for its section. With no sections array, a single row
 * holds a grid of all questions and its header is hidden.
 */
package com.galdavia.lms.assessments.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.SectionQuestions;
import com.galdavia.lms.assessments.listener.AttemptLaterQuestionListener;
import com.galdavia.lms.db.Question;

import java.util.ArrayList;
import java.util.List;

public class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.CustomViewHolder> {
    private Context mContext;
    private SectionQuestions sectionQuestions[];
    List<Question> questions=new ArrayList<>();
    List<Question> allquestion;
    AttemptLaterQuestionListener listener;
    /**
     * Set on each bind to the section just bound.
     */
    SectionQuestions sectionQuestions1;

    public SectionsAdapter(Context context, SectionQuestions sectionQuestions[], List<Question> allquestion, AttemptLaterQuestionListener listener) {
        this.sectionQuestions = sectionQuestions;
        this.mContext = context;
        this.allquestion = allquestion;
        this.listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sections, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view,mContext);
        return viewHolder;

    }

    @Override
    public int getItemCount() {
        // With no sections there is still one row, and it shows every question.
        if (sectionQuestions != null) {
            return sectionQuestions.length;
        }else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(CustomViewHolder viewholder, final int i) {

        if (sectionQuestions != null) {
            sectionQuestions1 = sectionQuestions[i];

            viewholder.textView.setText(sectionQuestions[i].getSectionname().toUpperCase());

            // QuestionGridAdapter reads at lowerbound + position, so this list keeps every
            // question before the section and then appends the section's inclusive range, leaving
            // each question at its absolute index. For example, bounds 10 to 14 yield 15 entries,
            // and the grid shows the last 5.
            List<Question> questions = new ArrayList<>(allquestion.subList(0, sectionQuestions[i].getLowerbound()));

            for (int k = sectionQuestions[i].getLowerbound(); k <= sectionQuestions[i].getUpperbound(); k++) {
                Question question1 = allquestion.get(k);
                questions.add(question1);
            }

            // The full allquestion list is passed in alongside the trimmed one.
            QuestionGridAdapter questionGridAdapter = new QuestionGridAdapter(mContext, sectionQuestions[i], questions, listener, allquestion);
            viewholder.recycler.setAdapter(questionGridAdapter);
        } else {
            viewholder.textView.setVisibility(View.INVISIBLE);

            QuestionGridAdapter questionGridAdapter = new QuestionGridAdapter(mContext, null, allquestion, listener, allquestion);
            viewholder.recycler.setAdapter(questionGridAdapter);
        }

    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView textView;
        protected RecyclerView recycler;
        protected Context mContext;

        public CustomViewHolder(View view, Context context) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.sectionname);
            this.recycler = (RecyclerView) view.findViewById(R.id.recycler);
            // Each section's grid has four columns.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            recycler.setLayoutManager(gridLayoutManager);
        }
    }

}
