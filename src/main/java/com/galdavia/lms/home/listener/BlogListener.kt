/*
 * Adds a blog-list success callback to CourseListener's callbacks.
 */
package com.galdavia.lms.home.listener

import com.galdavia.lms.db.Blog

import java.util.ArrayList

interface BlogListener:CourseListener {

    fun onBlogSuccess(blogList: ArrayList<Blog>)
}
