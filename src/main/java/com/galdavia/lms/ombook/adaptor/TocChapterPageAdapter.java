/*
 * Shows a book's table of contents in a RecyclerView, built from one flat list where each entry
 * holds a chapter and, for page rows, a page. Entries with no page are drawn as chapter headers
 * showing lock state and, when offline support is on, download progress with a download or delete
 * control. All other entries are drawn as page rows with a type icon, an optional coloured label
 * and a highlight for the selected page. Clicking a page row reports it to the TOC fragment,
 * stores it as the selected page and rebinds every row. Starting a download registers the chapter
 * in BaseFragment's shared current-download list, which both chapter binding and the chapter click
 * handler read.
 */
package com.galdavia.lms.ombook.adaptor;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ChapterLockType;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.OfflineContentType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.offline.listener.OfflineOMBookListener;
import com.galdavia.lms.ombook.fragment.TOCTabFragment;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.lms.ombook.stuct.OmBookChapterPage;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.SMALog;
import com.galdavia.util.Utils;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.List;

public class TocChapterPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as the same object the constructor received, not a copy, so refreshList clears and
     * refills the caller's list too.
     */
    private final List<OmBookChapterPage> list;
    private final Ombook ombook;
    private final OMbookManager manager;
    /**
     * When false, chapter rows hide every download control and set no download click handler.
     */
    private final boolean offlineSupport;
    private final BaseActivity context;
    /**
     * May be null; the delete and download actions then do nothing after their checks.
     */
    private final OfflineOMBookListener offlineOMBookListener;
    /**
     * The view type is chosen only by whether the entry has a page, in getItemViewType.
     */
    private final int VIEW_TYPE_CHAPTER = 1;
    private final int VIEW_TYPE_PAGE = 2;
    private final TOCTabFragment tocFragment;
    /**
     * The only field that changes after construction: set by a page click or updateSelectedPage,
     * and matched by page number and chapter id rather than by identity.
     */
    private Ombookpage selectedPage;

    /**
     * All arguments are stored as given; nothing is copied or bound here.
     */
    public TocChapterPageAdapter(BaseActivity context, List<OmBookChapterPage> list, TOCTabFragment tocFragment, Ombookpage selectedPage, OMbookManager manager, Ombook ombook, boolean offlineSupport, OfflineOMBookListener offlineOMBookListener) {

        this.context = context;
        this.tocFragment = tocFragment;
        this.list = list;
        this.selectedPage = selectedPage;
        this.ombook = ombook;
        this.manager = manager;
        this.offlineSupport = offlineSupport;
        this.offlineOMBookListener = offlineOMBookListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null page marks a chapter header. onCreateViewHolder makes holders by the same split,
        // so the casts in onBindViewHolder match the holder type.
        if (list.get(position).getPage() == null) {
            return VIEW_TYPE_CHAPTER;
        }

        return VIEW_TYPE_PAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_CHAPTER) {
            ((ChapterViewHolder) holder).updataData(list.get(position).getChapter(), position);
        } else {
            ((PageViewHolder) holder).updataData(list.get(position).getChapter(), list.get(position).getPage(), position + 1);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CHAPTER) {
            // attachToRoot is false because RecyclerView attaches the row itself; the parent is
            // passed only so layout params are resolved.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toc_chapter, parent, false);
            return new ChapterViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toc_page, parent, false);
        return new PageViewHolder(view);
    }

    /**
     * Header row for one chapter: title, lock icon and, with offline support, download state.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView navItemName;
        final ImageView imgViewIcon;
        private final ImageView imgProgress;
        private final CircularProgressBar circularProgressbar;
        private final AppFontTextView tvProgress;
        final View rootView;
        private final View progressBar;
        private final View circularProgressbarLayout;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            navItemName = rootView.findViewById(R.id.navItemName);
            imgViewIcon = rootView.findViewById(R.id.imgViewIcon);
            imgProgress = rootView.findViewById(R.id.imgProgress);
            progressBar = rootView.findViewById(R.id.progressBar);
            circularProgressbarLayout = rootView.findViewById(R.id.circularProgressbarLayout);
            circularProgressbar = rootView.findViewById(R.id.circularProgressbar);
            tvProgress = rootView.findViewById(R.id.tvProgress);
        }

        /**
         * Percentage is downloaded pages over total pages times 100, e.g. 3 of 12 gives 25. With 0
         * of 0 the division yields NaN, which is clamped to 0 so the bar and text show 0%.
         */
        private void setProgress(Ombookchapter chapter) {
            float progress = ((float) (chapter.getTotaldownloaded()) / (float) (chapter.getTotalpages())) * 100;
            if (progress <= 0 || Float.isNaN(progress)) {
                progress = 0;
            }
            circularProgressbar.setProgress(progress);
            // "%.0f" rounds to a whole number, e.g. 2 of 3 pages is 66.67, shown as "67%".
            String text = String.format("%.0f", progress) + "%";
            tvProgress.setText(text);

            // Only at 100 or more does the delete icon replace the progress views; below that,
            // visibility stays as the caller left it.
            if (progress >= 100) {
                imgProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                circularProgressbarLayout.setVisibility(View.GONE);
                imgProgress.setImageResource(R.drawable.ic_delete_black_24dp);
            }
        }

        public void updataData(Ombookchapter ombookchapter, int index) {
            // A live_session value of 1 appends the localized live-session label in parentheses
            // after the title.
            if (ombookchapter.getLive_session() == 1) {
                navItemName.setText(String.format(" %s (%s)", ombookchapter.getTitle(), context.getString(R.string.live_session)));
            } else {
                navItemName.setText(String.format("%s", ombookchapter.getTitle()));
            }

            // Each known lock type gets its own icon. Any other value is treated as locked, and
            // the row's click listener is cleared.
            if (ombookchapter.getLocktype() == ChapterLockType.PENDING.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_pending_evaluation_green_24dp);
            } else if (ombookchapter.getLocktype() == ChapterLockType.COMPLETED.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_check_circle_green);
            } else if (ombookchapter.getLocktype() == ChapterLockType.INPROGRESS.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_half_filled_circle);
            } else if (ombookchapter.getLocktype() == ChapterLockType.OPEN.getType()) {
                imgViewIcon.setImageResource(R.drawable.ic_circle_outline_green);
            } else {
                imgViewIcon.setImageResource(R.drawable.ic_locked);
                itemView.setOnClickListener(null);
            }

            if (offlineSupport) {
                //not connected with internet
                if (!Utils.isInternetAvailable(context)) {
                    // When offline the progress circle is shown first; the cases below may hide it
                    // again.
                    this.circularProgressbarLayout.setVisibility(View.VISIBLE);
                }

                //Check for Current Download List
                if (BaseFragment.isContainsInCurrentDownloadList(Utils.getLongFromString(ombookchapter.getCid()), OfflineContentType.CHAPTER.getType())) {
                    imgProgress.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    this.circularProgressbarLayout.setVisibility(View.VISIBLE);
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


                // Checks run in order: file permission (asks and stops), connectivity (a toast
                // whose text depends on the offline setting), already downloading (ignored), then
                // delete or download.
                imgProgress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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

                        if (BaseFragment.isContainsInCurrentDownloadList(Utils.getLongFromString(ombookchapter.getCid()), OfflineContentType.CHAPTER.getType())) {
                            return;
                        }

                        // A fully downloaded chapter is offered for deletion. The dialog cannot be
                        // cancelled, so the user must choose, and only "yes" calls deleteChapter.
                        if (ombookchapter.getTotalpages() > 0 && ombookchapter.getTotaldownloaded() >= ombookchapter.getTotalpages()) {
                            // Delete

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
                            return;

                        } else {
                            // Download

                            if (!Utils.isInternetAvailable(context)) {
                                if (SettingManager.getInstance().isOfflineSupport()) {
                                    context.showShortToast(context.getString(R.string.offline_data));
                                } else {
                                    context.showShortToast(context.getString(R.string.no_network));
                                }
                                return;
                            }

                            // check already in current download list
                            if (BaseFragment.isContainsInCurrentDownloadList(Utils.getLongFromString(ombookchapter.getCid()), OfflineContentType.CHAPTER.getType())) {
                                return;
                            }

                            // The chapter id is put in the shared current-download list before the
                            // row is rebound, so the rebind takes the downloading branch and shows
                            // the spinner. The offline service is then started for this book and
                            // chapter.
                            if (offlineOMBookListener != null) {
                                BaseFragment.addCurrentDownload(Utils.getLongFromString(ombookchapter.getCid()), OfflineContentType.CHAPTER.getType());
                                offlineOMBookListener.downloadChapter(ombookchapter);
                                // Rebinds only this row, located by the holder's current adapter
                                // position.
                                getOuter().notifyItemChanged(getAdapterPosition());
                                BaseFragment.addCurrentDownload(Utils.getLongFromString(ombookchapter.getCid()), OfflineContentType.CHAPTER.getType());
                                getOuter().notifyItemChanged(getAdapterPosition());
                                ScreenLauncher.launchOfflineTeachkitService(context, ombookchapter.getOmbookid(), ombookchapter.getCid(), false, OfflineContentType.CHAPTER);
                            }
                        }
                    }
                });


                // Partial download, more than zero but fewer than all pages, shows the circle with
                // its percentage, e.g. 4 of 10 gives 40%.
                if (ombookchapter.getTotalpages() > ombookchapter.getTotaldownloaded() && ombookchapter.getTotaldownloaded() > 0) {
                    circularProgressbarLayout.setVisibility(View.VISIBLE);
                    float progress = ((float) (ombookchapter.getTotaldownloaded()) / (float) (ombookchapter.getTotalpages())) * 100;
                    circularProgressbar.setProgress(progress);
                    setProgress(ombookchapter);
                }

            } else {
                // INVISIBLE rather than GONE keeps the space of the hidden controls, so titles
                // line up across rows.
                imgProgress.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                circularProgressbarLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Lets the anonymous click listeners reach the adapter to call its notify methods.
         */
        private TocChapterPageAdapter getOuter() {
            return TocChapterPageAdapter.this;
        }
    }

    /**
     * Row for one page: display number, type icon, title with optional type label, and selection
     * highlight.
     */
    class PageViewHolder extends RecyclerView.ViewHolder {
        final AppFontTextView navItemName;
        final AppFontTextView navItemIndex;
        final ImageView imgViewIcon;
        final AppFontTextView tType;
        final View rootView;

        public PageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            navItemName = rootView.findViewById(R.id.navItemName);
            tType = rootView.findViewById(R.id.ttype);
            imgViewIcon = rootView.findViewById(R.id.imgViewIcon);
            navItemIndex = rootView.findViewById(R.id.navItemIndex);
        }

        public void updataData(Ombookchapter ombookchapter, Ombookpage page, int i) {
            String title;
            final String ttypeStr;
            int color;

            // Quiz and assignment pages show a localized generic title instead of their own page
            // title.
            if (page.getPtype() == OMBookPageType.MCC_QUIZ.getType()) {
                title = context.getString(R.string.quiz);
            } else if (page.getPtype() == OMBookPageType.MCC_ASSIGNMENT.getType()) {
                title = context.getString(R.string.assignment);
            } else {
                title = page.getPtitle();
            }
            // Two trailing spaces separate the number from the title.
            navItemIndex.setText(String.valueOf(manager.getPageNumber(page).getDisplayPageIndex()) + "  ");

            // Icon follows the page type; notes and any unmatched type fall back to the document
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

            //check whether page type is reference/practice/exercise or regular page type
            if (page.getTtype().equalsIgnoreCase("0")) {
                color = ContextCompat.getColor(context, R.color.bg_reference);
                ttypeStr = context.getString(R.string.reference);
            } else if (page.getTtype().equalsIgnoreCase("2")) {
                color = ContextCompat.getColor(context, R.color.bg_exercise);
                ttypeStr = context.getString(R.string.exercise);
            } else if (page.getTtype().equalsIgnoreCase("3")) {
                color = ContextCompat.getColor(context, R.color.bg_practice);
                ttypeStr = context.getString(R.string.practice);
                imgViewIcon.setImageResource(R.drawable.ic_mic_black_24dp);
            } else if (ombookchapter.isPendingevaluation() && page.getPtype() == OMBookPageType.MCC_ASSIGNMENT.getType()) {
                color = ContextCompat.getColor(context, R.color.bg_pending_evaluation);
                ttypeStr = context.getString(R.string.pending_evaluation);

            } else {
                //In case of regular pages
                color = ContextCompat.getColor(context, R.color.colorPrimary);
                ttypeStr = "";
            }

            //show the page type as a coloured label after the title, else the plain title
            if (ttypeStr.isEmpty()) {
                // No label, so the plain title is shown without spans.
                navItemName.setText(title);
            } else {
                // Label follows three spaces and ends with one, e.g. "Intro" with "Practice"
                // becomes "Intro   Practice ". The span helper gets the label text, white and the
                // chosen colour.
                final String nameWithSpace = title + "   " + ttypeStr + " ";
                final SpannableString spannableString = UIUtils.getBackgroundColorSpan(nameWithSpace, ttypeStr, ContextCompat.getColor(context, R.color.white), color);
                navItemName.setText(spannableString);
            }
            //On click of TOC item page is set as selected page

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment is told first. The rows are then rebound so the highlight
                    // moves to the new selection.
                    tocFragment.onPageClicked(page);

                    selectedPage = page;
                    // Every row is rebound because the previous selection's position is not
                    // tracked, so only a full rebind clears its highlight.
                    getOuter().notifyDataSetChanged();
                }
            });

            //Highlight the item if it is the selected page

            if (selectedPage != null && selectedPage.getPno().equalsIgnoreCase(page.getPno()) && selectedPage.getCid().equalsIgnoreCase(page.getCid())) {
                // Matched by page number and chapter id ignoring case, so a different object for
                // the same page still highlights. selectedPage's getPno and getCid must be
                // non-null.
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.light_yellow));
            } else {
                // Set explicitly because holders are reused and may still carry the highlight from
                // an earlier bind.
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        private TocChapterPageAdapter getOuter() {
            return TocChapterPageAdapter.this;
        }
    }

    /**
     * Replaces the contents of the shared list and rebinds every row. Any exception is logged and
     * not rethrown, so the list keeps whatever state it had reached.
     */
    public void refreshList(List<OmBookChapterPage> tocList) {
        try {
            if (list != null) {
                list.clear();
            }

            list.addAll(tocList);

            notifyDataSetChanged();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * Stores the selection only. The caller must notify the adapter for the highlight to move.
     */
    public void updateSelectedPage(Ombookpage page) {
        this.selectedPage = page;
    }
}
