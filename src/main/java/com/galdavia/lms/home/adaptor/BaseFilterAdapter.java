/*
 * Shows a list of FilterCategory items as rows and tracks which are checked. Subclasses fill each
 * row through onChildBindViewHolder, while this class inflates the shared row layout, counts items
 * and guards each bind against exceptions. The checked flag lives on the FilterCategory objects
 * themselves, so getSelectedFilters and resetFilters read and write the same objects the list
 * holds.
 */
package com.galdavia.lms.home.adaptor;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.home.listener.CourseFilterListener;
import com.galdavia.lms.home.utils.FilterCategory;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilterAdapter extends RecyclerView.Adapter<BaseFilterAdapter.TLViewHolder> {

    protected final Activity context;
    protected final CourseFilterListener courseFilterListener;
    /**
     * Not final because refreshList swaps in a whole new list; every method reads this field at
     * call time.
     */
    protected List<FilterCategory> list;

    public BaseFilterAdapter(Activity context, List<FilterCategory> list, CourseFilterListener courseFilterListener) {
        this.context = context;
        this.list = list;
        this.courseFilterListener = courseFilterListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Walks the list in order and returns a new list holding the same checked objects, not copies;
     * with nothing checked the result is empty.
     */
    public List<FilterCategory> getSelectedFilters() {
        List<FilterCategory> selectedCategories = new ArrayList<>();
        for (FilterCategory category : list) {
            if (category.isChecked()) {
                selectedCategories.add(category);
            }
        }
        return selectedCategories;
    }

    /**
     * Replaces the list by reference and rebinds all rows, so later changes made to the passed
     * list also show up here.
     */
    public void refreshList(List<FilterCategory> filters, String groupName) {
        this.list = filters;
        notifyDataSetChanged();
    }

    /**
     * Clears the flag in place on every item without notifying, so rows on screen keep their old
     * look until something rebinds them.
     */
    protected void resetFilters() {
        for (int i = 0; i < list.size(); i++) {
            FilterCategory category = list.get(i);
            category.setIsChecked(false);
        }
    }

    @Override
    public void onBindViewHolder(TLViewHolder holder, final int position) {
        // An exception from a subclass bind is printed and swallowed, so one bad row does not stop
        // the rest of the list from drawing.
        try {
            onChildBindViewHolder(holder, position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public abstract void onChildBindViewHolder(BaseFilterAdapter.TLViewHolder holder, final int position);

    @Override
    public TLViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_filter_course, parent, false);
        return new TLViewHolder(v);
    }

    class TLViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        protected final AppFontTextView tvTitle;
        protected final ImageView image;

        TLViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvTitle = (AppFontTextView) itemView.findViewById(R.id.tvTitle);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }

}
