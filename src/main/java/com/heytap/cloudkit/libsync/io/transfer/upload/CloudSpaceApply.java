/*
 * Parcelable form of a space grant; the Parcel constructor and writeToParcel must keep the same
 * field order, applyId then freeSpace.
 */
package com.heytap.cloudkit.libsync.io.transfer.upload;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Space granted by the server for uploads: its id, which uploads carry and release, and the free
 * space left.
 */
@Keep
public class CloudSpaceApply implements Parcelable {
    public String applyId;
    public long freeSpace;

    /**
     * Reads in the order writeToParcel writes, a string then a long; changing one order without
     * the other garbles both fields.
     */
    protected CloudSpaceApply(Parcel in) {
        applyId = in.readString();
        freeSpace = in.readLong();
    }

    /**
     * Android uses this to rebuild single instances and arrays of them from a Parcel.
     */
    public static final Creator<CloudSpaceApply> CREATOR = new Creator<CloudSpaceApply>() {
        @Override
        public CloudSpaceApply createFromParcel(Parcel in) {
            return new CloudSpaceApply(in);
        }

        @Override
        public CloudSpaceApply[] newArray(int size) {
            return new CloudSpaceApply[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applyId);
        dest.writeLong(freeSpace);
    }
}
