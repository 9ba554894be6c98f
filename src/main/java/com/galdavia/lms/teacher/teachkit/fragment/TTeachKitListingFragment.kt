/*
 * Lists the teach kits of one course batch in a swipe-to-refresh RecyclerView and lets the teacher
 * download, stop or delete each one. onCreate reads the batch arguments, initViews builds the
 * views and calls refreshData, and the listing manager reports back through onSuccess or onError,
 * which feed updateData and the adaptor. downloadTeachkit first fetches a teach kit's page list,
 * stores it in cacheMap and then hands the download to COWorkManger. updateDownloadProgress later
 * reads cacheMap to turn a percentage into row progress, and firstCall stops the first onResume or
 * onHiddenChanged from reloading what initViews just loaded.
 */
package com.galdavia.lms.teacher.teachkit.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.enums.OfflineContentType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.offline.manager.COWorkManger
import com.galdavia.lms.offline.manager.OfflineCourseListManager
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.lms.teacher.batches.TBatchListener.TTeachKitListener
import com.galdavia.lms.teacher.batches.adaptor.TTeachKitAdaptor
import com.galdavia.lms.teacher.batches.manager.TTeachKitDetailManager
import com.galdavia.lms.teacher.teachkit.cache.TeachKitCacheManager
import com.galdavia.lms.teacher.teachkit.listener.TeachkitDetailListener
import com.galdavia.lms.teacher.teachkit.manager.TTeackitListingManager
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import java.util.Collections
import java.util.HashMap

class TTeachKitListingFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    TTeachKitListener {

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var layoutManager: LinearLayoutManager? = null
    private var tocAdaptor: TTeachKitAdaptor? = null
    private var manger: TTeackitListingManager? = null
    private var coWorkManger: COWorkManger? = null
    private lateinit var tvBatchName: AppFontTextView
    private lateinit var imgBatchType: ImageView
    /**
     * Set to true in onCreate. The next onResume or onHiddenChanged(false) skips one reload and
     * clears it, because initViews has already requested the list.
     */
    private  var firstCall: Boolean = false
    private lateinit var tvBatch: AppFontTextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Stays 0 when there are no arguments, and becomes -1 when arguments exist but lack the key;
     * the same holds for batchId.
     */
    private var courseId = 0
    private var courseTitle = ""
    private var batchName = ""
    private var batchLocation = ""
    private var batchId: Int = 0
    private var batchType: Int = 0
    /**
     * Maps a teach kit id to its page list. It is filled by a successful page fetch in
     * downloadTeachkit and refilled in updateDownloadProgress, and a value may be null when the
     * cache reload returns nothing.
     */
    private val cacheMap:MutableMap<Int,List<Ombookpage>?> = Collections.synchronizedMap(HashMap())

    override fun initViews(v: View?) {
        setTitle(courseTitle)
        tvBatchName = v!!.findViewById(R.id.tvBatchName)
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout)
        tvBatch = v.findViewById(R.id.tvBatch)
        imgBatchType = v.findViewById(R.id.imgBatchType)
        swipeRefreshLayout.setOnRefreshListener(this)
        recyclerView = v.findViewById(R.id.recyclerView)
        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        val dpValue = AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity)
        recyclerView.addItemDecoration(RecyclerDivider(dpValue))
        zeroStateView = ZeroStateView(
            (activity as BaseActivity?)!!, v, getString(R.string.teachkit_not_found),
            R.drawable.ic_t_zero_state_teachkit
        )
        // Scrolling is left to the SwipeRefreshLayout parent, so the list does not scroll itself
        // as a nested child.
        recyclerView.isEnabled = false
        recyclerView.isNestedScrollingEnabled = false
        imgBatchType.visibility = View.INVISIBLE
        tvBatchName.text = ""
        tvBatch.text = ""
        tvBatchName.text = batchName
        // Loads with the spinner shown; the batch icon and label below come from the arguments, so
        // they appear without waiting for the network result.
        refreshData(true)
        updateProgress()
    }

    /**
     * Shows the batch-type icon and label from batchType and batchLocation, making the icon
     * visible that initViews hid.
     */
    private fun updateProgress() {
        imgBatchType.visibility = View.VISIBLE
        imgBatchType.setImageResource(CourseType.getBatchTypeWhite(batchType))
        tvBatch.text = CourseType.getBatchType((activity as BaseActivity?)!!, batchType, batchLocation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            courseId = requireArguments().getInt("KEY_COURSE_ID", -1)
            batchId = requireArguments().getInt("KEY_GRADE_ID", -1)
            courseTitle = requireArguments().getString("KEY_TITLE", "")
            batchLocation = requireArguments().getString("KEY_LOCATION", "")
            batchName = requireArguments().getString("KEY_SUB_TITLE", "")
            batchType = requireArguments().getInt("KEY_GRADE_TYPE", 0)
        }
        firstCall = true
    }

    /**
     * Each call builds a new listing manager with this fragment as its listener, replacing the
     * previous one, so later deletes go through the latest manager. needLoader decides whether the
     * spinner is shown and is passed on to init.
     */
    private fun refreshData(needLoader: Boolean) {
        if (needLoader)
            swipeRefreshLayout.isRefreshing = true
        manger = TTeackitListingManager((activity as BaseActivity?)!!,courseId,batchId, this )
        manger!!.init(needLoader)
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_t_batch_teachkit
    }

    protected override fun requestAPICall() {}
    /**
     * An empty result calls completeRefresh before showing the zero state, because completeRefresh
     * hides the zero-state view and would otherwise undo it.
     */
    override fun onSuccess(list: List<TBatchTeachkit>) {
        if (!isAdded) return
        if (list.isEmpty()) {
            completeRefresh()
            recyclerView.visibility = View.INVISIBLE
            zeroStateView?.showZeroStateVisible(getString(R.string.teachkit_not_found))

        } else {
            updateData(list)
        }
        hideActivityProgress()
    }

    override fun onTeachKitDelete() {
        refreshList()
    }

    /**
     * Removes the teach kit through the listing manager and its offline copy by id; the list is
     * reloaded when onTeachKitDelete arrives.
     */
    fun deleteTeachkit(item: TBatchTeachkit){
        if (!isAdded) return

        manger?.deleteTeachkit(item)
        OfflineCourseListManager((activity as BaseActivity?)!!, this).delete(item.teachkitid)

    }

    /**
     * Fetches the teach kit's page list first and starts the file download only when more than one
     * page comes back. Every failure path drops the id from the current-download set and redraws
     * row position so the row no longer shows a download.
     */
    fun downloadTeachkit(
        activity: BaseActivity?,
        courseid: Int,
        batchid: Int,
        teachkit: TBatchTeachkit,
        forceDelete: Boolean,
        type: OfflineContentType,
        position: Int
    ) {
        // A failing toast is only logged, so the page fetch still starts.
        try{
        showShortToast(getString(R.string.dowloadin_progress_please_wait))
        }catch (ex:Exception){
            SMALog.e(ex)
        }
        val teachKitDetailManager = TTeachKitDetailManager(
            activity,
            teachkit.teachkitid,
            Handler(Looper.getMainLooper()),
            object : TeachkitDetailListener {
                override fun onError(error: String) {
                    if (!isAdded) return
                    showShortToast(error)
                    hideActivityProgress()
                    removeCurrentDownload(teachkit.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)
                    tocAdaptor?.notifyItemChanged(position)
                }

                override fun onErrorTeachKits() {
                    if (!isAdded) return
                    hideActivityProgress()
                    removeCurrentDownload(teachkit.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)
                    activity?.showShortToast(getString(R.string.teachkit_page_not_found))
                    tocAdaptor?.notifyItemChanged(position)

                }

                override fun onSuccessTeachKits(data: List<Ombookpage>) {
                    if (!isAdded) return
                    hideActivityProgress()
                    cacheMap[teachkit.teachkitid] = data
                    // One page or none counts as not found. A one-page list would also give a
                    // divisor of zero in updateDownloadProgress.
                    if (data.size <= 1) {
                        removeCurrentDownload(
                            teachkit.teachkitid.toLong(),
                            OfflineContentType.TEACHKIT.type
                        )
                        tocAdaptor?.notifyItemChanged(position)
                        showShortToast(getString(R.string.teachkit_page_not_found))
                    } else {
                        if (activity != null) {
                            coWorkManger = COWorkManger(activity)
                            coWorkManger?.downloadTeachkit(
                                courseid,
                                batchid,
                                teachkit.teachkitid,
                                forceDelete,
                                type
                            )

                            // On a forced re-download the stored and displayed download counts are
                            // reset to 0, so progress starts again from empty; the size check
                            // avoids touching a row that is no longer in the list.
                            if (forceDelete){
                                val dbTeachkit = TTeachkit.getTeachKit(teachkit.teachkitid)
                                if (dbTeachkit != null){
                                    dbTeachkit.totaldownloaded = 0
                                    dbTeachkit.save()
                                }
                                if ((tocAdaptor?.list?.size ?: 0) > position){
                                    tocAdaptor?.list?.get(position)?.totaldownloaded = 0
                                    tocAdaptor?.notifyItemChanged(position)
                                }
                            }
                            tocAdaptor?.notifyItemChanged(position)
                        }
                    }
                }

                override fun onError(error: VolleyError) {
                    if (!isAdded) return
                    showShortToast(error)
                    hideActivityProgress()
                    removeCurrentDownload(teachkit.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)
                    tocAdaptor?.notifyItemChanged(position)
                }
            })

        teachKitDetailManager.init(true,false, true)

    }

    /**
     * Stops the spinner and shows the message but keeps the rows already shown.
     */
    override fun onError(error: String) {
        if (!isAdded) return
        showShortToast(error)
        completeRefresh()
        hideActivityProgress()
    }

    override fun onOfflineTeackLitSuccess(list: List<TTeachkit>) {}

    override fun onErrorInFile() {}

    override fun onRefresh() {
        refreshData(true)
    }

    /**
     * Re-enables pull-to-refresh and hides the zero-state view, so a caller that needs the zero
     * state must show it after this call.
     */
    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        if (zeroStateView != null) zeroStateView!!.hideZeroStateVisible()
    }

    /**
     * Reloads without the spinner, and only while the fragment is attached.
     */
    override fun refreshList() {
        super.refreshList()
        if (isAdded) {
            refreshData(false)
        }
    }

    /**
     * Expects data to be an ArrayList of TBatchTeachkit; any exception in the block, including a
     * failed cast, is only logged.
     */
    override fun updateData(data: Any?) {
        try {
            recyclerView.visibility = View.VISIBLE
            // Remembers the first fully visible row before the data changes, so the same row can
            // be scrolled back into view.
            var completePos = -1
            if (layoutManager != null) completePos =
                layoutManager!!.findFirstCompletelyVisibleItemPosition()
            val teachKits: ArrayList<TBatchTeachkit> = data as ArrayList<TBatchTeachkit>
            // The adaptor is created once, with the offline-support setting read at that moment,
            // and later loads reuse it through refreshList.
            if (tocAdaptor == null) {
                tocAdaptor = TTeachKitAdaptor(
                    (activity as BaseActivity?)!!,
                    teachKits,
                    this,
                    SettingManager.getInstance().isOfflineSupport
                )
                recyclerView.adapter = tocAdaptor
            } else {
                tocAdaptor!!.refreshList(teachKits)
            }
            // Restores the position after 100 ms and only if it still fits the new list; for
            // example, row 5 is skipped when the list shrinks to 3 items.
            Handler(Looper.getMainLooper()).postDelayed({
                if (completePos > -1) {
                    try {
                        if (completePos < teachKits.size)recyclerView.scrollToPosition(completePos)
                    } catch (e: Exception) {
                        SMALog.e(e)
                    }
                }
            }, 100)
            hideActivityProgress()
            hideZeroSate()
            completeRefresh()
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregistering in onStop.
        registerOfflineService()
    }

    override fun onStop() {
        super.onStop()
        unRegisterOfflineService()
    }

    /**
     * coWorkManger exists only after a download was started in this fragment, so otherwise only
     * the id removal and the quiet reload take place.
     */
    fun stopDownloading(item: TBatchTeachkit){
        coWorkManger?.checkAndCleanDownloads()
        coWorkManger?.stopDownloadingTeachkit(item)
        BaseFragment.removeCurrentDownload(
            item.teachkitid.toLong(),
            OfflineContentType. TEACHKIT.getType()
        )
        refreshData(false)
    }

    override fun onAvailableSize(sizeInMb: Long) {}

    override fun onError(error: VolleyError) {
        if (!isAdded) return
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()

    }

    /**
     * When shown again the list is reloaded quietly, except on the first call after creation.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) return
        if (!firstCall) refreshData(false)
        firstCall = false

    }

    override fun onErrorInFileDelete() {
        if (activity != null && isAdded)  showShortToast(getString(R.string.error_file_deleted))
    }

    override fun onResume() {
        super.onResume()
        if (!firstCall) refreshData(false)
        firstCall = false
    }

    /**
     * Makes sure the teach kit is marked as downloading, keeps its page list current and converts
     * percent into row progress by dividing by the page count minus one. For example, 11 pages
     * give d = 10, so 50 percent sends 5.0 to the adaptor; with a null list or one page, d is not
     * positive and no update is sent.
     */
    override fun updateDownloadProgress(
        teachkitId: Int,
        totalDownloadPagesInPrevSession: Int,
        downloadedPages: Int,
        currentState: Int,
        pageId: String?,
        lDLType: String?,
        priority: Int,
        percent: Double
    ) {
        super.updateDownloadProgress(
            teachkitId,
            totalDownloadPagesInPrevSession,
            downloadedPages,
            currentState,
            pageId,
            lDLType,
            priority,
            percent
        )
        if (activity != null && isAdded) {
            var list = cacheMap[teachkitId]
            if (!isContainsInCurrentDownloadList(
                    teachkitId.toLong(),
                    OfflineContentType.TEACHKIT.type
                )
            ) {
                addCurrentDownload(teachkitId.toLong(), OfflineContentType.TEACHKIT.type)
            }
            // Reload the page list from cache when it is missing or the download has finished
            val canReload = !(list != null && list.isNotEmpty())
            if (canReload || percent == 100.0) {
                // When there is no context the list stays null, which is stored and leaves d at
                // -1.
                list = context?.let { TeachKitCacheManager(teachkitId, it) }?.getTeachKitPages(true)
                cacheMap[teachkitId] = list
            }
            SMALog.e("pageId $lDLType $percent")
            val d : Double
            if (list != null ) {
                d = list.size - 1.0
            }else
                d = -1.0
            if (d > 0) {
                tocAdaptor?.updateProgress(teachkitId, 1 * percent / d)
            }
        }
    }
}
