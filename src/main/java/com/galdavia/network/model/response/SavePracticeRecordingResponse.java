/*
 * Holds the reply to saving a practice recording: file data and its URL, a message, and the qid,
 * submission and url strings. getMsg and setMsg override the base class accessors, so the message
 * is kept in this class's own msg field.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SavePracticeRecordingResponse extends ValueObject {

	/**
	 * Fixes the version id that Java serialization records for this class.
	 */
	private static final long serialVersionUID = 1L;
	private String filedata;
	private String filedata_url;
	private String msg;
	private String qid;
	private String submission;
	private String url;

	public String getFiledata() {
		return filedata;
	}

	public String getFiledata_url() {
		return filedata_url;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	public String getQid() {
		return qid;
	}

	public String getSubmission() {
		return submission;
	}

	public String getUrl() {
		return url;
	}

	public void setFiledata(String filedata) {
		this.filedata = filedata;
	}

	public void setFiledata_url(String filedata_url) {
		this.filedata_url = filedata_url;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public void setSubmission(String submission) {
		this.submission = submission;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
