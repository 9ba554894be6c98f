/*
 * Lists the pack courses of one course as cards that show progress, an activation prompt or a lock
 * overlay. Each bind first sets the title, progress, join-course label and thumbnail, and a tap
 * that opens the OM book. It then overrides that state by pack rules that depend on whether the
 * course is FGI, on the limited, active and course-access flags, and on the lock flag. For the
 * lock flag it also checks the previous item in the shared list. Activation is handed to the
 * PackActivateListener, either straight away or after a confirmation dialog.
 */
package com.galdavia.lms.home.adaptor;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.PackCourse;
import com.galdavia.lms.home.listener.PackActivateListener;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.SMALog;

import java.util.List;

public class PackCourseListAdapter extends RecyclerView.Adapter<PackCourseListAdapter.SMAViewHolder> {

    private final BaseActivity context;
    private final List<PackCourse> list;
    private final Course course;
    private final PackActivateListener listener;
    private final BaseFragment fragment;

    /**
     * The listener may be null, and every activation path checks for this before calling it.
     */
    public PackCourseListAdapter(BaseActivity context,
                                 List<PackCourse> list,
                                 Course course,
                                 PackActivateListener listener, BaseFragment fragment) {

        this.context = context;
        this.list = list;
        this.course = course;
        this.listener = listener;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(SMAViewHolder holder, int position) {
        // The position is passed on because unlocking depends on the item just before this one.
        try {
            holder.updataData(list.get(position), position);
        } catch (Exception e) {
            SMALog.e("", e);
            e.printStackTrace();
        }
    }

    @Override
    public SMAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pack_course_card, null);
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
        private final View llLocked;
        private final GlideImageView icon;
        /**
         * The layout's own background of the join-course label is saved once here, because later
         * binds replace it with a solid colour and the in-progress state must put it back.
         */
        private final Drawable joinCourseBackground;
        /**
         * Set on every bind and read later by activatePack, so the dialog describes the pack bound
         * to this holder when the card was tapped.
         */
        private PackCourse packCourse;

        SMAViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.tvTitle = (AppFontTextView) itemView.findViewById(R.id.tvTitle);
            this.tvTime = (AppFontTextView) itemView.findViewById(R.id.tvTime);
            this.tvStatus = (AppFontTextView) itemView.findViewById(R.id.tvStatus);
            this.tvJoinCourse = (AppFontTextView) itemView.findViewById(R.id.tvJoinCourse);
            this.icon = (GlideImageView) itemView.findViewById(R.id.icon);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            this.llStatus = itemView.findViewById(R.id.llStatus);
            this.llLocked = itemView.findViewById(R.id.llLocked);
            this.joinCourseBackground = tvJoinCourse.getBackground();

        }

        /**
         * Asks for confirmation before activating. The dialog cannot be dismissed by tapping
         * outside, and only the positive button has a callback, so choosing "no" leaves the pack
         * as it is.
         */
        private void activatePack() {

            new MaterialDialog.Builder(context)
                    .content(context.getResources().getString(R.string.activate_fgi_pack_course, packCourse.getTitle(), packCourse.getDuration()))
                    .positiveText(context.getString(R.string.activate))
                    .cancelable(false)
                    .negativeColorRes(R.color.accent_color)
                    .positiveColorRes(R.color.colorAccent)
                    .negativeText(context.getString(R.string.no))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (listener != null) {
                                listener.activatePackourse(packCourse);
                            }
                        }
                    })
                    .show();
        }

        /**
         * Sets the default card first and then applies the pack rules, which may replace the click
         * listener and the label that were set earlier.
         */
        private void updataData(final PackCourse packCourse, final int position) {
            this.packCourse = packCourse;

            tvTitle.setText(packCourse.getTitle());
            tvStatus.setText("");
            progressBar.setProgress(packCourse.getProgress());
            progressBar.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);

            // Progress splits three ways: 100 shows "completed" on green, 0 to 99 shows "in
            // progress" with the saved background, and any negative value means not started.
            if (packCourse.getProgress() >= 0) {
                if (packCourse.getProgress() == 100) {
                    tvJoinCourse.setText(context.getString(R.string.completed));
                    tvJoinCourse.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_secondary_green));
                } else {
                    tvJoinCourse.setText(context.getString(R.string.in_progress));
                    // setBackground, not a colour, restores the saved drawable after an earlier
                    // bind may have set a solid colour.
                    tvJoinCourse.setBackground(joinCourseBackground);
                }
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.completed_percentage, packCourse.getProgress()));
            } else {
                // Not started: the label uses the CourseStatus text on the description colour, and
                // no percentage is shown.
                tvJoinCourse.setVisibility(View.VISIBLE);
                tvJoinCourse.setText(CourseStatus.NOT_STARED.getType());
                tvJoinCourse.setBackgroundColor(ContextCompat.getColor(context, R.color.about_description_color));
            }

            // The thumbnail is loaded through GlideImageView with the CDN config on each bind.
            icon.setImageUrl(context, packCourse.getThumbnail(), Utils.getCDNConfig());

            // This default tap opens the pack's OM book. The branches below may replace it with
            // activation or remove it.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenLauncher.launchOMBookActivity(fragment, course, null, true, packCourse.getOmbook_id(), packCourse.getSubcourseid(), packCourse.getVersion());
                }
            });

            // For an FGI course with a limited pack, both flags must agree. Both 1 leaves the card
            // open, both 0 offers activation through a dialog, and any mix, such as active 1 with
            // access 0, locks the card.
            if (course.isFGI() && packCourse.getLimited() == 1) {
                llLocked.setVisibility(View.GONE);
                if (packCourse.getActive() == 1 && packCourse.getCourse_access() == 1) {
                    llLocked.setVisibility(View.GONE);
                } else if (packCourse.getActive() == 0 && packCourse.getCourse_access() == 0) {
                    // The progress bar becomes INVISIBLE rather than GONE, so the card keeps its
                    // layout while the activate label replaces it.
                    tvJoinCourse.setVisibility(View.VISIBLE);
                    tvJoinCourse.setText(context.getString(R.string.activate));
                    tvJoinCourse.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_red));
                    progressBar.setVisibility(View.INVISIBLE);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activatePack();
                        }
                    });
                } else {
                    // Locked: both listeners are cleared, so tapping the card does nothing.
                    llLocked.setVisibility(View.VISIBLE);
                    progressBar.setOnClickListener(null);
                    rootView.setOnClickListener(null);
                }
            } else if (packCourse.getLimited() == 1) {
                // A limited pack in a non-FGI course is never locked. When it is inactive, a tap
                // calls the listener directly without a dialog. When it is active, the default
                // open-book tap stays.
                llLocked.setVisibility(View.GONE);

                if (packCourse.getActive() == 0) {
                    tvJoinCourse.setVisibility(View.VISIBLE);
                    tvJoinCourse.setText(context.getString(R.string.activate));
                    tvJoinCourse.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_red));
                    progressBar.setVisibility(View.INVISIBLE);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.activatePackourse(packCourse);
                            }
                        }
                    });
                }

            } else {
                // A locked pack course opens once the one before it is completed
                boolean isPreviousCompleted = false;
                // The first item has no previous item, so with lock 1 at position 0 it always
                // stays locked. Example: at position 3 with lock 1, it opens only if item 2 has
                // progress exactly 100.
                if (position > 0 && list.get(position - 1).getProgress() == 100) {
                    isPreviousCompleted = true;
                }
                // A lock value other than 1 always opens the card, whatever the previous item's
                // progress.
                if ((packCourse.getLock() == 1 && !isPreviousCompleted)) {
                    llLocked.setVisibility(View.VISIBLE);
                    progressBar.setOnClickListener(null);
                    rootView.setOnClickListener(null);
                } else {
                    llLocked.setVisibility(View.GONE);
                }
            }
        }
    }
}
