/*
 * Single-pane activity that picks its one fragment from the SCREEN_TYPE int in the intent extras.
 * It passes the whole extras bundle on as that fragment's arguments. The attendance fragment is
 * also kept in a field so that back presses can be routed to it first.
 */
package com.galdavia.lms.teacher.batches.activity

import androidx.fragment.app.Fragment
import com.galdavia.lms.base.activity.SinglePaneActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.teacher.batches.fragment.TBatchDetailFragment
import com.galdavia.lms.teacher.ombook.fragment.TOMbookViewFragment
import com.galdavia.lms.teacher.staffnotes.fragments.TStaffNoteListFragment
import com.galdavia.lms.teacher.student.student.TClassAttendanceFragment
import com.galdavia.lms.teacher.student.student.TObservationFragment
import com.galdavia.lms.teacher.student.student.TStudentProgressFragment
import com.galdavia.lms.teacher.teachkit.fragment.TTeachKitListingFragment
import com.galdavia.util.SMALog

class TBatchActivity : SinglePaneActivity() {
    private var tClassAttendanceFragment: TClassAttendanceFragment? = null

    /**
     * Delegates fragment choice to getScreenFragment, so every screen type is resolved there.
     */
    override fun createFragment(): Fragment {
        return getScreenFragment()
    }

    fun getScreenFragment(): Fragment {
        val extras = intent.extras
        // A screen type that matches no branch returns this blank Fragment, which has no
        // arguments.
        var fragment: Fragment = Fragment()
        // extras!! throws when the activity is started without extras. A missing key reads as 0.
        val screenType = extras!!.getInt("SCREEN_TYPE")
        if (screenType == ScreenType.T_COURSE_BATCH_DEATIL.type) {
            fragment = TBatchDetailFragment()
            fragment.setArguments(extras)
        } else if (screenType == ScreenType.T_BATCH_STUDENT_PROGRESS.type) {
            fragment = TStudentProgressFragment()
            fragment.setArguments(extras)
        } else if (screenType == ScreenType.T_OBSERVATION.type) {
            fragment = TObservationFragment()
            fragment.setArguments(extras)
        } else if (screenType == ScreenType.T_TEACH_KIT_LISTING.type) {
            fragment = TTeachKitListingFragment()
            fragment.setArguments(extras)
        } else if (screenType == ScreenType.T_CLASS_ATTENDANCE.type) {
            // Only the attendance screen is kept in the field; every other branch leaves it null.
            tClassAttendanceFragment = TClassAttendanceFragment()
            fragment = tClassAttendanceFragment!!
            fragment.setArguments(extras)
        }else if (screenType == ScreenType.T_OMBOOK_VIEW.type) {
            fragment = TOMbookViewFragment()
            fragment.setArguments(extras)
        }else if (screenType == ScreenType.T_STAFF_NOTES.type) {
            fragment = TStaffNoteListFragment()
            fragment.setArguments(extras)
        }
        return fragment
    }

    override fun onBackPressed() {
        try {
            // Copied to a local val so the smart cast holds, because the field is a var.
            val uploadAudioFragment = tClassAttendanceFragment
            if (uploadAudioFragment != null) {
                // Only an attached attendance fragment takes the back press, and the default
                // handling is then skipped. Errors are logged and fall through to super.
                if (uploadAudioFragment.isAdded) {
                    uploadAudioFragment.onBackPressed()
                    return
                }
            }
        } catch (e: Exception) {
            SMALog.e(e)
        }
        super.onBackPressed()
    }
}
