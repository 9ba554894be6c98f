/*
 * Shows the pending course ratings for the id passed in the "KEY_ID" extra, one ViewPager page per
 * rating. onCreate and onNewIntent store that id, and updateData passes it to load. load asks
 * RatingManger for the pending list and closes the screen when nothing is returned. Otherwise it
 * drops the old page fragments and installs a new RagingPagerAdapter with this activity as the
 * delegate. Each save then reloads the list from the manager.
 */
package com.galdavia.lms.ratings.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.ratings.RatingDelegate
import com.galdavia.lms.ratings.adaptor.RagingPagerAdapter
import com.galdavia.lms.ratings.manger.RatingManger

class RatingsActivity : BaseActivity(), RatingDelegate {

    private var rlClose: View? = null
    private var pager: ViewPager? = null
    private var pagerAdapter: RagingPagerAdapter? = null
    /**
     * Holds -1 when the intent lacks the extra, and null only when the intent itself is null.
     */
    private var ratingsId : Long? = null

    val manger : RatingManger = RatingManger(null, null)

    override fun initViews() {
        pager = findViewById(R.id.pager)
        rlClose = findViewById(R.id.rlClose)
        rlClose?.setOnClickListener {
            onBackPressed()
        }
        updateData()
    }

    fun load(id:Long?){
        showSDProgrss()
        val dataList = manger.getPendingCourseRatings(id)

        // A null or empty list ends the screen, after the progress indicator is hidden.
        if(dataList.isNullOrEmpty()){
            hideSDProgress()
            onBackPressed()
            return
        }
        if(!dataList.isNullOrEmpty()) {
            // FragmentPagerAdapter reuses any fragment already tagged for a position, so without
            // this removal the new adapter would show stale pages instead of calling getItem with
            // the new data.
            clearPages()
            pagerAdapter = RagingPagerAdapter(supportFragmentManager, dataList,this)
            pager?.adapter = pagerAdapter
        }
        hideSDProgress()
    }

    private fun clearPages() {
        val viewPager = pager ?: return
        // On the first load the pager has no adapter, so there is nothing to remove.
        val oldCount = viewPager.adapter?.count ?: return
        viewPager.adapter = null
        val transaction = supportFragmentManager.beginTransaction()
        for (position in 0 until oldCount) {
            supportFragmentManager.findFragmentByTag("android:switcher:${viewPager.id}:$position")?.let { transaction.remove(it) }
        }
        // Commits synchronously, so the removals finish before the new adapter looks the tags up;
        // it also runs after state has been saved.
        transaction.commitNowAllowingStateLoss()
    }

    override fun getLayoutResource(): Int = R.layout.activity_ratings

    override fun onPermissionGranted() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ratingsId = intent?.getLongExtra("KEY_ID",-1)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ratingsId = intent?.getLongExtra("KEY_ID",-1)
    }

    override fun requestAPICall() {

    }

    /**
     * Reloads from the manager; if nothing remains pending, load closes the activity.
     */
    override fun onSave() {
        updateData()
    }

    override fun onError(e: VolleyError) {

    }

    override fun updateData() {
        load(ratingsId)
    }
}
