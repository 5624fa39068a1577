/*
 * Parcelable value object describing one backup file: its name, directory, date, size and whether
 * it is a full backup. For Drive entries, the directory holds an encoded DriveId string in place
 * of a filesystem path. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lorvenix.flitebook.backup;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import org.joda.time.DateTime;

public class Metadata implements Parcelable {
    private String fileFullPath;
    private String fileName;
    private String fileDirectory;
    private DateTime fileDate;
    private long fileSize;
    private boolean isFullBackup;

    public Metadata() {
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public DateTime getFileDate() {
        return fileDate;
    }

    public void setFileDate(DateTime fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    public void setFileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory;
    }

    /**
     * Joins directory and name with the platform separator; for Drive entries the result is not a
     * filesystem path, and a null directory gives "null" as the prefix.
     */
    public String getFullFilePath() {
        return fileDirectory + File.separator + fileName;
    }

    public boolean isFullBackup() {
        return isFullBackup;
    }

    public void setFullBackup(boolean fullBackup) {
        isFullBackup = fullBackup;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order written: name, directory, date, size, flag; the Parcel constructor reads them back
        // in exactly this order.
        dest.writeString(this.fileName);
        dest.writeString(this.fileDirectory);
        // DateTime goes through Java serialization, so reading it back casts the result of
        // readSerializable.
        dest.writeSerializable(this.fileDate);
        dest.writeLong(this.fileSize);
        dest.writeByte(this.isFullBackup ? (byte) 1 : (byte) 0);
    }

    protected Metadata(Parcel in) {
        this.fileName = in.readString();
        this.fileDirectory = in.readString();
        this.fileDate = (DateTime) in.readSerializable();
        this.fileSize = in.readLong();
        // Written as 1 or 0; any non-zero byte reads back as true.
        this.isFullBackup = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Metadata> CREATOR = new Parcelable.Creator<Metadata>() {
        @Override
        public Metadata createFromParcel(Parcel source) {
            return new Metadata(source);
        }

        @Override
        public Metadata[] newArray(int size) {
            return new Metadata[size];
        }
    };
}
