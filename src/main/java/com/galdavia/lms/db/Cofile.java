/*
 * A Sugar ORM record for a downloadable file, plus static helpers that pull a file name, extension
 * or MIME type from a path. The local copy lives at the public file directory from DeviceStorage,
 * then dir, then fileid. setFileid builds fileid from the course, section and block ids and the
 * name taken from url, so url must be set before setFileid is called. getUrl returns the local
 * path once that file exists, and the remote url otherwise.
 */
package com.galdavia.lms.db;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.galdavia.lms.base.application.SMAApplication;
import com.galdavia.lms.base.utils.DeviceStorage;
import com.orm.SugarRecord;

import java.io.File;

public class Cofile extends SugarRecord {

	private String dir, fileid, filename, size, type, url;


	/**
	 * Returns the extension with its dot, from the last dot onwards: "notes.v2.pdf" gives ".pdf"
	 * and "readme" gives "". A dot earlier in the path also counts, so "a.b/c" gives ".b/c".
	 */
	public static String getFileExt(String fileUrl) {

		if (TextUtils.isEmpty(fileUrl)) {
			return "";
		}
		int dotIndex = fileUrl.lastIndexOf(".");
		if (dotIndex < 0) {
			return "";
		}
		return fileUrl.substring(dotIndex);
	}

	/**
	 * Returns a MIME type, not an extension: a path ending in ".pdf" gives "application/pdf". It
	 * returns null when the extension is unknown.
	 */
	public static String getFileExt(File file) {

		String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}


	/**
	 * Content URIs ask the ContentResolver for their type. Other URIs map their extension,
	 * lowercased, through MimeTypeMap, and the result may be null.
	 */
	public static String getFileExt(Uri uri) {
		String type;
		if ("content".equals(uri.getScheme())) {
			type = SMAApplication.getAppContext().getContentResolver().getType(uri);
		} else {
			String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		}
		return type;

	}


	/**
	 * Drops the query, then the fragment, keeps the last path segment and turns spaces into
	 * hyphens: "/d/my file.pdf?x=1#p" gives "my-file.pdf".
	 */
	public static String getFileNameFromUrl(String url) {

		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String fileName = url.split("\\?")[0].split("#")[0];
		fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
		fileName = fileName.replace(" ", "-");

		return fileName;
	}

	private void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getDir() {
		return dir;
	}



	/**
	 * Creates the directory as a side effect and ignores the result of mkdirs. isDownloaded and
	 * getUrl call this too, so merely checking for a file can create its directory.
	 */
	public File getFilePath(Context context){
		File mediaStorageDir = new File(DeviceStorage.getFileDirPublic(context),getDir());
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		return  new File(mediaStorageDir.getAbsolutePath(), getFileid());
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * getId below is overridden to return this field.
	 */
	Long id;

	@Override
	public Long getId() {
		return id;
	}

	public String getSize() {
		return size;
	}

	public String getType() {
		return type;
	}

	public String getUrl(Context context) {

		// With a null context, or no local file yet, the remote url is returned.
		if (context != null && isDownloaded(context)) {
			return getFilePath(context).getAbsolutePath();
		}
		return url;
	}

	public boolean isDownloaded(Context context){
		return getFilePath(context).exists();
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFileid(int courseId, int cshid, int chapterId, int blockId, int blockchapterId) {
		// The id puts blockchapterId before blockId, unlike the parameter order: ids 1,2,3 with
		// blockId 4, blockchapterId 5 and url "/x/a b.pdf" give "1_2_3_5_4_a-b.pdf". A null or
		// empty url leaves the id ending in "_".
		this.fileid = courseId + "_" + cshid + "_" + chapterId + "_" + blockchapterId + "_" + blockId + "_" + getFileNameFromUrl(url);
	}
}
