/*
 * A Sugar ORM record for an assignment row, with plain getters and setters and two static helpers
 * that refresh the table by mark and sweep. The updated column is the mark: updateAssignment sets
 * it to 0 on every row, and deleteAssignment removes every row whose mark is still 0. So calling
 * updateAssignment, then setting updated to non-zero on the rows to keep and saving them, then
 * calling deleteAssignment leaves only those rows. The class is Serializable, so instances can be
 * put into bundles and intents.
 */
package com.galdavia.lms.db;

import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

public class Assignment extends SugarRecord implements Serializable {


	/**
	 * The sweep mark: 0 means the row will be removed by the next deleteAssignment.
	 */
	private int updated;
	private int aid, ap_id, quizid, ak_id, show, weight, grade_id;
	private String grade_name, title, type, score, course_name, status, url;
	private long start_date, end_date;


	/**
	 * The flag only chooses which rows are counted for the log message (every row, or the rows
	 * with updated = 0); the delete statement itself always removes just the rows with updated =
	 * 0.
	 */
	public static void deleteAssignment(boolean isdeleteAll) {
		try {
			List<Assignment> tobeDeleted;

			if (isdeleteAll) {
				tobeDeleted = SugarRecord.find(Assignment.class, null);
			} else {
				String[] whereArgs = new String[]{"0"};
				tobeDeleted = SugarRecord.find(Assignment.class
						, "updated = ?   "
						, whereArgs);
			}
			String query = "delete from  Assignment where updated = 0  ";
			// Runs as raw SQL in a single statement instead of deleting the found records one by
			// one.
			SugarRecord.executeQuery(query);
			SMALog.d(" deleting  old Assignment   " + tobeDeleted.size());
		} catch (Exception e) {
			SMALog.e("error in Assignment ", e);
		}
	}

	/**
	 * Marks every row as stale. There is no try/catch here, so any exception from the query
	 * reaches the caller.
	 */
	public static void updateAssignment() {
		String query = "update Assignment set updated = 0";
		SugarRecord.executeQuery(query);
	}

	public int getAid() {
		return aid;
	}

	public int getAk_id() {
		return ak_id;
	}

	public int getAp_id() {
		return ap_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public long getEnd_date() {
		return end_date;
	}

	public int getGrade_id() {
		return grade_id;
	}

	public String getGrade_name() {
		return grade_name;
	}

	public int getQuizid() {
		return quizid;
	}

	public String getScore() {
		return score;
	}

	public int getShow() {
		return show;
	}

	public long getStart_date() {
		return start_date;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public int getUpdated() {
		return updated;
	}

	public String getUrl() {
		return url;
	}

	public int getWeight() {
		return weight;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setAk_id(int ak_id) {
		this.ak_id = ak_id;
	}

	public void setAp_id(int ap_id) {
		this.ap_id = ap_id;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setEnd_date(long end_date) {
		this.end_date = end_date;
	}

	public void setGrade_id(int grade_id) {
		this.grade_id = grade_id;
	}

	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public void setQuizid(int quizid) {
		this.quizid = quizid;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setStart_date(long start_date) {
		this.start_date = start_date;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUpdated(int updated) {
		this.updated = updated;
	}

	public void setUrl(String url) {
		this.url = url;

	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
