package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The account's cloud space as the server answers it (CloudCommonService.getCloudSpaceInfo). The
 * app reads none of its values, so it carries none across the binder.
 */
@Keep
public class CloudSpaceInfo implements Parcelable {
    public CloudSpaceInfo() {
    }

    public static final Creator<CloudSpaceInfo> CREATOR = new Creator<CloudSpaceInfo>() {
        @Override
        public CloudSpaceInfo createFromParcel(Parcel in) {
            return new CloudSpaceInfo();
        }

        @Override
        public CloudSpaceInfo[] newArray(int size) {
            return new CloudSpaceInfo[size];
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
