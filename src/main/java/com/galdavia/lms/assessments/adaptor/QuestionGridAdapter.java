/*
 * Shows a grid of question numbers, each with an attempted or unanswered icon and a dot for
 * bookmarked questions, and passes a tapped question to the listener. With a section, it shows
 * only the questions from the section's lower bound to its upper bound, inclusive, read from
 * allquestion at their absolute indices. Without a section, it shows all of allquestion.
 */
package com.galdavia.lms.assessments.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.SectionQuestions;
import com.galdavia.lms.assessments.listener.AttemptLaterQuestionListener;
import com.galdavia.lms.db.Question;

import java.util.List;

public class QuestionGridAdapter extends RecyclerView.Adapter<QuestionGridAdapter.ViewHolder> {
    Context mContext;
    List<Question> allquestion;
    SectionQuestions sectionQuestions;
    AttemptLaterQuestionListener listener;
    /**
     * Set on every bind to the question just bound; it carries no state between binds.
     */
    Question question;
    List<Question> everyQuestion;
    ViewHolder viewHolder;

    @Override
    public int getItemCount() {
        if (sectionQuestions != null){
            // Bounds are inclusive: a lower bound of 10 and an upper bound of 14 give 5 cells.
            return  sectionQuestions.getUpperbound() - sectionQuestions.getLowerbound() + 1;
        } else {
            return allquestion.size();
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (sectionQuestions != null) {
            // Cell position is offset by the lower bound, so allquestion must hold each question
            // at its absolute index; with a lower bound of 10, cell 0 shows allquestion[10].
            question = allquestion.get(sectionQuestions.getLowerbound() + position);
            holder.setIndex(allquestion.get(sectionQuestions.getLowerbound() + position).getIndex());
        } else {
            question = allquestion.get(position);
        }

        // Only the ATTEMPTED state, compared ignoring case, gets the tick icon; every other state
        // counts as unanswered. Both cases show the question's own index.
        if (Question.AttemptState.ATTEMPTED.getType().equalsIgnoreCase(question.getAttemptstat())) {
            holder.iv.setImageResource(R.drawable.right);
            holder.tv.setText(String.valueOf(question.getIndex()));
        } else {
            holder.iv.setImageResource(R.drawable.unanswered);
            holder.tv.setText(String.valueOf(question.getIndex()));
        }

        // Only a bookmark value of exactly 1 shows the dot.
        if (question.getBookmark() == 1) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.GONE);

        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same offset as the bind, so the tap reports the question shown in the
                // cell.
                if (sectionQuestions != null) {
                    listener.onClickAttemptLaterQuestion(allquestion.get(position + sectionQuestions.getLowerbound()));
                } else {
                    listener.onClickAttemptLaterQuestion(allquestion.get(position));
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }



    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView iv,dot;
        public TextView tv;
        RelativeLayout relativeLayout;
        /**
         * Question index; set only when binding in section mode.
         */
        public int index;
        public ViewHolder(View v)
        {

            super(v);
            tv = (TextView) v.findViewById(R.id.icon_text);
            iv = (ImageView) v.findViewById(R.id.icon_image);
            dot=(ImageView) v.findViewById(R.id.dot);
            relativeLayout=(RelativeLayout)v.findViewById(R.id.relative);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }


    }

    public QuestionGridAdapter(Context mContext, SectionQuestions sectionQuestions, List<Question> allquestion, AttemptLaterQuestionListener listener,  List<Question> everyQuestion)
    {
        this.mContext = mContext;
        this.sectionQuestions = sectionQuestions;
        this.allquestion = allquestion;
        this.listener = listener;
        this.everyQuestion = everyQuestion;
    }




}
