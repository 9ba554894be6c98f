package com.galdavia.lms.home.adaptor;

import android.app.Activity;
import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.home.listener.CourseFilterListener;
import com.galdavia.lms.home.utils.FilterCategory;

import java.util.List;

/**
 * Assessment-status filter rows: one status at a time (the statuses, ALL among them, exclude each
 * other), so ticking a row clears the others. Every tap hands the category list to the listener.
 */
public class AssessmentFilterAdapter extends BaseFilterAdapter {

    public AssessmentFilterAdapter(Activity context, List<FilterCategory> list, CourseFilterListener courseFilterListener) {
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
                resetFilters();
                category.setIsChecked(true);
                notifyDataSetChanged();
                if (courseFilterListener != null) {
                    courseFilterListener.onFilterApplied(list);
                }
            }
        });
    }
}
