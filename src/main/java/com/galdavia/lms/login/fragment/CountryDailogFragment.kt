/*
 * Shows a country list in a RecyclerView inside an AlertDialog, and reports the chosen country
 * through a CountryChangeListener. Callers set listener and the current calling code before the
 * dialog is created, because onCreateDialog hands both to CountryAdaptor. onStart then makes the
 * window transparent and disables the neutral, negative and positive buttons.
 */
package com.galdavia.lms.login.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdavia.lms.R
import com.galdavia.lms.login.CountryAdaptor
import com.galdavia.lms.login.listener.CountryChangeListener
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.AppUtil

class CountryDailogFragment : DialogFragment() {
    var listener: CountryChangeListener? = null
    var recyclerView: RecyclerView? = null
    private var callingCode: String? = null

    /**
     * Returns a new fragment carrying the code, which the adapter later uses. Set listener on the
     * returned instance, not on this one.
     */
    fun newInstance(callingcode: String?): CountryDailogFragment {
        val f = CountryDailogFragment()
        f.callingCode = callingcode
        return f
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val baseDialog = super.onCreateDialog(savedInstanceState)
        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)
        val inflater: LayoutInflater? = activity?.layoutInflater
        val view: View? = inflater?.inflate(R.layout.fragment_list_quantity, null)
        // Every recycler setup step is null-guarded, so a missing view or activity skips it rather
        // than throwing.
        recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(activity)
        }
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.addItemDecoration(
            RecyclerDivider(
                AppUtil.convertDpToPixel(
                    AppUtil.dividerDpONE,
                    activity
                )
            )
        )
        // The listener is read here, so one set after the dialog is created never reaches the
        // adapter.
        recyclerView?.adapter = CountryAdaptor(this, listener, callingCode)
        builder.setView(view)
        baseDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Create the AlertDialog object and return it

        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        val dialog = this.dialog
        // Lets the inflated layout's own background show instead of the dialog frame.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)
            .isEnabled =
            false // Set disabled
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
            .isEnabled =
            false // Set disabled
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
            .isEnabled =
            false // Set disabled
    }
}
