/*
 * Binds a list of teachkit rows for a teacher's batch into a RecyclerView and drives their offline
 * download state. The hosting fragment pushes download progress through updateProgress and
 * replaces the data through refreshList. Both write into the shared list and progressMap, then ask
 * the view to rebind. On bind, each SSViewHolder derives a download state from the item's page
 * counts, its new-content flag and BaseFragment's current download list. Its download button click
 * works out the same state again to choose between starting, resuming, re-downloading or deleting
 * through the fragment.
 */
package com.galdavia.lms.teacher.batches.adaptor

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OfflineContentType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.lms.teacher.teachkit.fragment.TTeachKitListingFragment
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog
import com.galdavia.util.Utils
import com.mikhaellopez.circularprogressbar.CircularProgressBar

/**
 * list is the caller's own ArrayList: it is read by position for binding and changed in place by
 * refreshList and progress updates. offlineSupport decides at bind time whether any download
 * controls are shown at all. progressMap keeps the last known progress per teachkit id; it is
 * written on progress updates and refreshes and cleared on delete.
 */
class TTeachKitAdaptor(val activity: BaseActivity, val list: ArrayList<TBatchTeachkit>,
                       val fragment: TTeachKitListingFragment, val offlineSupport: Boolean) :
        RecyclerView.Adapter<TTeachKitAdaptor.SSViewHolder>() {

    //UPDATE DOWNLOAD DATA STARTS
    val progressMap: HashMap<Int, Double> = HashMap()

    /**
     * Adds a per-page percent to the teachkit's overall page percent and stores the sum as the
     * row's progress. Example: with 4 pages and 1 done, an update of 30.0 gives 25 + 30 = 55. An
     * update of exactly 100.0 first counts the page, so 2 of 4 gives 50 + 100 = 150, which
     * setProgress later caps at 100.
     */
    fun updateProgress(teachkitID: Int, progrssUpdate: Double) {

        // Runs the lookup and the notification on the UI thread, as RecyclerView notifications
        // require, so callers on other threads don't change the list during a bind.
        activity.runOnUiThread {
            val size = list.size

            // Row to refresh; stays 0 when the teachkit is not in the list
            var position = 0
            var i = 0
            while (i < size) {
                if (teachkitID == list[i].teachkitid) {
                    var finished = false
                    // Only an exact 100.0 counts as a finished page; any other value is partial
                    // progress for the page in flight.
                    if (progrssUpdate == 100.0) {
                        finished = true
                    }

                    if (finished)
                        list[i].totaldownloaded = list[i].totaldownloaded + 1

                    var progress = 0.0
                    // With no page count known the base stays 0, so the stored value is just the
                    // update itself.
                    if (list[i].totalpages > 0)
                        progress = (list[i].totaldownloaded * 100.0) / list[i].totalpages

                    val value = progress + progrssUpdate
                    if (value <= 1.0) {
                        BaseFragment.isContainsInCurrentDownloadList(list[i].teachkitid.toLong(),
                                OfflineContentType.TEACHKIT.type)
                    }


                    // The stored value is not clamped and can exceed 100; only the display caps
                    // it.
                    list[i].progress = value
                    progressMap[teachkitID] = list[i].progress

                    position = i
                    // Stops at the first matching id, so a duplicate id further down is not
                    // updated.
                    break
                }
                i++
            }
            // Notifies a single row rather than the whole list, so other visible rows are not
            // rebound.
            notifyItemChanged(position)
        }
    }
    //UPDATE DOWNLOAD DATA ENDS

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SSViewHolder {
        // Inflates without attaching to the parent; RecyclerView attaches the view itself.
        return SSViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_t_teachkit, viewGroup, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Replaces the rows with newList while keeping any progress that is further along in the old
     * rows. Example: old progress 40 and new progress 10 for the same id leaves 40 in the new
     * item, while a new progress of 60 stays 60.
     */
    fun refreshList(newList: List<TBatchTeachkit>) {

        try {
            for (l in list) {
                // Records every old row's progress, even for ids absent from newList.
                progressMap[l.teachkitid] = l.progress

                for (i in newList.indices) {
                    // Only the first new item with the same id is adjusted, and only upward.
                    if (l.teachkitid == newList[i].teachkitid && l.progress > newList[i].progress) {
                        newList[i].progress = l.progress
                        break
                    }
                }
            }

            // The constructor's ArrayList is cleared and refilled in place, so the same object the
            // caller passed in now holds newList's items.
            list.clear()
            list.addAll(newList)
            // Full rebind, since rows may have been added, removed or reordered.
            notifyDataSetChanged()
        } catch (e: Exception) {
            // A failure is logged and not rethrown.
            SMALog.e(e)
        }

    }

    /**
     * Binding errors are printed and swallowed, so one bad item leaves its row partly bound
     * instead of crashing the list.
     */
    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {
        try {
            holder.updataData(list[position])
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    //VIEW HOLDER STARTS
    inner class SSViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Views are looked up once per holder and reused on every rebind.
         */
        val tvTitle: AppFontTextView = rootView.findViewById(R.id.tvTitle)
        val tvLession: AppFontTextView = rootView.findViewById(R.id.tvLession)
        val tvTeachkit: AppFontTextView = rootView.findViewById(R.id.tvTeachkit)
        val imgDownload: ImageView = rootView.findViewById(R.id.imgDownload)
        val rlDownload: View = rootView.findViewById(R.id.rlDownload)
        val imgViewIcon: ImageView = rootView.findViewById(R.id.imgViewIcon)

        private val progressBar: View = itemView.findViewById(R.id.progressBar)
        private val circularProgressbarLayout: View = itemView.findViewById(R.id.circularProgressbarLayout)
        private val circularProgressbar: CircularProgressBar = itemView.findViewById(R.id.circularProgressbar)
        private val tvProgress: AppFontTextView = itemView.findViewById(R.id.tvProgress)

        val tvBatchDate: AppFontTextView = itemView.findViewById(R.id.tvBatchDate)
        val tvBatchTime: AppFontTextView = itemView.findViewById(R.id.tvBatchTime)

        /**
         * Marks the teachkit as currently downloading, resets the row's progress and asks the
         * fragment to download it. allData is true for start over and delete-and-download, and
         * false for resume and a plain start.
         */
        private fun retryDownloadFile(teachKit: TBatchTeachkit, allData: Boolean, position: Int, download: Boolean = false) {
            // Registered before the rebind below so updataData finds the download in the list and
            // shows the progress ring instead of the button.
            BaseFragment.addCurrentDownload(teachKit.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)
            try {
                // bindingAdapterPosition is -1 once the row has left the adapter, which throws
                // here; the exception is logged and the download still starts.
                list[bindingAdapterPosition].progress = 0.0
            } catch (e: Exception) {
                SMALog.e(e)
            }

            fragment.downloadTeachkit(activity, teachKit.courseid, teachKit.batchid, teachKit,
                    allData, OfflineContentType.TEACHKIT, position)
            notifyItemChanged(position)
        }

        /**
         * Shows the item's progress on the ring and as a whole-number percent. A running download
         * at 1% or less is shown as 1% so it reads as started, and anything above 100 is capped.
         * Example: 55.6 shows "56%" and 150 shows "100%".
         */
        @SuppressLint("SetTextI18n")
        private fun setProgress(item: TBatchTeachkit) {
            var progress = item.progress

            if (progress <= 1.0 && BaseFragment.isContainsInCurrentDownloadList(item.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)) {
                progress = 1.0
            }

            if (progress > 100)
                progress = 100.0

            circularProgressbar.progress = progress.toFloat()

            // %.0f rounds to no decimals using the default locale.
            val progressData = String.format("%.0f", progress)
            tvProgress.text = "$progressData%"
        }

        /**
         * Fills the row from item and sets up both click handlers; every view and icon is set
         * again on each call because holders are recycled across items.
         */
        fun updataData(item: TBatchTeachkit) {
            tvTitle.text = item.title
            tvTeachkit.text = item.teachkit_count

            val strTime: String
            val strBatchDate: String
            // A start time of 0 or less means no schedule, so both date rows are hidden.
            if (item.starttime > 0) {
                // A start today shows a start label with the time range. Past and future start
                // times both show the date with the time range through t_schedule_time.
                if (DateTimeUtil.isDateToday(item.starttime)) {
                    strTime = activity.getString(R.string.course_start_time)
                    strBatchDate = activity.getString(R.string.schedule_time,
                            DateTimeUtil.convertTimestampIntoTimeFormat(activity, item.starttime),
                            DateTimeUtil.convertTimestampIntoTimeFormat(activity, item.endtime))
                } else if (DateTimeUtil.isDatePassed(item.starttime)) {
                    strTime = DateTimeUtil.getTimeAndDateFromTimeStampAssessment(activity, item.starttime)
                    strBatchDate = activity.getString(R.string.t_schedule_time,
                            DateTimeUtil.convertTimestampIntoTimeFormat(activity, item.starttime),
                            DateTimeUtil.convertTimestampIntoTimeFormat(activity, item.endtime))
                } else {
                    strTime = DateTimeUtil.getTimeAndDateFromTimeStampAssessment(activity, item.starttime)
                    strBatchDate = activity.getString(R.string.t_schedule_time,
                            DateTimeUtil.convertTimestampIntoTimeFormat(activity, item.starttime),
                            DateTimeUtil.convertTimestampIntoTimeFormat(activity, item.endtime))
                }

                tvBatchDate.visibility = View.VISIBLE
                tvBatchTime.visibility = View.VISIBLE

                tvBatchDate.text = strTime
                tvBatchTime.text = strBatchDate
            } else {
                tvBatchDate.visibility = View.GONE
                tvBatchTime.visibility = View.GONE
            }

            tvLession.text = activity.getString(R.string.lession, item.ltitle)
            // Hides the count row instead of showing an empty line.
            if (TextUtils.isEmpty(item.teachkit_count))
                tvTeachkit.visibility = View.GONE
            else
                tvTeachkit.visibility = View.VISIBLE

            // Icons are reset here so a recycled holder doesn't keep the sync or delete icon from
            // an earlier item.
            imgDownload.setImageResource(R.drawable.ic_t_cloud_download)
            imgViewIcon.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)

            // Opening a teachkit needs file permission; without it the tap only requests
            // permission and the user must tap again.
            itemView.setOnClickListener {
                if (!activity.isFilePermissionGiven) {
                    activity.askFilePermission()
                } else {
                    ScreenLauncher.launchTeachKitDetail(activity, item.teachkitid)
                }
            }

            // Cleared so a row that never reaches setProgress shows no stale percent from a
            // recycled item.
            tvProgress.text = ""
            if (offlineSupport) {
                // Downloading state: the id is in the current download list and pages remain, or
                // the page count is unknown. The button is hidden and the ring shows progress.
                if (BaseFragment.isContainsInCurrentDownloadList(item.teachkitid.toLong(), OfflineContentType.TEACHKIT.type) &&
                        (item.totalpages <= 0 || item.totalpages > item.totaldownloaded)) {
                    rlDownload.visibility = View.GONE

                    progressBar.visibility = View.GONE
                    circularProgressbarLayout.visibility = View.VISIBLE

                    setProgress(item)
                } else if (item.isNewContentAvailable) {
                    // New content state: a sync icon offers delete and re-download.
                    rlDownload.visibility = View.VISIBLE

                    progressBar.visibility = View.GONE
                    circularProgressbarLayout.visibility = View.GONE

                    imgDownload.setImageResource(R.drawable.ic_cloud_sync)
                } else if (item.totalpages > 0 && item.totaldownloaded > 0 && item.totalpages <= item.totaldownloaded) {
                    // Complete state: every page is downloaded, so the button becomes a delete
                    // icon.
                    rlDownload.visibility = View.VISIBLE

                    progressBar.visibility = View.GONE
                    circularProgressbarLayout.visibility = View.GONE

                    circularProgressbar.progress = 100f
                    setProgress(item)

                    imgDownload.setImageResource(R.drawable.ic_delete_black_24dp)
                } else {
                    // Idle state: the kit is not downloaded or only partly downloaded, so the
                    // download icon is shown.
                    rlDownload.visibility = View.VISIBLE

                    progressBar.visibility = View.GONE
                    circularProgressbarLayout.visibility = View.GONE

                    imgDownload.setImageResource(R.drawable.ic_t_cloud_download)

                    // A partial download that is not running and has progress above 1% also shows
                    // its ring next to the download icon.
                    if (!BaseFragment.isContainsInCurrentDownloadList(item.teachkitid.toLong(),
                                    OfflineContentType.TEACHKIT.type) &&
                            (item.totalpages <= 0 || item.totaldownloaded <= 0 || item.totalpages >= item.totaldownloaded)) {
                        progressBar.visibility = View.GONE
                        if (item.progress > 1.0) {
                            circularProgressbarLayout.visibility = View.VISIBLE
                            setProgress(item)
                        }
                    }
                }

                // The click checks the states in the same order as the bind above, so each icon
                // leads to its matching action. The item is the one captured at bind time, while
                // bindingAdapterPosition is read when the click happens.
                rlDownload.setOnClickListener {
                    if (!activity.isFilePermissionGiven) {
                        activity.askFilePermission()
                    } else {
                        // Without a network no action is taken; the toast text depends on the
                        // offline-support setting.
                        if (!Utils.isInternetAvailable(activity)) {
                            if (SettingManager.getInstance().isOfflineSupport)
                                activity.showShortToast(activity.getString(R.string.offline_data))
                            else
                                activity.showShortToast(activity.getString(R.string.no_network))
                        } else {
                            // A download is already running for this teachkit, so the click does
                            // nothing.
                            if (BaseFragment.isContainsInCurrentDownloadList(item.teachkitid.toLong(), OfflineContentType.TEACHKIT.type) &&
                                    (item.totalpages <= 0 || item.totalpages > item.totaldownloaded)) {
                                val progressData = item.progress
                            } else if (item.isNewContentAvailable) {
                                // Only one teachkit download may run at a time; while the shared
                                // list is non-empty the user is told to wait.
                                val downloadList = BaseFragment.getCurrentTeachkitDownloadList()
                                if (!downloadList.isEmpty()) {
                                    activity.showShortToast(activity.getString(R.string.please_wait_till_download_complete))
                                } else {
                                    // Re-downloading replaces existing content, so it needs
                                    // confirmation and always fetches all data.
                                    MaterialDialog.Builder(activity)
                                            .content(activity.getString(R.string.are_you_sure_want_to_delete_and_download))
                                            .positiveText(activity.getString(R.string.yes))
                                            .cancelable(false)
                                            .negativeColorRes(R.color.accent_color)
                                            .positiveColorRes(R.color.colorAccent)
                                            .negativeText(activity.getString(R.string.no))
                                            .onPositive{ _, _ ->
                                                retryDownloadFile(item, true, bindingAdapterPosition)
                                            }
                                            .show()
                                }

                            } else if (item.totalpages <= 0 || item.totaldownloaded < item.totalpages) {
                                if (!Utils.isInternetAvailable(activity)) {
                                    if (SettingManager.getInstance().isOfflineSupport)
                                        activity.showShortToast(activity.getString(R.string.offline_data))
                                    else
                                        activity.showShortToast(activity.getString(R.string.no_network))
                                } else if (BaseFragment.isContainsInCurrentDownloadList(item.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)) {

                                } else {
                                    val downloadList = BaseFragment.getCurrentTeachkitDownloadList()
                                    if (!downloadList.isEmpty()) {
                                        activity.showShortToast(activity.getString(R.string.please_wait_till_download_complete))
                                    } else {
                                        // A partial download offers resume, which keeps existing
                                        // data, or start over, which fetches everything. With
                                        // progress at 0 or at least 100, the download starts
                                        // directly without a dialog.
                                        if (item.progress > 0 && item.progress < 100) {
                                            MaterialDialog.Builder(activity)
                                                    .content(activity.getString(R.string.are_you_wantto_resume_download))
                                                    .positiveText(activity.getString(R.string.resume))
                                                    .cancelable(false)
                                                    .negativeColorRes(R.color.accent_color)
                                                    .positiveColorRes(R.color.colorAccent)
                                                    .negativeText(activity.getString(R.string.start_over))
                                                    .onPositive{ _, _ ->
                                                        retryDownloadFile(item, false, bindingAdapterPosition, true)
                                                    }
                                                    .onNegative{ _, _ ->
                                                        retryDownloadFile(item, true, bindingAdapterPosition)
                                                    }
                                                    .show()
                                        } else {
                                            retryDownloadFile(item, false, bindingAdapterPosition)
                                        }
                                    }
                                }
                            } else {
                                // The remaining case is a complete download, which is deleted
                                // after confirmation.
                                MaterialDialog.Builder(activity)
                                        .content(activity.getString(R.string.are_you_sure_want_to_delete))
                                        .positiveText(activity.getString(R.string.yes))
                                        .cancelable(false)
                                        .negativeColorRes(R.color.accent_color)
                                        .positiveColorRes(R.color.colorAccent)
                                        .negativeText(activity.getString(R.string.no))
                                        .onPositive{ _, _ ->
                                            BaseFragment.removeCurrentDownload(item.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)
                                            try {
                                                // bindingAdapterPosition is read at click time; for
                                                // a row no longer in the adapter it is -1, which
                                                // throws here and is only logged.
                                                list[bindingAdapterPosition].progress = 0.0
                                            } catch (e: Exception) {
                                                SMALog.e(e)
                                            }

                                            progressMap.remove(item.teachkitid)

                                            // The fragment deletes the content after the download
                                            // entry, progress and map entry for this id are
                                            // cleared.
                                            fragment.deleteTeachkit(item)
                                        }
                                        .show()
                            }
                        }
                    }
                }
            } else {
                // Without offline support the controls are INVISIBLE rather than GONE, so they
                // still take their space and every row keeps the same layout.
                rlDownload.visibility = View.INVISIBLE
                progressBar.visibility = View.INVISIBLE
                circularProgressbarLayout.visibility = View.INVISIBLE
            }
        }
    }
    //VIEW HOLDER ENDS
}
