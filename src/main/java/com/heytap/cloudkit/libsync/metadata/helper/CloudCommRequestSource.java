package com.heytap.cloudkit.libsync.metadata.helper;

/**
 * Request source of a metadata lookup.
 */
public enum CloudCommRequestSource {
    HAS_DATA("has_data");

    private final String type;

    CloudCommRequestSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
