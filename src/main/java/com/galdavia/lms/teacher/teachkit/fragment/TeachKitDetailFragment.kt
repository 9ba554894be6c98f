/*
 * Shows the pages of one teachkit in a ViewPager and keeps the toolbar title, subtitle, page
 * counter, instruction panel and menu in step with the selected page. onCreate must run first: it
 * reads the teachkit id and builds the detail manager and log manager that initViews then relies
 * on. Pages arrive asynchronously through the listener callbacks, ending in updateData, which
 * swaps in a fresh adapter. The menu can trigger a refresh, an annotation dialog, a
 * table-of-contents screen whose result jumps to a page, and a show/hide instruction switch that
 * reloads the list. Time spent is measured from load or resume and logged on pause.
 */
package com.galdavia.lms.teacher.teachkit.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OMBookPageType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.db.teacher.TTeachkitpage
import com.galdavia.lms.teacher.batches.manager.TTeachKitDetailManager
import com.galdavia.lms.teacher.student.cache.TLogManager
import com.galdavia.lms.teacher.teachkit.adaptor.TeachkitPagerAdapter
import com.galdavia.lms.teacher.teachkit.listener.TeachkitDetailListener
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog

class TeachKitDetailFragment : BaseFragment(), ViewPager.OnPageChangeListener, TeachkitDetailListener {

  /**
   * When true, the instruction panel stays hidden and the menu icon is dimmed; the flag is also
   * passed to every manager.init call and to the table-of-contents launch.
   */
  private var hideInstruction: Boolean = true
  /**
   * Zero-based index of the shown page; it survives a reload only while teachkitRfresh is true.
   */
  private var currentPageNumber: Int = 0
  private lateinit var pages: java.util.ArrayList<TTeachkitpage>
  private lateinit var adaptor: TeachkitPagerAdapter
  private lateinit var pager: ViewPager
  private lateinit var manger: TTeachKitDetailManager
  private lateinit var handler: Handler
  /**
   * Stays -2 until onCreate reads the fragment argument, which also defaults to -2.
   */
  private var teachkitId: Int = -2
  private lateinit var teachkit: TTeachkit
  private lateinit var showInstructionContainer: View
  private lateinit var imgFullscreen: ImageView
  private lateinit var imgshowInstruction: ImageView
  /**
   * Set by refreshOMBook while a reload runs, so a second refresh is refused and updateData keeps
   * the current page; cleared by updateData and by every error callback.
   */
  private var teachkitRfresh: Boolean = false
  private lateinit var txtvPageNumber: AppFontTextView
  private val showInstructionList = java.util.ArrayList<String>()
  /**
   * Derived from the current page's atn in updatePageUI and read by onPrepareOptionsMenu to show
   * or hide the annotation item.
   */
  private var pageHasAnnotation: Boolean = false
  /**
   * Local time in milliseconds when timing of the current view began; 0 means no data has loaded
   * yet, so onResume and updateTimeSpend do nothing.
   */
  private var startTime: Long = 0
  private lateinit var logManger: TLogManager


  override fun getLayoutView() = R.layout.fragment_teachkit_detail

  override fun initViews(view: View?) {
    setHasOptionsMenu(true)
    pager = view!!.findViewById<View>(R.id.viewpager) as ViewPager
    pager.offscreenPageLimit = 1
    txtvPageNumber = view.findViewById<View>(R.id.txtvPageNumber) as AppFontTextView

    showInstructionContainer = view.findViewById<View>(R.id.showInstructionContainer)
    imgFullscreen = view.findViewById<View>(R.id.imgFullscreen) as ImageView
    imgshowInstruction = view.findViewById<View>(R.id.imgshowInstruction) as ImageView
    // An empty list and adapter give the pager an adapter before any data arrives; updateData
    // replaces both.
    pages = ArrayList()
    adaptor = TeachkitPagerAdapter(activity!! as BaseActivity, childFragmentManager, pages, teachkitId, null)
    pager.addOnPageChangeListener(this)
    pager.adapter = adaptor
    // Uses the teachkitId read in onCreate.
    teachkit = TTeachkit.getTeachKit(teachkitId)
    setTitle(teachkit.title)
    setSubTitle("")
    txtvPageNumber.text = ""
    teachkitRfresh = false
    // Results come back through onSuccessTeachKits or an onError callback.
    requestAPICall()
    showInstructionContainer.visibility = View.GONE
    // Toggles the action bar; the icon shows the exit-fullscreen image while the bar is hidden.
    view.findViewById<View>(R.id.fullscreenContainer).setOnClickListener {
      val n = actionBar.isShowing

      if (n) {
        actionBar.hide()
        imgFullscreen.setImageResource(R.drawable.ic_fullscreen_exit)
      } else {
        actionBar.show()
        imgFullscreen.setImageResource(R.drawable.ic_fullscreen)
      }
    }
    updateInstrction()
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    setHasOptionsMenu(true)
  }

  /**
   * Linear search comparing pid case-insensitively. For pids "a", "B", "c" and a selected "b" it
   * returns 1; no match or an exception falls back to 0, the first page.
   */
  private fun getPageNumber(ombookpage: Ombookpage): Int {
    try {
      val size = pages.size
      for (i in 0 until size) {
        val ombookpage1 = pages[i] as Ombookpage
        SMALog.d("ombookpage db page " + ombookpage1.pid + " selected " + ombookpage.pid + " i " + i)
        if (ombookpage1.pid.equals(ombookpage.pid, ignoreCase = true)) {
          return i
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return 0
  }

  /**
   * Same search by cid, returning the first page of the chapter, or 0 if none matches.
   */
  private fun getPageNumber(ombookchapter: Ombookchapter): Int {
    try {
      val size = pages.size
      for (i in 0 until size) {
        val o = pages[i] as TTeachkitpage
        if (o.cid.equals(ombookchapter.cid, ignoreCase = true))
          return i
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return 0
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (!isAdded) {
      return
    }
    // For an OK result with request code 108, jumps to the page stored under KEY_TEACHKIT_PAGE;
    // all other results go to super.
    if (resultCode == Activity.RESULT_OK && requestCode == 108) {
      data!!.extras!!
      SMALog.d("data " + data.extras!!)
      if (data.extras != null) {

        val page = data.extras!!.getSerializable("KEY_TEACHKIT_PAGE") as TTeachkitpage?
        if (page != null) {
          val pageNumber = getPageNumber(page)
          SMALog.d("ombookpage page " + page.ptitle + " " + page.pno + " currentPageNumber " + pageNumber)
          setPagerCurrentItem(pageNumber)
          return
        }
      }
    }

    super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * Calls onPageSelected directly because ViewPager fires no page-change event when it is already
   * on that item, so the title and counter would otherwise not update.
   */
  private fun setPagerCurrentItem(n: Int) {
    pager.setCurrentItem(n, true)
    onPageSelected(n)
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setHasOptionsMenu(true)
    if (arguments == null) {
      showShortToast(getString(R.string.errorin_ombook))
      activity?.finish()
    }

    teachkitId = arguments!!.getInt("KEY_TEACHKIT_ID", -2)
    handler = Handler(Looper.getMainLooper())
    pages = ArrayList()
    // Logs the opening of the teachkit with the current time.
    logManger = TLogManager(-2, -2, teachkitId, activity!!)
    logManger.saveTeachkitLog(System.currentTimeMillis(), true)
    // The manager reports results on the main-looper handler back to this fragment as its
    // listener.
    manger = TTeachKitDetailManager(activity!! as BaseActivity, teachkitId, handler, this)
  }

  /**
   * Replaces the list and builds a new adapter. Outside a refresh it resets to page 0; during one
   * it keeps the index. For example, refreshing on index 4 reopens index 4 if the new list has at
   * least five pages. Otherwise updatePageUI skips the update. It also restarts the time-spent
   * timer.
   */
  override fun updateData(any: Any?) {
    @Suppress("UNCHECKED_CAST")
    pages = any as java.util.ArrayList<TTeachkitpage>
    adaptor = TeachkitPagerAdapter(activity!! as BaseActivity, childFragmentManager, pages, teachkitId, null)
    pager.adapter = adaptor
    if (!teachkitRfresh) {
      currentPageNumber = 0
    }
    pager.setCurrentItem(currentPageNumber)
    updatePageUI(currentPageNumber)
    hideActivityProgress()

    teachkitRfresh = false
    startTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond()
  }

  /**
   * Only a non-empty list replaces the pages.
   */
  override fun onSuccessTeachKits(t: MutableList<out Ombookpage>?) {
    if (!isAdded)
      return
    if (isAdded && t!!.isNotEmpty()) {
      updateData(t)
      hideActivityProgress()
      Handler(Looper.getMainLooper()).postDelayed({
        if (isAdded) {
          this.activity
        }
      }, 500)
    }

  }

  /**
   * reload is false here, unlike the refresh menu item.
   */
  override fun requestAPICall() {
    showActivityProgress()
    manger.init(false, hideInstruction, false)
  }

  /**
   * Each error callback clears the refresh flag before the isAdded check, so a later refresh is
   * not refused even after detaching.
   */
  override fun onError(error: String?) {
    teachkitRfresh = false
    if (!isAdded)
      return
    showShortToast(error!!)
    hideActivityProgress()
  }

  override fun onErrorTeachKits() {
    teachkitRfresh = false
    if (!isAdded)
      return
    onError("")
    hideActivityProgress()
  }

  override fun onError(volleyError: VolleyError?) {
    teachkitRfresh = false
    if (!isAdded)
      return
    showShortToast(volleyError!!)
    hideActivityProgress()
  }


  override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
    // Clears existing items so inflating does not add duplicates.
    menu.clear()
    menuInflater.inflate(R.menu.menu_t_teachkit_detail, menu)
    super.onCreateOptionsMenu(menu, menuInflater)
  }

  /**
   * Dims the instruction icon to alpha 180 while instructions are hidden and uses 255 when they
   * are shown; updatePageUI invalidates the menu so this runs on each page change.
   */
  override fun onPrepareOptionsMenu(menu: Menu) {
    if (!isAdded) {
      return
    }
    val menuItem = menu.findItem(R.id.menu_annotation)
    val menuItemIdea = menu.findItem(R.id.menu_show_instruction)
    val mutate: Drawable? = menuItemIdea?.icon
    if (mutate != null) {
      if (hideInstruction) {
        mutate.alpha = 180
      } else {
        mutate.alpha = 255
      }
    }
    menuItem.isVisible = pageHasAnnotation

    super.onPrepareOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    var ombookpage: TTeachkitpage? = null

    // ombookpage stays null when currentPageNumber is outside the list.
    if (pages.size > 0 && pages.size > currentPageNumber) {
      ombookpage = pages[currentPageNumber]
    }

    when (item.itemId) {
      R.id.menu_refresh -> {
        refreshOMBook(true)
        return true
      }

      R.id.menu_annotation -> {
        ScreenLauncher.launchStringDailog(activity!! as BaseActivity, pages[currentPageNumber].atn, true)
        return true
      }

      R.id.menu_chapters -> {
        ScreenLauncher.launchTeachKitTOC(this, teachkitId, ombookpage, hideInstruction)
        return true
      }

      // The dialog lists show, then hide, so index 1 is preselected when instructions are hidden.
      // Picking the other entry flips the flag and reloads without requiring the network. Clearing
      // teachkitRfresh right after makes the reloaded list open at page 0.
      R.id.menu_show_instruction -> {
        showInstructionList.clear()
        val selctedIndex = if (hideInstruction) 1 else 0
        showInstructionList.add(getString(R.string.show_idea))
        showInstructionList.add(getString(R.string.hide_idea))
        MaterialDialog.Builder(context!!).items(showInstructionList).itemsCallbackSingleChoice(selctedIndex, object : MaterialDialog.ListCallbackSingleChoice {
          override fun onSelection(materialDialog: MaterialDialog?, view: View?, n: Int, charSequence: CharSequence?): Boolean {
            if (selctedIndex != n) {
              hideInstruction = !hideInstruction
              refreshOMBook(false)
              teachkitRfresh = false
            }
            materialDialog!!.dismiss()
            return true
          }
        }).build().show()
        return true
      }
    }
    return false
  }

  @SuppressLint("SetTextI18n")
  private fun updatePageUI(n: Int) {
    if (pages.size <= n)
      return
    val page = pages[n]
    setTitle(page.ptitle)
    if (!hideInstruction) {
      if (page.hide == 1) {
        showInstructionContainer.visibility = View.VISIBLE
      } else {
        showInstructionContainer.visibility = View.GONE
      }
    } else {
      showInstructionContainer.visibility = View.GONE
    }

    try {
      var subTitle = teachkit.title
      val copyrightStatus = page.copyright_status
      if (copyrightStatus != null && copyrightStatus.isNotEmpty() && !copyrightStatus.equals("Public domain", ignoreCase = true) && page.author != null && page.author.isNotEmpty() && page.license_year != null && page.license_year.isNotEmpty()) {
        subTitle = getString(R.string.copyright, teachkit.title, page.license_year, page.author)
      }
      setSubTitle(subTitle)
    } catch (e: Exception) {
      e.printStackTrace()
      setSubTitle(teachkit.title)
      SMALog.e(e)
    }

    // Uses currentPageNumber, which callers set before calling; index 2 of 10 pages shows "3 /10".
    txtvPageNumber.text = "" + (currentPageNumber + 1) + " " + "/" + pages.size
    pageHasAnnotation = !TextUtils.isEmpty(page.atn)
    activity?.invalidateOptionsMenu()
  }

  override fun onPageScrollStateChanged(n: Int) {}

  override fun onPageScrolled(n: Int, f: Float, n2: Int) {}

  /**
   * An index beyond the list, possible while the adapter is being swapped, is logged and ignored.
   */
  override fun onPageSelected(n: Int) {
    if (pages.size <= n) {
      SMALog.d("IndexOutOfBoundsException" + "  onPageSelected size " + pages.size + " currentPageNumber " + currentPageNumber)
      return
    } else {
      currentPageNumber = n
      updatePageUI(currentPageNumber)
    }
  }

  /**
   * A network reload is dropped silently when offline; a local reload (reload false) goes ahead
   * regardless.
   */
  private fun refreshOMBook(reload: Boolean) {
    if (!isNetworkConnectionAvailable && reload) {
      return
    }
    if (teachkitRfresh) {
      showShortToast(getString(R.string.refresh_ombook_inprogress))
      return
    } else {
      teachkitRfresh = true
      showShortToast(getString(R.string.refreshing_ombook))
      showActivityProgress()
      manger.init(reload, hideInstruction, false)
    }
  }

  /**
   * Restarts timing only once data has loaded and the current page is a timed kind.
   */
  override fun onResume() {
    super.onResume()
    if (startTime > 0 && isStopTimer()) {
      startTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond()
    }
  }

  override fun onPause() {
    super.onPause()
    try {
      // Logs the time spent when pausing on a timed page.
      if (isStopTimer()) {
        updateTimeSpend(currentPageNumber)
      }
    } catch (e: Exception) {
      SMALog.e(e)
    }

  }

  /**
   * Returns true when there is no valid current page, false for ttype "3" or audio or video pages,
   * and true for all others.
   */
  private fun isStopTimer(): Boolean {
    if (currentPageNumber == -1 || pages.isEmpty() || currentPageNumber >= pages.size) {
      return true
    }

    SMALog.d("isfinishing " + isRemoving)
    val page = pages[currentPageNumber]

    if ("3".equals(page.ttype, ignoreCase = true)
            || page.ptype == OMBookPageType.AUDIO.type
            || page.ptype == OMBookPageType.VIDEO.type) {
      return false
    } else {
      return true
    }
  }


  /**
   * Computes whole seconds since startTime: a start of 10,000 ms and a current time of 25,500 ms
   * logs 15 s. It then restarts the timer even if nothing was logged, but not when the early
   * bounds check returns.
   */
  private fun updateTimeSpend(positon: Int) {

    if (positon == -1 || pages.isEmpty() || pages.size <= currentPageNumber) {
      return
    }

    SMALog.d("   ispause  apiCallImidiate  position $positon skip page ${pages[currentPageNumber].isSkipPage}")

    val currentLocalTimeInMilliSecond = DateTimeUtil.getCurrentLocalTimeInMilliSecond()

    if (startTime > 0 && currentLocalTimeInMilliSecond - startTime > 0) {
      val spendTime = (currentLocalTimeInMilliSecond - startTime) / 1000

      if (positon <= pages.size - 1) {
        try {
          SMALog.d("updateTimeSpend   endTime " + currentLocalTimeInMilliSecond + " startTime " + startTime + " spendTime " + spendTime + " cid " + pages[positon].cid)
          logManger.saveTeachkitTimeSpendLog(spendTime, true)

        } catch (e: Exception) {
          e.printStackTrace()
          SMALog.e(e)
        }
      }

    }

    startTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond()
  }

  /**
   * Shows a blank checkbox while instructions are hidden and a blue check while they are shown;
   * called only from initViews.
   */
  private fun updateInstrction() {
    try {
      if (hideInstruction) {
        imgshowInstruction.setImageResource(R.drawable.ic_check_box_outline_blank)
      } else {
        imgshowInstruction.setImageResource(R.drawable.ic_check_box_blue)
      }

    } catch (e: Exception) {
      e.printStackTrace()
      SMALog.e(e)
    }
  }


}
