/*
 * A Sugar ORM record for a blog entry that uses the same mark-and-sweep refresh as the other
 * tables. updateRatingStatus sets updated to 0 on every Blog row, and deleteRating deletes the
 * Blog rows whose mark is still 0. Both helpers act only on the Blog table. The remaining members
 * are plain accessors, and the class is Serializable so entries can travel in bundles.
 */
package com.galdavia.lms.db;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Blog extends SugarRecord implements Serializable {

	private long bid;
	/**
	 * A boxed Long, so a blog entry can have no category (null), unlike the primitive bid.
	 */
	private Long cat_id;
	private String title, author, date, publish, blog_cover_photo, cat_title;
	/**
	 * updated is the sweep mark: a row still at 0 is removed by the next deleteRating.
	 */
	private int updated, viewtype;
	private long highlight;


	/**
	 * isdeleteAll only changes which rows are counted in the log line; the executed delete always
	 * targets updated = 0.
	 */
	public static void deleteRating(boolean isdeleteAll) {
		try {
			List<Blog> tobeDeleted;

			if (isdeleteAll) {
				tobeDeleted = SugarRecord.find(Blog.class, null);
			} else {
				String[] whereArgs = new String[]{"0"};
				tobeDeleted = SugarRecord.find(Blog.class
						, "updated = ?   "
						, whereArgs);
			}
			String query = "delete from  Blog where updated = 0  ";
			SugarRecord.executeQuery(query);
			// The logged count comes from the find made before the delete, so with isdeleteAll it
			// counts every row, not only the ones deleted.
			SMALog.d(" deleting  old Blog   " + tobeDeleted.size());
		} catch (Exception e) {
			SMALog.e("error in PendingCourseRating ", e);
		}
	}

	/**
	 * Marks every Blog row as stale before a refresh. There is no try/catch here, so failures
	 * reach the caller.
	 */
	public static void updateRatingStatus() {
		String query = "update Blog set updated = 0";
		SugarRecord.executeQuery(query);

	}


	public String getAuthor() {
		return author;
	}

	public long getBId() {
		return bid;
	}

	public String getBlog_cover_photo() {
		return blog_cover_photo;
	}

	public Long getCat_id() {
		return cat_id;
	}

	public String getCat_title() {
		return cat_title;
	}

	public String getDate() {
		return date;
	}

	public long getHighlight() {
		return highlight;
	}

	public String getPublish() {
		return publish;
	}

	public String getTitle() {
		return title;
	}

	public int getUpdated() {
		return updated;
	}

	public int getViewtype() {
		return viewtype;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBId(long bid) {
		this.bid = bid;
	}

	public void setBlog_cover_photo(String blog_cover_photo) {
		this.blog_cover_photo = blog_cover_photo;
	}

	public void setCat_id(Long cat_id) {
		this.cat_id = cat_id;
	}

	public void setCat_title(String cat_title) {
		this.cat_title = cat_title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setHighlight(long highlight) {
		this.highlight = highlight;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public void setViewtype(int viewtype) {
		this.viewtype = viewtype;
	}

}
