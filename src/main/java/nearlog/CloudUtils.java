package nearlog;

import aldator.logging.CloudNearLogger;

/**
 * Holds the one near-log logger that CloudLog writes its file copy through.
 */
public abstract class CloudUtils {
    public static final CloudNearLogger lock = new CloudNearLogger();
}
