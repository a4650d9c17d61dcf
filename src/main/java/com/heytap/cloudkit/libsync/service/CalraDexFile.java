package com.heytap.cloudkit.libsync.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file transfer (upload or download) as the I/O engine keeps it: a row of the CalraDexFile
 * table (see CloudDataBase) and the file handed over the sync service's binder.
 */
public class CalraDexFile implements Parcelable {
    private String recordId = "";
    private String module = "";
    private String zone = "";
    private int type;
    private String fileUri = "";
    private String md5 = "";
    private String cloudId = "";
    private String filePath = "";
    private String shareInfo = "";
    private String cacheUri = "";
    private String cloudThumbInfo = "";
    private int priority;
    private String extra = "";
    private String serverExtra = "";
    private String checkPayload = "";
    private int limitType;
    private long id;
    private long fileSize;
    private int status;
    private String sliceRuleId = "";
    private String spaceId = "";
    private String ioUrl = "";
    private String completeUrl = "";
    private int errorCode;
    private int subErrorCode;
    private String errorMsg = "";
    private long updateTime;
    private int ignoreSpaceLogic;
    private String serverMd5 = "";
    private int subDownloadType;
    private int isSupportRange;

    public CalraDexFile() {
    }

    protected CalraDexFile(Parcel in) {
        recordId = in.readString();
        module = in.readString();
        zone = in.readString();
        type = in.readInt();
        fileUri = in.readString();
        md5 = in.readString();
        cloudId = in.readString();
        filePath = in.readString();
        shareInfo = in.readString();
        cacheUri = in.readString();
        cloudThumbInfo = in.readString();
        priority = in.readInt();
        extra = in.readString();
        serverExtra = in.readString();
        checkPayload = in.readString();
        limitType = in.readInt();
        id = in.readLong();
        fileSize = in.readLong();
        status = in.readInt();
        sliceRuleId = in.readString();
        spaceId = in.readString();
        ioUrl = in.readString();
        completeUrl = in.readString();
        errorCode = in.readInt();
        subErrorCode = in.readInt();
        errorMsg = in.readString();
        updateTime = in.readLong();
        ignoreSpaceLogic = in.readInt();
        serverMd5 = in.readString();
        subDownloadType = in.readInt();
        isSupportRange = in.readInt();
    }

    public static final Creator<CalraDexFile> CREATOR = new Creator<CalraDexFile>() {
        @Override
        public CalraDexFile createFromParcel(Parcel in) {
            return new CalraDexFile(in);
        }

        @Override
        public CalraDexFile[] newArray(int size) {
            return new CalraDexFile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(module);
        dest.writeString(zone);
        dest.writeInt(type);
        dest.writeString(fileUri);
        dest.writeString(md5);
        dest.writeString(cloudId);
        dest.writeString(filePath);
        dest.writeString(shareInfo);
        dest.writeString(cacheUri);
        dest.writeString(cloudThumbInfo);
        dest.writeInt(priority);
        dest.writeString(extra);
        dest.writeString(serverExtra);
        dest.writeString(checkPayload);
        dest.writeInt(limitType);
        dest.writeLong(id);
        dest.writeLong(fileSize);
        dest.writeInt(status);
        dest.writeString(sliceRuleId);
        dest.writeString(spaceId);
        dest.writeString(ioUrl);
        dest.writeString(completeUrl);
        dest.writeInt(errorCode);
        dest.writeInt(subErrorCode);
        dest.writeString(errorMsg);
        dest.writeLong(updateTime);
        dest.writeInt(ignoreSpaceLogic);
        dest.writeString(serverMd5);
        dest.writeInt(subDownloadType);
        dest.writeInt(isSupportRange);
    }

    /**
     * Names one transfer within a data type: the fields the table's duplicate queries match on.
     */
    public String getKey(CloudDataType cloudDataType) {
        return cloudDataType.getType() + "_" + module + "_" + zone + "_" + type + "_" + fileUri + "_" + filePath
                + "_" + md5 + "_" + cloudId + "_" + cloudThumbInfo + "_" + shareInfo;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getCacheUri() {
        return cacheUri;
    }

    public void setCacheUri(String cacheUri) {
        this.cacheUri = cacheUri;
    }

    public String getCloudThumbInfo() {
        return cloudThumbInfo;
    }

    public void setCloudThumbInfo(String cloudThumbInfo) {
        this.cloudThumbInfo = cloudThumbInfo;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getServerExtra() {
        return serverExtra;
    }

    public void setServerExtra(String serverExtra) {
        this.serverExtra = serverExtra;
    }

    public String getCheckPayload() {
        return checkPayload;
    }

    public void setCheckPayload(String checkPayload) {
        this.checkPayload = checkPayload;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSliceRuleId() {
        return sliceRuleId;
    }

    public void setSliceRuleId(String sliceRuleId) {
        this.sliceRuleId = sliceRuleId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getIoUrl() {
        return ioUrl;
    }

    public void setIoUrl(String ioUrl) {
        this.ioUrl = ioUrl;
    }

    public String getCompleteUrl() {
        return completeUrl;
    }

    public void setCompleteUrl(String completeUrl) {
        this.completeUrl = completeUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIgnoreSpaceLogic() {
        return ignoreSpaceLogic;
    }

    public String getServerMd5() {
        return serverMd5;
    }

    public int getSubDownloadType() {
        return subDownloadType;
    }

    public int getIsSupportRange() {
        return isSupportRange;
    }
}
