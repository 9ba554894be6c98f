/*
 * Shows one card per OM book in a RecyclerView and opens that book when a card is tapped. Each
 * bind writes the book's title and progress into a recycled holder. A status line appears only for
 * non-negative progress, and the join-course label is always hidden. The course and fragment given
 * to the constructor are passed along unchanged to ScreenLauncher on every tap, so the whole list
 * shares them.
 */
package com.galdavia.lms.home.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

import java.util.List;

public class MultipleOMBookListAdapter extends RecyclerView.Adapter<MultipleOMBookListAdapter.SMAViewHolder> {

    private final BaseActivity context;
    private final List<Ombook> list;
    private final Course course;
    private final BaseFragment fragment;

    /**
     * The list is stored as given, not copied, so a caller that changes it must notify the adapter
     * itself.
     */
    public MultipleOMBookListAdapter(BaseActivity context, List<Ombook> list, Course course, BaseFragment fragment) {
        this.context = context;
        this.list = list;
        this.course = course;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SMAViewHolder holder, int position) {
        // A failing row is logged and skipped, so the holder keeps whatever it showed for its
        // previous item instead of crashing the list.
        try {
            holder.updataData(list.get(position));
        } catch (Exception e) {
            SMALog.e("", e);
            e.printStackTrace();
        }
    }

    @Override
    public SMAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_multiple_ombook_card, null);
        return new SMAViewHolder(view);
    }

    class SMAViewHolder extends RecyclerView.ViewHolder {

        final View rootView;
        final ProgressBar progressBar;
        final AppFontTextView tvStatus;
        final AppFontTextView tvTitle;
        final AppFontTextView tvTime;
        final AppFontTextView tvJoinCourse;
        final View llStatus;

        SMAViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.tvTitle = (AppFontTextView) itemView.findViewById(R.id.tvTitle);
            this.tvTime = (AppFontTextView) itemView.findViewById(R.id.tvTime);
            this.tvStatus = (AppFontTextView) itemView.findViewById(R.id.tvStatus);
            this.tvJoinCourse = (AppFontTextView) itemView.findViewById(R.id.tvJoinCourse);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            this.llStatus = itemView.findViewById(R.id.llStatus);

        }

        /**
         * Holders are recycled, so every view this card touches is reset before it is set again.
         */
        private void updataData(final Ombook ombook) {
            tvTitle.setText(ombook.getTitle());
            // The status text and visibility are cleared first so a row with negative progress
            // never shows a percentage left over from an earlier item.
            tvStatus.setText("");
            progressBar.setProgress(ombook.getProgress());
            tvJoinCourse.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            // A progress of 0 still counts, so the line reads as 0 percent completed; only
            // negative values hide it.
            if (ombook.getProgress() >= 0) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.completed_percentage, ombook.getProgress()));
            }
            // A new listener is set on each bind, so the tap always opens the book bound last,
            // using that book's id, sub-course id and version.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenLauncher.launchOMBookActivity(fragment, course, null, true, ombook.getOmbookid(), ombook.getSub_course_id(), ombook.getApiombookversion());
                }
            });

        }
    }
}
