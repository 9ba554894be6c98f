/*
 * Shows the signed-in user's profile as a photo and read-only text fields, first from values
 * cached in preferences and then from a profile request made through ProfileViewModel. initViews
 * binds the views, hides every field, subscribes to the view model, sends the request and fills
 * the fields from the cache. Each profile result goes through updateData, which redraws the fields
 * and writes the photo and name back to preferences for the next cached display. A swipe refresh,
 * an OK return from SExtendActivity, or becoming visible with the refresh flag set all lead into
 * requestAPICall, and completeRefresh ends the spinner on a result, an error, offline, or stop.
 */
package com.galdavia.lms.gamification.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.galdavia.lms.R
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.gamification.cropper.SExtendActivity
import com.galdavia.lms.gamification.viewmodel.ProfileViewModel
import com.galdavia.network.model.response.LoginResponse
import com.galdavia.uimodule.views.AppFontEditText
import com.galdavia.uimodule.views.AppTextInputLayout
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import com.galdavia.util.Utils as SMAUtils

/**
 * Implements OnRefreshListener so that setListeners can register the fragment itself as the swipe
 * layout's listener.
 */
class ProfileDetailsFragment : BaseFragment(), OnRefreshListener {

    private lateinit var imgUser: GlideImageView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Created in onCreate and null before that, so every use goes through ?. and becomes a no-op
     * until then.
     */
    private var viewModel: ProfileViewModel? = null

    /**
     * Nullable, so a layout without one of these ids leaves the field null and the ?. calls below
     * skip it.
     */
    private var ilName: AppTextInputLayout? = null
    private var ilEmail: AppTextInputLayout? = null
    private var ilPhone: AppTextInputLayout? = null
    private var ilEmpId: AppTextInputLayout? = null
    private var ilDepartment: AppTextInputLayout? = null
    private var ilDesignation: AppTextInputLayout? = null
    private var ilCountry: AppTextInputLayout? = null
    private var ilTimezone: AppTextInputLayout? = null

    /**
     * Each edit text pairs with the input layout of the same suffix above, and setData always
     * receives them as a pair.
     */
    private var etName: AppFontEditText? = null
    private var etEmail: AppFontEditText? = null
    private var etPhone: AppFontEditText? = null
    private var etEmpId: AppFontEditText? = null
    private var etDepartment: AppFontEditText? = null
    private var etDesignation: AppFontEditText? = null
    private var etCountry: AppFontEditText? = null
    private var etTimezone: AppFontEditText? = null

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED.
     */
    private val startForResult = registerForActivityResult(
        StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    /**
     * Re-enables the layout so the swipe gesture works again after a request ends.
     */
    private fun completeRefresh() {
        // Also called from onStop and from observers, possibly before initViews has set
        // swipeRefreshLayout; the uninitialized-property exception is caught here and logged.
        try {
            swipeRefreshLayout.isRefreshing = false
            swipeRefreshLayout.isEnabled = true
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_profile_details
    }

    override fun initViews(view: View?) {
        // The cast to a non-null type throws if view is null, so the lines after it can use view
        // without ?.
        imgUser = view?.findViewById<GlideImageView>(R.id.imgUser) as GlideImageView
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        etName = view.findViewById(R.id.input_name)
        etEmail = view.findViewById(R.id.input_email)
        etPhone = view.findViewById(R.id.input_Phone)
        etEmpId = view.findViewById(R.id.input_EmpId)
        etDepartment = view.findViewById(R.id.input_Department)
        etDesignation = view.findViewById(R.id.input_Designation)
        etCountry = view.findViewById(R.id.input_Country)
        etTimezone = view.findViewById(R.id.input_Timezone)
        ilName = view.findViewById(R.id.il_name)
        ilEmail = view.findViewById(R.id.il_email)
        ilPhone = view.findViewById(R.id.il_Phone)
        ilEmpId = view.findViewById(R.id.il_EmpId)
        ilDepartment = view.findViewById(R.id.il_Department)
        ilDesignation = view.findViewById(R.id.il_Designation)
        ilCountry = view.findViewById(R.id.il_Country)
        ilTimezone = view.findViewById(R.id.il_Timezone)

        // Every field starts hidden and only becomes visible once setData receives a non-empty
        // value for it.
        ilName?.visibility = View.GONE
        ilEmail?.visibility = View.GONE
        ilPhone?.visibility = View.GONE
        ilEmpId?.visibility = View.GONE
        ilDepartment?.visibility = View.GONE
        ilDesignation?.visibility = View.GONE
        ilCountry?.visibility = View.GONE
        ilTimezone?.visibility = View.GONE

        // Tapping the photo opens SExtendActivity with the USER_PROFILE_DETAILS screen type, and
        // its result comes back through startForResult.
        imgUser.setOnClickListener {
            val intent = Intent(activity, SExtendActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("SCREEN_TYPE", ScreenType.USER_PROFILE_DETAILS.type)
            intent.putExtras(bundle)
            startForResult.launch(intent)
        }

        // Observers are attached before the request is sent, and the cached values from
        // setUserData are shown while the request is still in flight.
        setListeners()
        requestAPICall()
        setUserData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same ProfileViewModel and its LiveData are kept across
        // configuration changes.
        viewModel = ViewModelProvider(this)[ProfileViewModel::class.java]
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment is shown again and KEY_REFRESH_PROFILE is true; the flag
        // is not cleared here.
        if (!isHidden) {
            if (SMAAppPreference.getBooleanFromPref("KEY_REFRESH_PROFILE", false)) {
                requestAPICall()
            }
        }
    }

    override fun onRefresh() {
        // Shows the spinner straight away; if the device is offline, requestAPICall clears it
        // again at once.
        swipeRefreshLayout.isRefreshing = true
        requestAPICall()
    }

    override fun onStop() {
        super.onStop()
        SMALog.e("P : onStop")
        // Stops the spinner so it does not stay stuck while no result can arrive.
        completeRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requestAPICall()
    }

    /**
     * Reached from the startForResult callback after the photo screen returns OK.
     */
    override fun refreshList() {
        super.refreshList()
        requestAPICall()
    }

    override fun requestAPICall() {
        // When offline, no request is sent and the spinner that onRefresh started is stopped.
        if (SMAUtils.isInternetAvailable(activity)) {
            swipeRefreshLayout.isRefreshing = true
            viewModel?.initProfileApi()
        } else {
            completeRefresh()
        }
    }

    /**
     * Example: data "Sales" makes the field visible, sets the text and disables both views so they
     * are read-only, while null or "" hides the field.
     */
    fun setData(til: AppTextInputLayout?, et: AppFontEditText?, data: String?) {
        if (!data.isNullOrEmpty()) {
            til?.visibility = View.VISIBLE
            et?.setText(data)
            et?.isEnabled = false
            til?.isEnabled = false
        } else {
            til?.visibility = View.GONE
        }
    }

    override fun updateData(data: Any?) {
        if (data is LoginResponse) {
            // The joined string always contains a space, so it is never empty and setData always
            // shows the name field; for example "Ana" and "Ruiz" give "Ana Ruiz".
            val name: String = data.first_name + " " + data.last_name
            setTitle(name)
            if (!data.photo.isNullOrEmpty()) {
                imgUser.setRoundImageUrl(
                    activity,
                    getPhotoUrl(data.photo),
                    Utils.getCDNConfig(),
                    getDrawable(activity, R.drawable.ic_account_circle)
                )
            } else {
                imgUser.setImageResource(R.drawable.ic_account_circle)
            }
            setData(ilName, etName, name)
            setData(ilEmail, etEmail, data.email_id)
            setData(ilPhone, etPhone, data.phone)
            setData(ilEmpId, etEmpId, data.emp_id)
            setData(ilDepartment, etDepartment, data.department)
            setData(ilDesignation, etDesignation, data.designation)
            setData(ilCountry, etCountry, data.country_long)
            setData(ilTimezone, etTimezone, data.timezone)

            // Only the photo and name are written back here; the other keys that setUserData reads
            // are not updated by this method.
            SMAPreference.setInPref("PREF_IS_USER_PHOTO", data.photo)
            SMAPreference.setInPref("PREF_IS_USER_NAME", name)
        }
    }

    /**
     * Each missing preference defaults to "", which setData treats as empty, so that field stays
     * hidden.
     */
    private fun setUserData() {
        val photo = SMAPreference.getFromPref("PREF_IS_USER_PHOTO", "")
        val name = SMAPreference.getFromPref("PREF_IS_USER_NAME", "")
        val email = SMAPreference.getFromPref("PREF_EMAIL", "")
        val phone = SMAPreference.getFromPref("PREF_PHONE", "")
        val empId = SMAPreference.getFromPref("PREF_EMP_ID", "")
        val dept = SMAPreference.getFromPref("PREF_DEPARTMENT", "")
        val des = SMAPreference.getFromPref("PREF_DESIGNATION", "")
        val cont = SMAPreference.getFromPref("PREF_COUNTRY", "")
        val time = SMAPreference.getFromPref("PREF_TIME_ZONE", "")

        setData(ilName, etName, name)
        setData(ilEmail, etEmail, email)
        setData(ilPhone, etPhone, phone)
        setData(ilEmpId, etEmpId, empId)
        setData(ilDepartment, etDepartment, dept)
        setData(ilDesignation, etDesignation, des)
        setData(ilCountry, etCountry, cont)
        setData(ilTimezone, etTimezone, time)

        setTitle(name)
        setSubTitle(getString(R.string.profile))

        // With no cached photo, the placeholder icon is shown instead of loading an image.
        if (photo.isNullOrEmpty()) {
            imgUser.setImageResource(R.drawable.ic_account_circle)
        } else {
            imgUser.setRoundImageUrl(
                activity,
                getPhotoUrl(photo),
                Utils.getCDNConfig(),
                getDrawable(activity, R.drawable.ic_account_circle)
            )
        }
    }

    private fun setListeners() {
        // Observed with the fragment as lifecycle owner; each emission redraws the profile and
        // then stops the spinner.
        viewModel?.gamificationLiveData?.observe(this, Observer {
            updateData(it)
            completeRefresh()
        })
        // An error only stops the spinner and leaves the values already shown in place.
        viewModel?.errorMessage?.observe(this) {
            completeRefresh()
        }
        setSwipeTORefreshColor(swipeRefreshLayout)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    companion object {
        /**
         * Takes no arguments, because all of the profile data comes from preferences and the view
         * model.
         */
        fun newInstance(): ProfileDetailsFragment {
            val fragment = ProfileDetailsFragment()
            return fragment
        }
    }
}
