/*
 * Collects one staff note in a custom-layout AlertDialog and passes the typed text to an
 * AddBatchNoteListener. A caller builds it with newInstance, which stores the id in the arguments
 * that onCreate reads back, and sets the listener before showing it. onCreateDialog inflates the
 * layout and wires the Close and Post clicks. onStart then clears the window background and
 * disables the standard dialog buttons.
 */
package com.galdavia.lms.teacher.staffnotes.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.teacher.staffnotes.listener.AddBatchNoteListener
import com.galdavia.uimodule.views.AppFontButton
import com.galdavia.uimodule.views.AppFontEditText

class TAddBatchNoteDialogFragment : DialogFragment() {

    private var mBatchID: Int = 0

    private lateinit var llClose: LinearLayout

    private lateinit var edtNotes: AppFontEditText

    private lateinit var btnPost: AppFontButton

    var mAddBatchNoteListener: AddBatchNoteListener? = null

    /**
     * Returns a separate new fragment; the instance it is called on is left unchanged.
     */
    fun newInstance(groupId: Int): TAddBatchNoteDialogFragment {
        val f = TAddBatchNoteDialogFragment()
        val args = Bundle().apply {
            putInt("KEY_GRADE_ID", groupId)
        }
        f.arguments = args
        return f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Without arguments, mBatchID stays 0.
            mBatchID = arguments!!.getInt("KEY_GRADE_ID")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(
            activity
        )
        val root: View? =
            activity
                ?.layoutInflater?.inflate(
                    R.layout.dialog_add_batch_note, null
                )
        initViews(root)
        builder.setView(root)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val alertDialog = builder.create()
        return alertDialog
    }

    /**
     * The cast to AlertDialog holds because onCreateDialog returns the dialog built by
     * AlertDialog.Builder.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val alertDialog = dialog as AlertDialog
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).isEnabled = false
        alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled = false
    }

    fun setBatchNoteListener(addBatchNoteListener: AddBatchNoteListener){
        this.mAddBatchNoteListener = addBatchNoteListener
    }

    private fun initViews(root: View?) {

        // Every lookup is asserted non-null, so a layout missing one of these ids throws here
        // while the dialog is being created.
        llClose = root?.findViewById(R.id.llClose)!!

        edtNotes = root.findViewById(R.id.edtNotes)!!
        btnPost = root.findViewById(R.id.btnPost)!!


        llClose.setOnClickListener {
            if (dialog != null && dialog?.isShowing!!) {
                dialog?.dismiss()
            }
        }

        btnPost.setOnClickListener {
            // Post does nothing until a listener is set. Any non-empty text is accepted, so two
            // spaces (length 2) pass, while an empty field only shows a toast. The dialog is
            // dismissed before the listener gets the text.
            if (dialog != null && mAddBatchNoteListener != null) {
                if (edtNotes.text.toString().length > 0) {
                    dialog?.dismiss()
                    mAddBatchNoteListener?.onPostNote(edtNotes.text.toString())
                } else {
                    (activity as BaseActivity).showShortToast("Please add staff notes")
                }
            }
        }
    }
}
