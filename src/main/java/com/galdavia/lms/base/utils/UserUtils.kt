/*
 * Handles the signed-in user's local data: storeAuthorisedValues copies a successful login
 * response into preferences and the User table, and getCurrentUser reads that user back by the id
 * stored in preferences. logoutUser wipes local tables, notifications and caches. Its work is
 * split across the calling thread, background threads and the main looper, none of which wait on
 * each other, so logoutUser returns before most of the clearing has finished.
 */
package com.galdavia.lms.base.utils

import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView
import com.bumptech.glide.Glide
import com.galdavia.lms.base.application.SMAApplication
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.db.Cofile
import com.galdavia.lms.db.Course
import com.galdavia.lms.db.Option
import com.galdavia.lms.db.PendingCourseRating
import com.galdavia.lms.db.Question
import com.galdavia.lms.db.Quiz
import com.galdavia.lms.db.Survey
import com.galdavia.lms.db.User
import com.galdavia.lms.db.VimeoVideo
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TBatchStudent
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.db.teacher.TSubtopic
import com.galdavia.lms.db.teacher.TTopic
import com.galdavia.network.SMAVolley
import com.galdavia.network.api.LogoutAPI
import com.galdavia.network.model.response.LoginResponse
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import com.orm.SugarRecord

object UserUtils {


    @JvmStatic
    fun logoutUser(userloggedOff: Boolean, pContext: Context?) {
        try {
            // Student content tables are cleared on this background thread while the teacher
            // tables below are cleared on the caller's thread at the same time; nothing waits for
            // this thread.
            object : Thread() {
                override fun run() {
                    Course.deleteCourse(pContext, true)
                    SMALog.d("Deleting  Option ")
                    SugarRecord.deleteAll(Option::class.java)
                    SMALog.d("Deleted  Option ")
                    SMALog.d("Deleting  Question ")
                    SugarRecord.deleteAll(Question::class.java)
                    SMALog.d("Deleted  Question ")
                    SMALog.d("Deleting  Quiz ")
                    SugarRecord.deleteAll(Quiz::class.java)
                    SMALog.d("Deleted  Quiz ")
                    SMALog.d("Deleting  VimeoVideo ")
                    SugarRecord.deleteAll(VimeoVideo::class.java)
                    SMALog.d("Deleted  VimeoVideo ")
                    SMALog.d("Deleting  Cofile ")
                    SugarRecord.deleteAll(Cofile::class.java)
                    SMALog.d("Deleted  Cofile ")

                    SugarRecord.deleteAll(PendingCourseRating::class.java)
                    SugarRecord.deleteAll(Survey::class.java)
                    SMALog.d("Deleted  PendingCourseRating ")
                }
            }.start()


            // The teacher-table deletes run synchronously, so a caller on the main thread blocks
            // until they finish. An exception here skips the rest of this try block, including the
            // logout call and the notification cancel.
            SMALog.d("Deleting  TBatch ")
            SugarRecord.deleteAll(TBatch::class.java)
            SMALog.d("Deleted  TBatch ")
            SMALog.d("Deleting  TBatchStudent ")
            SugarRecord.deleteAll(TBatchStudent::class.java)
            SMALog.d("Deleted  TBatchStudent ")
            SMALog.d("Deleting  TBatchTeachkit ")
            SugarRecord.deleteAll(TBatchTeachkit::class.java)
            SMALog.d("Deleted  TBatchTeachkit ")
            SMALog.d("Deleting  TCourse ")
            SugarRecord.deleteAll(TCourse::class.java)
            SMALog.d("Deleted  TCourse ")
            SMALog.d("Deleting  TSubtopic ")
            SugarRecord.deleteAll(TSubtopic::class.java)
            SMALog.d("Deleted  TSubtopic ")
            SMALog.d("Deleting  TTopic ")
            SugarRecord.deleteAll(TTopic::class.java)
            SMALog.d("Deleted  TTopic ")


            if (!userloggedOff) LogoutAPI.Builder().build().execute()
            val manager =
                pContext?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            manager?.cancelAll()
        } catch (e: java.lang.Exception) {
            SMALog.e("Logout error ", e)
        }
        // Runs right after the teacher deletes, while the background thread above may still be
        // deleting.
        SMAApplication.clearData()
        try {
            // A WebView must be created on the main thread, so cache clearing is posted to the
            // main looper. The try only catches a failure to post, not errors inside the runnable.
            Handler(Looper.getMainLooper()).post(Runnable {
                pContext?.let {
                    run {
                        val webView = WebView(it)
                        webView.clearCache(true)
                        pContext.deleteDatabase("webview.db")
                        pContext.deleteDatabase("webviewCache.db")
                    }
                }
            })
        } catch (exception: java.lang.Exception) {
            SMALog.e(exception)
        }
        try {
            // Glide requires clearDiskCache to run off the main thread. As with the other try
            // blocks here, errors thrown inside the thread are not caught.
            Thread {
                pContext?.let { it -> Glide.get(it).clearDiskCache() }
            }.start()
        } catch (e: java.lang.Exception) {
            SMALog.e(e)
        }

        try {
            Thread {
                SMAVolley.invalidateCache()
            }.start()
        } catch (e: java.lang.Exception) {
            SMALog.e(e)
        }
    }


    /**
     * Saves or updates the User row for a successful login (status 1) and returns true; any other
     * status returns false without touching the table.
     */
    @JvmStatic
    fun saveUserResponse(response: LoginResponse, pass: String?): Boolean {
        if (response.status == 1) {
            // Locking on the User class keeps two saves in this process from both finding no row
            // and inserting duplicates.
            synchronized(User::class.java) {
                // For user_id 42 the query is userid = '42'.
                val userList: List<User> = SugarRecord.find(
                    User::class.java, "userid = '" + response.user_id.toString() + "'"
                )
                var user: User? = null
                // With no match a new User is created; with several matches the loop keeps the
                // last one, and only that row is updated.
                if (userList.size == 0) {
                    user = User()
                } else {
                    for (users in userList) {
                        user = users
                    }
                }
                if (user != null) {
                    user.active = response.active
                    user.gender = response.gender
                    user.username = response.username
                    user.firstname = response.first_name
                    user.lastname = response.last_name
                    user.phone = response.phone
                    // The typed password is not kept on the device.
                    user.password = null
                    user.dateofbirth = response.date_of_birth
                    user.usertype = response.getGetUsertype()
                    user.city = response.city
                    user.state = response.state
                    user.country = response.country
                    user.photo = BaseFragment.getPhotoUrl(response.photo)
                    user.emailid = response.email_id
                    user.timezone = response.timezone
                    user.userid = response.user_id
                    user.pincode = response.pincode
                    user.sessionid = response.session_id

                    user.save()
                    return true
                }
                return false
            }
        } else {
            return false
        }

    }


    /**
     * Persists a successful login (status 1): profile fields go to SMAPreference, the User row is
     * saved through saveUserResponse, and the auth token is stored keyed by userName. A null
     * response or any other status changes nothing.
     */
    @JvmStatic
    fun storeAuthorisedValues(loginData: LoginResponse?, userName: String?, pass: String?) {

        loginData?.let {
            if (it.status == 1) {
                val userImageUrl = BaseFragment.getPhotoUrl(it.photo)
                // Zeroes the stored last course refresh time in the app-wide preferences.
                SMAAppPreference.setInPref(
                    "LAST_COURSE_REFRESHED", 0L
                )
                SMAPreference.setInPref("PREF_USER_TYPE", it.usertype)
                SMAPreference.setInPref("PREF_IS_USER_NAME", it.name)
                // The session id stored here is what WebUtils.setWebSettings reads for the WebView
                // sessionid cookie.
                SMAPreference.setInPref("PREF_IS_SESSION_ID", it.session_id)
                SMAPreference.setInPref("PREF_IS_USER_PHOTO", userImageUrl)
                // getCurrentUser looks up the User row by this id.
                SMAPreference.setInPref("PREF_IS_USER_ID", it.user_id)
                SMAPreference.setInPref("PREF_TIME_ZONE", it.timezone)
                SMAPreference.setInPref("PREF_EMAIL", it.email_id)
                SMAPreference.setInPref("PREF_PHONE", it.phone)
                SMAPreference.setInPref("PREF_EMP_ID", it.emp_id)
                SMAPreference.setInPref("PREF_DEPARTMENT", it.department)
                SMAPreference.setInPref("PREF_DESIGNATION", it.designation)
                SMAPreference.setInPref("PREF_COUNTRY", it.country_long)

                saveUserResponse(it, pass)
                // The token is saved only when it is non-empty and userName is non-null; otherwise
                // any earlier token is left as it is.
                if (!TextUtils.isEmpty(it.auth_token)) {
                    userName?.let { it1 ->
                        SMAAppPreference.setAuthToken(
                            it1,
                            it.auth_token
                        )
                    }
                }
            }
        }
    }

    fun getCurrentUser(): User? {
        var user: User? = null
        val userList: List<User> = SugarRecord.find(
            User::class.java, "userid =" + SMAPreference.getFromPref(
                "PREF_IS_USER_ID", 0L
            )
        )

        if (userList.isEmpty()) user = User()
        else for (u in userList) {
            user = u
        }
        return user
    }
}
