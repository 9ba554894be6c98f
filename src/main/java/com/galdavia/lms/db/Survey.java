/*
 * Stores surveys in the local database through SugarRecord and removes stale ones in two steps.
 * updateStatus sets the updated flag of every row to 0, and deleteSurvey then deletes every row
 * whose flag is still 0. So calling both in a row empties the table unless rows are saved in
 * between with a nonzero updated value. Both SQL statements use the table name directly, not the
 * entity mapping.
 */
package com.galdavia.lms.db;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Survey extends SugarRecord implements Serializable{
	private String mobile_popup_header;
	private String description;
	private long sid;
	private String survey_embbedded_url;
	private int submited;
	private int updated;

	/**
	 * The force flag only changes which rows are counted for the log message: force counts every
	 * row, otherwise only rows with updated = 0. Any exception is logged and not rethrown.
	 */
	public static void deleteSurvey(boolean force){
		try {
			List<Survey> sl;
			if(force){
				sl = SugarRecord.find(
						Survey.class, null);
			}else{
			sl = SugarRecord.find(
					Survey.class, "updated = ?   ", "0");
			}
			// This delete always uses the same condition, whatever force is.
			SugarRecord.executeQuery("delete from  survey where updated = 0  " );
			SMALog.d(" deleting  old surveys   " + sl.size());
		} catch (Exception e) {
			SMALog.e("error in surveys ", e);
		}
	}
	public static void updateStatus(){
		SugarRecord.executeQuery("update Survey set updated = 0");
	}
	public String getDescription() {
		return description;
	}

	public String getMobile_popup_header() {
		return mobile_popup_header;
	}

	public long getSid() {
		return sid;
	}

	public int getSubmited( ) {
		return submited;
	}

	public String getSurvey_embbedded_url() {
		return survey_embbedded_url;
	}

	public int getUpdated() {
		return updated;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMobile_popup_header(String mobile_popup_header) {
		this.mobile_popup_header = mobile_popup_header;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public void setSubmited(int submited) {
		this.submited = submited;
	}

	public void setSurvey_embbedded_url(String survey_embbedded_url) {
		this.survey_embbedded_url = survey_embbedded_url;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}
	


}
