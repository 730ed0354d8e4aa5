/*
 * A Parcelable record for one media file: its ids, type, remote URL, file name, local path and a
 * mutable download status. Downloader and the services read it and set the status. Status begins
 * as COMPLETED when the local file already exists, otherwise NOT_STARTED.
 */
package com.fentador.services.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.fentador.model.BaseModel;

import java.io.File;
import java.util.Locale;

public class DownloadItem implements Parcelable {
    private String url;
    private String localPath;
    private String id;
    private String referenceId;
    private int type;
    private String fileName;
    private Status status;

    public enum Status {
        NOT_STARTED,
        STARTED,
        COMPLETED,
        FAILED
    }

    public DownloadItem(String id, String referenceId, int type, String url, String fileName, String localPath) {
        this.id = id;
        this.referenceId = referenceId;
        this.type = type;
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
        // localPath must be non-null, because new File(null) throws a NullPointerException.
        this.status = fileExists() ? Status.COMPLETED : Status.NOT_STARTED;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getType() {
        return this.type;
    }

    public boolean fileExists() {
        // Checks the disk at call time, so the result can differ from status.
        return new File(this.localPath).exists();
    }

    public Status getStatus() {
        return this.status;
    }

    public String getId() {
        return this.id;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public String getReferenceId() {
        return this.referenceId;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        // Formats as, for example, "[ 3 : <url> : FAILED ]"; fileName and the ids are left out.
        return String.format(Locale.getDefault(), "[ %s : %s : %s ]", new Object[]{Integer.valueOf(getType()), getUrl(), getStatus()});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor, or the fields will
        // be read shifted.
        out.writeInt(this.type);
        out.writeString(this.url);
        out.writeString(this.id);
        out.writeString(this.referenceId);
        out.writeString(this.fileName);
        out.writeString(this.localPath);
        out.writeSerializable(this.status);
    }

    /**
     * Restores status from the parcel without rechecking the file.
     */
    protected DownloadItem(Parcel in) {
        this.type = in.readInt();
        this.url = in.readString();
        this.id = in.readString();
        this.referenceId = in.readString();
        this.fileName = in.readString();
        this.localPath = in.readString();
        this.status = (Status) in.readSerializable();
    }

    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            return new DownloadItem(in);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };
}
