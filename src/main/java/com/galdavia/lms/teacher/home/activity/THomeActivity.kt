/*
 * Teacher home screen that shows either the course list or the search landing list, chosen from
 * the intent's SCREEN_TYPE, and on creation requests a Firebase instance ID token to store in
 * preferences. The screen type and search string captured while building the fragment drive
 * back-press handling. On the course list without a search string, the first back press only shows
 * a toast, and a second press within two seconds leaves.
 */
package com.galdavia.lms.teacher.home.activity

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.SinglePaneActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.teacher.home.fragments.TCourseListFragment
import com.galdavia.lms.teacher.home.fragments.TSearchLandingListFragment
import com.galdavia.util.SMAPreference
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

class THomeActivity : SinglePaneActivity() {
    private var bundle: Bundle? = null
    private var type = ScreenType.T_COURSE_LIST.type
    private var searchString: String? = null
    private var doubleBackToExitPressedOnce :Boolean =false

    override fun createFragment(): Fragment {
        return getScreenFragment()
    }

    /**
     * Besides building the fragment, this records type and searchString, which onBackPressed
     * relies on later.
     */
    fun getScreenFragment(): Fragment {
        val bundle = intent.extras
        var fragment: Fragment = Fragment()
        this.bundle = bundle
        type = this.bundle!!.getInt("SCREEN_TYPE")
        // A missing search string becomes empty, which counts as no search in onBackPressed.
        searchString = this.bundle?.getString("KEY_SEARCH_STRING","")
            if (type == ScreenType.T_COURSE_LIST.type) {
                fragment = TCourseListFragment()
                fragment.arguments = this.bundle
            }else if (type == ScreenType.T_COURSE_SEARCH.type) {
                fragment = TSearchLandingListFragment()
                fragment.arguments = this.bundle
            }

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gettoken();
    }

        /**
         * The returned value is the preference key, returned at once; the token itself arrives
         * later and is stored under that key by the listener.
         */
        fun gettoken(): String? {
            FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(OnCompleteListener<InstanceIdResult?> { task ->
            if (!task.isSuccessful()) {
                // On failure nothing is written, so any earlier stored token stays.
                return@OnCompleteListener
            }
            val token = task.getResult()
                ?.getToken()
                    SMAPreference.setInPref("TOKEN",token)

        })
            return "TOKEN"
        }


    override fun onBackPressed() {
        if(type == ScreenType.T_COURSE_LIST.type && TextUtils.isEmpty(searchString)){
            if (doubleBackToExitPressedOnce) {

                super.onBackPressed()
                return
            }
            this.doubleBackToExitPressedOnce = true
            showShortToast(getString(R.string.doble_tap_toexit))
            // Clearing the flag after 2000 ms means a later single press again only shows the
            // toast.
            Handler().postDelayed(Runnable { doubleBackToExitPressedOnce = false }, 2000)
        }else{
            super.onBackPressed()
        }
    }

}
