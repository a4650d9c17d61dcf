/*
 * Carries one file's md5, ocloudId, size and checkPayload strings between Android components as a
 * Parcelable. CREATOR rebuilds instances through the Parcel constructor, so that constructor and
 * writeToParcel must handle the same four strings in the same order.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class CloudApplySucFile implements Parcelable {

    public String md5;
    public String ocloudId;
    public String size;
    public String checkPayload;

    /**
     * Reads fields in the order writeToParcel writes them. Adding or reordering a field on only
     * one side shifts every later string into the wrong field.
     */
    public CloudApplySucFile(Parcel in) {
        this.md5 = in.readString();
        this.ocloudId = in.readString();
        this.size = in.readString();
        this.checkPayload = in.readString();
    }

    public static final Creator<CloudApplySucFile> CREATOR = new Creator<CloudApplySucFile>() {
        @Override
        public CloudApplySucFile createFromParcel(Parcel in) {
            return new CloudApplySucFile(in);
        }

        @Override
        public CloudApplySucFile[] newArray(int size) {
            return new CloudApplySucFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(md5);
        dest.writeString(ocloudId);
        dest.writeString(size);
        dest.writeString(checkPayload);
    }

    @Override
    public String toString() {
        // checkPayload is left out of this text.
        return "CloudApplySucFile{" +
                "md5='" + md5 + '\'' +
                ", ocloudId='" + ocloudId + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
