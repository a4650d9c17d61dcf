/*
 * Models the data scope of a cloud operation as a few shared constants, each keyed by a type
 * string, and carries that string across Android Parcels. get maps a string back to a constant,
 * and forEach visits a fixed subset. Equality and hashing depend only on the type string, so a
 * copy read from a Parcel matches its constant.
 */
package com.heytap.cloudkit.libsync.service;

import text.StringUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 用于获取当前数据type类型：private、public 、share
 */
public class CloudDataType implements Parcelable {
    /**
     * 私有类型
     */
    public static final CloudDataType PRIVATE = new CloudDataType("private");
    /**
     * 公共类型
     */
    public static final CloudDataType PUBLIC = new CloudDataType("public");
    /**
     * 共享类型
     */
    public static final CloudDataType SHARE = new CloudDataType("share");
    /**
     * get never returns this constant and forEach never visits it.
     */
    public static final CloudDataType CK_SPECIAL = new CloudDataType("ck_special");
    /**
     * 用于序列化和反序列化数据对象
     */
    public static final Creator<CloudDataType> CREATOR = new Creator<CloudDataType>() {
        @Override
        public CloudDataType createFromParcel(Parcel parcel) {
            return new CloudDataType(parcel);
        }
        @Override
        public CloudDataType[] newArray(int i) {
            return new CloudDataType[i];
        }
    };
    /**
     * This is the only state, and it is all that is written to or read from a Parcel.
     */
    private String type;

    private CloudDataType(String type) {
        this.type = type;
    }

    public CloudDataType(Parcel parcel) {
        this.type = parcel.readString();
    }

    /**
     * Calls the action on PRIVATE and then PUBLIC only, so SHARE and CK_SPECIAL are skipped.
     */
    public static void forEach(CloudDataTypeAction cloudDataTypeAction) {
        cloudDataTypeAction.forEach(PRIVATE);
        cloudDataTypeAction.forEach(PUBLIC);
    }

    /**
     * Compares the argument with each constant's type in the order private, public, share and
     * returns the first match. null, "ck_special" or any other string gives null, and the match is
     * case-sensitive, so "Private" also gives null.
     */
    public static CloudDataType get(String type) {
        CloudDataType cloudDataType = PRIVATE;
        if (cloudDataType.type.equals(type)) {
            return cloudDataType;
        }
        CloudDataType cloudDataType2 = PUBLIC;
        if (cloudDataType2.type.equals(type)) {
            return cloudDataType2;
        }
        CloudDataType cloudDataType3 = SHARE;
        if (cloudDataType3.type.equals(type)) {
            return cloudDataType3;
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // An instance rebuilt from a Parcel is a new object, so == against the constant is false,
        // but this comparison of type strings succeeds.
        return Objects.equals(getType(), ((CloudDataType) obj).getType());
    }

    public String getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType());
    }

    public void readFromParcel(Parcel parcel) {
        this.type = parcel.readString();
    }

    @Override
    public String toString() {
        return StringUtils.appendAndToString(new StringBuilder(" CloudDataType:"), this.type, " ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.type);
    }

    public interface CloudDataTypeAction {
        void forEach(CloudDataType cloudDataType);
    }
}
