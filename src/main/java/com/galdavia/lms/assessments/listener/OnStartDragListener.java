package com.galdavia.lms.assessments.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback a list row uses to ask its owner to begin dragging it.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

}
