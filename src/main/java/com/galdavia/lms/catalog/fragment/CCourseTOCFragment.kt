/*
 * Shows a course's table of contents as a vertical list of chapters fetched through
 * CourseDetailViewModel. onCreate reads the course id and name from the arguments, initViews
 * builds the RecyclerView and starts the first request, and the refresh menu item repeats that
 * request. Each request re-subscribes to the view model's catalogTocList, and every emitted result
 * goes through updateData, which sets a new adapter when the response carries chapters.
 */
package com.galdavia.lms.catalog.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.catalog.adaptor.CCourseTOCAdaptor
import com.galdavia.lms.catalog.viewmodel.CourseDetailViewModel
import com.galdavia.network.model.response.CatalogCourseTocResponse
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.SMALog

class CCourseTOCFragment : BaseFragment() {

    private lateinit var viewModel: CourseDetailViewModel

    /**
     * Stays null when the fragment has no arguments; with arguments but no KEY_COURSE_ID it
     * becomes 0.
     */
    private var courseId: Long? = null

    private var courseName: String? = null

    private var recyclerView: RecyclerView? = null

    private var layourManager: LinearLayoutManager? = null

    private var tocAdaptor: CCourseTOCAdaptor? = null


    override fun initViews(view: View) {
        setTitle(courseName)

        recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        layourManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layourManager
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.addItemDecoration(RecyclerDivider(2))
        // Runs only after the RecyclerView is configured, because a result can reach updateData
        // and set its adapter.
        requestAPICall()
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_list
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Enables onCreateOptionsMenu so the refresh item is shown.
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CourseDetailViewModel::class.java)
        courseId = arguments?.getLong("KEY_COURSE_ID", 0L)
        courseName = arguments?.getString("KEY_CATEGORY_NAME", "")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves the items from menu_refresh as the only ones in the menu, whatever
        // was added before.
        menu.clear()
        inflater.inflate(R.menu.menu_refresh, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_refresh -> {
                requestAPICall()
                true
            }
            else -> false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (!isAdded) {
            return
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Progress is shown before the load and hidden only when the observer below receives a result.
     */
    override fun requestAPICall() {
        showActivityProgress()

        // With a null courseId no load is started, but the observer is still registered.
        courseId?.let { viewModel.initCategoryToc(it) }
        // The pair holds either the loaded TOC (first) or the request error (second)
        viewModel.catalogTocList.removeObservers(this)
        // Earlier observers owned by this fragment are removed just above, so repeated refreshes
        // keep a single subscription and one result is not handled once per past request.
        viewModel.catalogTocList.observe(this, {
            try {
                it?.first?.let { response ->
                    updateData(response)
                    hideActivityProgress()
                }
                // An error shows a toast and is still passed to updateData, where it only
                // refreshes the title.
                it?.second?.let { error ->
                    showShortToast(error)
                    updateData(error)
                    hideActivityProgress()
                }
            } catch (e: Exception) {
                SMALog.e(e)
            }
        })
    }

    override fun updateData(data: Any) {
        try {
            setTitle(courseName)
            if (!isAdded || activity == null) {
                return
            }
            // Data of any other type only refreshes the title.
            if (data is CatalogCourseTocResponse) {
                hideActivityProgress()
                val response = data as CatalogCourseTocResponse
                val list = response.chapter_list
                // A null or empty chapter_list leaves the previous adapter in place, so a refresh
                // that returns no chapters keeps the old rows.
                if (!list.isNullOrEmpty()) {

                    // A new adapter is built for each result instead of updating the old one.
                    tocAdaptor = CCourseTOCAdaptor(
                        (activity as BaseActivity?),
                        list
                    );
                    recyclerView?.adapter = tocAdaptor

                }

            }

        } catch (e: Exception) {
            SMALog.e(e)
        }
    }
}
