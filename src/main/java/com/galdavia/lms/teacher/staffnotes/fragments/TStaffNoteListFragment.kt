/*
 * Lists the staff notes of one batch with pull-to-refresh and lets the user post a new one.
 * onCreate reads the batch id and builds a StaffNoteManager with this fragment as its callback.
 * initViews then wires the views and starts the first load, so it relies on onCreate having run.
 * Loads go through refreshData and requestAPICall to the manager, which answers through onSuccess
 * or one of the onError methods. Posting goes from the floating button through the add-note dialog
 * to onPostNote, and a saved note comes back through onSaveComment, which puts it at the top.
 */
package com.galdavia.lms.teacher.staffnotes.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.teacher.staffnotes.adapter.StaffNoteListAdapter
import com.galdavia.lms.teacher.staffnotes.listener.AddBatchNoteListener
import com.galdavia.lms.teacher.staffnotes.listener.TBatchNoteListener
import com.galdavia.lms.teacher.staffnotes.manager.StaffNoteManager
import com.galdavia.network.model.response.teacher.BatchComment
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.google.android.material.floatingactionbutton.FloatingActionButton

class TStaffNoteListFragment : BaseFragment(),
    OnRefreshListener,
    TBatchNoteListener, AddBatchNoteListener {

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var fabAddNote: FloatingActionButton

    /**
     * Stays -2 when no arguments are given, and is then passed on as is to the manager and the
     * add-note dialog.
     */
    private var batchId: Int = -2
    private lateinit var tStaffManager: StaffNoteManager
    /**
     * The adapter holds this same list, so refilling it and calling notifyDataSetChanged redraws
     * the rows without a new adapter.
     */
    private val mCommentList = ArrayList<BatchComment>()
    private var mStaffNoteListAdapter: StaffNoteListAdapter? = null

    override fun initViews(root: View?) {
        // A null root fails this cast, and the later lines use root as non-null.
        swipeRefreshLayout = root?.findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this)
        fabAddNote = root.findViewById(R.id.fab_add_note)
        zeroStateView = ZeroStateView(
            activity as BaseActivity?, root, getString(R.string.no_notes_added),
            R.drawable.ic_comment
        )

        recyclerView = root.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(
            RecyclerDivider(
                AppUtil
                    .convertDpToPixel(AppUtil.dividerDp, activity)
            )
        )

        getActionBar().setTitle("Staff Notes")

        fabAddNote.setOnClickListener {
            val newFragment = TAddBatchNoteDialogFragment().newInstance(batchId)
            // Not cancelable, so only the dialog's own Close or Post can dismiss it.
            newFragment.isCancelable = false
            newFragment.setBatchNoteListener(this)
            val transaction = childFragmentManager
            //If the fragment is not loaded..then .. load it
            if (transaction
                    .findFragmentByTag(
                        "add_batch_note_fragment"
                    ) == null
            ) {
                newFragment.show(transaction, "add_batch_note_fragment")
            }

        }

        refreshData(true)
    }


    private fun refreshData(forceRefresh: Boolean) {
        // The spinner turned on here is turned off by completeRefresh in the result callbacks.
        swipeRefreshLayout.isRefreshing = true
        requestAPICall()
    }

    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        // This also hides the zero state, so onSuccess shows it again after this call when the
        // list is empty. A note saved into an empty list makes the zero state disappear.
        zeroStateView?.hideZeroStateVisible()
    }

    override fun requestAPICall() {
        tStaffManager.getBatchNoteList()
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_staff_note_list
    }

    override fun updateData(data: Any?) {
        // Unchecked cast: a value that is not a List throws here, but element types are not
        // checked.
        val batchNoteList = data as List<BatchComment>
        mCommentList.clear()
        mCommentList.addAll(batchNoteList)

        if (mStaffNoteListAdapter == null) {
            mStaffNoteListAdapter = StaffNoteListAdapter(mCommentList)
            recyclerView.adapter = mStaffNoteListAdapter
        } else {
            mStaffNoteListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            val passedBatchId = arguments?.getInt("KEY_GRADE_ID")
            batchId = passedBatchId!!
            SMALog.e("Batch id is " + batchId)
        }

        tStaffManager = StaffNoteManager(activity as BaseActivity, batchId, this)
    }

    override fun onRefresh() {
        refreshData(true)
    }

    override fun onError(e: VolleyError) {
        // Callbacks that arrive after the fragment is detached are ignored, because toasts and
        // resource strings need an attached context.
        if (!isAdded) return
        showShortToast(e)
        hideActivityProgress()
        completeRefresh()
    }

    override fun onSuccess(list: List<BatchComment>) {
        if (!isAdded) return

        completeRefresh()

        if (list.isEmpty()) {
            completeRefresh()
            zeroStateView?.showZeroStateVisible(getString(R.string.no_notes_added))
        } else {
            updateData(list)
        }

        hideActivityProgress()
    }

    override fun onError(error: String) {
        if (!isAdded) return
        showShortToast(error)
        completeRefresh()
        hideActivityProgress()
    }

    override fun onSaveComment(comment: BatchComment) {
        completeRefresh()

        // Index 0 keeps the newest note first: with notes [A, B], saving C gives [C, A, B].
        mCommentList.add(0, comment)

        if (mStaffNoteListAdapter == null) {
            mStaffNoteListAdapter = StaffNoteListAdapter(mCommentList)
            recyclerView.adapter = mStaffNoteListAdapter
        } else {
            mStaffNoteListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onPostNote(notes: String) {
        // The spinner stays on until completeRefresh runs from a later callback.
        swipeRefreshLayout.isRefreshing = true
        tStaffManager.saveBatchNotes(notes)
    }

}
