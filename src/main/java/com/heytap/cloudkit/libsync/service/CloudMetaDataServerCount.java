/*
 * Pairs a record count with an error and carries both across the binder, count first and error
 * second. Both fields are public and final, so neither changes after construction.
 */
package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * How many records the server holds for a zone, or the error that kept the count from being read.
 */
public class CloudMetaDataServerCount implements Parcelable {
    public final long totalCount;
    public final CloudKitError aldaTorError;

    public CloudMetaDataServerCount(long totalCount, CloudKitError aldaTorError) {
        this.totalCount = totalCount;
        this.aldaTorError = aldaTorError;
    }

    protected CloudMetaDataServerCount(Parcel in) {
        totalCount = in.readLong();
        // readParcelable needs CloudKitError's class loader to rebuild the error in this process.
        // It returns null where null was written, so the error may be null.
        aldaTorError = in.readParcelable(CloudKitError.class.getClassLoader());
    }

    public static final Creator<CloudMetaDataServerCount> CREATOR = new Creator<CloudMetaDataServerCount>() {
        @Override
        public CloudMetaDataServerCount createFromParcel(Parcel in) {
            return new CloudMetaDataServerCount(in);
        }

        @Override
        public CloudMetaDataServerCount[] newArray(int size) {
            return new CloudMetaDataServerCount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalCount);
        // writeParcelable accepts null and records the class name before the object, which is what
        // the read above depends on.
        dest.writeParcelable(aldaTorError, flags);
    }
}
