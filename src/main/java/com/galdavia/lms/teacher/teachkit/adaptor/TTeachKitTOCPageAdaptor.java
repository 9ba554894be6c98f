/*
 * Shows a teach kit's pages as a numbered table of contents in a RecyclerView and returns the page
 * the user taps. onCreateViewHolder inflates each row, and onBindViewHolder hands the page and its
 * 1-based number to the holder. The holder sets the title, an icon chosen by page type, and a
 * highlight for the page matching the selected page. Tapping a row puts that page into a result
 * Intent, sets RESULT_OK on the hosting activity and finishes it. refreshList replaces the
 * contents of the held list in place and redraws all rows.
 */
package com.galdavia.lms.teacher.teachkit.adaptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.teacher.TTeachkitpage;
import com.galdavia.lms.teacher.teachkit.fragment.TTeahKitTOCFragment;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

import java.util.List;

public class TTeachKitTOCPageAdaptor extends RecyclerView.Adapter<TTeachKitTOCPageAdaptor.SSViewHolder> {

    /**
     * Held by reference, so refreshList changes this same list object, and a caller still holding
     * the list sees the new contents.
     */
    final private List<TTeachkitpage> list;
    final private BaseActivity context;
    final private TTeahKitTOCFragment tocPageFragment;
    /**
     * The page currently open; its pno decides which row is highlighted. When it is null, no row
     * is highlighted.
     */
    private final Ombookpage selectPage;

    public TTeachKitTOCPageAdaptor(final BaseActivity context,
                                   final List<TTeachkitpage> list, TTeahKitTOCFragment tocPageFragment,
                                   final Ombookpage selectedPage) {
        super();
        this.context = context;
        this.list = list;
        this.tocPageFragment = tocPageFragment;
        this.selectPage = selectedPage;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Clears the held list, copies the new entries into it, then redraws every row. Any exception
     * is logged, and the adapter keeps whatever state it had reached.
     */
    public void refreshList(final List<TTeachkitpage> list) {
        try {
            if (this.list != null) {
                this.list.clear();
            }
            this.list.addAll(list);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            SMALog.e(e);
        }

    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        try {
            // Row numbers are 1-based, so position 0 is shown as "1.  title".
            holder.updataData(list.get(position), position + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_toc_row, parent, false);
        return new SSViewHolder(itemView);
    }

    class SSViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView navItemName;
        final AppFontTextView tType;
        final ImageView imgViewIcon;
        final View rootView;
        private final ImageView imgProgress;
        private final View progressBar;

        SSViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            navItemName = convertView.findViewById(R.id.navItemName);
            tType = convertView.findViewById(R.id.ttype);
            imgViewIcon = convertView.findViewById(R.id.imgViewIcon);
            imgProgress = convertView.findViewById(R.id.imgProgress);
            progressBar = convertView.findViewById(R.id.progressBar);
        }

        /**
         * Fills one row: pageNumber 3 with title "Intro" gives "3.  Intro". The icon comes from
         * comparing ptype with each OMBookPageType in turn. NOTES and any unmatched type share the
         * document icon with DOCUMENTS.
         */
        public void updataData(final TTeachkitpage page,
                               int pageNumber) {
            navItemName.setText(pageNumber + ".  " + page.getPtitle());
            if (page.getPtype() == OMBookPageType.START.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_information);
            } else if (page.getPtype() == OMBookPageType.AUDIO.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_file_music);
            } else if (page.getPtype() == OMBookPageType.VIDEO.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_file_video);
            } else if (page.getPtype() == OMBookPageType.PPT.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_file_powerpoint);
            } else if (page.getPtype() == OMBookPageType.WEBPAGES.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_web);
            } else if (page.getPtype() == OMBookPageType.DOCUMENTS.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_file_document);
            } else if (page.getPtype() == OMBookPageType.IMAGE.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_file_image);
            } else if (page.getPtype() == OMBookPageType.NOTES.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_file_document);
            } else if (page.getPtype() == OMBookPageType.MCC_ASSIGNMENT.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_assignment_black_24dp);
            } else if (page.getPtype() == OMBookPageType.MCC_QUIZ.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_quiz_black_24dp);
            } else if (page.getPtype() ==
                    OMBookPageType.PDF.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_file_pdf);
            } else {
                imgViewIcon.setImageResource(R.drawable.ic_file_document);
            }
            // The type label and both progress indicators are hidden on every bind, so a recycled
            // row never keeps them visible.
            tType.setVisibility(View.GONE);

            imgProgress.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            // Selecting a row returns the chosen page to the calling activity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle i = new Bundle();
                    // The page travels as a Serializable extra under this key, and the receiving
                    // activity must read it back with the same key.
                    i.putSerializable("KEY_TEACHKIT_PAGE", page);
                    Intent intent = new Intent();
                    intent.putExtras(i);
                    // The result goes to the activity hosting this list, not to the fragment.
                    // finish() then ends that activity, so the activity that started it for a
                    // result receives the page.
                    context.setResult(Activity.RESULT_OK, intent);
                    context.finish();
                }
            });

            // pno is compared case-insensitively, and a null or empty selected pno highlights
            // nothing. Every other row is set back to white, because a recycled view would
            // otherwise keep the yellow background of the row it showed before.
            if (selectPage != null && !TextUtils.isEmpty(selectPage.getPno()) && selectPage.getPno().equalsIgnoreCase(page.getPno())) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }
}
