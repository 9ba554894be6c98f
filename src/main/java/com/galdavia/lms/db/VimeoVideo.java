/*
 * One video link stored as a SugarRecord row, with its height, type, quality, size, video id and
 * expiry kept as plain fields. Height and size are held as strings, not numbers.
 */
package com.galdavia.lms.db;

import com.orm.SugarRecord;

import com.orm.dsl.Unique;

import java.io.Serializable;

public class VimeoVideo extends SugarRecord implements Serializable {
	/**
	 * The link column carries a unique constraint, so no two rows can share the same link.
	 */
	@Unique
	private String link;
	private String height;
	private String type;
	private String quality;
	private String size;
	/**
	 * getId is overridden to return this field.
	 */
	Long id;


	private String videoid;
	/**
	 * Kept as a long with no unit set here; callers decide what it is compared against.
	 */
	private long expire;
	
	public long getExpire() {
		return expire;
	}
	public String getHeight() {
		return height;
	}
	@Override
	public Long getId() {
		return id;
	}
	public String getLink() {
		return link;
	}
	public String getQuality() {
		return quality;
	}
	public String getSize() {
		return size;
	}
	public String getType() {
		return type;
	}
	public String getVideoid() {
		return videoid;
	}
	public void setExpire(long expire) {
		this.expire = expire;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
}
