package com.heytap.cloudkit.libsync.metadata.helper;

/**
 * Request source of a server count query.
 */
public enum CloudGetMetaDataServerCountRequestSource {
    HAS_DATA("has_data");

    private final String type;

    CloudGetMetaDataServerCountRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
