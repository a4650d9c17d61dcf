package com.heytap.cloudkit.libcommon.track;

import java.util.Map;

/**
 * 埋点
 */
public interface ICloudStatistics {

    /**
     * 上报
     */
    void export(String key,String value, Map<String,Object> params);
}
