/*
 * Shows offline teachkits that can be deleted, filtered by an optional search string. onCreate
 * reads the title and search string from the arguments before initViews uses them. initViews sets
 * up the list and zero state, then requestAPICall asks OfflineCourseListManager to load with this
 * fragment as the TTeachKitListener. The manager answers through onOfflineTeackLitSuccess, which
 * rebuilds the adapter, and through onAvailableSize, the error callbacks and onTeachKitDelete,
 * which reloads the list. Every callback that touches the UI first returns early when the fragment
 * has no activity or is not added.
 */
package com.galdavia.lms.offline.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.SearchType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.offline.adaptor.DeleteOfflineContentAdaptor
import com.galdavia.lms.offline.manager.OfflineCourseListManager
import com.galdavia.lms.teacher.batches.TBatchListener.TTeachKitListener
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

class DeleteOfflineContentFragment : BaseFragment(), TTeachKitListener {
    var recyclerView: RecyclerView? = null
    private var tvAvailableSpace: AppFontTextView? = null

    private var bundle: Bundle? = null
    private var title1: String? = null
    /**
     * Empty means no filter; getString with a default keeps it empty when the argument is missing.
     */
    private var searchString: String? = ""

    override fun initViews(rootView: View?) {
        setTitle(title1)
        recyclerView = rootView?.findViewById(R.id.recyclerView)
        tvAvailableSpace = rootView?.findViewById(R.id.tvAvailableSpace)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@DeleteOfflineContentFragment.context, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(RecyclerDivider(2))
        }

        // updateData shows or hides this view depending on whether the loaded list has entries.
        zeroStateView = ZeroStateView(activity as BaseActivity, rootView, getString(R.string.offline_content_not_found), R.drawable.ic_zero_state_offline_content)
        // Loads on every view creation, so returning to the fragment refreshes the list.
        requestAPICall()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onAvailableSize(availableSize: Long) {
        try {
            // The size line appears only in the unfiltered list; a search-result list leaves it in
            // its layout default state. An exception, such as getString after detaching, is logged
            // and ignored.
            if (TextUtils.isEmpty(searchString)) {
                tvAvailableSpace?.visibility = View.VISIBLE
                tvAvailableSpace?.text = getString(
                    R.string.used_space, Utils.formatFileSize(availableSize)
                )
            }

        } catch (e: Exception) {
            SMALog.e(e)
        }

    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = arguments
        // Cast to String, so a non-string value under this key would throw here.
        title1 = bundle?.get("KEY_TITLE") as String?
        searchString = bundle?.getString("KEY_SEARCH_STRING", "")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items added by the activity or earlier fragments, so the search
        // action is the menu's only item.
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onError(msg: String?) {
        // Callbacks can arrive after the fragment is detached; touching the UI then would fail, so
        // they are dropped.
        if (activity == null || !isAdded) {
            return
        }
        showShortToast(msg)
        hideActivityProgress()
    }

    override fun onErrorInFile() {
        if (activity == null || !isAdded) {
            return
        }
        showShortToast(getString(R.string.offline_not_found))
        hideActivityProgress()
    }

    override fun onErrorInFileDelete() {
        if (activity == null || !isAdded) {
            return
        }
        showShortToast(getString(R.string.error_file_deleted))
    }

    override fun onOfflineTeackLitSuccess(list: List<TTeachkit>) {
        if (activity == null || !isAdded) {
            return
        }
        updateData(list)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Search opens a separate screen typed TEACHKIT_DELETE and reports the item handled; any
        // other item returns false so other handlers can take it.
        when (item.itemId) {
            R.id.menu_search -> {
                ScreenLauncher.launchSearch(this, SearchType.TEACHKIT_DELETE)
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (!isAdded) {
            return
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onSuccess(result: List<TBatchTeachkit>) {
    }


    override fun onTeachKitDelete() {
        if (activity == null || !isAdded) {
            return
        }
        showShortToast(getString(R.string.content_files_deleted))
        // Reloading after a delete removes the deleted row and triggers a fresh onAvailableSize
        // with the updated size.
        requestAPICall()
    }

    override fun requestAPICall() {
        OfflineCourseListManager(activity as BaseActivity, this).init(searchString)
    }


    /**
     * The list must be an ArrayList. Null or empty, for example zero offline teachkits, shows the
     * zero state. Otherwise a new adapter replaces the old one on every call. A list of another
     * type throws ClassCastException, which is logged and leaves the previous adapter shown.
     */
    override fun updateData(list: Any?) {
        try {
            val arrayList = list as ArrayList<TTeachkit>?
            if (arrayList == null || arrayList.isEmpty()) {
                hideActivityProgress()
                showZeroSate()
                return
            }
            hideZeroSate()
            val adaptor = DeleteOfflineContentAdaptor(activity as BaseActivity?, arrayList, this)
            recyclerView!!.adapter = adaptor
            hideActivityProgress()
        } catch (e: Exception) {
            SMALog.e(e)
        }

    }

    /**
     * Network errors from Volley get the same handling as the string onError: a toast, then the
     * progress indicator is hidden.
     */
    override fun onError(error: VolleyError?) {
        if (activity == null || !isAdded) {
            return
        }
        showShortToast(error)
        hideActivityProgress()
    }

}
