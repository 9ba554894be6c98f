/*
 * Shows a dialog explaining why a login was refused because of another device and, when allowed,
 * lets the user reset that device binding. newInstance packs the LoginResponse and username into
 * the arguments, and onCreateDialog reads them back. It then inflates the layout into an
 * AlertDialog and calls initView, which fills the texts and wires the buttons. Submit runs
 * resetDevice, which sends the reset request through MDLResetAPI and reports the outcome by toasts
 * on the hosting BaseActivity. onStart then disables the AlertDialog's own buttons.
 */
package com.galdavia.lms.login.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.MDLResetAPI
import com.galdavia.network.model.response.LoginResponse
import com.galdavia.network.model.response.MDLResetResponse
import com.galdavia.uimodule.views.AppFontButton
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.Utils

class MultiDeviceLoginErrorFragment : DialogFragment() {

    /**
     * Assigned from the arguments in onCreateDialog before initView runs; initView and resetDevice
     * both read it.
     */
    var loginResponse: LoginResponse? = null
    var username: String? = null

    private fun initView(view: View?) {

        val msg = view?.findViewById<AppFontTextView>(R.id.mdl_login_msg)
        val deaitls = view?.findViewById<AppFontTextView>(R.id.tvMDLPLdeaitls)
        val deaitlsLabel = view?.findViewById<AppFontTextView>(R.id.tvMDLPLdeaitlsLabel)
        val close = view?.findViewById<View>(R.id.btn_close)

        val container = view?.findViewById<View>(R.id.sbumitContainer)
        val cancel = view?.findViewById<AppFontButton>(R.id.btn_cancle)
        val submit = view?.findViewById<AppFontButton>(R.id.btn_submit)

        msg?.text = loginResponse?.error_description

        val errorCode = loginResponse?.error_code
        val resetLink = loginResponse?.reset_link


        val userAgent = loginResponse?.old_device_ua

        // Label and value are hidden or shown together, so no empty label appears when the
        // response carries no old user agent.
        if (userAgent.isNullOrEmpty()) {
            deaitls?.visibility = View.GONE
            deaitlsLabel?.visibility = View.GONE
        } else {
            deaitls?.visibility = View.VISIBLE
            deaitlsLabel?.visibility = View.VISIBLE
            deaitls?.text = userAgent
        }

        close?.setOnClickListener {
            dismiss()
        }


        // Reset option is only offered when a reset link exists and the error code allows it
        if (!resetLink.isNullOrEmpty() && Utils.getMDLReset().contains(errorCode)) {
            // The cancel and submit listeners are attached only in this branch; when the container
            // is hidden they stay unwired.
            container?.visibility = View.VISIBLE
            cancel?.setOnClickListener {
                dismiss()
            }
            submit?.setOnClickListener {
                resetDevice()
            }
        } else {
            container?.visibility = View.GONE
        }

    }

    private fun resetDevice() {
        val resetLink = loginResponse?.reset_link
        // Checked again here even though submit is only wired when the link exists; an empty link
        // shows the generic oops toast and sends no request.
        if (resetLink.isNullOrEmpty()) {
            (activity as BaseActivity?)?.showShortToast(getString(R.string.oops))
            return
        }

        (activity as BaseActivity?)?.showSDProgress(true)

        val builder = MDLResetAPI.Builder()
            .setUsername(username)
        builder.setResetUrl(loginResponse?.reset_link)
            .setDeviceUA(com.galdavia.lms.base.utils.Utils.getMDLDeviceUA())
            .setTag(this)
            .setListener(object : SMAVolleyListener<MDLResetResponse> {
                // The progress indicator is hidden in both callbacks; if the fragment has no
                // activity by then, the safe calls skip all UI work.
                override fun onErrorResponse(e: VolleyError) {

                    (activity as BaseActivity?)?.hideSDProgress()
                    (activity as BaseActivity?)?.showShortToast(e)

                }

                override fun onResponse(response: MDLResetResponse?) {

                    (activity as BaseActivity?)?.hideSDProgress()

                    // Only status 1 counts as success; any other status, or a null response, shows
                    // the response's error description instead.
                    if (response != null && response.status == 1) {
                        (activity as BaseActivity?)?.showShortToast(response.message)
                        // The reply can arrive after the fragment is detached, so dismiss is only
                        // called while it is still added.
                        if (isAdded) dismiss()
                    } else
                        (activity as BaseActivity?)?.showShortToast(response?.error_description)

                }
            })
            .build().execute()

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The default dialog from super is used only for the no-title request below; the dialog
        // returned is the AlertDialog built from builder.
        val dialog = super.onCreateDialog(savedInstanceState)

        val builder = activity?.let { AlertDialog.Builder(it) }
        // Both values come from the bundle written by newInstance; with no arguments both stay
        // null.
        loginResponse =
            arguments?.getSerializable(KEY_LOGIN_RESPONSE) as LoginResponse?
        username = arguments?.getString(KEY_LOGIN_USERNAME)
        val view: View? = activity?.layoutInflater?.inflate(R.layout.login_error_reset_submit, null)
        builder?.setView(view)
        initView(view)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // With no activity, builder is null and the !! throws a NullPointerException.
        return builder?.create()!!


    }

    companion object {
        /**
         * Shared by newInstance and onCreateDialog, so both sides use the same bundle keys.
         */
        const val KEY_LOGIN_RESPONSE = "KEY_LOGIN_RESPONSE"
        const val KEY_LOGIN_USERNAME = "KEY_LOGIN_USERNAME"

        @JvmStatic
        fun newInstance(response: LoginResponse, username: String): MultiDeviceLoginErrorFragment {
            val fragment = MultiDeviceLoginErrorFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_LOGIN_RESPONSE, response)
            bundle.putString(KEY_LOGIN_USERNAME, username)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The cast holds because onCreateDialog returns an AlertDialog; its three built-in buttons
        // are disabled because the layout's own buttons handle all actions.
        val d = dialog as AlertDialog
        d.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
            false
        d.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled =
            false
        d.getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled =
            false
    }

}
