package app.logging;

/**
 * Logging modes; ordinals 0=LOG_ALL, 1=LOG_CLEARTEXT_PART, 2=NONE.
 */
public enum LogMode {
    /**
     * Declaration order fixes the ordinals listed above, so reordering changes them.
     */
    LOG_ALL,
    LOG_CLEARTEXT_PART,
    NONE
}
