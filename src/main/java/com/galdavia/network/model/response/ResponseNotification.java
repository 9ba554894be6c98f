/*
 * Holds a notification list reply: a status code, a list of Notifications and an integer list
 * named read, with each notification carrying an optional Custom_data. The fields are public, so
 * Jackson can fill them straight from matching JSON keys as well as through the setters. getStatus
 * and setStatus override the base class accessors, so both work on this class's own status field.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseNotification extends ValueObject {

	/**
	 * Filled from the JSON key notifications through the public field, while the getNotification
	 * and setNotification pair uses the singular name.
	 */
	public ArrayList<Notifications> notifications;
	public int status;
	public ArrayList<Integer> read;

	public ArrayList<Notifications> getNotification() {
		return this.notifications;
	}

	public ArrayList<Integer> getRead() {
		return this.read;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	public void setNotification(ArrayList<Notifications> notifications) {
		this.notifications = notifications;
	}

	public void setRead(ArrayList<Integer> read) {
		this.read = read;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Notifications implements Serializable {

		public String body;
		public Custom_data custom_data;
		public String image;
		public String package_name;
		public String title;
		public boolean read;

		public String getBody() {
			return this.body;
		}

		public Custom_data getCustom_data() {
			return this.custom_data;
		}

		public String getImage() {
			return this.image;
		}

		public String getPackage_name() {
			return package_name;
		}

		public String getTitle() {
			return this.title;
		}

		/**
		 * Returns the same field that setUnread writes, and setUnread stores its argument
		 * unchanged, with no inversion.
		 */
		public boolean isread() {
			return this.read;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public void setCustom_data(Custom_data custom_data) {
			this.custom_data = custom_data;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUnread(boolean read) {
			this.read = read;
		}

		/**
		 * Unlike its enclosing classes, it has no ignore-unknown annotation.
		 */
		public static class Custom_data implements Serializable {

			public int notification_id;
			/**
			 * With empty-string defaults, a reply missing these keys leaves "" rather than null,
			 * while notification_id falls back to 0.
			 */
			public String course_id = "";
			public String question_id = "";
			private String notification_type = "";

			public String getCourse_id() {
				return this.course_id;
			}

			public int getNotification_id() {
				return notification_id;
			}

			public String getNotification_type() {
				return this.notification_type;
			}

			public String getQuestion_id() {
				return this.question_id;
			}

			public void setCourse_id(String course_id) {
				this.course_id = course_id;
			}

			public void setNotification_id(int notification_id) {
				this.notification_id = notification_id;
			}

			public void setNotification_type(String notification_type) {
				this.notification_type = notification_type;
			}

			public void setQuestion_id(String question_id) {
				this.question_id = question_id;
			}
		}

	}

}
