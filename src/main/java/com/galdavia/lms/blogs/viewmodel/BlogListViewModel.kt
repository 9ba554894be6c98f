/*
 * Fetches the blog list and single blog details and publishes them, plus any request error,
 * through LiveData for the UI to observe. The list request uses the ViewModel itself as listener,
 * while details use an anonymous listener. Both share errorMessage, so an observer sees failures
 * from either request.
 */
package com.galdavia.lms.blogs.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.VolleyError
import com.galdavia.lms.db.Blog
import com.galdavia.lms.home.manager.BlogManger
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.BlogDetailAPI
import com.galdavia.network.api.BlogListAPI
import com.galdavia.network.model.response.BlogDetailResponse
import com.galdavia.network.model.response.BlogListResponse

class BlogListViewModel : ViewModel(), SMAVolleyListener<BlogListResponse> {

    val blogListHome = MutableLiveData<List<Blog>>()
    val blogDetails = MutableLiveData<BlogDetailResponse>()
    val errorMessage = MutableLiveData<VolleyError>()

    fun initBlogDetails(blogId: Long) {
        BlogDetailAPI.Builder()
                .setTag(this).setId(blogId).setListener(object : SMAVolleyListener<BlogDetailResponse?> {
                    override fun onErrorResponse(error: VolleyError?) {
                        errorMessage.value = error
                    }

                    override fun onResponse(response: BlogDetailResponse?) {
                        blogDetails.value = response
                    }
                }).build().execute()
    }

    override fun onErrorResponse(error: VolleyError?) {
        errorMessage.value = error
    }

    /**
     * isFormNetwork defaults to true and is passed straight to execute; the fragment calls this
     * with the default.
     */
    fun initBlogList(isFormNetwork : Boolean = true) {
        BlogListAPI.Builder()
                .setTag(this).setListener(this).build().execute(isFormNetwork)
    }
    override fun onResponse(response: BlogListResponse?) {
        // blog_list is null when the response is null, and BlogManger is built from it either way.
        // The list returned by getBlogs(null) becomes the posted value, which LiveData requires to
        // be set on the main thread.
        BlogManger(response?.blog_list).let {
            it.init()
            blogListHome.value = it.getBlogs(null)
        }
    }
}
