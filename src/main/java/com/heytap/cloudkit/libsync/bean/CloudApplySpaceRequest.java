/*
 * Carries a request to apply for cloud space, with the total size in MB, the files that already
 * exist and a request id, across process boundaries as a Parcelable. The Parcel constructor reads
 * fields in the exact order writeToParcel writes them: an int, then a typed list, then a string.
 */
package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * description: 申请空间请求参数
 */
@Keep
public class CloudApplySpaceRequest implements Parcelable {

    //申请的空间总大小，以MB作为单位
    public final int spaceCountMB;

    //已存在的文件
    public final List<CloudFileExist> cloudExistFiles;

    //请求ID
    @NonNull
    public final String requestId;

    public CloudApplySpaceRequest(int spaceCountMB, @Nullable List<CloudFileExist> cloudExistFiles, @NonNull String requestId) {
        this.spaceCountMB = spaceCountMB;
        this.cloudExistFiles = cloudExistFiles;
        this.requestId = requestId;
    }

    /**
     * Each read mirrors a write in writeToParcel, so swapping any two reads would hand bytes to
     * the wrong field. A null list written by writeTypedList comes back as null from
     * createTypedArrayList, which the main constructor allows.
     */
    public CloudApplySpaceRequest(Parcel source) {
        spaceCountMB = source.readInt();
        cloudExistFiles = source.createTypedArrayList(CloudFileExist.CREATOR);
        requestId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(spaceCountMB);
        dest.writeTypedList(cloudExistFiles);
        dest.writeString(requestId);
    }

    public static final Creator<CloudApplySpaceRequest> CREATOR = new Creator<CloudApplySpaceRequest>() {
        @Override
        public CloudApplySpaceRequest createFromParcel(Parcel in) {
            return new CloudApplySpaceRequest(in);
        }

        @Override
        public CloudApplySpaceRequest[] newArray(int size) {
            return new CloudApplySpaceRequest[size];
        }
    };
}
