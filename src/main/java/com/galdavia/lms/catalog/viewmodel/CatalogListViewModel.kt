/*
 * Fetches the catalog category list, a category's courses or a subcategory's courses, all parsed
 * as CatalogListResponse. All three requests report to this same listener, so whichever answers
 * last sets both LiveData fields. catalogList holds a response-or-error pair, while
 * catalogListHome holds only the response and is null after an error.
 */
package com.galdavia.lms.catalog.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.VolleyError
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.CatalogCourseListAPI
import com.galdavia.network.api.CatalogListAPI
import com.galdavia.network.api.SubCategoryCourseListAPI
import com.galdavia.network.model.response.CatalogListResponse

import kotlin.Pair

class CatalogListViewModel : ViewModel(), SMAVolleyListener<CatalogListResponse> {

    val catalogList = MutableLiveData<Pair<CatalogListResponse?, VolleyError?>>()
    val catalogListHome = MutableLiveData<CatalogListResponse?>()

    fun initCategory(showProgress: Boolean = true) {
        CatalogListAPI.Builder().setTag(this).setListener(this).build().execute(showProgress)
    }

    fun initCategoryCourse(id: Long?) {
        // A null id sends no request and leaves both LiveData values as they were.
        id?.let {
            CatalogCourseListAPI.Builder().setTag(this).setId(it).setListener(this).build()
                .execute()
        }
    }

    fun initSubCategoryCourses(id: Long?) {
        id?.let {
            SubCategoryCourseListAPI.Builder().setTag(this).setId(it).setListener(this).build()
                .execute()
        }
    }

    override fun onResponse(response: CatalogListResponse) {
        catalogList.value = Pair<CatalogListResponse?, VolleyError?>(response, null)
        catalogListHome.value = response
    }

    override fun onErrorResponse(error: VolleyError) {
        catalogList.value = Pair<CatalogListResponse?, VolleyError?>(null, error)
        catalogListHome.value = null
    }

}
