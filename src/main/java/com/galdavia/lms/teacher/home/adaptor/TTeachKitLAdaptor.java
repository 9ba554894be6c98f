/*
 * Binds a list of teacher courses, with header entries mixed in, to rows of the item_t_course_list
 * layout in a RecyclerView. onCreateViewHolder inflates a row and looks up its views once, and
 * onBindViewHolder hands the course at each position to the holder, which picks the row's title
 * from the entry's type.
 */
package com.galdavia.lms.teacher.home.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ItemType;
import com.galdavia.lms.db.teacher.TCourse;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.List;

public class TTeachKitLAdaptor extends RecyclerView.Adapter<TTeachKitLAdaptor.SSViewHolder> {
    /**
     * Held by reference; the adapter renders whatever this list holds, and getItemCount reads its
     * size on each call.
     */
    private final List<TCourse> list;
    /**
     * Used to resolve the header title strings.
     */
    private final BaseActivity context;

    public TTeachKitLAdaptor(BaseActivity context, List<TCourse> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so that row keeps whatever text
        // its recycled view last showed.
        try {
            // The second argument is one-based, e.g. position 0 passes 1.
            holder.updataData(list.get(position), position + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_t_course_list, parent, false);
        return new SSViewHolder(view);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView tvTitle;
        final AppFontTextView tType;
        final View rootView;
        final ImageView imgViewIcon;

        SSViewHolder(View v) {
            super(v);
            rootView = v;

            tvTitle = v.findViewById(R.id.tvTitle);
            tType = v.findViewById(R.id.ttype);
            imgViewIcon = v.findViewById(R.id.imgViewIcon);
        }


        /**
         * Only the title is set here: a header row's title names its group. The position, tType and
         * imgViewIcon are not touched.
         */
        public void updataData(TCourse tCourse, final int position) {
            // A header is recognised only by its type matching one of the ItemType header values;
            // every other type shows its own title.
            if (tCourse.getType() == ItemType.HEADER_ACTIVE.getType()) {
                tvTitle.setText(context.getString(R.string.active_courses));
            } else if (tCourse.getType() == ItemType.HEADER_INACTIVE.getType()) {
                tvTitle.setText(context.getString(R.string.other_courses));
            } else {
                tvTitle.setText(tCourse.getTitle());
            }
        }
    }
}
