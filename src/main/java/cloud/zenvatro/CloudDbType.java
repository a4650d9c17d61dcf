/*
 * Lists the four cloud data scopes. Each scope pairs its type string from CloudDataType with a
 * database file name and a database class, so callers can look up which file and class belong to a
 * scope.
 */
package cloud.zenvatro;

import com.heytap.cloudkit.libcommon.db.CloudCkSpecialBase;
import com.heytap.cloudkit.libcommon.db.CloudPrivateBase;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.CloudShareBase;
import com.heytap.cloudkit.libsync.service.CloudDataType;

public enum CloudDbType {
    PRIVATE(CloudDataType.PRIVATE.getType(), "cloud_kit_private.db", CloudPrivateBase.class),
    PUBLIC(CloudDataType.PUBLIC.getType(), "cloud_kit_public.db", CloudPublicBase.class),
    SHARE(CloudDataType.SHARE.getType(), "cloud_kit_share.db", CloudShareBase.class),
    CK_SPECIAL(CloudDataType.CK_SPECIAL.getType(), "cloud_kit_ck_special.db", CloudCkSpecialBase.class);

    public final String type;
    public final String dbFileName;
    /**
     * Database class paired with this scope's file name.
     */
    public final Class baseClass;

    CloudDbType(String type, String dbFileName, Class baseClass) {
        this.type = type;
        this.dbFileName = dbFileName;
        this.baseClass = baseClass;
    }
}
