/*
 * Shows the details of one blog post. onCreate reads the post id and title from the arguments,
 * gets the view model and works out hex colour strings. initViews binds the views, sets up two
 * horizontal lists and a collapsing toolbar listener, then calls refreshList. refreshList hides
 * the content, shows progress, asks the view model for the details and observes the result or the
 * error. updateData fills the header, renders the body as an HTML page in a WebView, and shows the
 * keyword and related-post lists only when they have entries.
 */
package com.galdavia.lms.blogs.framents

import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.State
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.base.utils.WebUtils
import com.galdavia.lms.blogs.adapter.RecentBlogListAdapter
import com.galdavia.lms.blogs.adapter.TagsBlogListAdapter
import com.galdavia.lms.blogs.viewmodel.BlogListViewModel
import com.galdavia.network.model.response.BlogDetailResponse
import com.galdavia.uimodule.util.HorizantolRecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

class BlogDetailFragment : BaseFragment() {

    /**
     * Public view references, set in initViews and filled by updateData.
     */
    var tvTitle: AppFontTextView? = null
    var tvDate: AppFontTextView? = null
    var tvAuthor: AppFontTextView? = null
    var tvStatus: AppFontTextView? = null
    var icon: GlideImageView? = null
    var tvCategoryTitle: AppFontTextView? = null

    /**
     * Starts at 0 and is replaced in onCreate from "KEY_ID". It is null only when there is no
     * arguments bundle, and then refreshList sends no detail request.
     */
    private var blogId: Long? = 0
    private var tvKeyword: AppFontTextView? = null
    private var tvRelatedBlogs: AppFontTextView? = null

    private var appbarLayoutActivity: View? = null
    private var recyclerViewRelatedBlog: RecyclerView? = null
    private var recyclerViewTags: RecyclerView? = null

    /**
     * Title from "KEY_TITLE", shown on the toolbar when the app bar is collapsed.
     */
    private var courseName: String? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var wvDescription: WebView? = null
    private var relContainer: View? = null
    /**
     * Colour strings in "#RRGGBB" form, built in onCreate; hexBGColor becomes the page background
     * in updateData.
     */
    private lateinit var hexColor: String
    private lateinit var hexBGColor: String
    private lateinit var viewModel: BlogListViewModel

    companion object {
        /**
         * Sets no arguments bundle, so the caller must set arguments with KEY_ID and KEY_TITLE
         * before onCreate runs.
         */
        fun newInstance(): BlogDetailFragment {
            val fragment = BlogDetailFragment()
            return fragment
        }
    }

    override fun initViews(view: View?) {

        setTitle(courseName)
        wvDescription = view?.findViewById(R.id.webview)
        relContainer = view?.findViewById(R.id.relContainer)
        tvRelatedBlogs = view?.findViewById(R.id.tvRelatedBlogs)
        tvKeyword = view?.findViewById(R.id.tvKeyword)
        appbarLayoutActivity = view?.findViewById(R.id.appbar_layout_activity)
        // The layout must define these ids with these view types, because the casts are to
        // non-null types.
        tvTitle = view?.findViewById<View>(R.id.tvTitle) as AppFontTextView
        tvCategoryTitle = view?.findViewById<View>(R.id.tvCategoryTitle) as AppFontTextView
        tvDate = view?.findViewById<View>(R.id.tvDate) as AppFontTextView
        tvStatus = view?.findViewById<View>(R.id.tvStatus) as AppFontTextView
        tvAuthor = view?.findViewById<View>(R.id.tvAuthor) as AppFontTextView
        icon = view?.findViewById<View>(R.id.icon) as GlideImageView

        recyclerViewRelatedBlog = view?.findViewById(R.id.recyclerViewRelatedBlog)
        // The divider gap is given in dp and turned into pixels for this activity's screen
        // density.
        recyclerViewRelatedBlog?.addItemDecoration(HorizantolRecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, activity)))
        recyclerViewRelatedBlog?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // With nested scrolling off, a horizontal list does not take vertical scroll away from the
        // collapsing parent.
        recyclerViewRelatedBlog?.isNestedScrollingEnabled = false

        recyclerViewTags = view?.findViewById(R.id.recyclerViewTags)
        recyclerViewTags?.addItemDecoration(HorizantolRecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, activity)))
        recyclerViewTags?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewTags?.isNestedScrollingEnabled = false

        collapsingToolbar = view?.findViewById<View>(R.id.collapsingToolbar) as CollapsingToolbarLayout
        collapsingToolbar?.title = courseName
        collapsingToolbar?.setCollapsedTitleTextAppearance(R.style.coll_toolbar_title)
        collapsingToolbar?.setExpandedTitleTextAppearance(R.style.exp_toolbar_title)

        // Starts with the toolbar style used in the expanded state, which matches the app bar's
        // first position.
        setupToolBarAsApp(view)

        // Switches the toolbar style and title as the app bar expands or collapses
        val layout: AppBarLayout? = view?.findViewById(R.id.appbar)
        // The listener keeps its last state and reacts only when the state changes, so repeated
        // callbacks do not rebuild the toolbar. For example, with a scroll range of 300, an offset
        // of 0 is expanded, -300 is collapsed and -150 is idle.
        layout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var state: State? = null
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {

                when {
                    verticalOffset == 0 -> {
                        if (state != State.EXPANDED) {
                            SMALog.d("Expanded")
                            setupToolBarAsApp(view)
                            // A single space rather than courseName, so the title shows only once
                            // the bar has collapsed.
                            collapsingToolbar?.title = " "
                        }
                        state = State.EXPANDED
                    }
                    Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                        // Runs on every collapsed callback, not only when the state changes.
                        collapsingToolbar?.visibility = View.VISIBLE

                        if (state != State.COLLAPSED) {
                            SMALog.d("Collapsed")
                            setupToolBar(view)
                            collapsingToolbar?.title = courseName
                        }
                        state = State.COLLAPSED
                    }
                    else -> {
                        if (state != State.IDLE) {
                            SMALog.d("Idle")
                        }
                        state = State.IDLE
                    }
                }

            }
        })

        // Starts the first load as soon as the views exist.
        refreshList()
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_blog_details
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A view model scoped to this fragment keeps its data across configuration changes.
        viewModel = ViewModelProviders.of(this).get(BlogListViewModel::class.java)

        blogId = arguments?.getLong("KEY_ID", 0)
        courseName = arguments?.getString("KEY_TITLE", "")
        // Needs an attached activity, because of the non-null assertion.
        val appColor = ContextCompat.getColor(activity!!, R.color.colorAccent)
        // The mask drops the alpha byte, so 0xFF3366CC becomes "#3366CC".
        hexColor = String.format("#%06X", 0xFFFFFF and appColor)
        val bgColorInt = ContextCompat.getColor(activity!!, R.color.white)
        hexBGColor = String.format("#%06X", 0xFFFFFF and bgColorInt)

    }

    override fun requestAPICall() {
    }

    override fun refreshList() {
        // The content stays hidden until updateData shows the parts that have data.
        appbarLayoutActivity?.visibility = View.GONE
        relContainer?.visibility = View.GONE
        tvKeyword?.visibility = View.GONE
        tvRelatedBlogs?.visibility = View.GONE

        showActivityProgress()
        // Observers already registered for this owner are removed before new ones are added, so
        // calling refreshList again does not stack handlers.
        blogId?.let { viewModel.initBlogDetails(it) }
        viewModel.blogDetails.removeObservers(this)
        viewModel.errorMessage.removeObservers(this)
        viewModel.blogDetails.observe(this, Observer<BlogDetailResponse> {
            // An exception from updateData is only logged, and the hideActivityProgress call after
            // it is skipped.
            try {
                updateData(it)
                hideActivityProgress()
            } catch (e: Exception) {
                SMALog.e(e)
            }
        })
        // On a network error the progress is hidden and the error is shown as a toast.
        viewModel.errorMessage.observe(this, Observer<VolleyError> {
            hideActivityProgress()
            showShortToast(it)
        })
    }

    override fun updateData(obj: Any?) {
        // Does nothing unless the fragment is attached and the object is a BlogDetailResponse; a
        // null blog_detail also leaves the views as they are.
        if (isAdded && activity != null && obj is BlogDetailResponse) {
            val blogDetail = obj.blog_detail
            blogDetail?.let {

                // A post with no title counts as invalid: the user sees a toast and the host
                // activity closes.
                if (it.title.isNullOrEmpty()) {
                    showShortToast(getString(R.string.oops))
                    activity?.finish()
                    return
                }
                appbarLayoutActivity?.visibility = View.VISIBLE
                tvTitle?.text = it.title
                tvDate?.text = it.date
                tvAuthor?.text = it.author
                tvCategoryTitle?.text = it.slug
                tvStatus?.text = it.publish
                // The cover path is turned into a full URL, then loaded with the CDN
                // configuration.
                val imgUrl = getPhotoUrl(it.blog_cover_photo)
                icon?.setImageUrl(context, imgUrl, Utils.getCDNConfig())
                // The category line is shown only when slug has text.
                if (!it.slug.isNullOrEmpty()) {
                    tvCategoryTitle?.visibility = View.VISIBLE
                } else tvCategoryTitle?.visibility = View.GONE
                relContainer?.visibility = View.VISIBLE

                // Applies the shared WebView settings first, then the overrides this page needs.
                WebUtils.setWebSettings(wvDescription, activity as BaseActivity)
                wvDescription?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                wvDescription?.settings?.useWideViewPort = true
                wvDescription?.settings?.loadWithOverviewMode = true
                wvDescription?.settings?.domStorageEnabled = true
                wvDescription?.settings?.setAppCacheEnabled(true)
                wvDescription?.settings?.loadsImagesAutomatically = true

                // setWebContentsDebuggingEnabled exists only from API 19, and here it is on only
                // for debuggable builds.
                if (Build.VERSION.SDK_INT >= 19) {
                    val debuggable = activity?.applicationInfo?.let { info ->
                        (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    } ?: false
                    WebView.setWebContentsDebuggingEnabled(debuggable)
                }

                // Wraps the body in a page whose viewport matches the device width. Images are
                // capped at max-width 100% so they shrink to fit the screen, and the background
                // uses hexBGColor.
                val blogTxt = (("<html><head>"
                        + "<meta name='viewport' content='width=device-width, user-scalable=yes' /><style>img{display: inline; height: auto; max-width: 100%;}"
                        + ".card {\n    margin-top: 10px;\n    padding: 10px;\n"
                        + "    background: #fff;"
                        + "}" + "</style></head>"
                        + "<body style='margin:10px; background:" + hexBGColor + ";'><p>"
                        + " " + it.body
                        ) + "</p>"
                        + "</body></html>")

                // Loads the string as UTF-8 HTML, passing empty strings for the base URL and
                // history URL.
                wvDescription?.loadDataWithBaseURL("", blogTxt, "text/html", "UTF-8", "")

                // The keyword header and list appear only for a non-null, non-empty list;
                // otherwise the header stays hidden from refreshList.
                it.keywordsList?.let { data ->
                    if (data.isNotEmpty()) {
                        tvKeyword?.visibility = View.VISIBLE
                        recyclerViewTags?.adapter = TagsBlogListAdapter(activity as BaseActivity?, data)
                    }
                }

                // Related posts follow the same rule: the header stays hidden when the list is
                // null or empty.
                it.related_blogs?.let { data ->
                    if (data.isNotEmpty()) {
                        tvRelatedBlogs?.visibility = View.VISIBLE
                        recyclerViewRelatedBlog?.adapter = RecentBlogListAdapter(activity as BaseActivity?, data)
                    }
                }


            }
        }
    }
}
