/*
 * Contract for a tracking backend: set up with the application, toggle network use, add events,
 * and commit them, optionally uploading at once.
 */
package com.heytap.cloudkit.libcommon.track;

import android.app.Application;

public interface ICloudTrackAgent {
    /**
     *
     * @param requestNet 是否允许网络请求
     */
    void setEnableRequestNet(boolean requestNet);


    /**
     * 初始化
     */
    void init(Application app, boolean debug);


    /**
     * 新增跟踪事件
     */
    void add(CloudTrackEvent trackEvent);

    /**
     * 批量提交
     */
    void commit(boolean immediatelyUpload);


}
