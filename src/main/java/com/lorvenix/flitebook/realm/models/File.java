/*
 * Stores an attachment as a Realm object with its bytes, size, timestamp, type code, extension,
 * original name and path, keyed by a random UUID. The fluent with* setters build an instance. The
 * withContent variants also stamp the date with the current time and derive the size from the
 * content. getTempFile writes the bytes into a "tmp" folder under the app's files directory and
 * keeps that file in a non-persisted field, so deleteTempFile works only on the same instance.
 * deleteTempDir removes the whole folder.
 */
package com.lorvenix.flitebook.realm.models;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

import timber.log.Timber;

public class File extends RealmObject {

	@PrimaryKey
	private String id;

	private long date;
	private long size;
	private int type;
	private byte[] content;
	private String extension;
	private String originalName;
	private String path;
	/**
	 * Realm does not persist this. Only getTempFile on this instance sets it, so an instance that
	 * never called getTempFile has it null and deleteTempFile returns false.
	 */
	@Ignore
	private java.io.File tmpFile;

	public File() {
		id = UUID.randomUUID().toString();
	}

	public File(String extension, int type) {
		id = UUID.randomUUID().toString();
		this.extension = extension;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public byte[] getContent() {
		return content;
	}

	public String getExtension() {
		return extension;
	}

	public int getType() {
		return type;
	}

	public long getSize() {
		return this.size;
	}

	public long getDate() {
		return this.date;
	}

	public String getOriginalName() {
		return this.originalName;
	}

	/**
	 * The name is fileName plus the extension, or the id when fileName is empty: id "ab12" with
	 * extension "pdf" gives "ab12.pdf". With no extension nothing is written and the last stored
	 * tmpFile, possibly null, is returned. A write failure is only logged, and the File object is
	 * still returned.
	 */
	public java.io.File getTempFile(Context context, String fileName) {
		try {
			String fullFileName = getFilenameWithExtension(fileName);
			if (!TextUtils.isEmpty(fullFileName))  {
				java.io.File tmpDir = new java.io.File(context.getFilesDir(), "tmp");
				tmpFile = new java.io.File(tmpDir, fullFileName);
				FileUtils.writeByteArrayToFile(tmpFile, content);
			}
		} catch (IOException e) {
			Timber.e(e);
		}
		return tmpFile;
	}

	public String getMimeType() {
		String result;
		// Dots are stripped for the platform lookup, so ".pdf" and "pdf" both resolve there; the
		// fallback table below compares the raw extension.
		result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.replace(".", ""));
		// Used when the platform map knows no type; an extension outside this list leaves the
		// result null.
		if (result == null)  {
			if (extension.equals("pdf")) {
				result = "application/pdf";
			} else if (extension.equals("html")) {
				result = "text/html";
			} else if (extension.equals("zip")) {
				result = "application/zip";
			} else if (Arrays.asList("jpeg", "jpg", "jpe").contains(extension)) {
				result = "image/jpeg";
			} else if (extension.equals("png")) {
				result = "image/png";
			} else if (extension.equals("csv")) {
				result = "text/comma-separated-values";
			} else if (extension.equals("txt")) {
				result = "text/plain";
			} else if (extension.equals("xml")) {
				result = "text/xml";
			}
		}
		return result;
	}

	public void deleteFileContent() {
		content = null;
	}
	public boolean deleteTempFile() {
		if (tmpFile != null && tmpFile.exists()) {
			return tmpFile.delete();
		}
		return false;
	}

	/**
	 * The deletion runs on a new thread so the caller returns at once. There is no completion
	 * signal, and a failure is only logged.
	 */
	public static void deleteTempDir(Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				java.io.File tmpDir = new java.io.File(context.getFilesDir(), "tmp");
				if (tmpDir.exists()) {
					try {
						FileUtils.deleteDirectory(tmpDir);
					} catch (IOException e) {
						Timber.e(e);
					}
				}
			}
		}).start();
	}

	public File withId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * The size is the array length, and the date is the moment of this call.
	 */
	public File withContent(byte[] content) {
		date = DateTime.now().getMillis();
		this.size = content.length;
		this.content = content;
		return this;
	}

	/**
	 * The text is encoded as UTF-8, so size counts bytes, not characters: "é" gives 2.
	 */
	public File withContent(String content) {
		date = DateTime.now().getMillis();
		this.content = content.getBytes(Charsets.UTF_8);
		this.size = this.content.length;
		return this;
	}

	/**
	 * The size is the file's length on disk, and the whole file is read into memory.
	 */
	public File withContent(java.io.File file) throws IOException {
		date = DateTime.now().getMillis();
		this.size = FileUtils.sizeOf(file);
		this.content = FileUtils.readFileToByteArray(file);
		return this;
	}

	public File withSize(long size) {
		this.size = size;
		return this;
	}

	public File withDate(long date) {
		this.date = date;
		return this;
	}

	public File withType(int type) {
		this.type = type;
		return this;
	}

	public File withExtension(String extension) {
		this.extension = extension;
		return this;
	}

	public File withOriginalName(String originalName) {
		this.originalName = originalName;
		return this;
	}

	public String getPath() {
		return path;
	}

	public File withPath(String path) {
		this.path = path;
		return this;
	}

	/**
	 * Returns null when extension is empty, which makes getTempFile skip writing.
	 */
	private String getFilenameWithExtension(String fileName) {
		String result = null;
		if (!TextUtils.isEmpty(extension)) {
			result = (TextUtils.isEmpty(fileName) ? id : fileName) + '.' + extension;
		}
		return result;
	}

}
