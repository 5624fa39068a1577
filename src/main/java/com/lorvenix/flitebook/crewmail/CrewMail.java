package com.lorvenix.flitebook.crewmail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One crew mail message, a row of the crewmail table. id is the local row id; id2 is the message
 * id: synced mails have their server id (0 or more), drafts get negative ids from
 * DbAdapter.getDraftCrewMailId, and -1 (CrewMailMessageFragment.TYPE_NEW_DRAFT) marks a message
 * that was never stored. Recipients are one ";"-joined string, attachments one "\n"-joined string.
 * A status of 99 marks a day header in the folder list rather than a message.
 */
public class CrewMail implements Parcelable {

    private int id = -1;
    private int id2 = -1;
    private int folderId;
    private String sender;
    private String recipients;
    private String recipientsCc;
    private String subject;
    private long timestamp;
    private int status;
    private String message;
    private String attachments;

    public CrewMail() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CrewMail(Parcel in) {
        id = in.readInt();
        id2 = in.readInt();
        folderId = in.readInt();
        sender = in.readString();
        recipients = in.readString();
        recipientsCc = in.readString();
        subject = in.readString();
        timestamp = in.readLong();
        status = in.readInt();
        message = in.readString();
        attachments = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId2() {
        return id2;
    }

    public void setId2(int id2) {
        this.id2 = id2;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecipients() {
        return recipients;
    }

    public void setRecipients(String recipients) {
        this.recipients = recipients;
    }

    public String getRecipientsCc() {
        return recipientsCc;
    }

    public void setRecipientsCc(String recipientsCc) {
        this.recipientsCc = recipientsCc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(id2);
        dest.writeInt(folderId);
        dest.writeString(sender);
        dest.writeString(recipients);
        dest.writeString(recipientsCc);
        dest.writeString(subject);
        dest.writeLong(timestamp);
        dest.writeInt(status);
        dest.writeString(message);
        dest.writeString(attachments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CrewMail> CREATOR = new Creator<CrewMail>() {
        @Override
        public CrewMail createFromParcel(Parcel in) {
            return new CrewMail(in);
        }

        @Override
        public CrewMail[] newArray(int size) {
            return new CrewMail[size];
        }
    };
}
