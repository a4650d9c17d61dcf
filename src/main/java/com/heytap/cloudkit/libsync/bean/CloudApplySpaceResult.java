/*
 * Holds the outcome of a space application: an error that is always set, plus an optional apply
 * result and the list of files the cloud accepted. It travels as a Parcelable, written and read in
 * the same order: error, then apply result, then file list.
 */
package com.heytap.cloudkit.libsync.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.transfer.upload.CloudSpaceApply;
import com.heytap.cloudkit.libsync.io.transfer.upload.bean.CloudApplySucFile;

import java.util.List;

public class CloudApplySpaceResult implements Parcelable {

    @NonNull
    private final CloudKitError aldaTorError;

    /**
     * 申请空间结果
     */
    @Nullable
    private CloudSpaceApply spaceApply;

    /**
     * 云端申请空间成功的文件
     */
    @Nullable
    private List<CloudApplySucFile> applySucFiles;

    public CloudApplySpaceResult(@NonNull CloudKitError aldaTorError, @Nullable CloudSpaceApply spaceApply, @Nullable List<CloudApplySucFile> applySucFiles) {
        this.aldaTorError = aldaTorError;
        this.spaceApply = spaceApply;
        this.applySucFiles = applySucFiles;
    }

    /**
     * Error-only form for failures; spaceApply and applySucFiles stay null, and writeToParcel then
     * writes them as null entries that read back as null.
     */
    public CloudApplySpaceResult(@NonNull CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    /**
     * Reads in the order writeToParcel writes. Each readParcelable is given the class loader of
     * the expected type, so the framework can build that type in the receiving process.
     */
    public CloudApplySpaceResult(Parcel source) {
        aldaTorError = source.readParcelable(CloudKitError.class.getClassLoader());
        spaceApply = source.readParcelable(CloudSpaceApply.class.getClassLoader());
        applySucFiles = source.createTypedArrayList(CloudApplySucFile.CREATOR);
    }

    public static final Creator<CloudApplySpaceResult> CREATOR = new Creator<CloudApplySpaceResult>() {
        @Override
        public CloudApplySpaceResult createFromParcel(Parcel in) {
            return new CloudApplySpaceResult(in);
        }

        @Override
        public CloudApplySpaceResult[] newArray(int size) {
            return new CloudApplySpaceResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null when the result was built with only an error, or when a null list was
     * parcelled.
     */
    public List<CloudApplySucFile> getApplySucFiles() {
        return applySucFiles;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public CloudSpaceApply getSpaceApply() {
        return spaceApply;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeParcelable(aldaTorError, flags);
        dest.writeParcelable(spaceApply, flags);
        dest.writeTypedList(applySucFiles);
    }
}
