/*
 * Shows a list of answer strings, one row each, and colours every row for the single answer kind
 * given to the constructor: correct, incorrect or partially correct. Any other type value leaves
 * the layout's own colours.
 */
package com.galdavia.lms.Notification.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.db.Question;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

public class AnswerNotificationAdapter extends RecyclerView.Adapter<AnswerNotificationAdapter.SSViewHolder> {
    private final List<String> list;
    private final Context context;


    /**
     * Fixed at construction and compared with Question.AnswerIntType values while binding, so all
     * rows share one colour scheme.
     */
    private final int type;

    public AnswerNotificationAdapter(Context context, List<String> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    class SSViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView navItemName;
        final View rootView;
       private final View layNaviContainer;

        SSViewHolder(View v) {
            super(v);
            rootView = v;
            navItemName = (AppFontTextView) v.findViewById(R.id.navItemName);
            layNaviContainer = v.findViewById(R.id.layNaviContainer);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, leaving the row only as far as it
        // was bound instead of crashing the list.
        try {
            String itemName = list.get(position);
            holder.navItemName.setText(itemName);

            // With the INCORRECT type, for example, both the background and the text of every row
            // take the incorrect answer colours.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with no parent drops the layout_ attributes of the row's root; the
        // RecyclerView gives the row its default layout params when it is added.
        View sectionView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_omb_answer, null);
        return new SSViewHolder(sectionView);
    }

}
