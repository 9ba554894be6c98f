/*
 * Shows the courses of a pack from a list handed in through the fragment arguments, without
 * loading anything itself. onCreate reads the id, name and serialized course list, and initViews
 * builds the RecyclerView and zero-state view and then renders that list through updateData, which
 * shows the zero state when the list is null or empty.
 */
package com.galdavia.lms.catalog.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.catalog.adaptor.CCPackListAdapter
import com.galdavia.network.model.response.CatalogCourseDetailResponse.PackCourseList
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.AppUtil

class CPackCourseListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

  private lateinit var mRecyclerView: RecyclerView
  private var courseId: Long? = 0;
  private var courseName: String? = null
  /**
   * Null when the arguments lack KEY_COURSE_LIST or hold a value that is not an ArrayList, since
   * the cast uses as?.
   */
  private var list: ArrayList<PackCourseList>? = null


  override fun requestAPICall() {
  }

  override fun refreshList() {
  }

  private fun completeRefresh() {
    hideZeroSate()
  }

  private fun showZeroState() {
    zeroStateView?.showZeroStateVisible()
  }

  override fun initViews(view: View?) {
    mRecyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView) as RecyclerView
    // The divider thickness is AppUtil.dividerDpONE converted from dp to pixels; activity!! throws
    // if the fragment is detached.
    mRecyclerView.addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity!!)))
    mRecyclerView.layoutManager = LinearLayoutManager(activity)
    // The list does not take part in nested scrolling with an enclosing scrolling parent.
    mRecyclerView.isNestedScrollingEnabled = false
    zeroStateView = ZeroStateView(
      activity as BaseActivity?,
      view,
      getString(R.string.course_not_found),
      R.drawable.ic_zero_state_courses
    )
    setHasOptionsMenu(true)
    setTitle(courseName)
    // zeroStateView has to exist before this call, because an empty list ends in showZeroState.
    updateData(list)
  }

  override fun getLayoutView(): Int {
    return R.layout.fragment_list
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    courseId = arguments?.getLong("KEY_COURSE_ID", 0L)
    courseName = arguments?.getString("KEY_CATEGORY_NAME", "")
    @Suppress("UNCHECKED_CAST") list =
      arguments?.getSerializable("KEY_COURSE_LIST") as? ArrayList<PackCourseList>
  }


  fun onError(error: VolleyError) {
    if (!isAdded) {
      return
    }
    showShortToast(error);
    hideActivityProgress()
    completeRefresh()

  }

  override fun onRefresh() {
    refreshList()
  }

  /**
   * The data argument is ignored; rows always come from the list field read in onCreate.
   */
  override fun updateData(data: Any?) {
    if (!isAdded) {
      return
    }

    // The zero state is hidden first, so it stays visible only when the list turns out empty.
    completeRefresh()

    if (!list.isNullOrEmpty()) {
      val adapter = CCPackListAdapter(
          activity as BaseActivity?,
          list!!
      )
      mRecyclerView.adapter = adapter
    } else {
      showZeroState()
    }
  }
}
