/*
 * Shows the blog list in a swipe-to-refresh RecyclerView, with a zero-state message when nothing
 * comes back. The fragment creates a BlogListViewModel in onCreate, observes its blogListHome and
 * errorMessage LiveData in initViews, and then starts a load. Each later swipe repeats that load
 * through onRefresh and refreshList. Results arrive in updateData, which swaps in a new
 * BlogListAdapter or shows the zero state, while failures go to onError; both end in
 * completeRefresh, which stops the spinner.
 */
package com.galdavia.lms.blogs.framents

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.blogs.adapter.BlogListAdapter
import com.galdavia.lms.blogs.viewmodel.BlogListViewModel
import com.galdavia.lms.db.Blog
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class BlogListFragment : BaseFragment(),SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSwipeRefreshLayout : SwipeRefreshLayout
    private lateinit var blogBanner:ImageView
    private var viewModel: BlogListViewModel? = null

    companion object {
        fun newInstance(): BlogListFragment {
            return BlogListFragment()
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.catalog_list_fragment
    }

    override fun initViews(view: View) {
        blogBanner = view.findViewById(R.id.blogBanner)
        mRecyclerView = view.findViewById(R.id.recyclerView)
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)

        setSwipeTORefreshColor(mSwipeRefreshLayout)
        mSwipeRefreshLayout.setOnRefreshListener(this)

        mRecyclerView.addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, context)))
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.isNestedScrollingEnabled = false
        // zeroStateView is not declared in this class, and it must be set here before refreshList
        // below calls hideZeroStateVisible on it.
        zeroStateView = ZeroStateView(activity as BaseActivity?,view,getString(R.string.blog_not_found),R.drawable.ic_zero_state_assessment)
        setHasOptionsMenu(true)
        setTitle(getString(R.string.blog))
        viewModel?.blogListHome?.observe(this, Observer { blogs -> updateData(blogs) })
        viewModel?.errorMessage?.observe(this, Observer { error -> onError(error) })

        refreshList()

    }

    override fun requestAPICall() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(BlogListViewModel::class.java)
    }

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

    override fun onRefresh() {
        refreshList()
    }

    override fun refreshList() {
        blogBanner.visibility = View.GONE
        zeroStateView.hideZeroStateVisible()
        // The spinner change is posted to run later from the view's message queue, after initViews
        // or onRefresh returns, rather than being set at once.
        mSwipeRefreshLayout.post {
            mSwipeRefreshLayout.isRefreshing = true
            mSwipeRefreshLayout.isEnabled = true
        }

        viewModel?.initBlogList()
    }

    override fun updateData(obj: Any?) {
        if (!isAdded) {
            return
        }
        // Anything that is not an ArrayList, including null, becomes null here. An empty list also
        // leads to the zero state, while a list of three Blog items gets a new adapter.
        val blogList = obj as? ArrayList<*>
        completeRefresh()

        if (blogList != null && blogList.isNotEmpty()) {
            // filterIsInstance drops entries that are not Blog. A new adapter replaces the old one
            // on every load instead of updating it.
            val adapter = BlogListAdapter(activity as BaseActivity?, blogList.filterIsInstance<Blog>(), false)
            mRecyclerView.adapter = adapter
        }else{
            showZeroState()
        }
    }

    fun onError(error: VolleyError) {
        if (!isAdded) {
            return
        }

        // On failure the adapter is left untouched, so rows from an earlier load stay on screen;
        // completeRefresh also hides the zero state.
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()

    }
    private fun showZeroState() {
        zeroStateView?.showZeroStateVisible()
    }
}
