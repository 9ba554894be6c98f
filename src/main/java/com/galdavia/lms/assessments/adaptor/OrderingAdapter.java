/*
 * Reorders the options of an ordering question in place. onItemMove shifts one option within the
 * shared list, and storePlaces rewrites every option's student_answer with its new 1-based place
 * and flags the answer as changed. The move is then announced to RecyclerView. A drag starts from
 * a row's handle on touch-down through OnStartDragListener, and only while isDragEnabled holds. In
 * review mode the constructor sorts the passed list itself by index before anything is bound.
 */
package com.galdavia.lms.assessments.adaptor;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.assessments.listener.OnStartDragListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Option;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Options of an ordering question. The learner drags rows (by their handle) into order; after each
 * move every option's student_answer holds its 1-based place in the list. Review mode shows the
 * options sorted by their index (the correct order).
 */
public class OrderingAdapter extends QBaseAdapter {

    private final OnStartDragListener dragListener;

    public OrderingAdapter(BaseActivity context, List<Option> list, QuestionBase fragment, OnStartDragListener dragListener, boolean showAnswer, boolean isDisabledClicks) {
        super(context, list, fragment, showAnswer, isDisabledClicks);
        this.dragListener = dragListener;
        // The sort changes the caller's list, not a copy. Integer.compare avoids the overflow that
        // subtracting two ints could hit.
        if (showAnswer && list != null) {
            Collections.sort(list, new Comparator<Option>() {
                @Override
                public int compare(Option o1, Option o2) {
                    return Integer.compare(o1.getIndex(), o2.getIndex());
                }
            });
        }
    }

    public boolean isDragEnabled() {
        return !showAnswer && !isDisabledClicks;
    }

    /** Moves the option at fromPosition to toPosition and records the new places. */
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A locked list or an out-of-range position returns false and leaves both the order and
        // the answers untouched.
        if (!isDragEnabled() || fromPosition < 0 || toPosition < 0 || fromPosition >= list.size() || toPosition >= list.size()) {
            return false;
        }
        // Remove then insert shifts the rows in between. Moving 0 to 2 in [A, B, C, D] gives [B,
        // C, A, D], so B, C, A and D get answers 1, 2, 3 and 4.
        Option moved = list.remove(fromPosition);
        list.add(toPosition, moved);
        storePlaces();
        // The data changes before notifyItemMoved, so views rebound after the move read the new
        // order.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    private void storePlaces() {
        List<Option> ordered = new ArrayList<>(list);
        for (int i = 0; i < ordered.size(); i++) {
            ordered.get(i).setStudent_answer(String.valueOf(i + 1));
        }
        setValueChanged(true);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_order, parent, false);
        return new OrderViewHolder(view);
    }

    class OrderViewHolder extends BaseViewHolder {
        final AppFontTextView navItemName;
        final ImageView imgDrag;

        OrderViewHolder(View root) {
            super(root);
            navItemName = root.findViewById(R.id.navItemName);
            imgDrag = root.findViewById(R.id.imgDrag);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        protected void updateData(int position) {
            navItemName.setText(list.get(position).getText());
            imgDrag.setVisibility(isDragEnabled() ? View.VISIBLE : View.GONE);
            // The listener is set on each bind because the holder may be reused. The drag starts
            // on ACTION_DOWN with no long press, and returning false leaves the touch unconsumed.
            imgDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragListener != null && isDragEnabled()) {
                        dragListener.onStartDrag(OrderViewHolder.this);
                    }
                    return false;
                }
            });
        }

        @Override
        protected void viewAnswerUi(int position) {
            navItemName.setText(list.get(position).getText());
            // Review mode hides the handle and removes any touch listener a reused holder may
            // still carry.
            imgDrag.setVisibility(View.GONE);
            imgDrag.setOnTouchListener(null);
        }
    }
}
