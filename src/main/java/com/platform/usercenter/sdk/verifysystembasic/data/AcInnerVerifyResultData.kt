/*
 * Holds a verification result (code, message and an optional nested Data with a ticket and a
 * cancel flag) and moves it across Android Parcels. writeToParcel and createFromParcel must keep
 * the same field order: code, msg, an int presence marker, then Data's ticket and its cancel flag
 * written as an int.
 */
package com.platform.usercenter.sdk.verifysystembasic.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Description: basic返回结果
 */
@Keep
data class AcInnerVerifyResultData(
    var code: String? = null,
    var msg: String? = null,
    var data: Data? = null
) : Parcelable {
    /**
     * Data is written inline by the outer class rather than through writeParcelable, so no class
     * name goes into the parcel before its fields.
     */
    @Keep
    class Data(
        var ticket: String? = null,
        var cancel: Boolean = false,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Data(ticket=$ticket, cancel=$cancel)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(ticket)
            // cancel is written as 1 or 0 and read back as true for any non-zero int.
            out.writeInt(if (cancel) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                return Data(
                    parcel.readString(),
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun toString(): String {
        return "InnerVerifyResultData(code=$code, msg=$msg, data=$data)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(msg)
        // A marker of 0 means no Data follows; a marker of 1 means Data's fields follow directly,
        // so the reader must consume the marker before calling Data.createFromParcel.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data?.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AcInnerVerifyResultData> {
        override fun createFromParcel(source: Parcel): AcInnerVerifyResultData {
            // The arguments are evaluated in order, so code and msg are read first and then the
            // marker, mirroring writeToParcel.
            return AcInnerVerifyResultData(
                source.readString(), source.readString(),
                if (source.readInt() == 0) null else Data.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<AcInnerVerifyResultData?> {
            return arrayOfNulls(size)
        }
    }
}
