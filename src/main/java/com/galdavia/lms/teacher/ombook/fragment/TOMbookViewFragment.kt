/*
 * Shows a teacher's paged book in a ViewPager, one page per Ombookpage, and keeps the toolbar
 * title, chapter subtitle, page counter, annotation menu item and page voice-over in step with the
 * selected page. onCreate reads the ids from the arguments and builds the TOMBookViewManger;
 * initViews sets up an empty pager and asks that manager to load. The pages come back through the
 * listener callbacks into updateData, which installs a new adapter and draws the first page or
 * keeps the current one. Menu actions open the annotation dialog, table of contents, teacher notes
 * or a refresh, and a page picked elsewhere comes back through onActivityResult.
 */
package com.galdavia.lms.teacher.ombook.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.Ombook
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.ombook.listener.ModuleCompletionListener
import com.galdavia.lms.ombook.manager.TmpVoiceOverManger
import com.galdavia.lms.teacher.ombook.TOMBooViewListener
import com.galdavia.lms.teacher.ombook.adaptor.TOMBookPagerAdapter
import com.galdavia.lms.teacher.ombook.manager.TOMBookViewManger
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

class TOMbookViewFragment : BaseFragment(), TOMBooViewListener, ViewPager.OnPageChangeListener,
    ModuleCompletionListener {
    /**
     * Each completion callback only opens the teacher dialog with false, whatever chapter or id it
     * is given; no page or chapter state is changed here.
     */
    override fun onClickCourseComplete() {
        showTeacherDailog(activity as BaseActivity?, false)
    }

    override fun onJavaScriptClickCompleteModule(cid: String?) {
        showTeacherDailog(activity as BaseActivity?, false)
    }

    override fun onClickIncompleteModule(chapter: Ombookchapter?) {
        showTeacherDailog(activity as BaseActivity?, false)
    }
    override fun onClickCompleteModule(chapter: Ombookchapter?) {
        showTeacherDailog(activity as BaseActivity?, false)
    }

    /**
     * Created in onCreate, so initViews, requestAPICall and every lookup through its cacheManger
     * rely on onCreate having run first.
     */
    private lateinit var manger: TOMBookViewManger
    private lateinit var ombook: Ombook
    private lateinit var pager: ViewPager
    private lateinit var pages: ArrayList<Ombookpage>
    private lateinit var adaptor: TOMBookPagerAdapter
    private var handler: Handler? = null

    /**
     * Index into pages of the shown page; updateData keeps it across a refresh and resets it to 0
     * on any other load.
     */
    private var currentPageNumber: Int = 0
    /**
     * These ids stay -2 when the matching argument key is absent.
     */
    private var courseId: Int = -2
    private var ombookId = -2
    /**
     * Set by updatePageUI and read by onPrepareOptionsMenu to show or hide the annotation item.
     */
    private var pageHasAnnotation = false
    /**
     * cid of the last page drawn; clearing it to "" forces updatePageUI to look the chapter
     * subtitle up again.
     */
    private var chapterId: String = ""
    private var batchId: Int = -2

    /**
     * Chapter of the page being left, set in onPageSelected before the index moves.
     */
    private var currentOMbookchapter: Ombookchapter? = null
    private lateinit var txtvPageNumber: AppFontTextView

    private var voiceOverButton: View? = null
    private var voiceOverManger: TmpVoiceOverManger? = null

    /**
     * Linear scan for the first page whose cid matches the chapter's, ignoring case; for cids [a,
     * a, b] and chapter b it returns 2, and it returns 0 when nothing matches or the scan throws.
     */
    private fun getPageNumber(ombookchapter: Ombookchapter): Int {
        var currentPageNumber = 0
        try {
            for (i in 0 until pages.size) {
                val ombookpage = pages[i]
                if (ombookpage.cid.equals(
                        ombookchapter.cid,
                        ignoreCase = true
                    )
                ) {
                    currentPageNumber = i
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currentPageNumber
    }


    /**
     * Same scan keyed on pid; because a miss returns 0, a page that is not in the list opens the
     * first page.
     */
    private fun getPageNumber(ombookpage: Ombookpage): Int {
        var currentPageNumber = 0
        try {
            for (i in 0 until pages.size) {
                val ombookpage1 = pages[i]
                SMALog.d("ombookpage db page " + ombookpage1.pid + " selected " + ombookpage.pid + " i " + i)
                if (ombookpage1.pid.equals(
                        ombookpage.pid,
                        ignoreCase = true
                    )
                ) {
                    currentPageNumber = i
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currentPageNumber
    }

    /**
     * True from the start of a load that refreshOMBook begins until updateData, an error or
     * not-found callback, or initViews clears it; it blocks a second refresh and tells updateData
     * to keep the current page.
     */
    private var ombookRefresh = false
    private fun refreshOMBook(isUser: Boolean) {
        // A user refresh without network returns without a toast; a non-user call goes ahead
        // offline.
        if (!isNetworkConnectionAvailable() && isUser) {
            return
        }
        if (ombookRefresh) {
            showShortToast(getString(R.string.refresh_ombook_inprogress))
            return
        }
        ombookRefresh = true
        showShortToast(getString(R.string.refreshing_ombook))
        showActivityProgress()
        manger.init(isUser)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_ombook
    }

    override fun initViews(mainView: View?) {
        setHasOptionsMenu(true)
        pager = mainView?.findViewById(R.id.viewpager) as ViewPager
        // Keeps one page on each side of the shown one alive in the pager.
        pager.offscreenPageLimit = 1
        txtvPageNumber = mainView!!.findViewById(R.id.txtvPageNumber) as AppFontTextView
        voiceOverButton = mainView.findViewById(R.id.voiceOverContainer)
        pages = ArrayList()
        ombook = manger.cacheManger?.getOmBookFromDB(ombookId)!!
        // The adapter starts on an empty list; the loaded pages arrive later through updateData,
        // which replaces this adapter.
        adaptor = TOMBookPagerAdapter(
            activity as BaseActivity, childFragmentManager,
            pages, ombookId, this
        )
        pager.addOnPageChangeListener(this)
        pager.adapter = adaptor
        setTitle(ombook.title)
        setSubTitle("")
        txtvPageNumber.text = ""
        ombookRefresh = false
        requestAPICall()
        // Created after the load is requested; onPageSelected reaches it through ?. so no
        // voice-over call is made while it is null.
        voiceOverManger = TmpVoiceOverManger(activity as BaseActivity?, voiceOverButton)
    }


    override fun onPageScrolled(
        position: Int, positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * The chapter is read before currentPageNumber is updated, so currentOMbookchapter is the
     * chapter of the page being left. If a shorter page list has left the old index out of range,
     * that chapter is not read; a position outside the list is ignored.
     */
    override fun onPageSelected(position: Int) {
        if (pages.size <= position) {
            SMALog.d("IndexOutOfBoundsException  onPageSelected size " + pages.size + " position " + position)
            return
        }
        if (pages.size > currentPageNumber) {
            currentOMbookchapter =
                manger.cacheManger?.getOmBookChapter(pages[currentPageNumber].cid)
        }
        // The previous page's voice-over is stopped before the new page's voice is played, so two
        // clips don't overlap.
        voiceOverManger?.stopVoiceOver()

        currentPageNumber = position
        updatePageUI(position)
        voiceOverManger?.playVoiceOver(pages[position].voice)
    }

    override fun onPageScrollStateChanged(position: Int) {}

    override fun onErrorCacheOMbook(erro: String) {
        // Cleared before the isAdded check so a later refresh is not blocked after the fragment
        // has been detached.
        ombookRefresh = false
        if (!isAdded) {
            return
        }
        showShortToast(erro)
        hideActivityProgress()
    }

    override fun onSuccessOMBooks(ombooks: List<Ombook>) {

    }

    override fun onOMBookNotFound() {
        ombookRefresh = false
        if (!isAdded) {
            return
        }
        // Reuses the error path with an empty message.
        onErrorCacheOMbook("")
        hideActivityProgress()
    }

    /**
     * Does nothing for an index outside pages. The chapter subtitle is fetched only when the
     * page's cid differs from chapterId: moving between two pages of chapter c1 skips the lookup,
     * and moving to a c2 page does it.
     */
    private fun updatePageUI(position: Int) {
        if (pages.size <= position) {
            return
        }
        val ombookpage = pages[position]
        setTitle(ombookpage.ptitle)
        if (!ombookpage.cid.toString().equals(chapterId, ignoreCase = true)) {
            try {
                val chapter = manger.cacheManger?.getOmBookChapter(ombookpage.cid)
                if (chapter != null) {
                    setSubTitle(chapter.title)
                } else {
                    setSubTitle("")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                SMALog.e(e)
            }
        }
        chapterId = ombookpage.cid
        // The counter comes from the cache's displayPageIndex and totalPages, so the 3rd of 12
        // display pages shows "3/12" whatever the pager index is.
        val currentOBookPageCache = manger.cacheManger?.getPageNumber(ombookpage)
        val pageNumber = currentOBookPageCache?.displayPageIndex
        val totalPages = manger.cacheManger?.totalPages
        txtvPageNumber.text = "$pageNumber/$totalPages"
        pageHasAnnotation = !TextUtils.isEmpty(ombookpage.atn)
        // Makes the menu be prepared again so the annotation item follows the new page.
        activity!!.invalidateOptionsMenu()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!isAdded) {
            return
        }
        // Only a RESULT_OK answer to request code 100 that carries KEY_OMBOOKPAGE moves the pager;
        // every other result goes to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            SMALog.d("data " + data?.extras!!)
            val bundle = data.extras
            if (bundle != null) {
                val extras: Bundle? = bundle
                val ombookpage = extras!!.getSerializable("KEY_OMBOOKPAGE") as Ombookpage?
                if (ombookpage != null) {
                    // Cleared so the subtitle is recomputed even if the chosen page's chapter has
                    // the same cid.
                    chapterId = ""
                    val currentPageNumber = getPageNumber(ombookpage)
                    SMALog.d(
                        "ombookpage page " + ombookpage.ptitle + " " + ombookpage.pno +
                                " currentPageNumber " + currentPageNumber
                    )
                    setPagerCurrentItem(currentPageNumber)
                    return
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Replaces the adapter instead of updating the old one. During a refresh the index is kept: on
     * index 5 the pager returns to 5. If the new list is shorter, updatePageUI draws nothing for
     * the out-of-range index.
     */
    override fun updateData(data: Any?) {

        chapterId = ""
        pages = data as ArrayList<Ombookpage>
        adaptor = TOMBookPagerAdapter(
            activity as BaseActivity, childFragmentManager,
            pages, ombookId, this
        )
        pager.adapter = adaptor
        if (!ombookRefresh) {
            currentPageNumber = 0
        }
        pager.currentItem = currentPageNumber
        updatePageUI(currentPageNumber)
        hideActivityProgress()
        ombookRefresh = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so only the items from menu_ombook are shown.
        menu.clear()
        inflater.inflate(R.menu.menu_ombook, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (!isAdded) {
            return
        }
        val menuAnnotation = menu.findItem(R.id.menu_annotation)
        val menuSync = menu.findItem(R.id.menu_teacher_notes)
        // The annotation item shows only when the current page's atn is non-empty; teacher notes
        // always shows.
        menuAnnotation.isVisible = pageHasAnnotation
        menuSync.isVisible = true
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        if (arguments == null) {
            showShortToast(getString(R.string.errorin_ombook))
            activity?.finish()
        }
        val bundle = arguments!!
        // Each id falls back to -2 when its key is missing.
        ombookId = bundle.getInt("KEY_OMBOOK_ID", -2)
        courseId = bundle.getInt("KEY_COURSE_ID", -2)
        batchId = bundle.getInt("KEY_GRADE_ID", -2)
        handler = Handler()
        pages = ArrayList()
        // The fragment passes itself as the listener, so every load result comes back through the
        // callbacks below.
        manger = TOMBookViewManger(activity as BaseActivity, courseId, batchId, ombookId, this)
    }

    private fun setPagerCurrentItem(selectedPageNumber: Int) {
        // ViewPager fires onPageSelected only when the item changes, so the explicit call makes
        // sure the UI and voice-over update even when the chosen page is already shown.
        pager.setCurrentItem(selectedPageNumber, true)
        onPageSelected(selectedPageNumber)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val bundle = Bundle()
        bundle.putInt("KEY_OMBOOK_ID", ombookId)
        bundle.putInt("KEY_OMBOOK_VERSION", ombook.version)
        bundle.putString("KEY_TITLE", ombook.title)
        // The current page is added only when the index is inside pages; the bundle is passed on
        // only by the table-of-contents action.
        if (pages.size > 0) {
            if (pages.size > currentPageNumber) {
                val ombookpage = pages[currentPageNumber]
                bundle.putSerializable("KEY_OMBOOKPAGE", ombookpage)
            }
        }
        when (item.itemId) {
            R.id.menu_annotation -> {
                // This item is visible only when the current page has an annotation, so atn here
                // is non-empty.
                ScreenLauncher.launchStringDailog(
                    activity as BaseActivity?,
                    pages[currentPageNumber].atn, true
                )
                return true
            }
            R.id.menu_chapters -> {
                bundle.putInt("SCREEN_TYPE", ScreenType.T_TOC.type)
                ScreenLauncher.launchTTOC(this,courseId, batchId, ombookId, bundle)
                return true
            }
            R.id.menu_teacher_notes -> {
                ScreenLauncher.launchTeacherNotes(
                    activity as BaseActivity?,
                    courseId, batchId,
                    ombook.title, "", true
                )
                return true
            }
            R.id.menu_refresh -> {
                refreshOMBook(true)
                return true
            }
        }
        return false
    }

    override fun requestAPICall() {
        showActivityProgress()
        // false marks a load the user did not trigger; results arrive through
        // onSuccessCacheOMBookChapterPages or the error callbacks.
        manger.init(false)
    }

    override fun onSuccessCacheOMBookChapterPages(pages: List<Ombookpage>) {
        // A result that arrives after the fragment is detached is dropped before it reaches
        // updateData.
        if (!isAdded) {
            return
        }
        if (!isAdded) {
            return
        }
        updateData(pages)
        hideActivityProgress()
        Handler().postDelayed(Runnable {
            if (!isAdded) {
                return@Runnable
            }
        }, 500)
    }

    override fun onSuccessOMBookChapters(chapters: List<Ombookchapter>) {}


}
