package cloud.zenvatro;

import androidx.annotation.IntRange;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.heytap.cloudkit.libcommon.db.CloudDataBase;

public final class CloudDbSpec extends Migration {

    public final int version;

    /**
     * Both range bounds must be non-negative; version has no such constraint. Versions 0 and 1 are the
     * 1 to 2 steps (public, private), 2 and 3 the 2 to 3 steps.
     */
    public CloudDbSpec(@IntRange(from = 0L) int minVersion, @IntRange(from = 0L) int oldestVersion, int version) {
        super(minVersion, oldestVersion);
        this.version = version;
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        if (version < 2) {
            CloudDataBase.migrateCalraDexFile_1_2(database);
        } else {
            CloudDataBase.migrateCalraDexFile_2_3(database);
        }
    }
}
