/*
 * Holds notification data in mutable beans: the outer response keeps one Notification and a list
 * of them, and each Notification may carry a DataPayload and a raw JSONObject. Every setter stores
 * the reference it is given, so a list passed to setNotifications or setRead is shared with the
 * caller.
 */
package com.galdavia.network.model.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationResponse extends ValueObject {

	/**
	 * Starts as an empty Notification rather than null, so getNotify() returns a usable object
	 * before any setNotify call.
	 */
	private Notification notify = new Notification();

	/**
	 * Package-private and starts as an empty ArrayList; after setNotifications(null),
	 * getNotifications returns null.
	 */
	List<Notification> notifications = new ArrayList<>();

	public List<Notification> getNotifications() {
		return notifications;
	}

	public Notification getNotify() {
		return notify;
	}

	public void setNotifications(List<Notification> notifications) {
		this.notifications = notifications;
	}

	public void setNotify(Notification notify) {
		this.notify = notify;
	}

	/**
	 * Inner, non-static class, so a DataPayload can only be created through an enclosing
	 * NotificationResponse, as in response.new DataPayload(); every field starts as an empty
	 * string.
	 */
	public class DataPayload {
		private String course_id = "";
		private String notification_title = "";
		private String notification_body = "";
		private String code = "";
		private String img_url = "";

		public DataPayload() {

		}

		public String getCode() {
			return code;
		}

		public String getCourse_id() {
			return course_id;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getNotification_body() {
			return notification_body;
		}

		public String getNotification_title() {
			return notification_title;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setCourse_id(String course_id) {
			this.course_id = course_id;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public void setNotification_body(String notification_body) {
			this.notification_body = notification_body;
		}

		public void setNotification_title(String notification_title) {
			this.notification_title = notification_title;
		}
	}

	public static class Notification {

		private List<String> read = new ArrayList<>();
		private String title = "";
		private String body = "";
		/**
		 * image and time start empty, but id below stays null until setId is called, so the id
		 * alone may come back null.
		 */
		private String image = "", time = "";
		private String id;
		private JSONObject jsonObject;
		DataPayload dataPayload;

		public Notification() {

		}

		public String getBody() {
			return body;
		}

		public DataPayload getDataPayload() {
			return dataPayload;
		}

		public String getId() {
			return id;
		}

		public String getImage() {
			return image;
		}

		public JSONObject getJsonObject() {
			return jsonObject;
		}

		public List<String> getRead() {
			return read;
		}

		public String getTime() {
			return time;
		}

		public String getTitle() {
			return title;
		}

		public void setBody(String body) {
			this.body = body;
		}

		/**
		 * Stores the raw payload in jsonObject, which is read back through getJsonObject, so this
		 * setter and its getter do not share a property name.
		 */
		public void setData(JSONObject data) {
			jsonObject = data;
		}

		public void setDataPayload(DataPayload dataPayload) {
			this.dataPayload = dataPayload;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setRead(List<String> read) {
			this.read = read;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
