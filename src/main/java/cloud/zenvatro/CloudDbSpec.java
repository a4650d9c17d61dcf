package cloud.zenvatro;

import androidx.annotation.IntRange;

import migration.VersionRangeBase;

public final class CloudDbSpec extends VersionRangeBase {

    public final int version;

    /**
     * Both range bounds must be non-negative; version has no such constraint.
     */
    public CloudDbSpec(@IntRange(from = 0L) int minVersion, @IntRange(from = 0L) int oldestVersion, int version) {
        super(minVersion, oldestVersion);
        this.version = version;
    }
}
