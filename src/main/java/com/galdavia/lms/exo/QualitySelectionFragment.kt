/*
 * Shows a dialog that lists video quality choices in a RecyclerView with thin dividers. The list
 * adapter gets this fragment and the listener, so listener must be set before the dialog is
 * created. onCreateDialog inflates the layout into a new AlertDialog and returns that one; the
 * base dialog from super only has its title feature changed. onStart then makes the window
 * background transparent and disables the dialog buttons.
 */
package com.galdavia.lms.exo

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.galdavia.lms.R
import com.galdavia.lms.teacher.student.adaptor.QualitySelectionAdaptor
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.AppUtil

class QualitySelectionFragment() : DialogFragment() {
    var listener: VimeoQualityListener? = null
    var recyclerView: androidx.recyclerview.widget.RecyclerView? = null
    /**
     * Returns a fresh fragment, not this one, and copies nothing across, so the caller must set
     * listener on the returned object.
     */
    fun newInstance(): QualitySelectionFragment {
        val dailogFragment = QualitySelectionFragment()
        return dailogFragment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(activity)
        val inflater: LayoutInflater? = activity?.getLayoutInflater()
        val dialogView = inflater?.inflate(R.layout.fragment_list_quantity, null)

        recyclerView = dialogView?.findViewById(R.id.recyclerView)
        recyclerView?.setLayoutManager(androidx.recyclerview.widget.LinearLayoutManager(activity))
        recyclerView?.setItemAnimator(androidx.recyclerview.widget.DefaultItemAnimator())

        recyclerView?.addItemDecoration(
            RecyclerDivider(
                AppUtil.convertDpToPixel(
                    AppUtil.dividerDpONE,
                    activity
                )
            )
        )
        // The adapter keeps the listener as it is at this point, so setting listener later has no
        // effect on this list.
        recyclerView?.setAdapter(QualitySelectionAdaptor(this,listener))
        builder.setView(dialogView)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val exitDialog: android.app.Dialog = builder.create()

        return exitDialog
    }

    override fun onStart() {
        super.onStart()
        // The transparent window lets only the inflated layout's own background show.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The cast holds because onCreateDialog always returns the builder's AlertDialog.
        val d: AlertDialog = dialog as AlertDialog
        d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false)
        d.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false)
        d.getButton(AlertDialog.BUTTON_NEUTRAL).setEnabled(false)
    }
}
