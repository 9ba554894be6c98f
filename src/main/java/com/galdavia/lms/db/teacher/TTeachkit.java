/*
 * A teachkit record stored in T_Teachkit and keyed by teachkitid. getTeachKit returns the last
 * stored row for an id. If there is none, it builds one from the matching TBatchTeachkit rows and
 * returns it without saving. deleteOfflineFile removes the downloaded folder and deletes every
 * T_Teachkit row for the id. save logs version and apiversion before saving.
 */
package com.galdavia.lms.db.teacher;

import android.content.Context;

import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class TTeachkit extends SugarRecord implements
		Serializable {

	  
	
	private int lesson_no;
	private String lesson_title;
	private String teachkit_count;
	private String title;
	private String topics_covered;
	private String lessonplan_notes;
	private int lessionplanid;
	private long contentsize;

	
	private int offlinecontent;
	/**
	 * Returned by the overridden getId.
	 */
	Long  id;

	/**
	 * Key shared with TBatchTeachkit, T_Teachkitpage and the offline folder.
	 */
	protected int teachkitid;
	private long needupload;
	private int apiversion;




	private int version;
	private String ltitle;

	/**
	 * Per-row flag. It is not read by any query in this class.
	 */
	private int upadted;

	/**
	 * Public counters that TBatchTeachkit.deleteOfflineFile resets through the setters.
	 */
	public int totalpages;
	public int totaldownloaded;



	/**
	 * Synchronized on the class, so concurrent lookups run one at a time. It returns a stored row
	 * when one exists, otherwise a built and unsaved instance, and null only if an exception was
	 * caught and logged.
	 */
	public synchronized  static TTeachkit getTeachKit(int teachkitid) {
		try {
			List<TTeachkit>  ttkl = SugarRecord.findWithQuery(
					TTeachkit.class,
					"SELECT * FROM T_Teachkit  where id is not null and teachkitid = "
							+ teachkitid);
			if(ttkl != null && ttkl.size()>0){
				// When several rows share the teachkitid, the last one in the query's result order
				// is returned.
				return ttkl.get(ttkl.size() - 1);
			}
	
			// No stored teachkit: fill one from the batch teachkit records
			TTeachkit tTeachkit =null;
			List<TBatchTeachkit>  tbk = SugarRecord
					.findWithQuery(
							TBatchTeachkit.class,
							"SELECT * FROM T_batch_Teachkit  where id is not null and teachkitid = "
									+ teachkitid);
			// Repeats the query above. If it finds a row, that row is updated; otherwise a fresh
			// instance is created.
			List<TTeachkit> teachkits = SugarRecord
					.findWithQuery(
							TTeachkit.class,
							"SELECT * FROM T_Teachkit  where id is not null and teachkitid = "
									+ teachkitid);
			if(teachkits.isEmpty()){
				tTeachkit = new TTeachkit();
			}else{
				tTeachkit = teachkits.get(0);
			}
			// Each batch row overwrites the same fields, so the last non-null row wins. For
			// example, batch versions 3 then 5 leave version 5. With no batch rows, a new instance
			// keeps teachkitid 0 and default values.
			for (TBatchTeachkit sup : tbk) {
				
				if(sup != null ){
					tTeachkit.apiversion  = sup.getApiversion();
					tTeachkit.version 	  = sup.getVersion();
					tTeachkit.title  	  = sup.getTitle();
					tTeachkit.lessonplan_notes  = sup.getLessonplan_notes();
					tTeachkit.lessionplanid  = sup.getLessionplanid();
					tTeachkit.topics_covered  = sup.getTopics_covered();
				}
				tTeachkit.setTeachkitid(teachkitid);
				
			}
			// Not saved here; the caller must call save to store the built record.
			return tTeachkit;
		} catch (Exception e) {
			SMALog.e(e);
		}

                               
		return null;
	}

	/**
	 * Unlike TBatchTeachkit.deleteOfflineFile, this deletes the matching T_Teachkit rows instead
	 * of resetting them. It does so only when the folder existed, and logs every failure.
	 */
	public void deleteOfflineFile(Context context) {
		try {
			File f = DeviceStorage.getOfflineTeachkitDir(context, teachkitid);

			if (f.exists()) {

				DeviceStorage.recursiveRemove(f);

				try {
					List<TTeachkit> sl = SugarRecord
							.findWithQuery(
									TTeachkit.class,
									"SELECT * FROM T_Teachkit  where id is not null and teachkitid = "
											+ teachkitid);
					for (TTeachkit ttkit : sl) {
						if (ttkit != null) {
							ttkit.delete();
						}
					}
					
				} catch (Exception e) {
					SMALog.e(e);
				}

			}

		} catch (Exception e) {
			SMALog.e(e);
		}
	}

	public int getApiversion() {
		return apiversion;
	}

	public long getContentsize() {
		return contentsize;
	}



	@Override
	public Long   getId() {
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

	public int getOfflinecontent() {
		return offlinecontent;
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
	 * Logs version and apiversion, then saves unchanged through SugarRecord.
	 */
	@Override
	public long save() {
		SMALog.d(" version " + version + " api " + apiversion);
		
		return super.save();
	}

	public void setApiversion(int apiversion) {
		this.apiversion = apiversion;
	}

	public void setContentsize(long contentsize) {
		this.contentsize = contentsize;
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

	public void setOfflinecontent(int offlinecontent) {
		this.offlinecontent = offlinecontent;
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
