package com.galdavia.lms.home.adaptor;

import android.app.Activity;
import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.home.listener.CourseFilterListener;
import com.galdavia.lms.home.utils.FilterCategory;

import java.util.List;

/**
 * Course-status filter rows: each status can be ticked on its own (several at once). Every tap
 * hands the full category list back to the listener, so the screen's selection follows the rows.
 */
public class CourseFilterAdapter extends BaseFilterAdapter {

    public CourseFilterAdapter(Activity context, List<FilterCategory> list, CourseFilterListener courseFilterListener) {
        super(context, list, courseFilterListener);
    }

    @Override
    public void onChildBindViewHolder(final TLViewHolder holder, final int position) {
        final FilterCategory category = list.get(position);
        holder.tvTitle.setText(category.getmCategoryName());
        holder.image.setImageResource(category.isChecked() ? R.drawable.ic_check_circle : R.drawable.ic_circle_outline);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category.setIsChecked(!category.isChecked());
                notifyItemChanged(position);
                if (courseFilterListener != null) {
                    courseFilterListener.onFilterApplied(list);
                }
            }
        });
    }
}
