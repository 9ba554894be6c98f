/*
 * Mirrors blog responses into the local Sugar ORM Blog table and reads them back. init upserts
 * each BlogList by bid and sets updated = 1. These upserts run between Blog.updateRatingStatus and
 * Blog.deleteRating(false). getBlogs returns only rows whose updated is 1.
 */
package com.galdavia.lms.home.manager

import com.galdavia.lms.base.utils.isLessThanOrEqual
import com.galdavia.lms.db.Blog
import com.galdavia.network.model.response.BlogListResponse
import com.galdavia.util.SMALog
import com.orm.SugarRecord

class BlogManger {
    val list:List<BlogListResponse.BlogList>?

    constructor(list:List<BlogListResponse.BlogList>?) {
      this.list = list
    }


    private fun insertRatingsInDB(ratingres: BlogListResponse.BlogList) {
        try {

            // Matches on bid. A new row is created when none matches; otherwise the first match is
            // reused.
            val assignmentList = SugarRecord.find(Blog::class.java, "bid = ?", ratingres.id.toString())
            var blog: Blog? = null
            if (assignmentList.size == 0) {
                blog = Blog()
            } else {
                blog = assignmentList.get(0)
            }
            blog?.bId = ratingres.id
            blog?.blog_cover_photo = ratingres.blog_cover_photo
            blog?.author = ratingres.author
            blog?.date = ratingres.date
            blog?.title = ratingres.title
            blog?.highlight = ratingres.highlight
            blog?.publish = ratingres.publish
            blog?.viewtype = ratingres.viewtype
            // Null when category or its id is null.
            blog?.cat_id = ratingres.category?.id?.toLong()
            blog?.cat_title = ratingres.category?.cat_title
            blog?.updated = 1

            blog?.save()
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }

    }

     fun init() {
        // A null or empty list leaves the table as it is.
        if (!list.isNullOrEmpty()) {
            Blog.updateRatingStatus()
            for (blogList in list) {
                insertRatingsInDB(blogList)
            }
            Blog.deleteRating(false)
        }
    }

    fun getBlogs(id: Long?): List<Blog>? {
        var blogs:List<Blog>?=null;
        // An id above 0 returns at most one matching row with updated 1. A null or non-positive id
        // returns all rows with updated 1.
        if (id != null && isLessThanOrEqual(id, 0) == false) {
            val assignmentList = id.toLong()
            blogs=SugarRecord.findWithQuery(Blog::class.java, " select *  from Blog  where bid=" + assignmentList + "  and updated = 1 limit 1 ")
        }else{
            blogs=SugarRecord.findWithQuery(Blog::class.java, " select *  from Blog  where updated = 1   ")
        }
        return blogs;
    }
}
