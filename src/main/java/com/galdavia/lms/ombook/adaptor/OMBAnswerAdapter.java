/*
 * RecyclerView adapter that lists answer strings and colours every row the same way, by one result
 * type fixed at construction. CORRECT, INCORRECT and PARTIALLY_CORRECT from Question.AnswerIntType
 * each choose a background and text colour pair. Any other type value leaves the layout's default
 * colours. A failure while binding is printed and leaves that row partly styled.
 */
package com.galdavia.lms.ombook.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Question;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

public class OMBAnswerAdapter extends RecyclerView.Adapter<OMBAnswerAdapter.SSViewHolder> {

    private final BaseActivity context;
    private final List<String> list;
    /**
     * Compared against Question.AnswerIntType values; because it is the same for every row, all
     * rows share one colour scheme.
     */
    private final int type;

    public OMBAnswerAdapter(BaseActivity context, List<String> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        try {
            String item = list.get(position);
            holder.navItemName.setText(item);
            // Since type never changes, recycled holders are always repainted with the same
            // colours and cannot carry another row's scheme. An unmatched type sets no colours at
            // all.
            if (type == Question.AnswerIntType.CORRECT.getType()) {
                holder.layNaviContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.correct_answer_bg));
                holder.navItemName.setTextColor(ContextCompat.getColor(context, R.color.correct_answer_text));
            } else if (type == Question.AnswerIntType.INCORRECT.getType()) {
                holder.layNaviContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.incorrect_answer_bg));
                holder.navItemName.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer_text));
            } else if (type == Question.AnswerIntType.PARTIALLY_CORRECT.getType()) {
                holder.layNaviContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.partial_correct_answer_bg));
                holder.navItemName.setTextColor(ContextCompat.getColor(context, R.color.partial_correct_answer_text));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root drops item_omb_answer's root layout parameters, so RecyclerView supplies
        // default ones.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_omb_answer, null);
        return new SSViewHolder(view);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final AppFontTextView navItemName;
        /**
         * Receives the result background colour, while navItemName receives the matching text
         * colour.
         */
        private  final View layNaviContainer;

        SSViewHolder(View v) {
            super(v);
            this.rootView = v;
            navItemName = (AppFontTextView) v.findViewById(R.id.navItemName);
            layNaviContainer=  v.findViewById(R.id.layNaviContainer);
        }
    }

}
