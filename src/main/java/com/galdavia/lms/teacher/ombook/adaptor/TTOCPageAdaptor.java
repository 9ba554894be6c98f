/*
 * Lists the pages of one chapter as table-of-contents rows in a RecyclerView, each with a label, a
 * type icon and an optional badge. The label's page number comes from the manager, the icon from
 * the page type, and the badge from the page's ttype or the chapter's pending-evaluation flag.
 * Tapping a row puts that page in the hosting activity's result with RESULT_OK and finishes the
 * activity. The row matching the selected page by both pno and cid is highlighted.
 */
package com.galdavia.lms.teacher.ombook.adaptor;

import android.app.Activity;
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
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.manager.OMbookBaseManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

import java.util.List;

public class TTOCPageAdaptor extends RecyclerView.Adapter<TTOCPageAdaptor.SSViewHolder> {
    private final List<Ombookpage> list;
    private final BaseActivity context;
    private final Ombookpage selectPage;
    private final BaseFragment tocPageFragment;
    /**
     * Used only to compute each page's display number.
     */
    private final OMbookBaseManager mangaer;
    /**
     * Read only for its pending-evaluation flag when picking a badge.
     */
    private final Ombookchapter ombookchapter;

    public TTOCPageAdaptor(BaseActivity context, List<Ombookpage> list, BaseFragment tocPageFragment, Ombookpage selectPage, OMbookBaseManager mangaer, Ombookchapter ombookchapter) {
        this.context = context;
        this.list = list;
        this.tocPageFragment = tocPageFragment;
        this.selectPage = selectPage;
        this.mangaer = mangaer;
        this.ombookchapter = ombookchapter;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void refreshList(List<Ombookpage> refreshList) {
        try {
            if (list != null) {
                // Clears the same list object the adapter was given before the new pages are
                // copied in, so the caller's list changes too.
                list.clear();
            }
            list.addAll(refreshList);
            notifyDataSetChanged();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        try {
            // The one-based number passed here is not read by updataData; the shown number comes
            // from the manager.
            holder.updataData(list.get(position), position + 1);
        } catch (Exception e) {
            // If binding throws, for example when a page has a null ttype, the rest of the row
            // stays as its recycled view had it.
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
        final AppFontTextView tType;
        final View rootView;
        final ImageView imgViewIcon;

        SSViewHolder(View v) {
            super(v);
            rootView = v;
            navItemName = v.findViewById(R.id.navItemName);
            tType = v.findViewById(R.id.ttype);
            imgViewIcon = v.findViewById(R.id.imgViewIcon);
        }

        public void updataData(final Ombookpage page, int position) {
            // Quiz and assignment rows get a fixed label with no page number.
            if (page.getPtype() == OMBookPageType.MCC_QUIZ.getType()) {
                navItemName.setText(context.getString(R.string.quiz));
            } else if (page.getPtype() == OMBookPageType.MCC_ASSIGNMENT.getType()) {
                navItemName.setText(context.getString(R.string.assignment));
            } else {
                // The label is the manager's display index, two spaces and the page title, e.g.
                // index 4 and title "Intro" give "4.  Intro".
                navItemName.setText(mangaer.getPageNumber(page).getDisplayPageIndex() + ".  " + page.getPtitle());
            }
            // The icon comes from the ptype alone; notes, documents and unmatched types share the
            // document icon.
            if (page.getPtype() == OMBookPageType.AUDIO.getType()) {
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
            } else if (page.getPtype() == OMBookPageType.PDF.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_file_pdf);
            } else {
                imgViewIcon.setImageResource(R.drawable.ic_file_document);
            }
            // Badge order matters: ttype "0", "2" and "3" are checked first, and only a page with
            // another ttype can show the pending-evaluation badge, and only when it is an
            // assignment in a chapter awaiting evaluation.
            if (page.getTtype().equalsIgnoreCase("0")) {
                tType.setVisibility(View.VISIBLE);
                tType.setText(context.getString(R.string.reference));
                tType.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else if (page.getTtype().equalsIgnoreCase("2")) {
                tType.setVisibility(View.VISIBLE);
                tType.setText(context.getString(R.string.exercise));
                tType.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
            } else if (page.getTtype().equalsIgnoreCase("3")) {
                tType.setVisibility(View.VISIBLE);
                tType.setText(context.getString(R.string.practice));
                tType.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_normal));
                // Runs after the ptype icon was set, so practice pages always show the microphone
                // icon.
                imgViewIcon.setImageResource(R.drawable.ic_mic_black_24dp);
            } else if (ombookchapter.isPendingevaluation() && page.getPtype() == OMBookPageType.MCC_ASSIGNMENT.getType()) {
                tType.setVisibility(View.VISIBLE);
                tType.setText(context.getString(R.string.pending_evaluation));
                tType.setBackgroundColor(ContextCompat.getColor(context, R.color.pending_evaluation));
            } else {
                // Hidden explicitly so a recycled row does not keep a badge from an earlier page.
                tType.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    // The chosen page is returned as the KEY_OMBOOKPAGE extra of the result
                    // intent.
                    b.putSerializable("KEY_OMBOOKPAGE", page);
                    Intent intent = new Intent();
                    intent.putExtras(b);
                    context.setResult(Activity.RESULT_OK, intent);
                    // Finishing the activity closes the page list and delivers the result to
                    // whatever started it.
                    context.finish();
                }
            });
            // A row counts as selected only when both pno and cid match, ignoring case; a null
            // selectPage highlights nothing, and both branches set the colour so recycled rows
            // lose an old highlight.
            if (selectPage != null && selectPage.getPno().equalsIgnoreCase(page.getPno()) && selectPage.getCid().equalsIgnoreCase(page.getCid())) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }
    }
}
