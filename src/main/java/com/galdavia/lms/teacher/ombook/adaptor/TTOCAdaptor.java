/*
 * Lists the chapters of a book as numbered table-of-contents rows in a RecyclerView. Each bound
 * row shows a status icon from the chapter's lock type, highlights the chapter holding the
 * selected page, and, unless locked, opens OmbookActivity for that chapter through the owning
 * fragment. refreshList swaps the contents of the held list in place and redraws every row.
 */
package com.galdavia.lms.teacher.ombook.adaptor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ChapterLockType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

import java.util.List;

public class TTOCAdaptor extends RecyclerView.Adapter<TTOCAdaptor.SSViewHolder> {
    private final List<Ombookchapter> list;
    private final BaseActivity context;
    /**
     * Starts the chapter screen, so its onActivityResult receives the outcome of request code 100.
     */
    private final BaseFragment tocFragment;
    /**
     * May be null; then no row is highlighted.
     */
    private final Ombookpage selectedPage;
    private final Ombook ombook;
    private final boolean offlineSupport;

    public TTOCAdaptor(BaseActivity context, List<Ombookchapter> list, BaseFragment tocFragment, Ombookpage selectedPage, Ombook ombook, boolean offlineSupport) {
        this.context = context;
        this.list = list;
        this.tocFragment = tocFragment;
        this.selectedPage = selectedPage;
        this.ombook = ombook;
        this.offlineSupport = offlineSupport;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void refreshList(List<Ombookchapter> dueEvents) {
        try {
            if (list != null) {
                // Clears the same list object the adapter was given, so the caller's list changes
                // too.
                list.clear();
            }
            // The new chapters are copied in, and notifyDataSetChanged rebinds every row.
            list.addAll(dueEvents);
            notifyDataSetChanged();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        try {
            // The zero-based position is passed; the holder adds one when it builds the label.
            holder.updataData(list.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toc_row, parent, false);
        return new SSViewHolder(view);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView navItemName;
        final View rootView;
        final ImageView imgViewIcon;

        SSViewHolder(View v) {
            super(v);
            rootView = v;
            navItemName = v.findViewById(R.id.navItemName);
            imgViewIcon = v.findViewById(R.id.imgViewIcon);
        }

        public void updataData(final Ombookchapter ombookchapter, int position) {
            // Numbering is one-based, e.g. position 2 is shown as "3.  " plus the title, with the
            // live-session label appended when live_session is 1.
            if (ombookchapter.getLive_session() == 1) {
                navItemName.setText((position + 1) + ".  " + ombookchapter.getTitle() + " " + "(" + context.getString(R.string.live_session) + ")");
            } else {
                navItemName.setText((position + 1) + ".  " + ombookchapter.getTitle());
            }
            // The listener is set on every bind because holders are recycled; the locked branch
            // below then clears it again.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The chapter, the selected page, the screen type and the book's course,
                    // grade, id, subcourse and title all go to OmbookActivity as extras.
                    bundle.putSerializable("KEY_OMBOOK_CHAPTER", ombookchapter);
                    bundle.putSerializable("KEY_OMBOOKPAGE", selectedPage);
                    bundle.putInt("SCREEN_TYPE", ScreenType.T_TOC_PAGES.getType());
                    bundle.putInt("KEY_COURSE_ID", ombook.getCourseid());
                    bundle.putInt("KEY_GRADE_ID", ombook.getGradeid());
                    bundle.putInt("KEY_OMBOOK_ID", ombook.getOmbookid());
                    bundle.putInt("KEY_SUBCOURSE_ID", ombook.getSub_course_id());
                    bundle.putString("KEY_TITLE", ombook.getTitle());
                    Intent intent = new Intent(context, OmbookActivity.class);
                    intent.putExtras(bundle);
                    // Launched from the fragment rather than the activity, so the result for
                    // request code 100 is delivered to the fragment.
                    tocFragment.startActivityForResult(intent, 100);
                }
            });
            if (ombookchapter.getLocktype() == ChapterLockType.PENDING.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_pending_evaluation_green_24dp);
            } else if (ombookchapter.getLocktype() == ChapterLockType.COMPLETED.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_check_circle_green);
            } else if (ombookchapter.getLocktype() == ChapterLockType.INPROGRESS.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_half_filled_circle);
            } else if (ombookchapter.getLocktype() == ChapterLockType.OPEN.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_circle_outline_green);
            } else {
                // Any lock type outside the four cases above counts as locked: the lock icon is
                // shown and the row stops responding to taps.
                imgViewIcon.setImageResource(R.drawable.ic_locked);
                itemView.setOnClickListener(null);
            }
            // Chapters match by cid, ignoring case; both branches set the colour so a recycled row
            // never keeps an old highlight.
            if (selectedPage != null && selectedPage.getCid().equalsIgnoreCase(ombookchapter.getCid())) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }
}
