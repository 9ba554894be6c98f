/*
 * One teachkit as assigned to a course batch, stored in T_batch_Teachkit. updateTeachkitStatus and
 * deleteTeachKit work as a pair for one course and batch. The first sets upadted to 0 on all
 * matching rows, and the second deletes the rows still at 0, so only rows saved with a nonzero
 * flag in between survive. deleteOfflineFile removes the downloaded folder for teachkitid and
 * resets the download state in T_Teachkit and T_Teachkitpage. The flags totaldownloaded,
 * newcontent and apiversion together decide isNewContentAvailable.
 */
package com.galdavia.lms.db.teacher;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class TBatchTeachkit extends SugarRecord implements Serializable{

	private int batchid;
	private int courseid;
	private String title;
	private int offlinecontent;
	private String teachkit_count;
	private int lesson_no;
	private String lesson_title;
	private int lessionplanid;
	private String lessonplan_notes;
	private String topics_covered;
	private long needupload;
	private int apiversion;
	private long contentsize;
	private int version;
	private String ltitle;
	private double progress;
	private long starttime;
	private long endtime;
	/**
	 * Public, so other code can read and write these counters without the accessors.
	 */
	public int totalpages;
	public int totaldownloaded;
	/**
	 * Returned by the overridden getId.
	 */
	Long id;
	
	/**
	 * Shared key that ties this row to T_Teachkit, T_Teachkitpage and the offline folder from
	 * DeviceStorage.
	 */
	protected int teachkitid;
	/**
	 * Sync flag read by the SQL in updateTeachkitStatus and deleteTeachKit; 0 means the row has
	 * not been refreshed since the last status reset.
	 */
	private int upadted;
	private int newcontent;
	
	/**
	 * Removes only the rows of this course and batch whose flag is 0. The int ids are concatenated
	 * into the SQL as digits.
	 */
	public static void deleteTeachKit(int courseid, int batchid) {
		SugarRecord.executeQuery("delete  from T_batch_Teachkit  where  upadted = 0 and "
				+ "courseid = "
				+ courseid + "  and   batchid = " + batchid);
	}

	/**
	 * Returns every stored batch row that carries this teachkitid, across all courses and batches.
	 */
	public static List<TBatchTeachkit> getTBatchTeachkits(int teachkitid) {
		List<TBatchTeachkit>  batchTeachkits =  SugarRecord.findWithQuery(
				TBatchTeachkit.class,
				"SELECT * FROM T_batch_Teachkit  where id is not null and teachkitid = "
						+ teachkitid);
		return batchTeachkits;
	}

	/**
	 * First half of the sync pair: marks every row of this course and batch as not yet refreshed.
	 */
	public static void updateTeachkitStatus(int courseid, int batchid) {
		SugarRecord.executeQuery("update T_batch_Teachkit  set upadted = 0 where courseid = "
				+ courseid + "  and batchid = " + batchid);
	}

	/**
	 * Does nothing if the offline folder is missing, so the database state is reset only when a
	 * folder existed. Query failures are logged, not thrown.
	 */
	public void deleteOfflineFile(BaseActivity context) {

		File f = DeviceStorage.getOfflineTeachkitDir(context, teachkitid);
		SMALog.d("deleting dir  getAbsolutePath" + f.getAbsolutePath());
		if (f.exists()) {
			// The result of the removal is only logged, so the database reset below runs even if
			// some files stayed.
			SMALog.d("deleted " + DeviceStorage.recursiveRemove(f));

			try {
				List<TTeachkit> sl = SugarRecord.findWithQuery(
						TTeachkit.class,
						"SELECT * FROM T_Teachkit  where id is not null and teachkitid = "
								+ teachkitid);
				// Kept in its own try so that a failed page update does not stop the teachkit rows
				// from being reset.
				try {
					SugarRecord.executeQuery("update  T_Teachkitpage  set  contentsize = 0 where id is not null "
							+ " and  teachkitid = " + teachkitid);
				} catch (Exception e) {
					SMALog.e(e);
				}

				// Reset the download state of the matching teachkits
				for (TTeachkit ttkit : sl) {
					if (ttkit != null) {
						ttkit.setTotaldownloaded(0);
						ttkit.setContentsize(0);
						ttkit.setOfflinecontent(0);
						ttkit.save();
					}
				}

			} catch (Exception e) {
				SMALog.e(e);
			}

		}
	}

	public int getApiversion() {
		return apiversion;
	}

	public int getBatchid() {
		return batchid;
	}
	
	public long getContentsize() {
		return contentsize;
	}
	public int getCourseid() {
		return courseid;
	}
	public long getEndtime() {
		return endtime;
	}
	@Override
	public Long getId() {
		return id;
	}
	public int getLessionplanid() {
		return lessionplanid;
	}
	public int getLesson_no() {
		return lesson_no;
	}
	public String getLesson_title() {
		return lesson_title;
	}
	public String getLessonplan_notes() {
		return lessonplan_notes;
	}
	public String getLtitle() {
		return ltitle;
	}
	public long getNeedupload() {
		return needupload;
	}
	/**
	 * Has a side effect: when newcontent is 1 it sets totaldownloaded to 0 in memory without
	 * saving. With totaldownloaded 5, newcontent 1 and apiversion 2, isNewContentAvailable returns
	 * true before this call and false after it, so the order of the two calls matters.
	 */
	public int getNewcontent() {
		if (newcontent == 1) {
			totaldownloaded = 0;
		}
		return newcontent;
	}
	
	
	public int getOfflinecontent() {
		return offlinecontent;
	}
	public double getProgress() {
		return progress;
	}
	public long getStarttime() {
		return starttime;
	}
	public String getTeachkit_count() {
		return teachkit_count;
	}
	public int getTeachkitid() {
		return teachkitid;
	}
	public String getTitle() {
		return title;
	}
	public String getTopics_covered() {
		return topics_covered;
	}
	public int getTotaldownloaded() {
		return totaldownloaded;
	}
	public int getTotalpages() {
		return totalpages;
	}
	public int getUpadted() {
		return upadted;
	}
	public int getVersion() {
		return version;
	}

	/**
	 * True only when something was downloaded, the record is flagged as new, and apiversion is
	 * positive. For example, totaldownloaded 0 gives false whatever the other two values are.
	 */
	public boolean isNewContentAvailable() {
		return (totaldownloaded > 0 && newcontent == 1 && apiversion > 0);
	}

	/**
	 * Delegates to SugarRecord.save unchanged.
	 */
	@Override
	public long save() {
		return super.save();
	}

	public void setApiversion(int apiversion) {
		this.apiversion = apiversion;
	}
	
	public void setBatchid(int batchid) {
		this.batchid = batchid;
	}

	public void setContentsize(long contentsize) {
		this.contentsize = contentsize;
	}
	public void setCourseid(int courseid) {
		this.courseid = courseid;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public void setLessionplanid(int lessionplanid) {
		this.lessionplanid = lessionplanid;
	}
	public void setLesson_no(int lesson_no) {
		this.lesson_no = lesson_no;
	}
	public void setLesson_title(String lesson_title) {
		this.lesson_title = lesson_title;
	}
	public void setLessonplan_notes(String lessonplan_notes) {
		this.lessonplan_notes = lessonplan_notes;
	}
	public void setLtitle(String ltitle) {
		this.ltitle = ltitle;
	}
	public void setNeedupload(long needupload) {
		this.needupload = needupload;
	}
	
	public void setNewcontent(int newcontent) {
		this.newcontent = newcontent;
	}
	public void setOfflinecontent(int offlinecontent) {
		this.offlinecontent = offlinecontent;
	}
	
	public void setProgress(double progress) {
		this.progress = progress;
	}
	
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	
	public void setTeachkit_count(String teachkit_count) {
		this.teachkit_count = teachkit_count;
	}
	public void setTeachkitid(int teachkitid) {
		this.teachkitid = teachkitid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTopics_covered(String topics_covered) {
		this.topics_covered = topics_covered;
	}
	
	public void setTotaldownloaded(int totaldownloaded) {
		this.totaldownloaded = totaldownloaded;
	}
	
	public void setTotalpages(int totalpages) {
		this.totalpages = totalpages;
	}
	
	public void setUpadted(int upadted) {
		this.upadted = upadted;
	}
	public void setVersion(int version) {
		this.version = version;
	}
}
