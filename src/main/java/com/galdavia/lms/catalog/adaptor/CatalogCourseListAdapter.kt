/*
 * Shows catalog courses as RecyclerView rows and starts enrollment or navigation when a course row
 * is tapped. A tap on a course with a one-click enrollment URL first checks for a local enrollment
 * through CourseManager. If one exists, the course detail screen opens at once; if not, a progress
 * indicator shows while EnrollApi runs, and its listener stores the returned course and reaches
 * the same detail screen through onEnrollListener. Courses without that URL open the category
 * course detail screen instead. filter rebuilds the shown list from searchList, a copy of the rows
 * taken at construction.
 */
package com.galdavia.lms.catalog.adaptor

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CatalogListType
import com.galdavia.lms.base.enums.ViewType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.Course
import com.galdavia.lms.home.listener.EnrollListener
import com.galdavia.lms.home.manager.CourseManager
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.EnrollApi
import com.galdavia.network.model.response.CatalogListResponse
import com.galdavia.network.model.response.EnrollCourseResponse
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

import java.util.Locale

class CatalogCourseListAdapter(val context: BaseActivity?, private val list: ArrayList<CatalogListResponse.CCourseRes>,
                                    val listType : Int,
                                    private val isNewUi : Boolean = false,
                                    private val categoryId : Long = 0,
                                    private val categoryName : String? = null,
                                    private val isListScreen : Boolean = false)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Holds every row passed in at construction, so filter can rebuild the shown list after
     * earlier filters have removed rows.
     */
    private var searchList = ArrayList<CatalogListResponse.CCourseRes>()
    /**
     * Set only in makeApiCall, so onEnrollApiListener can only use it after a row has been tapped.
     */
    private lateinit var courseManager : CourseManager


// init block
init {
    searchList.addAll(list)
}

    /**
     * Has no per-row binding: its click listener is set once and always opens the course list for
     * the adapter's categoryId and categoryName.
     */
    inner class ViewMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

       init {
           this.itemView.setOnClickListener(View.OnClickListener {
               ScreenLauncher.launchCategoryCourse(context,categoryId,categoryName)
           })
       }
    }

  inner class SMAViewHolder(val rootView : View) : RecyclerView.ViewHolder(rootView) {

      val tvTitle : AppFontTextView = rootView.findViewById(R.id.tvTitle)
      val tvCategoryTitle : AppFontTextView = rootView.findViewById(R.id.tvCategoryTitle)
      val tvSubCategoryTitle : AppFontTextView = rootView.findViewById(R.id.tvSubCategoryTitle)
      val tvPrice : AppFontTextView = rootView.findViewById(R.id.tvPrice)
      val icon: GlideImageView = rootView.findViewById(R.id.icon)
      val tvAuthor : AppFontTextView = rootView.findViewById(R.id.tvAuthor)
      val llPrice: View = rootView.findViewById(R.id.llPrice)


        internal fun updateData(course: CatalogListResponse.CCourseRes) {

            tvTitle.text = course.title
            tvCategoryTitle.text = course.category_title

            if (course.author.isNotEmpty())
            {
                tvAuthor.visibility = View.VISIBLE
                tvAuthor.text = course.author
            }
            else
            {
                tvAuthor.visibility = View.GONE


            }

            // The text is cleared for other list types because a recycled holder would otherwise
            // keep the subcategory from an earlier row.
            if(listType == CatalogListType.CATEGORY_BASED.type) {

                tvSubCategoryTitle.text = course.sub_category_title
            }else{

                tvSubCategoryTitle.text = ""
            }

            // A price of -1 or lower clears the price text.
            if (course.price > -1) {
                tvPrice.text = context?.getString(R.string.course_price, course.currency, course.price)
            } else {
                tvPrice.text = ""
            }

            // The image URL comes from BaseFragment.getPhotoUrl, and the image loads with the CDN
            // settings from Utils.getCDNConfig.
            val imageUrl = BaseFragment.getPhotoUrl(course.image)


            icon.setImageUrl(context, imageUrl, Utils.getCDNConfig())

            // This runs after the price is set, so display_as_free equal to 1 replaces any
            // formatted price with the free label. For example, price 0 shows as free only when
            // the flag is 1.
            if(course.display_as_free == 1)
                tvPrice.text = context?.getString(R.string.free)

            // The listener is set again on each bind so it captures the course now shown in this
            // recycled holder.
            rootView.setOnClickListener {makeApiCall(course)}

        }
    }

    private fun makeApiCall(res: CatalogListResponse.CCourseRes) {

        // A new CourseManager is made on each tap and kept in the field, because
        // onEnrollApiListener later calls insertEnrollCourse on it.
        courseManager = CourseManager(context, null, null, false, null)

        if (!TextUtils.isEmpty(res.one_click_enrollment)) {

            val courseEnrolled = courseManager.isCourseEnrolled(res.id)
            // A local enrollment skips the network call and goes straight to the detail screen
            // through the same listener the API path uses.
            if (courseEnrolled != null) {
                onEnrollListener.onSuccess(courseEnrolled)
            } else {

                context?.showSDProgrss()
               EnrollApi.Builder().setMethodUrl(res.one_click_enrollment).setTag(context).setListener(onEnrollApiListener).build().execute()
            }
        } else {
            ScreenLauncher.launchCategoryCourseDetail(context, res.category, res.title, res.id)

        }


    }

    /**
     * The progress indicator is hidden on both outcomes. A null result or one with no course_dict
     * gives no navigation and no message.
     */
    val onEnrollApiListener =  object  : SMAVolleyListener<EnrollCourseResponse>{
        override fun onResponse(result: EnrollCourseResponse?) {
            context?.hideSDProgress()
                  if (result?.course_dict != null) {
                      courseManager.insertEnrollCourse(result.course_dict,onEnrollListener)
                  }
              }
        override fun onErrorResponse(error: VolleyError) {
            context?.hideSDProgress()
            context?.showShortToast(error)
        }
    }

    val onEnrollListener = object  : EnrollListener (){
        override fun onSuccess(course: Course?) {
            gotoCourseDetailScreen(course)
        }

        override fun onError(error: String?) {
            context?.showShortToast(error)
        }
    }




    /**
     * Converts the response course with CourseManager.getCourse and records the current time as
     * the last access. It saves that record before the detail screen opens.
     */
    private fun gotoCourseDetailScreen(course: Course?) {
        val course_db = CourseManager.getCourse(course)
       course_db.lastAccessedTimestamp =  System.currentTimeMillis()
        course_db.save()
        ScreenLauncher.launchCourseDetail(context,course_db)
    }




    /**
     * The query and each title and author are lowercased with the default locale, so a query of
     * "Java" matches a title such as "Intro to JAVA". An empty query restores all rows. The list
     * handed to the constructor is changed in place, and the whole RecyclerView is then refreshed.
     */
    fun filter(characterText: String){
        val characterText1 = characterText.lowercase(Locale.getDefault())
        list.clear()
        if(characterText1.isEmpty()){
            list.addAll(searchList)
        }else{
            list.clear()
            for(res in searchList){
                if(res.title.lowercase(Locale.getDefault()).contains(characterText1) || res.author.lowercase(Locale.getDefault()).contains(characterText1)){
                    list.add(res)

                }
            }
        }
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {

        // Only VIEW_MORW keeps its own type; any other viewtype value maps to ITEM.
        return if(list[position].viewtype == ViewType.VIEW_MORW.type)
            ViewType.VIEW_MORW.type
        else
            ViewType.ITEM.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Binding errors are logged and swallowed, so a failing row keeps whatever its recycled
        // views showed. ViewMoreViewHolder rows are not bound here.
        try {
            if (holder is SMAViewHolder)
               holder.updateData(list[position])

        }catch (e : Exception)
        {
            SMALog.e("",e)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view-more tile appears only in the new UI and off the list screen. In every other
        // case, VIEW_MORW rows are inflated and bound as ordinary course cards.
        if(isNewUi){
            if(viewType == ViewType.VIEW_MORW.type && !isListScreen){
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_viewmore,parent,false)
                return ViewMoreViewHolder(view)
            }else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_catalog_course_new_ui, null)
                return SMAViewHolder(view)
            }
        }else{
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_user_catalog_course, parent, false)
            return SMAViewHolder(view)
        }

    }

}
