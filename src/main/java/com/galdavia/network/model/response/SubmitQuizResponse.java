/*
 * Holds the reply to a quiz submission: a message and a nested OmbookAccessAetails with completion
 * flags, a score and two integer lists. Jackson builds the nested object from the
 * ombook_access_details key through setOmbook_access_details, and both classes skip unknown keys.
 * getMsg and setMsg override the base class, so the message is kept in this class's own field.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubmitQuizResponse extends ValueObject {
	private String msg;
	/**
	 * Stays null when the reply has no ombook_access_details key, so callers need a null check
	 * before reading its members.
	 */
	private OmbookAccessAetails ombook_access_details;

	@Override
	public String getMsg() {
		return msg;
	}

	public OmbookAccessAetails getOmbook_access_details() {
		return ombook_access_details;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOmbook_access_details(
			OmbookAccessAetails ombook_access_details) {
		this.ombook_access_details = ombook_access_details;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class OmbookAccessAetails implements Serializable {

		private List<Integer> completed_modules;
		private boolean is_completed;
		private boolean is_pending_evaluation;
		private String message;
		private List<Integer> pending_evaluation;
		/**
		 * Defaults to 0.0 when its key is absent, and both flags default to false in the same
		 * case.
		 */
		private float score;

		public List<Integer> getCompleted_modules() {
			return completed_modules;
		}

		public String getMessage() {
			return message;
		}

		public List<Integer> getPending_evaluation() {
			return pending_evaluation;
		}

		public float getScore() {
			return score;
		}

		public boolean is_completed() {
			return is_completed;
		}

		public boolean is_pending_evaluation() {
			return is_pending_evaluation;
		}

		public void setCompleted_modules(List<Integer> completed_modules) {
			this.completed_modules = completed_modules;
		}

		public void setIs_completed(boolean is_completed) {
			this.is_completed = is_completed;
		}

		public void setIs_pending_evaluation(boolean is_pending_evaluation) {
			this.is_pending_evaluation = is_pending_evaluation;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPending_evaluation(List<Integer> pending_evaluation) {
			this.pending_evaluation = pending_evaluation;
		}

		public void setScore(float score) {
			this.score = score;
		}

	}

}
