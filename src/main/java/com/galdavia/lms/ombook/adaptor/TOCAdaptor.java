/*
 * Shows an e-book's chapters as a numbered list, with each row's lock state, a highlight on the
 * chapter holding the selected page, and, when offline support is on, a download, progress or
 * delete control. A row tap either expands the row in place or opens OmbookActivity for that
 * chapter, depending on isExpandFeature. Expanding runs TOCPageTask with the holder as its
 * listener, and onTOCPages fills a nested list with a TOCPageAdaptor. Download and delete taps go
 * to the OfflineOMBookListener and a COWorkManger job, and the shared current-download list in
 * BaseFragment decides which rows show a spinner. Each holder keeps its own expanded flag and
 * bound chapter, and updataData resets both when the holder is rebound.
 */
package com.galdavia.lms.ombook.adaptor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ChapterLockType;
import com.galdavia.lms.base.enums.OfflineContentType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.offline.listener.OfflineOMBookListener;
import com.galdavia.lms.offline.manager.COWorkManger;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.ombook.fragment.TOCFragment;
import com.galdavia.lms.ombook.listener.TOCPageListener;
import com.galdavia.lms.ombook.tasks.TOCPageTask;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

public class TOCAdaptor extends RecyclerView.Adapter<TOCAdaptor.SSViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, and refreshList empties and refills this
     * same list in place.
     */
    private final List<Ombookchapter> list;

    private final BaseActivity context;

    /**
     * The page the reader is on, or null; its cid picks which chapter row is highlighted.
     */
    private final Ombookpage selectedPage;

    private final TOCFragment tocFragment;

    private final boolean offlineSupport;

    /**
     * May be null; download and delete requests are only passed on when it is set.
     */
    private final OfflineOMBookListener offlineOMBookListener;

    private final Ombook ombook;

    /**
     * When true, tapping a row expands its pages inline; when false, it opens OmbookActivity for
     * the chapter.
     */
    private final boolean isExpandFeature;

    public TOCAdaptor(final BaseActivity context, final List<Ombookchapter> list, final TOCFragment tocFragment,
                      final Ombookpage selectedPage, final Ombook ombook, final boolean offlineSupport, boolean isExpandFeature,
                      final OfflineOMBookListener offlineOMBookListener) {
        this.context = context;
        this.list = list;
        this.tocFragment = tocFragment;
        this.selectedPage = selectedPage;
        this.ombook = ombook;
        this.offlineSupport = offlineSupport;
        this.offlineOMBookListener = offlineOMBookListener;
        this.isExpandFeature = isExpandFeature;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Replaces the rows in place and redraws every row with notifyDataSetChanged; any exception,
     * such as a null list, is logged and not thrown.
     */
    public void refreshList(List<Ombookchapter> list) {
        try {
            if (this.list != null) {
                this.list.clear();
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    @Override
    public void onBindViewHolder(SSViewHolder holder, int position) {
        // An exception here is only printed, so a row can stay partly bound with whatever the
        // recycled holder last showed.
        try {
            holder.updataData(list.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public TOCAdaptor.SSViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toc_row, parent, false);
        return new SSViewHolder(v);
    }


    /**
     * Holds one chapter row and also receives the page list that TOCPageTask loads when the row is
     * expanded.
     */
    class SSViewHolder extends RecyclerView.ViewHolder implements TOCPageListener {
        final AppFontTextView navItemName;
        final ImageView imgViewIcon;
        final View rootView;
        private final ImageView imgProgress;
        private final ImageView imgExpand;
        private final View progressBar;
        private final View circularProgressbarLayout;
        private final CircularProgressBar circularProgressbar;
        private final AppFontTextView tvProgress;
        private final LinearLayout tocPageContainer;
        private final RecyclerView recyclerViewTocPage;
        /**
         * The chapter last bound by updataData; onTOCPages reads it when it builds the nested page
         * adapter.
         */
        private Ombookchapter ombookchapter;
        /**
         * Per-holder toggle state; updataData sets it back to false because holders are reused for
         * other chapters.
         */
        private boolean expanded = false;

        SSViewHolder(View v) {
            super(v);
            rootView = v;
            navItemName = v.findViewById(R.id.navItemName);
            imgViewIcon = v.findViewById(R.id.imgViewIcon);
            imgProgress = v.findViewById(R.id.imgProgress);
            imgExpand = v.findViewById(R.id.imgExpand);
            progressBar = v.findViewById(R.id.progressBar);
            circularProgressbarLayout = v.findViewById(R.id.circularProgressbarLayout);
            circularProgressbar = v.findViewById(R.id.circularProgressbar);
            tvProgress = v.findViewById(R.id.tvProgress);
            tocPageContainer = v.findViewById(R.id.tocPageContainer);
            recyclerViewTocPage = v.findViewById(R.id.recyclerViewTocPage);
        }

        // Shows the chapter's download percentage; once complete, offers deletion instead.
        private void setProgress(final Ombookchapter ombookchapter) {
            // Percent is downloaded over total pages times 100, e.g. 3 of 12 gives 25, shown as
            // "25%". Zero of zero pages gives NaN, and NaN or a non-positive value is shown as 0.
            // At 100 or more, the spinner and ring are hidden and the icon becomes the delete
            // action.
            float percent = 0;
            percent = ((float) ombookchapter.getTotaldownloaded() / (float) ombookchapter.getTotalpages()) * 100;
            if (percent <= 0 || Float.isNaN(percent)) {
                percent = 0;
            }
            this.circularProgressbar.setProgress(percent);
            this.tvProgress.setText(String.format("%.0f", percent) + "%");
            if (percent >= 100) {
                imgProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                circularProgressbarLayout.setVisibility(View.GONE);
                imgProgress.setImageResource(R.drawable.ic_delete_black_24dp);
            }
        }

        private void showTocPage(final Ombookchapter ombookchapter) {
            try {
                // The progress indicator shown here is hidden again in onTOCPages once the pages
                // arrive.
                context.showSDProgress(true);
                new TOCPageTask(context, tocFragment.getoMbookManager(), ombookchapter, -2, this).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs as the TOCPageTask callback and builds a new layout manager and adapter on every
         * expand.
         */
        @Override
        public void onTOCPages(List<Ombookpage> tocpages) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(imgExpand.getContext(), RecyclerView.VERTICAL, false);
            recyclerViewTocPage.setLayoutManager(layoutManager);
            recyclerViewTocPage.setItemAnimator(new DefaultItemAnimator());
            // Recycled holders keep their decorations, so the divider is added only once to avoid
            // stacked dividers.
            if (recyclerViewTocPage.getItemDecorationCount() == 0) {
                recyclerViewTocPage.addItemDecoration(new RecyclerDivider(2));
            }
            // Passes null as the selected page, so no page is highlighted in the expanded list.
            TOCPageAdaptor tocpageAdaptor = new TOCPageAdaptor(context, tocpages, tocFragment, null, tocFragment.getoMbookManager(),
                    ombookchapter, isExpandFeature);
            recyclerViewTocPage.setAdapter(tocpageAdaptor);
            context.hideSDProgress();
        }

        /**
         * Binds one chapter into the row and resets every piece of per-row state, such as the
         * expanded flag, icons, visibility and click listeners. This matters because the holder
         * may have shown a different chapter before.
         */
        public void updataData(final Ombookchapter ombookchapter, int position) {
            this.ombookchapter = ombookchapter;
            expanded = false;
            imgExpand.setImageResource(R.drawable.ic_baseline_expand_more_24);
            tocPageContainer.setVisibility(View.GONE);
            if (isExpandFeature) {
                imgExpand.setVisibility(View.VISIBLE);
                // Collapsing only hides the container. Expanding calls showTocPage each time, so
                // the pages are fetched again on every open.
                imgExpand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expanded) {
                            expanded = false;
                            imgExpand.setImageResource(R.drawable.ic_baseline_expand_more_24);
                            tocPageContainer.setVisibility(View.GONE);
                        } else {
                            showTocPage(ombookchapter);
                            imgExpand.setImageResource(R.drawable.ic_baseline_expand_less_24);
                            expanded = true;
                            tocPageContainer.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }else{
                imgExpand.setVisibility(View.GONE);
            }

            // The visible number is position + 1, e.g. position 0 shows "1.  Title". Live-session
            // chapters get the localized label in brackets.
            if(ombookchapter.getLive_session() == 1){
                navItemName.setText(String.format("%s.  %s (%s)", String.valueOf(position + 1), ombookchapter.getTitle(),context.getString(R.string.live_session)));
            }else{
                navItemName.setText(String.format("%s.  %s", String.valueOf(position + 1), ombookchapter.getTitle()));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpandFeature) {
                        if (expanded) {
                            expanded = false;
                            imgExpand.setImageResource(R.drawable.ic_baseline_expand_more_24);
                            tocPageContainer.setVisibility(View.GONE);
                        } else {
                            showTocPage(ombookchapter);
                            imgExpand.setImageResource(R.drawable.ic_baseline_expand_less_24);
                            expanded = true;
                            tocPageContainer.setVisibility(View.VISIBLE);

                        }
                    } else {
                        // Passes the chapter, the current page and the book's ids and title to
                        // OmbookActivity. It starts through the fragment with request code 100, so
                        // the fragment gets the result.
                        Bundle args = new Bundle();
                        args.putSerializable("KEY_OMBOOK_CHAPTER", ombookchapter);
                        args.putSerializable("KEY_OMBOOKPAGE", selectedPage);
                        args.putInt("SCREEN_TYPE", ScreenType.TOC_PAGES.getType());
                        args.putInt("KEY_COURSE_ID", ombook.getCourseid());
                        args.putInt("KEY_GRADE_ID", ombook.getGradeid());
                        args.putInt("KEY_OMBOOK_ID", ombook.getOmbookid());
                        args.putInt("KEY_SUBCOURSE_ID", ombook.getSub_course_id());
                        args.putString("KEY_TITLE", ombook.getTitle());
                        Intent intent = new Intent(context, OmbookActivity.class);
                        intent.putExtras(args);
                        tocFragment.startActivityForResult(intent, 100);
                    }
                }
            });
            // Any lock type other than pending, completed, in progress or open shows the lock
            // icon. It also removes both click listeners set above, which leaves the row inert.
            // This must run after those listeners are set.
            if(ombookchapter.getLocktype() == ChapterLockType.PENDING.getType()){
                imgViewIcon.setImageResource(R.drawable.ic_pending_evaluation_green_24dp);
            } else  if (ombookchapter.getLocktype() == ChapterLockType.COMPLETED.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_check_circle_green);
            } else if(ombookchapter.getLocktype() == ChapterLockType.INPROGRESS.getType()){
                imgViewIcon.setImageResource(R.drawable.ic_half_filled_circle);
            } else if(ombookchapter.getLocktype() == ChapterLockType.OPEN.getType()){
                imgViewIcon.setImageResource(R.drawable.ic_circle_outline_green);
            }  else{
                imgViewIcon.setImageResource(R.drawable.ic_locked);
                itemView.setOnClickListener(null);
                imgExpand.setOnClickListener(null);
            }
            // The cids are compared ignoring case, and the row's background is set in both
            // branches so a recycled row does not keep the previous highlight.
            if (selectedPage != null && selectedPage.getCid().equalsIgnoreCase(ombookchapter.getCid())) {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            if (offlineSupport) {
                // Without a network the progress ring is shown first; the branches below can hide
                // it again.
                if (!Utils.isInternetAvailable(context)) {
                    circularProgressbarLayout.setVisibility(View.VISIBLE);
                }
                // The cases are checked in order: a running download shows the spinner and
                // percent, a chapter with zero pages shows no control, a fully downloaded chapter
                // gets the delete icon through setProgress, and any other chapter gets the
                // download icon.
                if (BaseFragment.isContainsInCurrentDownloadList(Utils.getLongFromString(ombookchapter.getCid()), OfflineContentType.CHAPTER.getType())) {
                    imgProgress.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    circularProgressbarLayout.setVisibility(View.VISIBLE);
                    setProgress(ombookchapter);
                } else if (ombookchapter.getTotalpages() == 0) {
                    imgProgress.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                    circularProgressbarLayout.setVisibility(View.GONE);
                } else if (ombookchapter.getTotalpages() > 0 && ombookchapter.getTotalpages() <= ombookchapter.getTotaldownloaded()) {
                    setProgress(ombookchapter);
                } else {
                    imgProgress.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    circularProgressbarLayout.setVisibility(View.GONE);
                    imgProgress.setImageResource(R.drawable.ic_file_download_24dp);

                }

                // The same control either deletes or downloads. The first checks are for file
                // permission, then network, then whether a download is already running; each check
                // stops the tap early.
                imgProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!context.isFilePermissionGiven()) {
                            context.askFilePermission();
                            return;
                        }
                        if (!Utils.isInternetAvailable(context)) {
                            if (SettingManager.getInstance().isOfflineSupport()) {
                                context.showShortToast(context.getString(R.string.offline_data));
                            } else {
                                context.showShortToast(context.getString(R.string.no_network));
                            }
                            return;
                        }
                        if (BaseFragment.isContainsInCurrentDownloadList(Utils.getLongFromString(ombookchapter.getCid()),
                                OfflineContentType.CHAPTER.getType())) {
                            return;
                        }

                        // A chapter is complete when total is above 0 and downloaded is at least
                        // total. Deletion then needs a confirmation that cannot be dismissed by
                        // tapping outside, and it runs only if a listener is set.
                        if (ombookchapter.getTotalpages() > 0 && ombookchapter.getTotaldownloaded() >=
                                ombookchapter.getTotalpages()) {
                            new MaterialDialog.Builder(context)
                                    .content(context.getString(R.string.are_you_sure_want_to_delete_ombook))
                                    .positiveText(context.getString(R.string.yes))
                                    .cancelable(false)

                                    .negativeColorRes(R.color.accent_color)
                                    .positiveColorRes(R.color.colorAccent)
                                    .negativeText(context.getString(R.string.no))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            if (offlineOMBookListener != null) {
                                                offlineOMBookListener.deleteChapter(ombookchapter);
                                            }
                                        }
                                    })
                                    .show();
                        } else {
                            if (!Utils.isInternetAvailable(context)) {
                                if (SettingManager.getInstance().isOfflineSupport()) {
                                    context.showShortToast(context.getString(R.string.offline_data));
                                } else {
                                    context.showShortToast(context.getString(R.string.no_network));
                                }
                                return;
                            }

                            if (BaseFragment.isContainsInCurrentDownloadList(Utils.getLongFromString(ombookchapter.getCid()),
                                    OfflineContentType.CHAPTER.getType())) {
                                return;
                            }
                            // The chapter is marked as a current download before
                            // notifyItemChanged, so the rebind takes the running-download branch
                            // and shows the spinner. The background job is then scheduled through
                            // COWorkManger for this book and chapter.
                            if (null != offlineOMBookListener) {
                                BaseFragment.addCurrentDownload(Utils.getLongFromString(ombookchapter.getCid()),
                                        OfflineContentType.CHAPTER.getType());
                                offlineOMBookListener.downloadChapter(ombookchapter);
                                notifyItemChanged(getBindingAdapterPosition());
                                BaseFragment.addCurrentDownload(Utils.getLongFromString(ombookchapter.getCid()),
                                        OfflineContentType.CHAPTER.getType());
                                notifyItemChanged(getBindingAdapterPosition());
                                COWorkManger coWorkManger = new COWorkManger(context);
                                coWorkManger.downloadOMbook(ombookchapter.getOmbookid(), ombookchapter.getCid(), false, OfflineContentType.CHAPTER);

                            }

                        }
                    }
                });
                // A partial download, e.g. 5 of 20 pages, shows the ring at 25 percent even when
                // the chapter is not in the current-download list.
                if (ombookchapter.getTotalpages() > ombookchapter.getTotaldownloaded() && ombookchapter.getTotaldownloaded() > 0) {
                    circularProgressbarLayout.setVisibility(View.VISIBLE);
                    float percent = 0;
                    percent = ((float) ombookchapter.getTotaldownloaded() / (float) ombookchapter.getTotalpages()) * 100;
                    circularProgressbar.setProgress(percent);
                    setProgress(ombookchapter);
                }

            } else {
                // With offline support off, all download and progress controls are hidden.
                imgProgress.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                circularProgressbarLayout.setVisibility(View.GONE);
            }
        }

    }


}
