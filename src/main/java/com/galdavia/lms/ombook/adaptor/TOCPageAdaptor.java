/*
 * Binds book pages to table-of-contents rows in a RecyclerView. Each row shows the page's display
 * index from the manager, then either its title or a fixed quiz or assignment label. It also shows
 * an icon chosen by page type, an optional tag chosen by the page's ttype code and the chapter's
 * pending-evaluation flag, and a highlight when the row matches the selected page. A tap either
 * opens the book screen from the fragment or returns the page to the calling activity as a result.
 * The adapter keeps the caller's list by reference, and refreshList edits that list in place.
 */
package com.galdavia.lms.ombook.adaptor;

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
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.fragment.TOCFragment;
import com.galdavia.lms.ombook.manager.OMbookBaseManager;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;

import java.util.List;

public class TOCPageAdaptor extends RecyclerView.Adapter<TOCPageAdaptor.SSViewHolder> {

    private final BaseActivity context;
    /**
     * Held by reference, not copied, so refreshList's clear and addAll also change the list the
     * caller passed in.
     */
    private final List<Ombookpage> list;
    private final boolean isExpandFeature;
    /**
     * Matched against each row by pno and cid. A null value means no row is highlighted.
     */
    private final Ombookpage selectPage;
    private final TOCFragment tocFragment;
    private final Ombookchapter ombookchapter;
    /**
     * Supplies each page's display index. The shown number comes from here, not from the adapter
     * position.
     */
    private final OMbookBaseManager mangaer;

    public TOCPageAdaptor(BaseActivity context, List<Ombookpage> objects, TOCFragment tocFragment, Ombookpage selectPage, OMbookBaseManager mangaer, Ombookchapter ombookchapter, boolean isExpandFeature) {
        this.context = context;
        this.list = objects;
        this.tocFragment = tocFragment;
        this.selectPage = selectPage;
        this.mangaer = mangaer;
        this.ombookchapter = ombookchapter;
        this.isExpandFeature = isExpandFeature;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Replaces the contents in place and rebinds every row. Any exception is logged, not thrown,
     * so callers get no failure signal.
     */
    public void refreshList(List<Ombookpage> objects) {
        try {
            if (list != null)
                list.clear();
            list.addAll(objects);
            notifyDataSetChanged();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    @Override
    public void onBindViewHolder(final SSViewHolder holder, int position) {
        try {

            // The position is passed 1-based, but the row text uses the manager's display index
            // instead.
            holder.updataData(list.get(position), position + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public SSViewHolder onCreateViewHolder(ViewGroup viewGroup, final int tPosition) {
        // This method gets activated when the views in recyclerview are initialized.
        // Creating a variable that holds layout file
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_toc_row, viewGroup, false);

        // One row layout serves every item, and the view-type argument is not consulted.
        SSViewHolder _row = new SSViewHolder(view);
        return _row;
    }

    class SSViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final AppFontTextView navItemName, tType ;
        final ImageView imgViewIcon;
        private final ImageView imgExpand;

        SSViewHolder(View v) {
            super(v);
            rootView = v;
            navItemName = (AppFontTextView) rootView.findViewById(R.id.navItemName);
            tType = (AppFontTextView) rootView.findViewById(R.id.ttype);
            imgViewIcon = (ImageView) rootView.findViewById(R.id.imgViewIcon);
            imgExpand = (ImageView) rootView.findViewById(R.id.imgExpand);
        }

        public void updataData(final Ombookpage page, int pos) {
            // Holders are recycled, so the expand icon is hidden again on each bind.
            imgExpand.setVisibility(View.GONE);

            // Quiz and assignment pages show a fixed localized label instead of their title. For
            // example, a quiz with display index 3 reads "3.  " plus the quiz string.
            if (page.getPtype() == OMBookPageType.MCC_QUIZ.getType()) {
                navItemName.setText(String.valueOf(mangaer.getPageNumber(page).getDisplayPageIndex()) + ".  "  + context.getString(R.string.quiz));
            } else if (page.getPtype() == OMBookPageType.MCC_ASSIGNMENT.getType()) {
                navItemName.setText(String.valueOf(mangaer.getPageNumber(page).getDisplayPageIndex()) + ".  " + context.getString(R.string.assignment));
            } else {
                navItemName.setText(String.valueOf(mangaer.getPageNumber(page).getDisplayPageIndex()) + ".  "  + page.getPtitle());
            }

            // The icon is picked by ptype. Notes and any unmatched type fall back to the document
            // icon.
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

            // The ttype codes "0", "2" and "3" select the reference, exercise and practice tags,
            // and "3" also swaps the icon for a mic. Any other code gets a tag only for an
            // assignment in a chapter pending evaluation. Otherwise the tag is hidden, which
            // clears it on recycled rows.
            if (page.getTtype().equalsIgnoreCase("0")) {
                tType.setVisibility(View.VISIBLE);
                tType.setText(context.getString(R.string.reference));
                tType.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_reference));
            }else if (page.getTtype().equalsIgnoreCase("2")) {
                tType.setVisibility(View.VISIBLE);
                tType.setText(context.getString(R.string.exercise));
                tType.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_exercise));
            }
            else if (page.getTtype().equalsIgnoreCase("3")) {
                tType.setVisibility(View.VISIBLE);
                tType.setText(context.getString(R.string.practice));
                tType.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_practice));
                imgViewIcon.setImageResource(R.drawable.ic_mic_black_24dp);
            }else if (ombookchapter.isPendingevaluation() && page.getPtype() == OMBookPageType.MCC_ASSIGNMENT.getType()){
                tType.setVisibility(View.VISIBLE);
                tType.setText(context.getString(R.string.pending_evaluation));
                tType.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_pending_evaluation));
            }
            else{
                tType.setVisibility(View.GONE);
            }

            // The listener is set on each bind so it captures this row's current page, not one
            // from an earlier binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without file permission, a tap only asks for it, so the user must tap again
                    // once it is granted.
                    if (!context.isFilePermissionGiven()) {
                        context.askFilePermission();
                        return;
                    }
                    // The fragment's arguments are copied when a fragment exists, so the page is
                    // added without changing the fragment's own bundle.
                    Bundle bundle = tocFragment != null ? new Bundle(tocFragment.getArguments()) : new Bundle();
                    Ombookpage matchingPage = page;
                    bundle.putSerializable("KEY_OMBOOKPAGE", matchingPage);
                    // In expand mode, the book activity is launched from the fragment with its
                    // course, book id, sub-course id and version.
                    if (isExpandFeature) {
                        ScreenLauncher.launchOMBookActivity(tocFragment, tocFragment.getCourseRes(), bundle, false, tocFragment.getOmBookId(),tocFragment.getSubCourseId(), tocFragment.getOmBookVersion());
                    } else {
                        // Otherwise the page goes back as RESULT_OK and the host activity
                        // finishes, so the caller reads KEY_OMBOOKPAGE from the result intent.
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        context.setResult(Activity.RESULT_OK, intent);
                        context.finish();
                    }
                }
            });

            // A row is highlighted only when both pno and cid match, ignoring case. Every other
            // row is set to white, so recycled rows lose an old highlight.
            if (selectPage != null && selectPage.getPno().equalsIgnoreCase(page.getPno()) && selectPage.getCid().equalsIgnoreCase(page.getCid()))
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
            else
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
    }
}
