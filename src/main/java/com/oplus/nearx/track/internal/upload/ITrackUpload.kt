package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType

/**
 * @Description upload manager
 */
internal interface ITrackUpload {

    /**
     * 上传数据
     * @param uploadType 上传类型
     * @param dataType 数据类型
     */
    fun flush(uploadType: Int = UploadType.TIMING.value(), dataType: Int = DataType.BIZ.value())

    /**
     * 主动触发上传
     * @param uploadType 上传类型
     * @param dataType 数据类型
     */
    fun flushChecked(count: Int, uploadType: Int = UploadType.TIMING.value(), dataType: Int = DataType.BIZ.value())

    /**
     * Asks for a full upload of every upload type and data type, rather than uploading a single
     * type.
     */
    fun notifyFlushUpload()

    /**
     * Uploads every upload type for both BIZ and TECH data.
     */
    fun flushAll()
}
