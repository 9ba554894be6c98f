/*
 * Shows one catalog course's details and lets the user enroll in it. onCreate reads the course id,
 * name and notification flags from the arguments, builds a CourseManager and turns theme colors
 * into hex strings for the HTML page. initViews binds the views, wires the app bar offset listener
 * and then calls refreshList, which hides every section and observes the view model's catalogList
 * pair, passing each non-null half to updateData. updateData reveals only the sections that have
 * data, fills the price and enroll buttons, and renders the text fields as one HTML page in a
 * WebView. Enrolling goes through the enroll dialog or, when a one-click URL exists, through
 * EnrollApi and CourseManager to the course detail screen.
 */
package com.galdavia.lms.catalog.fragment

import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.State
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.HTMLUtils
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.catalog.adaptor.CatalogTopicAdaptor
import com.galdavia.lms.catalog.viewmodel.CourseDetailViewModel
import com.galdavia.lms.db.Course
import com.galdavia.lms.home.listener.EnrollListener
import com.galdavia.lms.home.manager.CourseManager
import com.galdavia.lms.ombook.manager.VideoUrlPlayManger
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.EnrollApi
import com.galdavia.network.api.UpdateNotificationAPI
import com.galdavia.network.model.request.UpdateNotificationRequest
import com.galdavia.network.model.response.CatalogCourseDetailResponse
import com.galdavia.network.model.response.EnrollCourseResponse
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.util.UIUtils
import com.galdavia.uimodule.views.AppFontButton
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.uimodule.views.ReadMoreTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlin.math.abs

class CatalogCourseDetailFragment : BaseFragment() {
    /**
     * Replaced in onCreate by the KEY_COURSE_ID argument, defaulting to 0; refreshList skips
     * loading when it is null, while startOneClickEnroll asserts it non-null.
     */
    private var courseId: Long? = 0
    private lateinit var viewModel: CourseDetailViewModel

    private var llPackCourseTopic: View? = null
    private var recyclerViewPackCourseTopic: RecyclerView? = null

    private var llCourseTopic: View? = null
    private var recyclerViewCourseTopic: RecyclerView? = null

    private var tvSupCategory: ReadMoreTextView? = null

    private var llCourseFormat: View? = null
    private var tvCourseFormat: ReadMoreTextView? = null

    /*Dynamic data from html*/
    private var wvDescription: WebView? = null
    private var hexColor: String? = null
    /**
     * Filled in onCreate as a "#RRGGBB" string and written into the body background of the HTML
     * page that updateData loads.
     */
    private var hexBGColor: String? = null

    //Tv component
    private var llCourseDetails: View? = null
    private var llOverview: View? = null
    private var llObjectives: View? = null
    private var llPreRequest: View? = null
    private var llOutcomes: View? = null
    private var llCourseDuration: View? = null
    private var llClassSize: View? = null
    private var llStudyHoursPer: View? = null
    private var llSessionstarts: View? = null
    private var llPreview: View? = null

    private var tvCourseName: ReadMoreTextView? = null
    private var tvOverview: ReadMoreTextView? = null
    private var tvObjectives: ReadMoreTextView? = null
    private var tvPreRequest: ReadMoreTextView? = null
    private var tvDuration: ReadMoreTextView? = null
    private var tvClassSize: ReadMoreTextView? = null
    private var tvStudyHoursPer: ReadMoreTextView? = null
    private var tvSessionstarts: ReadMoreTextView? = null
    private var tvOutcomes: ReadMoreTextView? = null
    private var tvErrorVideo: AppFontTextView? = null

    private var btnBottomEnroll: AppFontButton? = null
    private var btnBottomPrice: AppFontTextView? = null

    private var btnEnroll: AppFontButton? = null
    private var btnPreview: AppFontButton? = null

    private var btnPrice: AppFontTextView? = null

    private var btnStart: AppFontButton? = null

    private var llEnroll: View? = null
    private var llBottomEnroll: View? = null
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var imgCourse: GlideImageView? = null
    private lateinit var courseImage: GlideImageView
    private lateinit var imgPlay: ImageView
    private var rlPlay: View? = null
    private var container: View? = null

    /**
     * Taken from the container's CoordinatorLayout params in initViews; refreshList resets its
     * overlay top to 0 dp on every reload.
     */
    private var behavior: AppBarLayout.ScrollingViewBehavior? = null

    /**
     * Set to true by updateData only when the response has at least one enroll entry; the app bar
     * listener checks it before swapping the top and bottom enroll bars, and nothing shown here
     * sets it back to false.
     */
    var enableEnroll: Boolean = false;

    /**
     * Comes from the cheapest enroll entry; while non-empty, btnStart replaces both enroll bars
     * and the app bar listener leaves those bars alone.
     */
    private var oneClickEnrollUrl: String? = null

    private lateinit var courseManager: CourseManager
    /**
     * Read from the KEY_CATEGORY_NAME argument; used as the collapsed toolbar title, the enroll
     * dialog title and the name passed to the TOC preview.
     */
    private var courseName: String? = null


    companion object {
        /**
         * Creates the fragment without arguments, so the caller must set them: onCreate
         * dereferences arguments for the "opened" flag and would throw if they were absent.
         */
        fun newInstance(): CatalogCourseDetailFragment {
            return CatalogCourseDetailFragment()
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_course_detail
    }

    /**
     * Left empty because loading is started by refreshList through the view model instead.
     */
    override fun requestAPICall() {}


    /**
     * Shared by both enroll paths: startOneClickEnroll calls it directly for an already enrolled
     * course, and insertEnrollCourse calls it after saving a newly enrolled one.
     */
    val onEnrollListener = object : EnrollListener() {

        override fun onSuccess(course: Course?) {
            gotoCourseDetailScreen(course)
        }

        override fun onError(error: String?) {
            showShortToast(error)
        }
    }

    /**
     * Stamps the local course entry with the current time as its last access and saves it, then
     * finishes the host activity and launches the course detail screen from that same activity
     * reference.
     */
    private fun gotoCourseDetailScreen(course: Course?) {
        val courseEntry = CourseManager.getCourse(course)
        courseEntry.lastAccessedTimestamp = System.currentTimeMillis()
        courseEntry.save()
        activity?.finish()
        ScreenLauncher.launchCourseDetail(activity as BaseActivity?, course)
    }

    /**
     * Grows with every notification marked by this fragment instance, and each request sends the
     * whole list; calls with 5 and then 7 send [5] and then [5, 7].
     */
    val ids = ArrayList<Int>()

    /**
     * Sends an "opened" update for the given notification, tagged with this fragment, together
     * with every id marked before it.
     */
    private fun mark_notifications(notification_id: Int) {
        ids.add(notification_id)

        val caupdate = UpdateNotificationRequest()
        caupdate.update = "opened"
        caupdate.device_type = "ANDROID"
        caupdate.notification_ids = ids
        // The user id is stored as a Long preference and sent as a string, so a missing preference
        // sends "0".
        caupdate.user_id = "" + SMAPreference.getFromPref("PREF_IS_USER_ID", 0L)

        UpdateNotificationAPI.Builder()
            .setQuizRequest(caupdate)
            .setTag(this)
            .build()
            .execute()
    }

    /**
     * Opens the enroll dialog for a non-null list; an empty list is still passed through to the
     * dialog.
     */
    private fun showEnrol(enroll: List<CatalogCourseDetailResponse.Data.Enroll>?) {
        if (enroll != null) {
            ScreenLauncher.launchEnrollDailog(activity as BaseActivity?, courseName, enroll)
        }
    }

    /**
     * Reads the enroll list from the clicked view's tag, which updateData sets on btnEnroll and
     * btnBottomEnroll before attaching this listener.
     */
    private val clickListener = View.OnClickListener { v ->
        if (v != null) {
            showEnrol(v.tag as List<CatalogCourseDetailResponse.Data.Enroll>?)
        }
    }

    /**
     * Does nothing when there is no one-click URL. A course that courseManager already reports as
     * enrolled goes straight to the success path with no network call; otherwise a progress view
     * is shown and EnrollApi is called with the URL as its method URL.
     */
    private fun startOneClickEnroll() {
        if (TextUtils.isEmpty(oneClickEnrollUrl).not()) {
            var course = courseManager.isCourseEnrolled(courseId!!)
            if (course != null) {
                onEnrollListener.onSuccess(course)
            } else {
                showActivityProgress()
                EnrollApi.Builder()
                    .setMethodUrl(oneClickEnrollUrl)
                    .setTag(context)
                    .setListener(onEnrollApiListener)
                    .build()
                    .execute()
            }
        }
    }

    /**
     * Both callbacks hide the progress first. A response whose course_dict is null ends there,
     * with no navigation and no message, while a non-null one is stored through
     * insertEnrollCourse, which then reports to onEnrollListener.
     */
    val onEnrollApiListener: SMAVolleyListener<EnrollCourseResponse?> =
        object : SMAVolleyListener<EnrollCourseResponse?> {

            override fun onErrorResponse(error: VolleyError) {
                hideActivityProgress()
                showShortToast(error)
            }

            override fun onResponse(courseResponse: EnrollCourseResponse?) {
                hideActivityProgress()
                courseResponse?.course_dict?.let {
                    courseManager.insertEnrollCourse(
                        it,
                        onEnrollListener
                    )
                }
            }
        }

    /**
     * Hides every section first so that updateData only has to reveal the parts that have data.
     */
    override fun refreshList() {
        //Hide all components
        llCourseDetails?.visibility = View.GONE
        container?.visibility = View.GONE

        llOverview?.visibility = View.GONE
        llObjectives?.visibility = View.GONE
        llCourseFormat?.visibility = View.GONE
        llCourseTopic?.visibility = View.GONE
        llPackCourseTopic?.visibility = View.GONE

        llPreRequest?.visibility = View.GONE
        llCourseDuration?.visibility = View.GONE
        llStudyHoursPer?.visibility = View.GONE
        llClassSize?.visibility = View.GONE
        tvSupCategory?.visibility = View.GONE
        llSessionstarts?.visibility = View.GONE
        llOutcomes?.visibility = View.GONE
        llPreview?.visibility = View.GONE

        tvErrorVideo?.visibility = View.GONE

        rlPlay?.visibility = View.GONE
        // imgPlay is lateinit, so this method must not run before initViews assigns it; initViews
        // calls it only at the very end.
        imgPlay.visibility = View.GONE

        llEnroll?.visibility = View.GONE
        llBottomEnroll?.visibility = View.GONE
        behavior?.setOverlayTop(UIUtils.dpToPx(0))

        showActivityProgress()
        // Asks the view model to load this course; the result arrives through catalogList below.
        courseId?.let { viewModel.initCategoryDetail(it) }
        // Earlier observers are removed before a new one is added, so repeated refreshes do not
        // stack observers that would each run updateData on every emission.
        viewModel.catalogList.removeObservers(this)
        viewModel.catalogList.observe(this) { catalogCourse ->
            try {
                // Each half of the pair that is non-null goes through updateData, so with both
                // present the second half overwrites what the first filled. The progress is hidden
                // only after an updateData call returns normally; a pair with both halves null, or
                // an exception, which is logged and swallowed, leaves it showing.
                if (catalogCourse?.first != null) {
                    updateData(catalogCourse?.first!!)
                    hideActivityProgress()
                }

                if (catalogCourse?.second != null) {
                    updateData(catalogCourse?.second!!)
                    hideActivityProgress()
                }
            } catch (exception: Exception) {
                SMALog.e(exception)
            }
        }
    }

    /**
     * Binds all views, then gives both topic lists a one-dp divider and a vertical linear layout,
     * with nested scrolling turned off so they scroll together with the enclosing page.
     */
    override fun initViews(view: View?) {
        setupToolBarAsApp(view)
        val appBarLayout = view?.findViewById<AppBarLayout>(R.id.appbar)

        llOverview = view?.findViewById(R.id.llOverview)
        llCourseFormat = view?.findViewById(R.id.llCourseFormat)
        llPackCourseTopic = view?.findViewById(R.id.llPackCourseTopic)
        llCourseTopic = view?.findViewById(R.id.llCourseTopic)
        llObjectives = view?.findViewById(R.id.llObjectives)
        llPreRequest = view?.findViewById(R.id.llPreRequest)

        llPreRequest = view?.findViewById(R.id.llPreRequest)
        llEnroll = view?.findViewById(R.id.llEnroll)

        llBottomEnroll = view?.findViewById(R.id.llBottomEnroll)

        llCourseDuration = view?.findViewById(R.id.llCourseDuration)

        llStudyHoursPer = view?.findViewById(R.id.llStudyHoursPer)
        llClassSize = view?.findViewById(R.id.llClassSize)
        llSessionstarts = view?.findViewById(R.id.llSessionstarts)

        llOutcomes = view?.findViewById(R.id.llOutcomes)
        llPreview = view?.findViewById(R.id.llPreview)

        llCourseDetails = view?.findViewById(R.id.llCourseDetails)
        container = view?.findViewById(R.id.container)

        wvDescription = view?.findViewById(R.id.wvDescription)
        tvCourseName = view?.findViewById(R.id.tvCourseName)

        tvSupCategory = view?.findViewById(R.id.tvSupCategory)
        tvOverview = view?.findViewById(R.id.tvOverview)
        tvCourseFormat = view?.findViewById(R.id.tvCourseFormat)
        tvObjectives = view?.findViewById(R.id.tvObjectives)
        tvPreRequest = view?.findViewById(R.id.tvPreRequest)

        tvDuration = view?.findViewById(R.id.tvDuration)
        tvClassSize = view?.findViewById(R.id.tvClassSize)
        tvStudyHoursPer = view?.findViewById(R.id.tvStudyHoursPer)
        tvSessionstarts = view?.findViewById(R.id.tvSessionstarts)
        tvOutcomes = view?.findViewById(R.id.tvOutcomes)
        tvErrorVideo = view?.findViewById(R.id.tvErrorVideo)

        recyclerViewPackCourseTopic = view?.findViewById(R.id.recyclerViewPackCourseTopic)
        recyclerViewCourseTopic = view?.findViewById(R.id.recyclerViewCourseTopic)
        btnPreview = view?.findViewById(R.id.btnPreview)

        btnBottomEnroll = view?.findViewById(R.id.btnBottomEnroll)
        btnEnroll = view?.findViewById(R.id.btnEnroll)

        btnPrice = view?.findViewById(R.id.btnPrice)
        btnBottomPrice = view?.findViewById(R.id.btnBottomPrice)

        btnStart = view?.findViewById(R.id.btnStart)
        imgCourse = view?.findViewById(R.id.imgCourse)
        rlPlay = view?.findViewById(R.id.rlPlay)

        recyclerViewPackCourseTopic?.addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity)))
        recyclerViewPackCourseTopic?.layoutManager = LinearLayoutManager(activity)
        recyclerViewPackCourseTopic?.isNestedScrollingEnabled = false

        recyclerViewCourseTopic?.addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity)))
        recyclerViewCourseTopic?.layoutManager = LinearLayoutManager(activity)
        recyclerViewCourseTopic?.isNestedScrollingEnabled = false

        // The offset is 0 when the bar is fully expanded and grows more negative as it collapses;
        // with a scroll range of 300, offset -300 counts as collapsed and -120 as idle. state
        // remembers the last state, so toolbar setup and the bar swap run once per transition
        // instead of on every scroll frame.
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var state: State? = null
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                when {
                    i == 0 -> {
                        if (state != State.EXPANDED) {
                            SMALog.d("Expanded")
                            setupToolBarAsApp(view)
                            // The expanded title is set to a single space, so the course name
                            // appears only once the bar is collapsed.
                            collapsingToolbar?.title = " "

                            // The bars are swapped only without a one-click URL and with
                            // enrollment enabled: the top llEnroll shows when expanded and the
                            // bottom bar when collapsed.
                            if (TextUtils.isEmpty(oneClickEnrollUrl) && enableEnroll) {
                                llBottomEnroll?.visibility = View.GONE
                                llEnroll?.visibility = View.VISIBLE
                            }
                        }
                        state = State.EXPANDED
                    }
                    abs(i) >= appBarLayout.totalScrollRange -> {
                        collapsingToolbar?.visibility = View.VISIBLE
                        if (state != State.COLLAPSED) {
                            SMALog.d("Collapsed")
                            setupToolBar(view)
                            collapsingToolbar?.title = courseName

                            if (TextUtils.isEmpty(oneClickEnrollUrl) && enableEnroll) {
                                llBottomEnroll?.visibility = View.VISIBLE
                                llEnroll?.visibility = View.GONE
                            }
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
        // Looked up after the listener is registered; the listener reads the field only when it
        // fires, by which time it is set.
        collapsingToolbar = view?.findViewById<View>(R.id.collapsingToolbar) as CollapsingToolbarLayout
        // initViews requires a non-null view from here on. This lookup and imgCourse use the same
        // id, so courseImage and imgCourse refer to one view.
        courseImage = view!!.findViewById<View>(R.id.imgCourse) as GlideImageView
        imgPlay = view.findViewById(R.id.imgPlay)

        collapsingToolbar?.title = courseName
        collapsingToolbar?.setCollapsedTitleTextAppearance(R.style.coll_toolbar_title)
        collapsingToolbar?.setExpandedTitleTextAppearance(R.style.exp_toolbar_title)
        // The container must sit in a CoordinatorLayout with a ScrollingViewBehavior, otherwise
        // these casts throw.
        val params = container?.layoutParams as CoordinatorLayout.LayoutParams
        behavior = params.behavior as AppBarLayout.ScrollingViewBehavior

        btnStart?.setOnClickListener { startOneClickEnroll() }
        // Called last, so every view, including the lateinit imgPlay, is assigned before the
        // sections are hidden and loading starts.
        refreshList()
    }

    /**
     * Runs only while the fragment is added and has an activity, and only for a
     * CatalogCourseDetailResponse with non-null data. It mostly makes sections visible on top of
     * the hidden state left by refreshList; llPreview is the only section it also hides.
     */
    override fun updateData(`object`: Any?) {
        if (isAdded && activity != null) {
            if (`object` is CatalogCourseDetailResponse) {
                `object`.data?.let { it ->
                    container?.visibility = View.VISIBLE

                    if (TextUtils.isEmpty(it.sub_category_title).not()) {
                        tvSupCategory?.visibility = View.VISIBLE
                    }

                    tvCourseName?.text = it.title
                    tvSupCategory?.text = it.sub_category_title

                    // The same photo URL serves as the header image and, when a video exists, as
                    // its poster.
                    val photoUrl = BaseFragment.getPhotoUrl(it.image)
                    imgCourse?.setImageUrl(this, photoUrl, Utils.getCDNConfig())

                    // The play area is always shown with data, but its play icon stays hidden
                    // unless a video URL is present further down.
                    rlPlay?.visibility = View.VISIBLE
                    imgPlay.visibility = View.GONE

                    tvOverview?.trimMode = 0

                    tvOverview?.trimLines = 2

                    it.enroll?.let { enroll_entry ->
                        if (enroll_entry.isEmpty().not()) {
                            enableEnroll = true
                            llEnroll?.visibility = View.VISIBLE


                            // Picks the entry with the lowest batch_price. If display_as_free is
                            // 1, the label is the localized "free" string; otherwise a price of 1
                            // or more becomes currency, a space and the amount (currency X and
                            // price 499 give "X 499"), and 0 or less gives an empty label, which
                            // hides both price views.
                            var enroller = enroll_entry.minByOrNull { it.batch_price }
                            var price = if (it.display_as_free == 1) {
                                getString(R.string.free)
                            } else {
                                if (enroller == null) {
                                    ""
                                } else if (enroller.batch_price == 1L) {
                                    enroller.batch_currency + " " + enroller.batch_price
                                } else if (enroller.batch_price > 1) {
                                    enroller.batch_currency + " " + enroller.batch_price
                                } else {
                                    ""
                                }
                            }

                            if (price.isNullOrEmpty()) {
                                btnBottomPrice?.visibility = View.GONE
                                btnPrice?.visibility = View.GONE
                            } else {
                                btnBottomPrice?.visibility = View.VISIBLE
                                btnPrice?.visibility = View.VISIBLE
                            }

                            btnBottomPrice?.text = price
                            btnPrice?.text = price

                            // Only the cheapest entry's one-click URL is used; the URLs of the
                            // other entries are ignored.
                            oneClickEnrollUrl = enroller?.one_click_enrollment

                            // With a one-click URL present, btnStart replaces both enroll bars,
                            // and the app bar listener then leaves those bars hidden.
                            if (TextUtils.isEmpty(oneClickEnrollUrl).not()) {
                                btnStart?.visibility = View.VISIBLE
                                llEnroll?.visibility = View.GONE
                                llBottomEnroll?.visibility = View.GONE
                            }
                        }
                    }

                    // A non-empty TOC wins over a pack course list for the preview; the pack
                    // preview passes this fragment's own arguments on to the next screen.
                    if (it.toc.isNullOrEmpty().not()) {
                        llPreview?.visibility = View.VISIBLE

                        btnPreview?.setOnClickListener {
                            activity?.let {
                                courseId?.let { it1 -> ScreenLauncher.launchPreviewTOC(it, it1, courseName) }
                            }
                        }
                    } else if (it.pack_course_list.isNullOrEmpty().not()) {
                        llPreview?.visibility = View.VISIBLE
                        btnPreview?.setOnClickListener { _ ->
                            activity?.let { it1 -> ScreenLauncher.launchPreviewPackCourse(it1, arguments, it.pack_course_list) }
                        }
                    } else {
                        llPreview?.visibility = View.GONE
                    }

                    // All four views carry the same enroll list as their tag, but only the two
                    // enroll buttons get clickListener here, and it reads the list back from the
                    // tag.
                    btnBottomEnroll?.tag = it.enroll
                    btnBottomEnroll?.setOnClickListener(clickListener)

                    btnBottomPrice?.tag = it.enroll
                    btnPrice?.tag = it.enroll


                    btnEnroll?.tag = it.enroll
                    btnEnroll?.setOnClickListener(clickListener)


                    llCourseDetails?.visibility = View.VISIBLE
                    //Study Hour
                    if (it.workload.isNullOrEmpty().not()) {
                        llStudyHoursPer?.visibility = View.VISIBLE
                        tvStudyHoursPer?.text = it.workload.toString()
                    }
                    //batch_size
                    if (it.batch_size!! > 0) {
                        llClassSize?.visibility = View.VISIBLE
                        tvClassSize?.text = it.batch_size.toString()
                    }
                    //Duration
                    if (it.duration!! > 0) {
                        llCourseDuration?.visibility = View.VISIBLE
                        // The duration is converted with DateTimeUtil.findDayInTerm and its week
                        // field is shown as text.
                        tvDuration?.text = DateTimeUtil.findDayInTerm(it.duration!!).week
                    }

                    /*Load HTML in webview*/
                    val htmlUtils = HTMLUtils(this.activity!!)
                    // Single-column layout together with a wide viewport and overview mode makes
                    // the page honor its viewport meta tag and fit the WebView's width.
                    wvDescription?.getSettings()
                        ?.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
                    wvDescription?.getSettings()?.setUseWideViewPort(true)
                    wvDescription?.getSettings()?.setLoadWithOverviewMode(true)
                    // Content debugging is turned on only for debuggable builds, and only on API
                    // 19 or above, where setWebContentsDebuggingEnabled exists.
                    if (Build.VERSION.SDK_INT >= 19 && (activity!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        WebView.setWebContentsDebuggingEnabled(true)
                    }


                    // Adds one card per non-empty field, in the order overview, objectives,
                    // outcomes, format and prerequisites, each with a header, a divider and the
                    // content from HTMLUtils; a course with only a description and prerequisites
                    // gets two cards. Only the description also reveals llOverview.
                    var html: String = ""
                    if (it.description.isNullOrEmpty().not()) {
                        llOverview?.visibility = View.VISIBLE
                        html += "<div class='card'>" + htmlUtils.getHdtmlHedear(getString(R.string.overview)) + htmlUtils.hdtmlDivider + htmlUtils.getHdtmlContent(it.description) + "</div>"
                    }
                    if (it.objectives.isNullOrEmpty().not()) {
                        html += "<div class='card'>" + htmlUtils.getHdtmlHedear(getString(R.string.learning_objective)) + htmlUtils.hdtmlDivider + htmlUtils.getHdtmlContent(it.objectives) + "</div>"
                    }
                    if (it.outcomes.isNullOrEmpty().not()) {
                        html += "<div class='card'>" + htmlUtils.getHdtmlHedear(getString(R.string.learning_outcomes)) + htmlUtils.hdtmlDivider + htmlUtils.getHdtmlContent(it.outcomes) + "</div>"
                    }
                    if (it.course_format.isNullOrEmpty().not()) {
                        html += "<div class='card'>" + htmlUtils.getHdtmlHedear(getString(R.string.course_format)) + htmlUtils.hdtmlDivider + htmlUtils.getHdtmlContent(it.course_format) + "</div>"
                    }
                    if (it.prerequisites.isNullOrEmpty().not()) {
                        html += "<div class='card'>" + htmlUtils.getHdtmlHedear(getString(R.string.prerequisites)) + htmlUtils.hdtmlDivider + htmlUtils.getHdtmlContent(it.prerequisites) + "</div>"
                    }
                    // Wraps the cards in a page that caps image width at 100% so images shrink to
                    // fit, gives each card a white background and the body the app background
                    // color; with no cards the body holds only an empty paragraph.
                    html = "<html><head>" +
                        "<meta name='viewport' content='width=device-width, user-scalable=yes' />" +
                        "<style>img{display: inline; height: auto; max-width: 100%;}" +
                        ".card {\n" +
                        "    margin-top: 10px;\n" +
                        "    padding: 10px;\n" +
                        "    background: #fff;" +
                        "}" +
                        "</style>" +
                        "</head>" +
                        "<body style='margin:0px; background:" + hexBGColor + ";'>" +
                        "<p> " + html + "</p>" +
                        "</body></html>"

                    SMALog.e("  page object $html")

                    // The page is loaded with an empty base URL and an empty history URL.
                    wvDescription?.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")

                    //Sessions Steart Date
                    if (it.sessionstarts.isNullOrEmpty().not()) {
                        llSessionstarts?.visibility = View.VISIBLE
                        tvSessionstarts?.text = it.sessionstarts.toString()
                    }

                    if (it.video.isNullOrEmpty().not()) {
                        // Reloads the shared header image with a video placeholder drawable, shows
                        // the play icon and makes a tap play the video through VideoUrlPlayManger.
                        courseImage.setImageUrl(this, photoUrl, Utils.getCDNConfig(), R.drawable.mobile_video_background)

                        val videoManager = VideoUrlPlayManger(activity as BaseActivity?, it.video, photoUrl)
                        rlPlay?.visibility = View.VISIBLE
                        imgPlay.visibility = View.VISIBLE
                        courseImage.setOnClickListener { videoManager.play() }
                    }
                    /*Course topics*/
                    var topic_title = viewModel.getTopicsCovered(it)
                    // The topic lists come from the view model, and each adapter is set, and its
                    // section shown, only when its list is non-empty.
                    if (topic_title.isNullOrEmpty().not()) {
                        llCourseTopic?.visibility = View.VISIBLE
                        recyclerViewCourseTopic?.adapter = CatalogTopicAdaptor(activity as BaseActivity?, topic_title)
                    }
                    /*PackCourse*/
                    val pack_course_topic_title = viewModel.getPackCourseTopicsCovered(it)
                    if (pack_course_topic_title.isNullOrEmpty().not()) {
                        llPackCourseTopic?.visibility = View.VISIBLE
                        recyclerViewPackCourseTopic?.adapter = CatalogTopicAdaptor(activity as BaseActivity?, pack_course_topic_title)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it survives configuration changes for as
        // long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(CourseDetailViewModel::class.java)
        courseId = arguments?.getLong("KEY_COURSE_ID", 0)
        courseManager = CourseManager(context, null, null, false, null)
        courseName = arguments?.getString("KEY_CATEGORY_NAME", "")

        //Web view Section
        val hexColor =
            ContextCompat.getColor(activity!!, R.color.colorAccent) and 0x00ffffff
        this.hexColor = String.format("#%06X", hexColor)

        val hexBGColor =
            ContextCompat.getColor(activity!!, R.color.app_bg) and 0x00ffffff
        this.hexBGColor = String.format("#%06X", hexBGColor)

        // Requires arguments to be present; when "opened" is true, "notification_id" must also be
        // present as a numeric string, since "42" becomes 42 and a non-numeric value makes toInt
        // throw.
        var opened = arguments?.getBoolean("opened", false)!!

        if (opened) {
            var notification_id = arguments?.getString("notification_id")!!
            mark_notifications(notification_id.toInt())
        }
    }
}
