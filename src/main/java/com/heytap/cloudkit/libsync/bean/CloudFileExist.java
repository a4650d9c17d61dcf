package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A file the cloud already holds, as isFilesInCloud answers it and applySpace sends it back. The
 * app reads none of its values, so it carries none across the binder.
 */
@Keep
public class CloudFileExist implements Parcelable {
    public CloudFileExist() {
    }

    public static final Creator<CloudFileExist> CREATOR = new Creator<CloudFileExist>() {
        @Override
        public CloudFileExist createFromParcel(Parcel in) {
            return new CloudFileExist();
        }

        @Override
        public CloudFileExist[] newArray(int size) {
            return new CloudFileExist[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
