/*
 * Shows the country calling codes held by SettingManager as a selectable list inside a dialog,
 * marking the row whose "+code" matches selected. Tapping a row makes it the selection, redraws
 * every row so only it shows the check icon, passes the country's short code to the listener and
 * dismisses the dialog.
 */
package com.galdavia.lms.login

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.login.listener.CountryChangeListener
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.network.model.response.DomainVerifyResponse
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

class CountryAdaptor(
    val dailog: DialogFragment?,
    val listener: CountryChangeListener?,
    var selected: String?
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This empty list is replaced by countryMap in init, which may be null; getItemCount then
     * reports zero rows.
     */
    private var list: List<DomainVerifyResponse.CountryCallingCode>? = ArrayList<DomainVerifyResponse.CountryCallingCode>().apply { clear()}

    init {
        list = SettingManager.getInstance().countryMap
    }

    override fun getItemCount(): Int {
        return if(list == null) 0 else list!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A cast or index failure is logged and swallowed, leaving the row showing whatever it was
        // last bound to.
        try {
            (holder as SMAViewHolder).updateData(if(list == null) null else list!!.get(position))
        } catch (ex: Exception) {
            SMALog.e("",ex)
            ex.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_quality, parent, false)
        return SMAViewHolder(rootView)
    }

    inner class SMAViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvCountry: AppFontTextView
        private var imgPresent: ImageView
        init {
            tvCountry = rootView.findViewById<View>(R.id.tvUserName) as AppFontTextView
            imgPresent = rootView.findViewById<View>(R.id.imgPresent) as ImageView
        }

        @SuppressLint("SetTextI18n")
        fun updateData(code: DomainVerifyResponse.CountryCallingCode?) {
            // A null code renders as "null (null) +null", since string templates print null as
            // text.
            tvCountry.text = "${code?.country} (${code?.country_short}) +${code?.cc}"

            // The match ignores case, and selected must be held in the same "+code" form the click
            // handler stores.
            if("+${code?.cc}".equals(selected,true))
                imgPresent.setImageResource(R.drawable.ic_check_circle)
            else
                imgPresent.setImageResource(R.drawable.ic_circle_outline)

            rootView.setOnClickListener {
                selected = "+${code?.cc}"
                notifyDataSetChanged()

                // Runs after the redraw; for a null code or null short code the listener is
                // skipped but the dialog still closes.
                code?.country_short?.let { it1 -> listener?.onChangeCountry(it1) }
                dailog?.dialog?.dismiss()
            }
        }
    }

}
