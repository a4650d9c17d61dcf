/*
 * Holds the shared values for Wi-Fi metadata cloud sync: the operator types stamped on records
 * sent to the server, the action names read from Wi-Fi change entries, the record type and
 * protocol version that remote records must match, and the server status codes.
 */
package com.oplus.ocloud.metadata;

public class MetaDataConstants {
    private MetaDataConstants() {
    }

    public static final int WIFI_METADATA_DB_VERSION = 1;

    public static final int SYNC_TYPE_INIT = 1;
    public static final int SYNC_TYPE_BACKUP = 2;

    /**
     * Record operator types: create is used for rows the server has not yet versioned, and the
     * other types for rows it already knows.
     */
    public static final String OPERATOR_TYPE_CREATE = "create";
    public static final String OPERATOR_TYPE_REPLACE = "replace";
    public static final String OPERATOR_TYPE_RESUME = "resumeAndReplace";
    public static final String OPERATOR_TYPE_RECYCLE = "recycleAndReplace";
    public static final String OPERATOR_TYPE_DELETE = "deleteAndReplace";

    public static final String WIFI_OPERATOR_TYPE_ADD = "add";
    public static final String WIFI_OPERATOR_TYPE_UPDATE = "update";
    public static final String WIFI_OPERATOR_TYPE_DELETE = "delete";
    public static final String WIFI_OPERATOR_TYPE_NONE = "none";

    public static final String SYNC_TYPE = "type";

    public static final String CONTAINER = "wifi";
    public static final String CONFIG_KEY_TAG = "configKey";

    public static final String RECORD_TYPE = "wifimetadata";
    public static final long PROTOCOL_VERSION = 0;

    public static final int SYS_STATUS_NORMAL = 0;
    /**
     * The repository counts both deleted and recycle status as a deleted record.
     */
    public static final int SYS_STATUS_DELETED = 1;
    public static final int SYS_STATUS_RECYCLE = 2;

    public static final int DATA_TYPE_NORMAL = 1;
    public static final int DATA_TYPE_IO = 2;
}
