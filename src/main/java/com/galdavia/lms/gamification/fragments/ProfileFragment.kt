/*
 * Renders the learner's profile screen: user photo and name, academy, app and OS version, the
 * share of courses in each status, and, when gamification is enabled, a badge count, level, points
 * and leaderboard. Cached data is loaded first in onViewCreated and then refreshed from the
 * network. GamificationViewModel results arrive through LiveData observers, which pass the
 * leaderboard block to updateData and stop the swipe spinner. The leaderboard radio group redraws
 * LeaderboardView from the last stored LeaderboardData, and leaderboardSelectedIndex keeps the
 * chosen tab across refreshes. The options menu is built from the SettingManager item list, and a
 * showcase tour points out the menu, badges and leaderboard buttons.
 */
package com.galdavia.lms.gamification.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseStatus
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.UserUtils
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.Course
import com.galdavia.lms.gamification.GamificationActivity
import com.galdavia.lms.gamification.viewmodel.GamificationViewModel
import com.galdavia.lms.gamification.views.LeaderboardView
import com.galdavia.lms.home.manager.CourseManager
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.lms.settings.stuct.SettingItem
import com.galdavia.lms.showcaseview.COSVData
import com.galdavia.network.model.response.GamificationResponse.LeaderboardData
import com.galdavia.network.model.response.GamificationResponse.LearnerBadges
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.CircleProgressView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import com.github.amlcurran.showcaseview.targets.ViewTarget

class ProfileFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private lateinit var imgUser: GlideImageView
    private lateinit var tvName: AppFontTextView
    private lateinit var tvAcademy: AppFontTextView
    private lateinit var tvAppVersion: AppFontTextView
    private lateinit var tvOsVersion: AppFontTextView
    private lateinit var llPoweredBy: View

    private lateinit var cpvNotStarted: CircleProgressView
    private lateinit var cpvInProgress: CircleProgressView
    private lateinit var cpvCompleted: CircleProgressView
    private lateinit var cpvExpired: CircleProgressView

    private lateinit var tvLblNotStarted: AppFontTextView
    private lateinit var tvLblInProgress: AppFontTextView
    private lateinit var tvLblCompleted: AppFontTextView
    private lateinit var tvLblExpired: AppFontTextView

    private lateinit var tvProgressNotStarted: AppFontTextView
    private lateinit var tvProgressInProgress: AppFontTextView
    private lateinit var tvProgressCompleted: AppFontTextView
    private lateinit var tvProgressExpired: AppFontTextView

    private lateinit var tvBadges: TextView
    private lateinit var tvLevel: TextView
    private lateinit var tvPoints: TextView
    private lateinit var llBadge: LinearLayout
    private lateinit var rgLeaderbord: RadioGroup
    private lateinit var radioMonth: RadioButton
    private lateinit var radioYear: RadioButton
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var nsvProfile: NestedScrollView

    /**
     * The last leaderboard block received in updateData; the radio listener reads it, so switching
     * tabs before the first update does nothing.
     */
    private var leaderboardData: LeaderboardData? = null
    private lateinit var leaderBoardView: LeaderboardView
    private lateinit var cvLeaderboard: CardView
    private lateinit var cvAchievement: CardView

    /**
     * Created in onCreate; every use goes through a safe call, so a null model turns fetches and
     * observers into no-ops.
     */
    private var viewModel: GamificationViewModel? = null
    private var courseManager: CourseManager? = null

    //Save the Badge List
    private var badgeList: ArrayList<LearnerBadges> = arrayListOf()

    /**
     * Stops the spinner and re-enables the swipe gesture; any exception is logged rather than
     * thrown, because this also runs from onStop and from posted callbacks.
     */
    private fun completeRefresh() {
        try {
            swipeRefreshLayout.isRefreshing = false
            swipeRefreshLayout.isEnabled = true
        } catch (ex: Exception) {
            ex.printStackTrace()
            SMALog.e(ex)
        }
    }

    /**
     * Walks the scroll view's last child, which must be a LinearLayout, takes its third child
     * (index 2), and returns that child's top offset as a scroll target. If there are fewer
     * children or the cast fails, the exception is swallowed and 0 is returned, so the scroll goes
     * to the top.
     */
    private fun getBottomPosition(): Int {
        var _bottomPos = 0
        try {
            val _childCount = nsvProfile.childCount
            val _child: View = nsvProfile.getChildAt(_childCount - 1)
            val _childLayout = _child as LinearLayout
            val _bottomView = _childLayout.getChildAt(2)
            _bottomPos = _bottomView.top
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return _bottomPos
    }

    /**
     * Integer percentage, truncated: Math.round gives a Long, which is integer-divided by total.
     * For example, 2 of 3 gives 200 / 3 = 66, not 67. A total of 0 would throw, so callers only
     * pass a non-zero total.
     */
    private fun getPercent(value: Int, total: Int): Int {
        return ((Math.round(value * 100.0)) / total).toInt()
    }


    private fun setListeners() {
        // Observed with the fragment as lifecycle owner; each emission re-applies card visibility,
        // passes only leaderboard_data to updateData, and ends the refresh.
        viewModel?.gamificationLiveData?.observe(this, Observer { t ->
            displayGamificationViews()
            updateData(t?.leaderboard_data)
            completeRefresh()
        })

        // A failed load only ends the spinner; the error text is not shown here.
        viewModel?.errorMessage?.observe(this, Observer { error ->
            completeRefresh()
        })

        //SwipeRefresh Layout
        setSwipeTORefreshColor(swipeRefreshLayout)

        //SwipeRefresh Layout Listener
        swipeRefreshLayout.setOnRefreshListener(this)

        try {
            llPoweredBy.setOnClickListener {
                ScreenLauncher.launchWebActivity(activity as BaseActivity?, getString(R.string.seeklms), getString(R.string.seeklms_url))
            }
        } catch (ex: Exception) {
            SMALog.e(ex)
        }

        //BadgeListing Activity
        llBadge.setOnClickListener {
            // Launch Only if Array size is greater than 0
            if (badgeList.size > 0) {
                // badgeList is filled by updateData from the learner's badges, so taps before the
                // first successful load are ignored.
                ScreenLauncher.launchBadgeListingActivity(activity as BaseActivity, badgeList)
            }
        }

        //Leaderboard Select Listener
        rgLeaderbord.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                // Each tab records its position so updateData can re-check the same tab, and then
                // draws its own slice of leaderboardData. These indices must match the order of
                // the buttons inside the radio group, because updateData uses them with
                // getChildAt.
                R.id.radioAll -> {
                    leaderboardSelectedIndex = 0
                    leaderboardData?.let { leaderBoardView.showOverallLeaderboard(it.annual_leaderboard_data) }
                }

                R.id.radioMonth -> {
                    leaderboardSelectedIndex = 1
                    leaderboardData?.let { leaderBoardView.showMonthLeaderboard(it.monthly_leaderboard_data) }
                }

                R.id.radioYear -> {
                    leaderboardSelectedIndex = 2
                    leaderboardData?.let { leaderBoardView.showYearLeaderboard(it.year_leaderboard_data) }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Zero-based position of the selected leaderboard tab inside rgLeaderbord; it starts on the
     * first (overall) button.
     */
    private var leaderboardSelectedIndex = 0

    /**
     * Registered as a property initializer, so the launcher exists before the fragment is started,
     * as the Activity Result API requires. The result data is ignored; returning from the profile
     * details screen just reloads the name and photo from preferences.
     */
    private val startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        result.data
        setUserData()
    }

    /**
     * Runs from initViews, onResume and the activity-result callback, so edits made elsewhere and
     * stored in SMAPreference appear whenever the screen returns.
     */
    private fun setUserData() {
        radioYear.text = "${AppUtil.getCurrentYear()}"
        radioMonth.text = AppUtil.getCurrentMonth(false)
        // updateData writes PREF_IS_USER_PHOTO, so a photo received from the leaderboard API is
        // used here on the next call; an empty value falls back to the default account icon.
        val _profileUrl = SMAPreference.getFromPref("PREF_IS_USER_PHOTO", "")
        val userName = SMAPreference.getFromPref("PREF_IS_USER_NAME", "")
        if (!TextUtils.isEmpty(_profileUrl)) {
            imgUser.setRoundImageUrl(activity, _profileUrl, Utils.getCDNConfig(), BaseFragment.getDrawable(activity, R.drawable.ic_account_circle))
        } else {
            imgUser.setImageResource(R.drawable.ic_account_circle)
        }
        tvName.text = userName
        tvAcademy.text = settingManager.academyName
        tvAppVersion.text = "4.3 (4)"
        tvOsVersion.text = Utils.getAndroidVersion()
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_profile
    }

    override fun initViews(view: View?) {
        // The view is required here: the cast throws if it is null, and the later findViewById
        // calls rely on that smart cast.
        imgUser = view?.findViewById<View>(R.id.imgUser) as GlideImageView
        tvName = view.findViewById(R.id.tvName)
        tvAcademy = view.findViewById(R.id.tvAcademy)
        tvAppVersion = view.findViewById(R.id.tvAppVersion)
        tvOsVersion = view.findViewById(R.id.tvOsVersion)
        llPoweredBy = view.findViewById(R.id.llPoweredBy)

        cpvNotStarted = view.findViewById(R.id.cpvNotStarted)
        cpvInProgress = view.findViewById(R.id.cpvInProgress)
        cpvCompleted = view.findViewById(R.id.cpvCompleted)
        cpvExpired = view.findViewById(R.id.cpvExpired)

        tvProgressNotStarted = view.findViewById(R.id.tvProgressNotStarted)
        tvProgressInProgress = view.findViewById(R.id.tvProgressInProgress)
        tvProgressCompleted = view.findViewById(R.id.tvProgressCompleted)
        tvProgressExpired = view.findViewById(R.id.tvProgressExpired)

        tvBadges = view.findViewById(R.id.tvBadges)
        tvLevel = view.findViewById(R.id.tvLevel)
        tvPoints = view.findViewById(R.id.tvPoints)
        llBadge = view.findViewById(R.id.llBadges)
        rgLeaderbord = view.findViewById(R.id.radioGroupLeaderboard)
        radioMonth = view.findViewById(R.id.radioMonth)
        radioYear = view.findViewById(R.id.radioYear)

        //SwipeRefresh Layout
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)

        //LeaderBoard View
        leaderBoardView = view.findViewById(R.id.leaderboardView)
        cvLeaderboard = view.findViewById(R.id.cvLeaderboard)
        cvAchievement = view.findViewById(R.id.cvAchievement)

        //NestedScroll View
        nsvProfile = view.findViewById(R.id.nsvProfile)
        // Starts the profile at the top; showCaseView may later scroll down to the badge area.
        nsvProfile.fullScroll(View.FOCUS_UP)
        nsvProfile.scrollTo(0, 0)

        //Course Progress Views
        tvLblCompleted = view.findViewById(R.id.tvLblCompleted)
        tvLblExpired = view.findViewById(R.id.tvLblExpired)
        tvLblInProgress = view.findViewById(R.id.tvLblInProgress)
        tvLblNotStarted = view.findViewById(R.id.tvLblNotStarted)

        // The labels use the same CourseStatus strings that getCourseMap uses as keys, so each
        // label matches the counter shown beside it.
        tvLblNotStarted.text = CourseStatus.NOT_STARED.getType()
        tvLblInProgress.text = CourseStatus.IN_PROGRESS.getType()
        tvLblCompleted.text = CourseStatus.COMPLETED.getType()
        tvLblExpired.text = CourseStatus.EXPIRED.getType()

        // Opens GamificationActivity in user-profile-details mode through startForResult, so the
        // header is refreshed when that screen closes.
        imgUser.setOnClickListener {
            val intent = Intent(activity, GamificationActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("SCREEN_TYPE", ScreenType.USER_PROFILE_DETAILS.getType())
            intent.putExtras(bundle)
            startForResult.launch(intent)
        }

        // Every view field above must be bound before these calls. showCaseView runs last so its
        // visibility checks see the state set by displayGamificationViews.
        showCourseProgressViews()

        setUserData()

        displayGamificationViews()

        setListeners()
        showCaseView("PREF_CH_PROFILE")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The course manager supplies the local course list for the status circles; if it is still
        // null, showCourseProgressViews treats it as no courses.
        viewModel = ViewModelProvider(this).get(GamificationViewModel::class.java)
        courseManager = CourseManager(context,null,null,false,null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        // The menu is cleared first so repeated inflations do not stack items. One item is added
        // per setting, with order Menu.NONE + i so items keep the list order, and each item's id,
        // label and icon come from its SettingItem.
        val _dynamicSetting = settingManager.settingList
        val size = _dynamicSetting.size
        for (i in 0 until size) {
            val item = _dynamicSetting.get(i)
            menu.add(Menu.NONE, item.getMenuId(), Menu.NONE + i, item.getLabel())
                ?.setIcon(item.getResourceId())?.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // With show/hide navigation, becoming visible triggers a refresh only when
        // KEY_REFRESH_PROFILE is set; this method reads the flag but never clears it.
        if (!isHidden) {
            val _refresh = SMAAppPreference.getBooleanFromPref("KEY_REFRESH_PROFILE", false)
            if (_refresh) {
                refreshList()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each id runs one action. Support email shows a toast when no address is configured.
        // Terms of service opens a blank web page when no terms text is set, and the terms screen
        // otherwise. Logout clears the user before opening the login screen.
        when (item.itemId) {
            303 -> {
                if (TextUtils.isEmpty(settingManager.supportEmail)) {
                    showShortToast(context?.getString(R.string.support_email_is_not_config))
                } else ScreenLauncher.launchEmailActivity(activity, Utils.getFeedbackFooterString(), settingManager.supportEmail, settingManager.academyName)
            }

            304 -> {
                ScreenLauncher.launchAboutUsActivity(activity as BaseActivity, context?.getString(R.string.about_us))
            }

            307 -> {
                ScreenLauncher.launchDeleteOfflineContentActivity(activity as BaseActivity, SettingItem.SettingMenuType.Offline_Content.getType())
            }
            305 -> {
                UserUtils.logoutUser(false, context)
                ScreenLauncher.launchLoginActivity(activity as BaseActivity)
            }
            301 -> {
                ScreenLauncher.launchShareApp(context)
            }

            302 -> {
                ScreenLauncher.launchRateApp(context)
            }

            308 -> {
                if (TextUtils.isEmpty(settingManager.termsOfServiceText)) {
                    ScreenLauncher.launchWebActivity(activity as BaseActivity, getString(R.string.galdavia_terms_of_service), "about:blank")
                } else {
                    ScreenLauncher.launchTermsOfServicesActivity(activity as BaseActivity, getString(R.string.galdavia_terms_of_service))
                }
            }
        }
        // Returns false for every item, handled or not, so normal menu handling continues after
        // this.
        return false
    }

    override fun onRefresh() {
        // Swipe-gesture path: the spinner is already visible, so the request is made directly
        // without a posted update.
        swipeRefreshLayout.isRefreshing = true
        requestAPICall()
    }

    override fun onResume() {
        super.onResume()
        setUserData()
    }

    override fun onStop() {
        super.onStop()
        SMALog.e("P : onStop")
        completeRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (SettingManager.getInstance().isGamificationEnabled) {
            // Shows cached gamification data first, then asks the network for fresh data; with
            // gamification off, neither runs.
            viewModel?.fetchFromLocal()
            refreshList()
        }
    }

    override fun refreshList() {
        // Posting the spinner update defers it until the layout can show it, for example when this
        // runs from onViewCreated before the first layout.
        swipeRefreshLayout.post {
            swipeRefreshLayout.isRefreshing = true
            swipeRefreshLayout.isEnabled = true
        }
        requestAPICall()
    }

    override fun requestAPICall() {
        // Without internet, or with gamification off, no request is made, and the spinner that
        // refreshList or onRefresh started is stopped after any pending post.
        if (com.galdavia.util.Utils.isInternetAvailable(activity)) {
            if (SettingManager.getInstance().isGamificationEnabled) viewModel?.initGamificationApi()
            else swipeRefreshLayout.post { completeRefresh() }
        } else {
            swipeRefreshLayout.post { completeRefresh() }
        }
    }

    override fun showCaseView(key: String?) {
        super.showCaseView(key)
        if (isShowCaseViewShow(key) && !isHidden) {
            // Leaves an already running tour untouched instead of replacing its steps.
            showcaseViewManager?.let { if (it.isShowing) return }

            val list = ArrayList<COSVData>()
            try {
                //Menu
                var _menuView = showcaseViewManager.actionMenuView
                if (_menuView != null) {
                    var _target: ViewTarget = ViewTarget(_menuView)
                    var _showcaseText = getString(R.string.sv_profile_menu)
                    list.add(COSVData(_target, "Settings", _showcaseText, 0))
                }

                //Badge
                if (SettingManager.getInstance().isGamificationEnabled) {
                    if (llBadge.visibility == View.VISIBLE) {
                        var _target: ViewTarget = ViewTarget(llBadge)
                        // Scrolls toward the badge area after layout so the badge target is on
                        // screen when its step is highlighted.
                        nsvProfile.post {
                            nsvProfile.smoothScrollTo(0, getBottomPosition())
                        }

                        var _showcaseText = getString(R.string.sv_achievement_badge)
                        list.add(COSVData(_target, "Achievement", _showcaseText, 0))
                    }

                    if (rgLeaderbord.visibility == View.VISIBLE) {
                        // Overall Radio Button
                        val _overallButton = rgLeaderbord.getChildAt(0)
                        if (_overallButton != null) {
                            var _target: ViewTarget = ViewTarget(_overallButton)
                            var _showcaseText = getString(R.string.sv_leaderboard_overall)
                            list.add(COSVData(_target, "Leaderboard", _showcaseText, 0))
                        }

                        // Month Radio Button
                        var _radioButton = rgLeaderbord.getChildAt(1)
                        if (_overallButton != null) {
                            var _target: ViewTarget = ViewTarget(_radioButton)
                            var _showcaseText = getString(R.string.sv_leaderboard_month)
                            list.add(COSVData(_target, "Leaderboard", _showcaseText, 0))
                        }

                        // Year Radio Button
                        _radioButton = rgLeaderbord.getChildAt(2)
                        if (_overallButton != null) {
                            var _target: ViewTarget = ViewTarget(_radioButton)
                            var _showcaseText = getString(R.string.sv_leaderboard_year)
                            list.add(COSVData(_target, "Leaderboard", _showcaseText, 0))
                        }
                    }
                }
                // Any exception while building the steps is caught, so the screen still works
                // without a tour.
                showcaseViewManager.setList(list)
                showcaseViewManager.show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    //Update Course Progress details
     fun showCourseProgressViews() {
        //Courses
        val _courses = courseManager?.courses ?: listOf()

        //Total Size
        val _size = _courses.size

        // Percentages below use the full course count as the denominator, so courses whose status
        // matches none of the four buckets lower every share. For example, with 4 courses, 1
        // completed, 2 in progress and 1 other, the circles show 0, 50, 25 and 0 percent.
        SMALog.e("Courses are : " + _courses.size)

        // With no courses, every circle and label is reset to 0%, which also avoids dividing by
        // zero in getPercent.
        if(_size != 0) {
            val _courseMap = getCourseMap(_courses);

            // These lookups cannot be null, because getCourseMap seeds all four keys. A zero count
            // goes to the else branch, which shows the same 0% without calling getPercent.
            val _notStarted = _courseMap.get(CourseStatus.NOT_STARED.getType())
            val _inProgress = _courseMap.get(CourseStatus.IN_PROGRESS.getType())
            val _completed = _courseMap.get(CourseStatus.COMPLETED.getType())
            val _expired = _courseMap.get(CourseStatus.EXPIRED.getType())

            if(_notStarted != null && _notStarted != 0) {
                val _percent = getPercent(_notStarted,_size)
                cpvNotStarted.progress = _percent
                tvProgressNotStarted.text = "${_percent}%"
            } else {
                cpvNotStarted.progress = 0
                tvProgressNotStarted.text = "${0}%"
            }

            if(_inProgress != null && _inProgress != 0) {
                val _percent = getPercent(_inProgress,_size)
                cpvInProgress.progress = _percent
                tvProgressInProgress.text = "${_percent}%"
            } else {
                cpvInProgress.progress = 0
                tvProgressInProgress.text = "${0}%"
            }

            if(_completed != null && _completed != 0) {
                val _percent = getPercent(_completed,_size)
                cpvCompleted.progress = _percent
                tvProgressCompleted.text = "${_percent}%"
            } else {
                cpvCompleted.progress = 0
                tvProgressCompleted.text = "${0}%"
            }

            if(_expired != null && _expired != 0) {
                val _percent = getPercent(_expired,_size)
                cpvExpired.progress = _percent
                tvProgressExpired.text = "${_percent}%"
            } else {
                cpvExpired.progress = 0
                tvProgressExpired.text = "${0}%"
            }

        } else {
            cpvNotStarted.progress = 0
            cpvInProgress.progress = 0
            cpvCompleted.progress = 0
            cpvExpired.progress = 0
            tvProgressNotStarted.text = "${0}%"
            tvProgressInProgress.text = "${0}%"
            tvProgressCompleted.text = "${0}%"
            tvProgressExpired.text = "${0}%"
        }
    }

    // Display Course Status as Map with Key
    fun getCourseMap(courseList: List<Course>): HashMap<String, Int> {
        // All four keys start at 0, so every key is present even when the list is empty or no
        // course has that status.
        val hashMap = HashMap<String, Int>()
        hashMap[CourseStatus.NOT_STARED.getType()] = 0
        hashMap[CourseStatus.IN_PROGRESS.getType()] = 0
        hashMap[CourseStatus.COMPLETED.getType()] = 0
        hashMap[CourseStatus.EXPIRED.getType()] = 0

        // Status matching ignores case. A course is counted once, in the first bucket that
        // matches, and statuses outside the four are skipped. Duplicate course entries are counted
        // each time they appear.
        for (course in courseList) {
            if (course.displayStatus.equals(CourseStatus.NOT_STARED.getType(), ignoreCase = true)) {
                if (hashMap[CourseStatus.NOT_STARED.getType()] != null) hashMap[CourseStatus.NOT_STARED.getType()] = hashMap.get(CourseStatus.NOT_STARED.getType())!! + 1
            } else if (course.displayStatus.equals(CourseStatus.IN_PROGRESS.getType(), ignoreCase = true)) {
                if (hashMap[CourseStatus.IN_PROGRESS.getType()] != null) hashMap[CourseStatus.IN_PROGRESS.getType()] = hashMap.get(CourseStatus.IN_PROGRESS.getType())!! + 1
            } else if (course.displayStatus.equals(CourseStatus.COMPLETED.getType(), ignoreCase = true)) {
                if (hashMap[CourseStatus.COMPLETED.getType()] != null) hashMap[CourseStatus.COMPLETED.getType()] = hashMap.get(CourseStatus.COMPLETED.getType())!! + 1
            } else if (course.displayStatus.equals(CourseStatus.EXPIRED.getType(), ignoreCase = true)) {
                if (hashMap[CourseStatus.EXPIRED.getType()] != null) hashMap[CourseStatus.EXPIRED.getType()] = hashMap.get(CourseStatus.EXPIRED.getType())!! + 1
            }
        }
        return hashMap
    }

    //Display Achievement and Leaderboard View
    fun displayGamificationViews() {
        SMALog.e(" display Gamification called")
        // Shows or hides the achievement and leaderboard cards together; this runs at start-up and
        // on every gamification update, so a change to the setting takes effect on the next
        // emission.
        if (SettingManager.getInstance().isGamificationEnabled) {
            cvAchievement.visibility = View.VISIBLE
            cvLeaderboard.visibility = View.VISIBLE
        } else {
            cvAchievement.visibility = View.GONE
            cvLeaderboard.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateData(data: Any?) {
        // Anything other than a LeaderboardData, including null, is ignored. When learner details
        // are missing, the block is still stored so the tabs can draw it, but the level, points,
        // badges and photo stay unchanged.
        if (data is LeaderboardData) {
            val _data = data as LeaderboardData?
            val _learner = _data?.learner_leaderboard_details
            // Stored before the radio button is re-checked below, so the listener redraws the
            // board from this new data.
            leaderboardData = data
            if (_learner != null) {
                tvLevel.text = "${_learner.level}"
                tvPoints.text = Utils.formatPoints(_learner.total_points)
                val _notes = _learner.learner_badges
                if (_notes != null) {
                    tvBadges.text = "${_notes.size}"
                    // Update Data
                    badgeList.clear()
                    badgeList = _notes as ArrayList<LearnerBadges>
                }
                // A RadioGroup reports only changes, so the check is cleared first; re-checking
                // the saved tab then always fires the listener and redraws the leaderboard, even
                // when that tab was already selected. The clear itself reports id -1, which falls
                // into the empty else branch.
                rgLeaderbord.clearCheck()
                val _radio = rgLeaderbord.getChildAt(leaderboardSelectedIndex) as RadioButton
                _radio.isChecked = true
                val _profileUrl = getPhotoUrl(_learner.user_image)
                if (!TextUtils.isEmpty(_learner.user_image)) {
                    imgUser.setRoundImageUrl(activity, _profileUrl, Utils.getCDNConfig(),
                        getDrawable(activity, R.drawable.ic_account_circle))
                } else {
                    imgUser.setImageResource(R.drawable.ic_account_circle)
                }

                // The resolved photo URL is saved even when user_image is empty, so setUserData
                // uses the same value on its next run.
                SMAPreference.setInPref("PREF_IS_USER_PHOTO", _profileUrl)
            }
        }
    }
    companion object {
        fun newInstance(): ProfileFragment {
            return ProfileFragment()
        }
    }
}
