/*
 * Shows catalog screens chosen by the SCREEN_TYPE argument read in onCreate: top-level categories,
 * the courses of a category, the subcategories of a passed category, or the courses of a
 * subcategory. initViews binds the views, wires swipe-refresh, scrolling and the search toolbar,
 * then calls refreshList. refreshList either starts a view model load or shows the passed
 * category's sub_category list directly, and registers one observer on catalogList. Loaded data
 * goes through updateData, which stops the spinner, shows the blog banner, sorts the list by order
 * and installs a category or course adapter, or shows the zero state.
 */
package com.galdavia.lms.catalog.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CatalogListType
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.catalog.adaptor.CatalogCourseListAdapter
import com.galdavia.lms.catalog.adaptor.CategoryListAdapter
import com.galdavia.lms.catalog.adaptor.SubCategoryListAdapter
import com.galdavia.lms.catalog.viewmodel.CatalogListViewModel
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.network.model.response.CatalogListResponse
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.galdavia.util.Utils
import com.google.android.material.appbar.AppBarLayout

import java.util.Locale

/**
 * Implements OnRefreshListener so that a swipe gesture calls onRefresh, which reloads the list the
 * same way as the first load.
 */
class CatalogListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private var catalogCourseListAdapter: CatalogCourseListAdapter? = null
    private lateinit var viewModel: CatalogListViewModel
    /**
     * Becomes null when there are no arguments, or 0 when the key is missing; it is compared
     * against ScreenType type values throughout.
     */
    private var screenType: Int? = 0
    private lateinit var blogBanner: ImageView
    /**
     * Passed to the view model only by the CATALOG_COURSE and SUB_CATEGORY_COURSE loads.
     */
    private var categoryId: Long? = 0L
    private var categoryName: String? = null
    private lateinit var searchToolbar: AppBarLayout
    private var etSearch: EditText? = null
    private lateinit var ivBackArrow: ImageView
    /**
     * Read only by the SUB_CATEGORY_LIST screen, whose list is taken from this object rather than
     * fetched.
     */
    private var category: CatalogListResponse.CCatalogRes? = null

    /**
     * Hides the zero state, stops the spinner and re-enables swiping; any exception thrown here is
     * logged rather than propagated.
     */
    private fun completeRefresh() {
        hideZeroSate()
        try {
            mSwipeRefreshLayout.isRefreshing = false
            mSwipeRefreshLayout.isEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    private fun showBlog() {
        // CATALOG_COURSE never shows the banner; other screens show it only when the settings hold
        // a non-empty blogUrl.
        if (screenType != null && screenType == ScreenType.CATALOG_COURSE.type) {
            return
        }
        val blogUrl = SettingManager.getInstance().blogUrl
        if (TextUtils.isEmpty(blogUrl)) {
            blogBanner.visibility = View.GONE
            return
        }
        blogBanner.visibility = View.VISIBLE
        blogBanner.setOnClickListener {
            ScreenLauncher.launchWebActivity(activity as BaseActivity, getString(R.string.blog), blogUrl)
        }
    }

    private fun showSubCategoryList() {
        var category: CatalogListResponse.CCatalogRes? = this.category
        val list = category?.sub_category
        // Posted to run after pending layout work; swiping is disabled because this list comes
        // from the arguments, not from a load.
        mSwipeRefreshLayout.post {
            mSwipeRefreshLayout.isRefreshing = false
            mSwipeRefreshLayout.isEnabled = false
        }
        // For an empty list the zero state is shown and the current adapter is left in place.
        if (list?.isEmpty()!!) {
            showZeroState()
            return
        }
        hideZeroSate()
        mRecyclerView.adapter = SubCategoryListAdapter(activity as BaseActivity?, list)
    }

    private fun showZeroState() {
        zeroStateView?.showZeroStateVisible();
    }

    override fun initViews(view: View?) {
        // All four typed screens are titled with categoryName, which is an empty string when the
        // key is missing; any other type gets "Catalogs".
        when {
            screenType == ScreenType.CATALOG_COURSE.type -> {
                setTitle(categoryName)
            }
            screenType == ScreenType.CATALOG_COURSE_LISTING.type -> {
                setTitle(categoryName)
            }
            screenType == ScreenType.SUB_CATEGORY_LIST.type -> {
                setTitle(categoryName)
            }
            screenType == ScreenType.SUB_CATEGORY_COURSE.type -> {
                setTitle(categoryName)
            }
            else -> {
                setTitle("Catalogs")
            }
        }
        etSearch = view?.findViewById<EditText>(R.id.etSearch) as EditText
        searchToolbar = view?.findViewById<AppBarLayout>(R.id.searchToolbar) as AppBarLayout
        ivBackArrow = view?.findViewById<ImageView>(R.id.ivBackArrow) as ImageView
        blogBanner = view?.findViewById<ImageView>(R.id.blogBanner) as ImageView
        mRecyclerView = view!!.findViewById(R.id.recyclerView)
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        setSwipeTORefreshColor(mSwipeRefreshLayout)
        mSwipeRefreshLayout.setOnRefreshListener(this)
        // Converts the divider size from dp to pixels for the item spacing.
        val space = AppUtil.convertDpToPixel(AppUtil.dividerDp, activity!!)
        mRecyclerView.addItemDecoration(RecyclerDivider(space))
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.isNestedScrollingEnabled = false
        zeroStateView = ZeroStateView(activity as BaseActivity?, view, getString(R.string.course_not_found), R.drawable.ic_zero_state_assessment)
        setHasOptionsMenu(true)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Swiping is enabled only while the first child's top is at or below the list's top
            // edge. For example, top -40 after scrolling down disables it, top 0 re-enables it,
            // and an empty list keeps it enabled.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // For Swipe Refresh
                var pos = 0
                if (recyclerView.childCount > 0) {
                    pos = (recyclerView.getChildAt(0).top)
                }
                mSwipeRefreshLayout.isEnabled =   (pos >= 0)
            }
        })


        // Leaves search mode. Clearing the text fires afterTextChanged with an empty string, which
        // passes "" to the course adapter's filter.
        ivBackArrow.setOnClickListener {
            searchToolbar.visibility = View.GONE
            toolBar.visibility = View.VISIBLE
            etSearch?.text?.clear()
            Utils.hideKeypad(context, etSearch)
        }
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The query is lowercased with the default locale. Only the course adapter is
                // filtered; the call is skipped while it is still null.
                val text = etSearch?.text.toString().toLowerCase(Locale.getDefault())
                catalogCourseListAdapter?.filter(text)
            }
        })
        // Starts the first load once all views are bound, because refreshList touches the banner,
        // zero state and swipe layout.
        refreshList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key gives 0, 0L or ""; a missing arguments bundle gives null for each field.
        screenType = arguments?.getInt("SCREEN_TYPE", 0)
        categoryId = arguments?.getLong("KEY_CATEGORY_ID", 0L)
        categoryName = arguments?.getString("KEY_CATEGORY_NAME", "")
        category = arguments?.getSerializable("KEY_CATEGORY") as CatalogListResponse.CCatalogRes?
        viewModel = ViewModelProviders.of(this).get(CatalogListViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first replaces any items added by the activity or other fragments with
        // menu_course.
        menu.clear()
        inflater.inflate(R.menu.menu_course, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    fun onError(error: VolleyError) {
        // Errors that arrive after the fragment is detached are dropped, since the toast and the
        // views need it attached.
        if (!isAdded) {
            return
        }
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Enters search mode by swapping the toolbars, then focuses the field and opens the
        // keypad; the item still goes to super.
        if (item.itemId == R.id.menu_search) {
            toolBar.visibility = View.GONE
            searchToolbar.visibility = View.VISIBLE
            etSearch?.requestFocus()
            Utils.showKeypad(context, etSearch)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the course and notification items; search is offered only on the
        // SUB_CATEGORY_COURSE screen, the one whose adapter can filter courses.
        menu.findItem(R.id.menu_course)?.isVisible = false
        menu.findItem(R.id.menu_notification)?.isVisible = false
        val app = menu.findItem(R.id.menu_search)
        if (app != null) {
            app.isVisible = screenType != null && screenType == ScreenType.SUB_CATEGORY_COURSE.type
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onRefresh() {
        refreshList()
    }

    override fun refreshList() {
        // Hides the banner and zero state during the load; updateData shows them again.
        blogBanner.visibility = View.GONE
        zeroStateView.hideZeroStateVisible()
        mSwipeRefreshLayout.post {
            mSwipeRefreshLayout.isRefreshing = true
            mSwipeRefreshLayout.isEnabled = true
        }

        // SUB_CATEGORY_COURSE loads subcategory courses, CATALOG_COURSE loads category courses,
        // SUB_CATEGORY_LIST shows the local list, and any other value, including null, loads the
        // top-level categories.
        if (screenType == null || screenType != ScreenType.SUB_CATEGORY_LIST.type) {
            if (screenType != null && screenType == ScreenType.SUB_CATEGORY_COURSE.type) {
                viewModel.initSubCategoryCourses(categoryId)
            } else {
                if (screenType != null && screenType == ScreenType.CATALOG_COURSE.type) {
                    viewModel.initCategoryCourse(categoryId)
                }else{
                    viewModel.initCategory()
                }
            }
        } else {
            showSubCategoryList()
        }

        // The observer is added only when none is registered, so later calls, including each swipe
        // refresh, reuse it. The first and second values of the pair are each passed to updateData
        // when non-null.
        if (viewModel.catalogList.hasObservers()) {
            return
        }
        // Bound to this fragment's lifecycle, so it stops receiving values once the fragment is
        // destroyed.
        viewModel.catalogList.observe(this, Observer { pair ->
            if (pair?.first != null) {
                updateData(pair.first)
            }
            if (pair?.second != null) {
                updateData(pair.second)
            }
        })
    }

    override fun requestAPICall() {
    }

    /**
     * Ignored when detached. Data that is not a CatalogListResponse becomes null and leads to the
     * zero state.
     */
    override fun updateData(data: Any?) {
        if (!isAdded) {
            return
        }
        val response = data as? CatalogListResponse
        // This also hides the zero state, so the branches below must show it again when needed.
        completeRefresh()
        // The blog banner comes back once the list has loaded (refreshList hides it).
        showBlog()


        if (response != null) {
            // The response's type picks which list is shown. Any other type leaves the existing
            // adapter in place.
            if (response.type == CatalogListType.CATEGORY_BASED.type) {
                val list = response.category
                if (list.isEmpty()) {
                    showZeroState()
                } else {
                    hideZeroSate()
                    if (list.size > 1) {
                        // Sorts the response's list in place in ascending order, so orders 3, 1, 2
                        // become 1, 2, 3.
                        list.sortWith(Comparator { first, second -> compareValues(first.order, second.order) })
                    }
                    mRecyclerView.adapter = CategoryListAdapter(activity as BaseActivity?, list, false)
                }
            } else if (response.type == CatalogListType.COURSE_BASED.type) {
                val list = response.courses
                if (list.isEmpty()) {
                    showZeroState()
                } else {
                    hideZeroSate()
                    if (list.size > 1) {
                        list.sortWith(Comparator { first, second -> compareValues(first.order, second.order) })
                    }
                    // Kept in a field so the search watcher can filter it. The list is cast to
                    // ArrayList for this adapter.
                    catalogCourseListAdapter = CatalogCourseListAdapter(activity as BaseActivity?, list as ArrayList<CatalogListResponse.CCourseRes>,
                            response.type, false, isListScreen = true)
                    mRecyclerView.adapter = catalogCourseListAdapter
                }
            }
        } else {
            showZeroState()
        }
    }

    /**
     * Provides the layout that initViews binds into.
     */
    override fun getLayoutView(): Int {
        return R.layout.catalog_list_fragment
    }

    companion object {
        /**
         * Creates the fragment with no arguments, so screenType is null and refreshList loads the
         * top-level categories.
         */
        fun newInstance(): CatalogListFragment {
            return CatalogListFragment()
        }
    }
}
